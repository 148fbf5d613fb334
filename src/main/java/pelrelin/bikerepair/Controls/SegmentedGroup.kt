package pelrelin.bikerepair.Controls

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/**
 * A row of exclusive choices (RadioButtons); the layout gives it its orientation and the look of
 * its buttons.
 */
class SegmentedGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs)
