/*
 * Acts as a WebView that passes each scroll change to two optional callbacks. The first receives
 * the four raw offsets. The second receives the current vertical offset as a Float plus its change
 * since the previous event, which is tracked in lastPos.
 */
package id.co.melmeria.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ScrollObservableWebView: WebView {
    private var scrollListener: ((Int, Int, Int, Int) -> Unit)? = null
    private var listener: ((value: Float, points: Int) -> Unit)? = null

    private var lastPos: Int = 0

    constructor(ctx: Context): super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int): super(ctx, attrs, defStyleAttr)

    fun setOnScrollChangedCallback(scrollChangedCallback: ((Int, Int, Int, Int) -> Unit)?) {
        scrollListener = scrollChangedCallback
    }

    fun onScollChanged(listener: (value: Float, points: Int) -> Unit) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.invoke(l, t, oldl, oldt)

        // For example, with lastPos at 100 and t at 140, points is 40; scrolling up gives a
        // negative value. The first event reports t itself, because lastPos starts at 0.
        val points = t - lastPos
        lastPos = t

        listener?.invoke(t.toFloat(), points)
    }
}
