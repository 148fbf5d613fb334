package pelrelin.bikerepair.Controls

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws one short line per page below a horizontal, one-page-at-a-time RecyclerView, the line of
 * the page in view in dark grey and the others in light grey. The list must use a
 * LinearLayoutManager.
 */
class LinePagerIndicatorDecoration : RecyclerView.ItemDecoration() {

    /**
     * Density comes from the system resources, so the decoration needs no context.
     */
    private val density = Resources.getSystem().displayMetrics.density

    private val indicatorHeight = (16 * density).toInt()
    private val lineLength = 16 * density
    private val linePadding = 4 * density

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        strokeCap = Paint.Cap.ROUND
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // With no adapter the count is 0 and no lines are drawn.
        val itemCount = parent.adapter?.itemCount ?: 0

        // With 3 pages: three 16 dp lines plus two 4 dp gaps make 56 dp, centred in the width.
        val totalWidth = lineLength * itemCount + linePadding * (itemCount - 1)
        val startX = (parent.width - totalWidth) / 2f
        // The lines sit in the middle of the bottom band that getItemOffsets reserves.
        val y = parent.height - indicatorHeight / 2f

        // The page in view is the first visible one, or the next once more of it shows.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        // This is -1 when nothing is visible, and then no line is dark.
        var activePosition = layoutManager.findFirstVisibleItemPosition()
        val activeChild = layoutManager.findViewByPosition(activePosition)
        // A page more than half scrolled out to the left hands over to the next one; width 1000
        // with right 400 counts.
        if (activeChild != null && activeChild.right < activeChild.width / 2) {
            activePosition++
        }

        for (i in 0 until itemCount) {
            paint.color = if (i == activePosition) Color.DKGRAY else Color.LTGRAY
            val x = startX + i * (lineLength + linePadding)
            c.drawLine(x, y, x + lineLength, y, paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Room for the lines below the pages.
        outRect.bottom = indicatorHeight
    }
}
