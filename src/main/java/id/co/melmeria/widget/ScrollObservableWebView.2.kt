package id.co.melmeria.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class ScrollObservableWebView: WebView {

    private var listener: ((value: Float, points: Int) -> Unit)? = null

    private var lastPos: Int = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context, attr: AttributeSet?)
            : super(context, attr)

    fun onScollChanged(listener: (value: Float, points: Int) -> Unit) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        // Delta since the previous callback, positive when scrolling down; the first call measures
        // from 0, so scrolling to 120 reports 120.
        val points = t - lastPos
        lastPos = t

        // Receives the absolute top offset as a float plus the per-event delta.
        listener?.invoke(t.toFloat(), points)
    }

}
