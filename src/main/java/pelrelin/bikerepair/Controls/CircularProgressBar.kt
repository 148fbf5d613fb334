package pelrelin.bikerepair.Controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import pelrelin.bikerepair.R

/**
 * A ring filled clockwise from the top in proportion to the progress, from 0 to 100.
 */
class CircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0f

    /**
     * 4 dp converted to pixels.
     */
    private val ringWidth = 4 * resources.displayMetrics.density

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        color = Color.LTGRAY
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ringWidth
        strokeCap = Paint.Cap.ROUND
        color = ContextCompat.getColor(context, R.color.colorBikeRepair)
    }

    private val ringBounds = RectF()

    fun setProgress(progress: Float) {
        // Not clamped: 100 or more draws a full ring, and a negative value sweeps anticlockwise.
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is centred on its stroke, so it is inset by half the stroke to stay inside the
        // view.
        val inset = ringWidth / 2
        ringBounds.set(paddingLeft + inset, paddingTop + inset,
                width - paddingRight - inset, height - paddingBottom - inset)
        // The grey track is a full ring drawn under the progress arc.
        canvas.drawArc(ringBounds, 0f, 360f, false, trackPaint)
        // -90 degrees is twelve o'clock, since 0 is three o'clock; progress 25 sweeps 90 degrees.
        canvas.drawArc(ringBounds, -90f, 360f * progress / 100f, false, progressPaint)
    }
}
