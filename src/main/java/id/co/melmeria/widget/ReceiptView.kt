/*
 * Builds a two-column receipt layout inside a ConstraintLayout from a string that is parsed into
 * title/value pairs. Each pair becomes one row made of a title view, a value view, a bottom
 * barrier and a 1dp divider. Rows stack vertically because each title is anchored under the
 * previous row's divider. A row whose position matches a SalinData index gets an extra
 * highlighted, tappable label under its value. Tapping that label reports the row index to the
 * callback set through onCopyClicked.
 */
package id.co.melmeria.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import id.co.melmeria.user.model.SalinData
import id.co.melmeria.user.network.R
import id.co.melmeria.user.utils.ext.toReceipt
import id.co.melmeria.util.ext.spanWith
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.ankox.constraint.layout.barrier
import org.jetbrains.ankox.constraint.layout.constraintLayout
import org.jetbrains.ankox.constraint.layout.matchConstraint

/**
 * The data string is parsed once, at construction. The SalinData list is turned into a lookup map
 * at the same time, so the rows cannot be changed after the component is created.
 */
class ReceiptView(data: String? = null, salinDataList: List<SalinData> = emptyList()): AnkoComponent<Context> {
    /**
     * A null data string gives an empty list, so createView then returns an empty
     * ConstraintLayout.
     */
    private val dataReceipt: List<Pair<String, String>> = data?.toReceipt().orEmpty()
    /**
     * The callback is read when a label is tapped, not when the view is built, so it can also be
     * set after createView has run. While it is null, taps do nothing.
     */
    private var listener: ((Int) -> Unit)? = null
    /**
     * The four id lists each hold 20 ids, and position i in every list belongs to row i. That is
     * why createView renders at most 20 pairs.
     */
    private val titleIds = listOf(
        R.id.pt_receipt_title_01, R.id.pt_receipt_title_02, R.id.pt_receipt_title_03,
        R.id.pt_receipt_title_04, R.id.pt_receipt_title_05, R.id.pt_receipt_title_06,
        R.id.pt_receipt_title_07, R.id.pt_receipt_title_08, R.id.pt_receipt_title_09,
        R.id.pt_receipt_title_10, R.id.pt_receipt_title_11, R.id.pt_receipt_title_12,
        R.id.pt_receipt_title_13, R.id.pt_receipt_title_14, R.id.pt_receipt_title_15,
        R.id.pt_receipt_title_16, R.id.pt_receipt_title_17, R.id.pt_receipt_title_18,
        R.id.pt_receipt_title_19, R.id.pt_receipt_title_20
    )
    private val descIds = listOf(
        R.id.pt_receipt_desc_01, R.id.pt_receipt_desc_02, R.id.pt_receipt_desc_03,
        R.id.pt_receipt_desc_04, R.id.pt_receipt_desc_05, R.id.pt_receipt_desc_06,
        R.id.pt_receipt_desc_07, R.id.pt_receipt_desc_08, R.id.pt_receipt_desc_09,
        R.id.pt_receipt_desc_10, R.id.pt_receipt_desc_11, R.id.pt_receipt_desc_12,
        R.id.pt_receipt_desc_13, R.id.pt_receipt_desc_14, R.id.pt_receipt_desc_15,
        R.id.pt_receipt_desc_16, R.id.pt_receipt_desc_17, R.id.pt_receipt_desc_18,
        R.id.pt_receipt_desc_19, R.id.pt_receipt_desc_20
    )
    private val barrierIds = listOf(
        R.id.pt_receipt_barrier_01, R.id.pt_receipt_barrier_02, R.id.pt_receipt_barrier_03,
        R.id.pt_receipt_barrier_04, R.id.pt_receipt_barrier_05, R.id.pt_receipt_barrier_06,
        R.id.pt_receipt_barrier_07, R.id.pt_receipt_barrier_08, R.id.pt_receipt_barrier_09,
        R.id.pt_receipt_barrier_10, R.id.pt_receipt_barrier_11, R.id.pt_receipt_barrier_12,
        R.id.pt_receipt_barrier_13, R.id.pt_receipt_barrier_14, R.id.pt_receipt_barrier_15,
        R.id.pt_receipt_barrier_16, R.id.pt_receipt_barrier_17, R.id.pt_receipt_barrier_18,
        R.id.pt_receipt_barrier_19, R.id.pt_receipt_barrier_20
    )
    private val lineIds = listOf(
        R.id.pt_receipt_line_01, R.id.pt_receipt_line_02, R.id.pt_receipt_line_03,
        R.id.pt_receipt_line_04, R.id.pt_receipt_line_05, R.id.pt_receipt_line_06,
        R.id.pt_receipt_line_07, R.id.pt_receipt_line_08, R.id.pt_receipt_line_09,
        R.id.pt_receipt_line_10, R.id.pt_receipt_line_11, R.id.pt_receipt_line_12,
        R.id.pt_receipt_line_13, R.id.pt_receipt_line_14, R.id.pt_receipt_line_15,
        R.id.pt_receipt_line_16, R.id.pt_receipt_line_17, R.id.pt_receipt_line_18,
        R.id.pt_receipt_line_19, R.id.pt_receipt_line_20
    )

    /**
     * Entries are keyed by their index field, and associateBy keeps the last entry for a duplicate
     * index. Keys are row positions, so a SalinData with index 2 puts the copy label on the third
     * row.
     */
    private val maps: Map<Int, SalinData> = salinDataList.associateBy { it.index }

    /**
     * Passing null clears the callback.
     */
    fun onCopyClicked(listener: ((Int) -> Unit)?) {
        this.listener = listener
    }

    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        constraintLayout {
            layoutParams = ConstraintLayout.LayoutParams(matchParent, wrapContent)
            // This holds the previous row's divider id. It is only read when index > 0, and by
            // then it has been set at the end of the previous row.
            var lineIdBefore = 0
            // take(20) keeps index inside the bounds of the id lists, so with 25 pairs only the
            // first 20 are shown.
            dataReceipt.take(20).forEachIndexed { index, pair ->
                val titleView = textView {
                    id = titleIds[index]
                    text = pair.first.trim()
                    gravity = Gravity.START
                    textSizeDimen = R.dimen.text_size_normal
                    textColorResource = R.color.charcoal
                }.lparams {
                    startToStart = PARENT_ID
                    // The first title has no top constraint, so it sits at the top of the parent.
                    // Every later title starts below the previous divider.
                    if (index > 0) {
                        topToBottom = lineIdBefore
                        topMargin = dimen(R.dimen.space_medium_big)
                    }
                }
                val descString = pair.second.trim()
                val desc = if (maps.containsKey(index)) {
                    val data = maps[index] ?: SalinData(index)
                    val salinText = data.getSalinText(context)

                    // The value text is the value followed by the copy label on its own line, so
                    // the label appears as a second line under the value.
                    textView {
                        id = descIds[index]
                        // the copy label below the value is clickable and highlighted
                        text = SpannableStringBuilder(descString + "\n" + salinText)
                            .spanWith(salinText) {
                                flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                what = object : ClickableSpan() {
                                    // index is captured separately for each row, so tapping the
                                    // third row's label invokes the listener with 2.
                                    override fun onClick(widget: View) {
                                        listener?.invoke(index)
                                    }

                                    // Overriding updateDrawState replaces the default link
                                    // styling: the label gets the highlight colour and no
                                    // underline.
                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.color = ContextCompat.getColor(ctx, R.color.sun_rise)
                                        ds.isUnderlineText = false
                                    }
                                }
                            }
                            .spanWith(salinText) {
                                flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                what = ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.sun_rise))
                            }
                        // Without LinkMovementMethod the ClickableSpan would never receive taps.
                        movementMethod = LinkMovementMethod.getInstance()

                        gravity = Gravity.END
                        textSizeDimen = R.dimen.text_size_normal
                        typeface = Typeface.DEFAULT_BOLD
                        textColorResource = R.color.charcoal
                    }
                } else {
                    textView {
                        id = descIds[index]
                        text = descString

                        gravity = Gravity.END
                        textSizeDimen = R.dimen.text_size_normal
                        typeface = Typeface.DEFAULT_BOLD
                        textColorResource = R.color.charcoal
                    }
                }.lparams {
                    // matchConstraint stretches the value from the end of the title to the end of
                    // the parent, and the END gravity right-aligns the text within that width.
                    width = matchConstraint
                    startToEnd = titleView.id
                    // Baseline alignment keeps the title level with the first line of the value,
                    // even when the value also carries the copy label line.
                    baselineToBaseline = titleView.id
                    endToEnd = PARENT_ID
                }
                // The barrier follows the lower edge of whichever view is taller. For example, a
                // value with a copy label pushes the divider below both of its lines.
                barrier {
                    id = barrierIds[index]
                    referencedIds = intArrayOf(titleView.id, desc.id)
                    type = Barrier.BOTTOM
                }
                view {
                    id = lineIds[index]
                    backgroundColorResource = R.color.line
                }.lparams {
                    width = matchParent
                    height = dip(1)
                    topToBottom = barrierIds[index]
                    topMargin = dimen(R.dimen.space_medium_big)
                }
                // The next row's title is anchored to this divider.
                lineIdBefore = lineIds[index]
            }
        }
    }
}
