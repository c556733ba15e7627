package id.co.melmeria.widget

import android.content.Context

/**
 * Holds three lambdas, each creating one custom view from a Context when it is invoked.
 */
object `$$Anko$Factories$IdCoMelmeriaWidget` {

    val IDR_CURRENCY_EDIT_TEXT = {
        ctx: Context -> IDRCurrencyEditText(ctx)
    }

    val INSTANT_AUTO_COMPLETE_TEXT_VIEW = {
        ctx: Context -> InstantAutoCompleteTextView(ctx)
    }

    val SCROLLABLE_WEB_VIEW = {
        ctx: Context -> ScrollObservableWebView(ctx)
    }

}
