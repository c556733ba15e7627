/*
 * Draws a dashed line through the middle of the view, across its full width or full height. Filled
 * circles can be drawn at the start, the end or both ends. Dash length, gap, thickness, colour,
 * circle mode, circle radius and orientation are read once from styled attributes in init. From
 * these, init builds a dashed stroke paint for the line and a fill paint in the same colour for
 * the circles, and onDraw only uses these stored values.
 */
package id.co.melmeria.connect.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import id.co.melmeria.connect.R

// Dashed line with optional filled circles at its ends.
class DividerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The values are compared by equality, so CIRCLE_BOTH is a separate mode, not START and END
     * combined.
     */
    companion object {
        val ORIENTATION_HORIZONTAL = 0
        val ORIENTATION_VERTICAL = 1
        val CIRCLE_NONE = 0
        val CIRCLE_START = 1
        val CIRCLE_END = 2
        val CIRCLE_BOTH = 3
    }

    private val mPaint: Paint
    private val cPaint: Paint
    private var orientation = 0
    private var circle = 0
    private var circleRadius = 0

    init {
        val a =
            context.theme.obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0)
        var gapLength = 0
        var dashLength = 0
        var lineThickness = 0
        var color = 0
        try {
            // When an attribute is missing, the defaults are: 5px gap, 5px dash, 3px thickness,
            // black, no circles, 5px radius and horizontal.
            gapLength = a.getDimensionPixelSize(3, 5)
            dashLength = a.getDimensionPixelSize(4, 5)
            lineThickness = a.getDimensionPixelSize(5, 3)
            color = a.getColor(2, Color.BLACK)
            circle = a.getInt(0, CIRCLE_NONE)
            circleRadius = a.getDimensionPixelSize(1, 5)
            orientation = a.getInt(6, ORIENTATION_HORIZONTAL)
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            a.recycle()
        }
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.color = color
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = lineThickness.toFloat()
        // The pattern repeats dashLength on, then gapLength off. A phase of 0 means the line
        // starts with a dash.
        mPaint.pathEffect =
            DashPathEffect(floatArrayOf(dashLength.toFloat(), gapLength.toFloat()), 0f)
        cPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        cPaint.color = color
        cPaint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        // Any orientation value other than 0 gives a vertical line.
        if (orientation == ORIENTATION_HORIZONTAL) {
            val startY = height * 0.5f
            // Example: a view 20px high draws the line at y = 10, from x = 0 to the full width.
            canvas.drawLine(0f, startY, width.toFloat(), startY, mPaint)
            // A circle value other than 1, 2 or 3 draws the line without circles.
            if (circle == CIRCLE_START) {
                // Placing the centre at x = radius makes the circle's left edge touch the view's
                // left edge.
                canvas.drawCircle(
                    circleRadius.toFloat(),
                    startY,
                    circleRadius.toFloat(),
                    cPaint
                )
            } else if (circle == CIRCLE_END) {
                // Example: with width 200 and radius 5, the centre is at x = 195, so the circle
                // ends at the right edge.
                canvas.drawCircle(
                    width - circleRadius.toFloat(),
                    startY,
                    circleRadius.toFloat(),
                    cPaint
                )
            } else if (circle == CIRCLE_BOTH) {
                canvas.drawCircle(
                    circleRadius.toFloat(),
                    startY,
                    circleRadius.toFloat(),
                    cPaint
                )
                canvas.drawCircle(
                    width - circleRadius.toFloat(),
                    startY,
                    circleRadius.toFloat(),
                    cPaint
                )
            }
        } else {
            val startX = width * 0.5f
            // The vertical case mirrors the horizontal one: the line is centred on x and spans the
            // full height.
            canvas.drawLine(startX, 0f, startX, height.toFloat(), mPaint)
            if (circle == CIRCLE_START) {
                canvas.drawCircle(
                    startX,
                    circleRadius.toFloat(),
                    circleRadius.toFloat(),
                    cPaint
                )
            } else if (circle == CIRCLE_END) {
                // The centre sits at height minus radius, so the circle touches the bottom edge.
                canvas.drawCircle(
                    startX,
                    height - circleRadius.toFloat(),
                    circleRadius.toFloat(),
                    cPaint
                )
            } else if (circle == CIRCLE_BOTH) {
                canvas.drawCircle(
                    startX,
                    circleRadius.toFloat(),
                    circleRadius.toFloat(),
                    cPaint
                )
                canvas.drawCircle(
                    startX,
                    height - circleRadius.toFloat(),
                    circleRadius.toFloat(),
                    cPaint
                )
            }
        }
    }
}
