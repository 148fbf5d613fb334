package pelrelin.bikerepair.Commom.ExternalLibs

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Reorders a vertical list by dragging rows up and down; the contract is told of each step. Drags
 * start only through ItemTouchHelper.startDrag (a drag handle), not by long press, and rows are
 * not swiped away.
 */
class SwipeAndDragHelper(private val contract: ActionCompletionContract) : ItemTouchHelper.Callback() {

    interface ActionCompletionContract {
        fun onViewMoved(oldPosition: Int, newPosition: Int)
        fun onViewSwiped(position: Int)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Both swipe directions are 0, so onSwiped is never reached through this callback.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    /**
     * The parts list ends with an empty spacer row that is no part, so nothing is dropped on the
     * last row.
     */
    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // itemCount - 1 is the spacer row's position; with an empty adapter no target qualifies.
        return target.adapterPosition < recyclerView.adapter!!.itemCount - 1
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Called once per neighbour passed, so a long drag arrives as many one-place moves.
        // Returning true means the contract must already have moved its data and notified the
        // adapter.
        contract.onViewMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        contract.onViewSwiped(viewHolder.adapterPosition)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }
}
