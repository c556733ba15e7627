/*
 * Lays out up to twelve children as a grid of three columns by four rows of equal squares, filled
 * row by row from the top left. onMeasure must run first: it picks the square size and stores the
 * grid's start offsets, which onLayout then reads. The block is centred horizontally and pushed to
 * the bottom edge.
 */
package id.co.melmeria.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.dip
import kotlin.math.min

class NumberKeyboardViewGroup @JvmOverloads constructor(context: Context,
                              attrs: AttributeSet? = null,
                              defStyleAttr: Int = 0)
    : ViewGroup(context, attrs, defStyleAttr) {

    private var horizontalStart = 0
    private var verticalStart = 0

    private val ySpacing: Int = context.dip(8)
    private val xSpacing: Int = context.dip(24)
    private val minSquareSize: Int = context.dip(68)

    private val columnCount: Int = 3
    private val rowCount: Int = 4

    private var adjustedSquareSize = minSquareSize

    private fun countChildHeight(squareSize: Int): Int {
        return (squareSize*rowCount) + (ySpacing*(rowCount-1))
    }

    private fun countChildWidth(squareSize: Int): Int {
        return (squareSize*columnCount) + (xSpacing*(columnCount-1))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var childView: View? = null
        var x: Int
        var y: Int = verticalStart

        repeat(rowCount) { row ->
            x = horizontalStart

            repeat(columnCount) { column ->
                val index = columnCount*row + column
                // Stop once there are no more children to place
                if (index !in 0 until childCount) return

                childView = getChildAt(index)

                childView?.layout(x, y, x + childView!!.measuredWidth, y + childView!!.measuredHeight)

                x += childView!!.measuredWidth + xSpacing
            }

            // The row height comes from the last child placed in that row.
            y += (childView?.measuredHeight ?: 0) + ySpacing

        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // For example, 400 by 400 px at density 1 gives a minimum width of 252, so dx is 49. The
        // minimum height is 296, so dy is 26, and the square becomes min(117, 94) = 94. If the
        // space is below the minimum, dx or dy is negative and the square shrinks.
        val dx = (width - countChildWidth(minSquareSize)) / columnCount
        val dy = (height - countChildHeight(minSquareSize)) / rowCount

        adjustedSquareSize = min(minSquareSize+dx, minSquareSize+dy)

        val childWidth = countChildWidth(adjustedSquareSize)
        val childHeight = countChildHeight(adjustedSquareSize)


        horizontalStart = (width - childWidth) / 2
        // With the 94 px square the grid height is 400, so verticalStart is 0 and horizontalStart
        // is (400 - 330) / 2 = 35.
        verticalStart = height - childHeight

        val widthMeasure = MeasureSpec.makeMeasureSpec(adjustedSquareSize, MeasureSpec.EXACTLY)

        var child: View

        repeat(childCount) {
            child = getChildAt(it)

            // Each child is measured against a square of the adjusted size, limited by its own
            // layout params.
            measureChild(child,  widthMeasure, widthMeasure)

        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        repeat(childCount) {
            // Sets only the direct children's enabled state.
            getChildAt(it).isEnabled = enabled
        }

    }


}
