// Stand-in for the colour picker top.defaults.colorpicker (com.github.duanhong169:colorpicker), which no registry serves: only the members this app calls.
package top.defaults.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * A hue/saturation wheel: the angle from the right-hand edge (clockwise) is the hue, the distance
 * from the centre the saturation. A touch takes the colour under the finger and tells the observers.
 */
class ColorPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val observers = mutableListOf<ColorObserver>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var color: Int = Color.WHITE
        private set

    fun setInitialColor(color: Int) {
        this.color = color
        invalidate()
    }

    fun subscribe(observer: ColorObserver) {
        observers.add(observer)
    }

    private val radius get() = min(width, height) / 2f

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        if (radius <= 0f) return
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360f, 1f, 1f)) }
        paint.shader = ComposeShader(
            SweepGradient(cx, cy, hues, null),
            RadialGradient(cx, cy, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP),
            PorterDuff.Mode.SRC_OVER
        )
        canvas.drawCircle(cx, cy, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        val hue = (Math.toDegrees(atan2(dy, dx).toDouble()).toFloat() + 360f) % 360f
        val saturation = min(1f, hypot(dx, dy) / radius)
        // Brightness is fixed at 1 and the colour is opaque. The library's picker also has
        // brightness and alpha sliders that change the colour taken from the wheel.
        color = Color.HSVToColor(floatArrayOf(hue, saturation, 1f))
        observers.forEach { it.onColor(color, true, event.action == MotionEvent.ACTION_UP) }
        if (event.action == MotionEvent.ACTION_UP) performClick()
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
