/*
 * A half-circle gauge view: a grey upper arc with a coloured arc drawn over it, covering progress
 * percent of its length.
 */
package id.co.melmeria.connect.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A half-circle gauge: a grey arc, filled from the left as far as [progress] percent. */
class HalfCircularSpentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    var progress = 0f
        set(value) {
            // Values are clamped, so 150 draws as 100 and -5 draws as 0; invalidate schedules a
            // redraw.
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val arc = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = width / 12f
        paint.strokeWidth = stroke
        // The box is a square of the view's width, inset by one stroke, and the height is unused.
        // A width of 120 gives a stroke of 10, and progress 50 sweeps 90 degrees, from the left
        // end to the top.
        arc.set(stroke, stroke, width - stroke, width - stroke)
        paint.color = Color.LTGRAY
        canvas.drawArc(arc, 180f, 180f, false, paint)
        paint.color = Color.rgb(0xF5, 0x8A, 0x1F)
        canvas.drawArc(arc, 180f, 180f * progress / 100f, false, paint)
    }
}
