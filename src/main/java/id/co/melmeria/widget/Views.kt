/*
 * Provides Anko DSL builders that create this package's widgets, attach them to the receiving
 * ViewManager and return them. Each builder passes a factory, a theme id and an init block to
 * ankoView. ankoView builds the view in a Context that is wrapped with the theme when the id is
 * not 0, runs init on the view, adds it to the receiver and returns it. The first three widgets
 * come from factory constants. The rest are AnkoComponents whose createView returns a
 * ConstraintLayout, so the layout is what gets attached, and the component reaches only the
 * caller's init block. Every call builds a new instance.
 */
package id.co.melmeria.widget

import android.view.ViewManager

import androidx.constraintlayout.widget.ConstraintLayout

import id.co.melmeria.user.model.SalinData

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView

/**
 * A theme of 0 means no theme wrapper, so this acts like themedIdrCurrencyEditText(0, init). init
 * runs before ankoView adds the view to the parent, so anything set there is already in place when
 * the parent first holds the widget.
 */
inline fun ViewManager.idrCurrencyEditText(init: IDRCurrencyEditText.() -> Unit): IDRCurrencyEditText {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.IDR_CURRENCY_EDIT_TEXT, 0, init)
}

@PublishedApi
internal inline fun ViewManager.idrCurrencyEditText(): IDRCurrencyEditText {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.IDR_CURRENCY_EDIT_TEXT, 0) {}
}



@PublishedApi
internal inline fun ViewManager.themedIdrCurrencyEditText(theme: Int = 0): IDRCurrencyEditText {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.IDR_CURRENCY_EDIT_TEXT, theme) {}
}

/**
 * A nonzero theme, such as a style resource id, makes ankoView build the widget in a Context
 * themed with that style. Passing 0 gives the same result as idrCurrencyEditText(init).
 */
inline fun ViewManager.themedIdrCurrencyEditText(theme: Int = 0, init: IDRCurrencyEditText.() -> Unit): IDRCurrencyEditText {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.IDR_CURRENCY_EDIT_TEXT, theme, init)
}


/**
 * Follows the same pattern as the currency field, with the INSTANT_AUTO_COMPLETE_TEXT_VIEW factory
 * choosing the widget. The return type comes from the factory's type parameter, so a factory of
 * another type would not compile here.
 */
inline fun ViewManager.instantAutoCompleteTextView(init: InstantAutoCompleteTextView.() -> Unit): InstantAutoCompleteTextView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.INSTANT_AUTO_COMPLETE_TEXT_VIEW, 0, init)
}

@PublishedApi
internal inline fun ViewManager.instantAutoCompleteTextView(): InstantAutoCompleteTextView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.INSTANT_AUTO_COMPLETE_TEXT_VIEW, 0) {}
}



@PublishedApi
internal inline fun ViewManager.themedInstantAutoCompleteTextView(theme: Int = 0): InstantAutoCompleteTextView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.INSTANT_AUTO_COMPLETE_TEXT_VIEW, theme) {}
}

inline fun ViewManager.themedInstantAutoCompleteTextView(theme: Int = 0, init: InstantAutoCompleteTextView.() -> Unit): InstantAutoCompleteTextView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.INSTANT_AUTO_COMPLETE_TEXT_VIEW, theme, init)
}


/**
 * Builds a ScrollObservableWebView from the SCROLLABLE_WEB_VIEW factory with no theme. init runs
 * on the web view before it is attached.
 */
inline fun ViewManager.scrollObservableWebView(init: ScrollObservableWebView.() -> Unit): ScrollObservableWebView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.SCROLLABLE_WEB_VIEW, 0, init)
}

@PublishedApi
internal inline fun ViewManager.scrollObservableWebView(): ScrollObservableWebView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.SCROLLABLE_WEB_VIEW, 0) {}
}



@PublishedApi
internal inline fun ViewManager.themedScrollObservableWebView(theme: Int = 0): ScrollObservableWebView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.SCROLLABLE_WEB_VIEW, theme) {}
}

inline fun ViewManager.themedScrollObservableWebView(theme: Int = 0, init: ScrollObservableWebView.() -> Unit): ScrollObservableWebView {
    return ankoView(`$$Anko$Factories$IdCoMelmeriaWidget`.SCROLLABLE_WEB_VIEW, theme, init)
}


/**
 * ConfirmPinView is an AnkoComponent, not a View: its createView returns a ConstraintLayout
 * root. The layout, not the component, is added to the parent and returned.
 */
inline fun ViewManager.confirmPinView(init: ConstraintLayout.(ConfirmPinView) -> Unit): ConstraintLayout {
    // A new ConfirmPinView is made on each call and captured by both lambdas, so the instance
    // whose createView builds the layout is the same one that init receives.
    val view = ConfirmPinView()
    // `it` is the Context that ankoView supplies, already theme-wrapped when the theme is not 0,
    // so the component builds inside that Context. In confirmPinView { pin -> ... }, the
    // ConstraintLayout is `this` and the component is `pin`.
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) { init(view) }
}

@PublishedApi
internal inline fun ViewManager.confirmPinView(): ConstraintLayout {
    val view = ConfirmPinView()
    // With no init, the ConfirmPinView instance is unreachable once the call returns. Only the
    // layout stays reachable, through the return value and the parent.
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) {}
}



@PublishedApi
internal inline fun ViewManager.themedConfirmPinView(theme: Int = 0): ConstraintLayout {
    val view = ConfirmPinView()
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = {})
}

inline fun ViewManager.themedConfirmPinView(theme: Int = 0, init: ConstraintLayout.(ConfirmPinView) -> Unit): ConstraintLayout {
    val view = ConfirmPinView()
    // The named arguments fill the same ankoView parameters as the positional form above; the only
    // difference is the forwarded theme.
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = { init(view) })
}


/**
 * Uses the no-argument BalanceView constructor. The next overload passes a PutStatus instead, and
 * both then go through the same createView and attach path.
 */
inline fun ViewManager.balanceView(init: ConstraintLayout.(BalanceView) -> Unit): ConstraintLayout {
    val view = BalanceView()
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) { init(view) }
}


inline fun ViewManager.balanceView(putStatus: PutStatus, init: ConstraintLayout.(BalanceView) -> Unit): ConstraintLayout {
    val view = BalanceView(putStatus)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) { init(view) }
}

@PublishedApi
internal inline fun ViewManager.balanceView(): ConstraintLayout {
    val view = BalanceView()
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) {}
}

@PublishedApi
internal inline fun ViewManager.balanceView(putStatus: PutStatus): ConstraintLayout {
    val view = BalanceView(putStatus)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) {}
}



@PublishedApi
internal inline fun ViewManager.themedBalanceView(theme: Int = 0): ConstraintLayout {
    val view = BalanceView()
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = {})
}

inline fun ViewManager.themedBalanceView(theme: Int = 0, init: ConstraintLayout.(BalanceView) -> Unit): ConstraintLayout {
    val view = BalanceView()
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = { init(view) })
}


/**
 * Unlike the other themed builders without init, this one is public. Callers can therefore attach
 * a BalanceView with a PutStatus and a theme and no init block, and the component is then
 * reachable only through its layout.
 */
inline fun ViewManager.themedBalanceView(putStatus: PutStatus, theme: Int = 0): ConstraintLayout {
    val view = BalanceView(putStatus)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = {})
}

inline fun ViewManager.themedBalanceView(putStatus: PutStatus, theme: Int = 0, init: ConstraintLayout.(BalanceView) -> Unit): ConstraintLayout {
    val view = BalanceView(putStatus)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = { init(view) })
}


/**
 * data defaults to null and is passed to ReceiptView unchanged, using its one-argument
 * constructor.
 */
inline fun ViewManager.receiptView(data: String? = null): ConstraintLayout {
    val view = ReceiptView(data)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) {}
}

/**
 * With only a trailing lambda, receiptView { ... } resolves here with data = null, because the
 * lambda fills init and not data.
 */
inline fun ViewManager.receiptView(data: String? = null, init: ConstraintLayout.(ReceiptView) -> Unit): ConstraintLayout {
    val view = ReceiptView(data)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) { init(view) }
}


/**
 * salinDataList has no default, so a caller who names it can skip data. For example,
 * receiptView(salinDataList = list) passes null and list. An empty list is passed through as it
 * is.
 */
inline fun ViewManager.receiptView(data: String? = null, salinDataList: List<SalinData>): ConstraintLayout {
    val view = ReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) {}
}

inline fun ViewManager.receiptView(data: String? = null, salinDataList: List<SalinData>, init: ConstraintLayout.(ReceiptView) -> Unit): ConstraintLayout {
    val view = ReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) { init(view) }
}



@PublishedApi
internal inline fun ViewManager.themedReceiptView(data: String? = null, theme: Int = 0): ConstraintLayout {
    val view = ReceiptView(data)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = {})
}

inline fun ViewManager.themedReceiptView(data: String? = null, theme: Int = 0, init: ConstraintLayout.(ReceiptView) -> Unit): ConstraintLayout {
    val view = ReceiptView(data)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = { init(view) })
}


@PublishedApi
internal inline fun ViewManager.themedReceiptView(data: String? = null, salinDataList: List<SalinData>, theme: Int = 0): ConstraintLayout {
    val view = ReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = {})
}

/**
 * data and theme have defaults but salinDataList does not. So themedReceiptView(salinDataList =
 * list) { } uses data = null and theme 0, which matches receiptView(salinDataList = list) { }.
 */
inline fun ViewManager.themedReceiptView(data: String? = null, salinDataList: List<SalinData>, theme: Int = 0, init: ConstraintLayout.(ReceiptView) -> Unit): ConstraintLayout {
    val view = ReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = { init(view) })
}






/**
 * Every SuccessReceiptView builder requires a SalinData list and always uses the two-argument
 * constructor. data may still be null.
 */
inline fun ViewManager.successReceiptView(data: String? = null, salinDataList: List<SalinData>): ConstraintLayout {
    val view = SuccessReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) {}
}
inline fun ViewManager.successReceiptView(data: String? = null, salinDataList: List<SalinData>, init: ConstraintLayout.(SuccessReceiptView) -> Unit): ConstraintLayout {
    val view = SuccessReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, 0) { init(view) }
}
@PublishedApi
internal inline fun ViewManager.themedSuccessReceiptView(data: String? = null, salinDataList: List<SalinData>, theme: Int = 0): ConstraintLayout {
    val view = SuccessReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = {})
}
/**
 * Differs from successReceiptView only by forwarding theme, so theme = 0 builds in the unwrapped
 * Context and gives the same layout.
 */
inline fun ViewManager.themedSuccessReceiptView(data: String? = null, salinDataList: List<SalinData>, theme: Int = 0, init: ConstraintLayout.(SuccessReceiptView) -> Unit): ConstraintLayout {
    val view = SuccessReceiptView(data, salinDataList)
    return ankoView({ view.createView(AnkoContext.create(it)) }, theme = theme, init = { init(view) })
}
