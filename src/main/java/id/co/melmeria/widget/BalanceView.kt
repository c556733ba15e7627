/*
 * Builds a rounded, padded card showing a fixed label, a source-of-fund label and a bracketed
 * balance amount beside it. When putStatus is ALLOWED or BLOCKED, it also adds a dropdown arrow
 * and makes the whole card clickable, passing putStatus to the listener. The setters rewrite the
 * two lateinit text views, so createView must run first or they throw
 * UninitializedPropertyAccessException.
 */
package id.co.melmeria.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat

import id.co.melmeria.user.network.R
import id.co.melmeria.user.utils.ext.toRupiah

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dimen
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.ankox.constraint.layout.constraintLayout

class BalanceView(private val putStatus: PutStatus = PutStatus.DISALLOWED) : AnkoComponent<Context> {

    private lateinit var textSof: TextView
    private lateinit var textUserBalance: TextView
    /**
     * Stays null until onBalanceClicked is called, and a click before that does nothing.
     */
    private var listener : ((PutStatus) -> Unit)? = null

    /**
     * Can be called before or after createView, because the click handler reads this field only
     * when a click happens.
     */
    fun onBalanceClicked(listener: (PutStatus) -> Unit) {
        this.listener = listener
    }

    /**
     * Builds and returns the layout and fills textSof and textUserBalance along the way.
     */
    override fun createView(ui: AnkoContext<Context>): ConstraintLayout = with(ui) {
        constraintLayout {
            id = R.id.pt_balance_view
            layoutParams = ConstraintLayout.LayoutParams(matchParent, wrapContent)
            backgroundDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dimen(R.dimen.corner_radius).toFloat()
                setColor(ContextCompat.getColor(context, R.color.pebble))
            }
            setPadding(
                dimen(R.dimen.space_default_left_right),
                dimen(R.dimen.space_default_top_bottom),
                dimen(R.dimen.space_default_left_right),
                dimen(R.dimen.space_default_top_bottom)
            )

            textView {
                id = R.id.pt_saldo

                textResource = R.string.pt_sof
                textSizeDimen = R.dimen.text_size_normal
                textColorResource = R.color.dust
            }.lparams(wrapContent, wrapContent) {
                startToStart = PARENT_ID
                topToTop = PARENT_ID
            }

            // Kept in a field so that setSofText can swap the label later.
            textSof = textView {
                id = R.id.pt_source_of_fund

                textResource = R.string.pt_emoney
                textSizeDimen = R.dimen.text_size_medium
                typeface = Typeface.DEFAULT_BOLD
                textColorResource = R.color.dust
            }.lparams(wrapContent, wrapContent) {
                startToStart = R.id.pt_saldo
                topToBottom = R.id.pt_saldo
            }

            textUserBalance = textView {
                id = R.id.pt_balance_amount

                // Starts at zero in the same " (amount)" format that setEmoney(Long) produces.
                text = " (${0.toRupiah()})"
                textSizeDimen = R.dimen.text_size_medium
                textColorResource = R.color.dust
            }.lparams(wrapContent, wrapContent) {
                // Placed directly to the right of the source-of-fund text, so a longer label
                // pushes the amount further right.
                startToEnd = R.id.pt_source_of_fund
                baselineToBaseline = R.id.pt_source_of_fund
            }

            // With the default DISALLOWED, no arrow and no click handler are created, so the
            // listener is never called.
            if(putStatus == PutStatus.ALLOWED || putStatus == PutStatus.BLOCKED) {
                imageView {
                    id = R.id.pt_balance_dropdown

                    imageResource = R.drawable.ic_dropdown_blue
                }.lparams {
                    width = wrapContent
                    height = wrapContent

                    endToEnd = PARENT_ID
                    topToTop = PARENT_ID
                    bottomToBottom = PARENT_ID
                }

                // The receiver here is the constraint layout, not the image, so the whole card is
                // the click target.
                onClick {
                    // The qualified this reaches the BalanceView listener field rather than a
                    // member of the layout scope.
                    this@BalanceView.listener?.invoke(putStatus)
                }
            }
        }
    }

    fun setBalanceText(value : String) {
        textUserBalance.text = value
    }

    fun setSofText(value: String) {
        textSof.text = value
    }

    fun setSofText(valueResourceId: Int) {
        textSof.textResource = valueResourceId
    }

    /**
     * Switches the label back to e-money and formats the number with toRupiah, as in the initial
     * text.
     */
    fun setEmoney(value : Long) {
        setSofText(R.string.pt_emoney)
        setBalanceText(" (${value.toRupiah()})")
    }

    /**
     * Shows the string as given, unformatted, wrapped in " (...)".
     */
    fun setEmoney(value: String) {
        setSofText(R.string.pt_emoney)
        setBalanceText(" (${value})")
    }

    /**
     * Uses the same " (...)" amount format with the PUT label.
     */
    fun setPut(value: String) {
        setSofText(R.string.pt_put)
        setBalanceText(" (${value})")
    }
}
