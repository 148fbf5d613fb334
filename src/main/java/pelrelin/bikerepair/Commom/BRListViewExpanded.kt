package pelrelin.bikerepair.Commom

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView as tall as all its rows, for lists placed inside a scrolling page: it never scrolls
 * itself.
 */
class BRListViewExpanded : ListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST with the largest size a measure spec can carry makes ListView measure every row
        // and take their summed height.
        val expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        // The parent's height limit is ignored, so the view always reports its full content
        // height; every row gets measured, which costs more as the list grows.
        super.onMeasure(widthMeasureSpec, expandedHeightSpec)
    }
}
