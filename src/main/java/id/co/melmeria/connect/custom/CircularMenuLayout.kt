/*
 * Places every child view evenly around a circle centred in the view and draws a blue ring through
 * their centres. onLayout lets RelativeLayout lay the children out first, then moves each child by
 * setting its x and y. onLayout and onDraw each work out the radius the same way: half the first
 * child's width plus padding is subtracted from half the smaller side, with minOffset as the lower
 * bound. buttonWidth holds that first-child value and is rewritten on every layout and every draw.
 */
package id.co.melmeria.connect.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import id.co.melmeria.connect.R
import kotlin.math.cos
import kotlin.math.sin

class CircularMenuLayout : RelativeLayout {

    var buttonWidth = 100f
    val padding = 20f
    /**
     * The radius never drops below this, even when half the smaller side is smaller.
     */
    val minOffset = 170f

    constructor(context: Context) : super(context) {
        // ViewGroups skip onDraw by default, so without this the ring would never be drawn.
        setWillNotDraw(false)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setWillNotDraw(false)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Running super first gives the children measured sizes, which the centring below needs.
        super.onLayout(changed, l, t, r, b)
        var width = this.width / 2
        var height = this.height / 2


        // Four children are spaced 90 degrees apart. With no children, the loop never runs.
        val angle = 360f / childCount
        val firstButton = getChildAt(0)

        buttonWidth = ((firstButton?.width ?: 0) / 2f) + padding
        val smallerHalf = if (width < height) width else height
        // Example: in a 600x600 view with a 100px-wide first child, buttonWidth = 50 + 20 = 70 and
        // radius = 300 - 70 = 230.
        var radius = smallerHalf - buttonWidth

        if (radius < minOffset) {
            radius = minOffset
        }

        // 90f offset places the first child at the bottom of the circle.
        for (index in 0 until childCount) {
            val offset = (angle * index) + 90
            val x = radius * cos(Math.toRadians(offset.toDouble())).toFloat()
            val y = radius * sin(Math.toRadians(offset.toDouble())).toFloat()

            val child = getChildAt(index)
            // Subtracting half the child's size puts the child's centre on the circle, not its
            // top-left corner.
            child.x = width + x - (child.width / 2)
            child.y = height + y - (child.height / 2)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        Log.d("Draw", "OnDraw")
        val firstButton = getChildAt(0)
        buttonWidth = ((firstButton?.width ?: 0) / 2f) + padding
        canvas?.let {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val smallerSide = if (width < height) width else height
            // Integer-halving the smaller side matches smallerHalf in onLayout, so the ring passes
            // through the child centres.
            var radius = smallerSide / 2 - buttonWidth
            if (radius < minOffset) {
                radius = minOffset
            }
            val centerX = width.toFloat() / 2.0f
            val centerY = height.toFloat() / 2.0f
            paint.color = ResourcesCompat.getColor(
                resources,
                R.color.pt_blue,
                null
            )
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 4f
            canvas.drawCircle(
                centerX,
                centerY,
                radius,
                paint
            )
        }
    }

}
