/*
 * Builds a PIN confirmation card in code with Anko: a title, a masked numeric field of at most six
 * digits, a submit button, and a spinner laid over that button. Text and focus changes in the
 * field are forwarded to callbacks stored in two fields, so those callbacks can be registered
 * before or after the view is built, while the click listener is set directly on the button.
 * createView must run before setNextClickedListener, setLoading, setNextEnabled or setNextText,
 * because those methods use lateinit views that are only assigned while the layout is built.
 * setLoading swaps the button for the spinner and locks the field, and the other setters restyle
 * or relabel the button.
 */
package id.co.melmeria.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat

import id.co.melmeria.user.network.R
import id.co.melmeria.user.utils.ext.setCornerSizeCust
import id.co.melmeria.util.ext.toBoolean

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.button
import org.jetbrains.anko.dimen
import org.jetbrains.anko.editText
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import org.jetbrains.ankox.constraint.layout.constraintLayout
import org.jetbrains.ankox.constraint.layout.matchConstraint

class ConfirmPinView : AnkoComponent<Context> {

    /**
     * These three views are assigned in the also blocks inside createView; touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var next: Button
    private lateinit var progress: ProgressBar
    private lateinit var pinEditText: EditText

    /**
     * Read each time an event fires rather than captured at build time, so replacing the callback
     * later takes effect on the next keystroke or focus change.
     */
    internal var _pinTextChangedListener: ((CharSequence) -> Unit)? = null
    internal var _focusChangedListener: ((Boolean) -> Unit)? = null

    fun setPinTextChangedListener(listener: (CharSequence) -> Unit) {
        _pinTextChangedListener = listener
    }

    /**
     * Unlike the other setters, this writes to the button right away, so it needs createView to
     * have run first; passing null removes any existing click handler.
     */
    fun setNextClickedListener(listener: View.OnClickListener?) {
        next.setOnClickListener(listener)
    }

    fun setFocusChangedListener(listener: (Boolean) -> Unit) {
        _focusChangedListener = listener
    }

    override fun createView(ui: AnkoContext<Context>): ConstraintLayout = with(ui) {
        constraintLayout {
            layoutParams = ConstraintLayout.LayoutParams(
                matchParent,
                wrapContent
            )
            // Rounded white card with a one-pixel border in the line colour.
            backgroundDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setCornerRadius(context.dimen(R.dimen.corner_radius).toFloat())
                setColor(ContextCompat.getColor(context, R.color.white))
                setStroke(1, ContextCompat.getColor(context, R.color.line))
            }
            textView(R.string.pt_pin_title) {
                id = R.id.pt_confirm_pin_title
                gravity = Gravity.CENTER
                textSizeDimen = R.dimen.text_size_normal
                textColorResource = R.color.dust
            }.lparams(wrapContent, wrapContent) {
                width = wrapContent
                height = wrapContent
                topToTop = PARENT_ID
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                setMargins(
                    0,
                    context.dimen(R.dimen.space_medium),
                    0,
                    context.dimen(R.dimen.space_medium)
                )
            }
            editText {
                id = R.id.pt_confirm_pin_input
                gravity = Gravity.CENTER
                textSizeDimen = R.dimen.text_size_big
                // Filters run in array order, so non-digits are dropped first and the length cap
                // applies second. For example, pasting "12a3456789" becomes "123456789" and is
                // then cut to "123456".
                filters = arrayOf<InputFilter>(
                    DigitsKeyListener(),
                    InputFilter.LengthFilter(6)
                )
                // The password variation masks the digits as they are typed.
                inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                backgroundColorResource = android.R.color.transparent
                isFocusableInTouchMode = true
                textColorResource = R.color.charcoal
                textChangedListener {
                    // A null editable is passed on as an empty string, so the callback always
                    // receives a non-null value, including after the field is cleared.
                    afterTextChanged { editable ->
                        _pinTextChangedListener?.invoke(editable ?: "")
                    }
                }
                onFocusChange { _, hasFocus ->
                    _focusChangedListener?.invoke(hasFocus)
                }
            }.lparams(wrapContent, wrapContent) {
                // matchConstraint stretches the field between the start and end constraints
                // instead of sizing it to its text, which overrides the wrapContent passed to
                // lparams.
                width = matchConstraint
                height = wrapContent
                topToBottom = R.id.pt_confirm_pin_title
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                // PARENT_ID in these constraints refers to the parent layout.
                setMargins(0, 0, 0, context.dimen(R.dimen.space_medium))

            }.also { pinEditText = it }
            button {
                id = R.id.pt_confirm_pin_button
                isAllCaps = false
                textResource = R.string.pt_btn_bayar
                gravity = Gravity.CENTER
                textSizeDimen = R.dimen.text_size_medium
                // A StateListDrawable uses the first state that matches. The disabled entry uses a
                // negated state_enabled, so it applies whenever the button is off, and the enabled
                // entry covers the other case.
                backgroundDrawable = StateListDrawable().apply {
                    addState(
                        intArrayOf(-android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            setCornerSizeCust(context.dimen(R.dimen.corner_radius).toFloat())
                            setColor(ContextCompat.getColor(context, R.color.pt_light_orange_alpha_50))
                        }
                    )
                    addState(
                        intArrayOf(android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            setCornerSizeCust(context.dimen(R.dimen.corner_radius).toFloat())
                            setColor(ContextCompat.getColor(context, R.color.pt_light_orange))
                        }
                    )
                }
                textColorResource = R.color.white
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Removing the animator drops the default elevation change on press, which
                    // would otherwise draw a shadow around the flat coloured shape.
                    stateListAnimator = null
                }
                // The button starts disabled and only becomes clickable through setNextEnabled.
                isEnabled = false
            }.lparams(wrapContent, wrapContent) {
                width = matchConstraint
                height = context.dimen(R.dimen.pt_button_height)
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToBottom = R.id.pt_confirm_pin_input
                bottomToBottom = PARENT_ID
            }.also { next = it }
            // The spinner is styled like the enabled button, so while loading it looks like the
            // button in place.
            progressBar {
                id = R.id.pt_confirm_pin_progress
                visibility = View.INVISIBLE
                backgroundDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setCornerSizeCust(context.dimen(R.dimen.corner_radius).toFloat())
                    setColor(ContextCompat.getColor(context, R.color.pt_light_orange))
                }
                isIndeterminate = true
                indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN
                )
                setPadding(
                    0,
                    context.dimen(R.dimen.space_medium),
                    0,
                    context.dimen(R.dimen.space_medium)
                )
            }.lparams(wrapContent, wrapContent) {
                // Constrained to all four edges of the button with zero-size dimensions, the
                // spinner exactly covers the button's area.
                width = matchConstraint
                height = matchConstraint
                startToStart = R.id.pt_confirm_pin_button
                endToEnd = R.id.pt_confirm_pin_button
                topToTop = R.id.pt_confirm_pin_button
                bottomToBottom = R.id.pt_confirm_pin_button
            }.also {
                progress = it
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so the spinner still has
     * a box to match and the card does not change height. Disabling the field stops the PIN from
     * being edited while loading.
     */
    fun setLoading(isLoading: Boolean?) {
        val loading = isLoading.toBoolean()
        next.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.INVISIBLE
        pinEditText.isEnabled = !loading
    }

    fun setNextEnabled(isEnabled: Boolean?) {
        val enabled = isEnabled.toBoolean()
        next.isEnabled = enabled
        // The alpha change is applied in addition to the state drawable, so a disabled button
        // shows its lighter colour at half opacity.
        next.alpha = if (enabled) 1f else 0.5f
    }

    /**
     * Passing null restores the default label string from resources.
     */
    fun setNextText(text: String?) {
        text?.let {
            next.text = it
        } ?: run {
            next.textResource = R.string.pt_btn_bayar
        }
    }
}
