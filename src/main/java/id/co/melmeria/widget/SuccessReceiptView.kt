/*
 * Builds a receipt as a vertical stack of centered label/value rows inside one ConstraintLayout,
 * using Anko's DSL. The constructor parses the raw receipt string into label/value pairs and
 * indexes the SalinData entries by row number. createView then lays out at most 20 rows, chaining
 * each row's constraints to the previous row's views through two local id variables. Rows whose
 * index has a SalinData entry get an extra tappable label, and a tap reports that row's untrimmed
 * label and value through the callback set with onCopyClicked.
 */
package id.co.melmeria.widget

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

import id.co.melmeria.user.model.SalinData
import id.co.melmeria.user.network.R
import id.co.melmeria.user.utils.ext.toReceipt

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
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.ankox.constraint.layout.constraintLayout

/**
 * A null data string gives a layout with no rows. SalinData entries are matched to rows by their
 * index, so an index below 0, above 19, or past the last parsed row never produces a copy label.
 */
class SuccessReceiptView(
        data: String? = null,
        salinDataList: List<SalinData>
): AnkoComponent<Context> {

    /**
     * Read only at tap time, so it can be set before or after createView; while it is null, taps
     * do nothing.
     */
    private var listener: ((label: String, data: String) -> Unit)? = null
    /**
     * Each pair is (label, value) for one row, kept in display order.
     */
    private val dataReceipt: List<Pair<String, String>>
        = data?.toReceipt() ?: listOf()
    /**
     * The four id lists are indexed by row number and hold 20 entries each; createView takes at
     * most 20 pairs so that no lookup runs past their end.
     */
    private val titleIds = listOf(
            R.id.pt_receipt_title_01,
            R.id.pt_receipt_title_02,
            R.id.pt_receipt_title_03,
            R.id.pt_receipt_title_04,
            R.id.pt_receipt_title_05,
            R.id.pt_receipt_title_06,
            R.id.pt_receipt_title_07,
            R.id.pt_receipt_title_08,
            R.id.pt_receipt_title_09,
            R.id.pt_receipt_title_10,
            R.id.pt_receipt_title_11,
            R.id.pt_receipt_title_12,
            R.id.pt_receipt_title_13,
            R.id.pt_receipt_title_14,
            R.id.pt_receipt_title_15,
            R.id.pt_receipt_title_16,
            R.id.pt_receipt_title_17,
            R.id.pt_receipt_title_18,
            R.id.pt_receipt_title_19,
            R.id.pt_receipt_title_20
    )
    private val descIds = listOf(
            R.id.pt_receipt_desc_01,
            R.id.pt_receipt_desc_02,
            R.id.pt_receipt_desc_03,
            R.id.pt_receipt_desc_04,
            R.id.pt_receipt_desc_05,
            R.id.pt_receipt_desc_06,
            R.id.pt_receipt_desc_07,
            R.id.pt_receipt_desc_08,
            R.id.pt_receipt_desc_09,
            R.id.pt_receipt_desc_10,
            R.id.pt_receipt_desc_11,
            R.id.pt_receipt_desc_12,
            R.id.pt_receipt_desc_13,
            R.id.pt_receipt_desc_14,
            R.id.pt_receipt_desc_15,
            R.id.pt_receipt_desc_16,
            R.id.pt_receipt_desc_17,
            R.id.pt_receipt_desc_18,
            R.id.pt_receipt_desc_19,
            R.id.pt_receipt_desc_20
    )
    private val barrierIds = listOf(
            R.id.pt_receipt_barrier_01,
            R.id.pt_receipt_barrier_02,
            R.id.pt_receipt_barrier_03,
            R.id.pt_receipt_barrier_04,
            R.id.pt_receipt_barrier_05,
            R.id.pt_receipt_barrier_06,
            R.id.pt_receipt_barrier_07,
            R.id.pt_receipt_barrier_08,
            R.id.pt_receipt_barrier_09,
            R.id.pt_receipt_barrier_10,
            R.id.pt_receipt_barrier_11,
            R.id.pt_receipt_barrier_12,
            R.id.pt_receipt_barrier_13,
            R.id.pt_receipt_barrier_14,
            R.id.pt_receipt_barrier_15,
            R.id.pt_receipt_barrier_16,
            R.id.pt_receipt_barrier_17,
            R.id.pt_receipt_barrier_18,
            R.id.pt_receipt_barrier_19,
            R.id.pt_receipt_barrier_20
    )
    private val lineIds = listOf(
            R.id.pt_receipt_line_01,
            R.id.pt_receipt_line_02,
            R.id.pt_receipt_line_03,
            R.id.pt_receipt_line_04,
            R.id.pt_receipt_line_05,
            R.id.pt_receipt_line_06,
            R.id.pt_receipt_line_07,
            R.id.pt_receipt_line_08,
            R.id.pt_receipt_line_09,
            R.id.pt_receipt_line_10,
            R.id.pt_receipt_line_11,
            R.id.pt_receipt_line_12,
            R.id.pt_receipt_line_13,
            R.id.pt_receipt_line_14,
            R.id.pt_receipt_line_15,
            R.id.pt_receipt_line_16,
            R.id.pt_receipt_line_17,
            R.id.pt_receipt_line_18,
            R.id.pt_receipt_line_19,
            R.id.pt_receipt_line_20
    )
    /**
     * Keyed by SalinData.index; if two entries share an index, associateBy keeps the later one.
     */
    private val maps = salinDataList.associateBy({ it.index }, { it })

    /**
     * Replaces any earlier callback; passing null turns every copy label into a no-op.
     */
    fun onCopyClicked(listener: ((label: String, data: String) -> Unit)?) {
        this.listener = listener
    }

    override fun createView(ui: AnkoContext<Context>) = with(ui) {
        constraintLayout {
            layoutParams = ConstraintLayout.LayoutParams(matchParent, wrapContent)
            // These hold the ids of the most recent divider and value view. Their starting 0 is
            // never read, because both are used only for rows after the first, and by then row 0
            // has set descBefore and the current iteration has set lineIdBefore.
            var lineIdBefore = 0
            var descBefore = 0

            // Row 0 hangs from the parent's top. Each later row first draws a 1dp divider below
            // the previous row's value, then its title below that divider, then its value below
            // its title. With 3 pairs, the result is title0, value0, line1, title1, value1, line2,
            // title2, value2.
            dataReceipt.take(20).forEachIndexed { index, pair ->
                if (index > 0) {
                    view {
                        id = lineIds[index]

                        backgroundColorResource = R.color.pebble
                    }.lparams(matchParent, dip(1)) {
                        startToStart = PARENT_ID
                        endToEnd = PARENT_ID

                        leftMargin = dimen(R.dimen.pt_receipt_horizontal_margin)
                        rightMargin = dimen(R.dimen.pt_receipt_horizontal_margin)
                        // Attaches to the value view of the row before, stored at the end of the
                        // previous iteration.
                        topToBottom = descBefore
                        topMargin = dimen(R.dimen.space_medium_big)
                    }.also { lineIdBefore = it.id }
                }

                textView {
                    id = titleIds[index]
                    text = pair.first.trim()

                    gravity = Gravity.CENTER
                    textSizeDimen = R.dimen.text_size_medium
                    textColorResource = R.color.dust
                }.lparams(wrapContent, wrapContent) {
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID

                    if (index > 0) {
                        // lineIdBefore was set just above in this same iteration, so the title
                        // sits under its own row's divider.
                        topToBottom = lineIdBefore
                        topMargin = dimen(R.dimen.space_medium_big)
                    } else {
                        topToTop = PARENT_ID
                    }
                }

                // lparams returns the view itself, so its id is kept here for the next row's
                // divider to attach to.
                descBefore = textView {
                    id = descIds[index]
                    text = pair.second.trim()

                    gravity = Gravity.CENTER
                    textSizeDimen = R.dimen.text_size_medium
                    typeface = Typeface.DEFAULT_BOLD
                    textColorResource = R.color.charcoal
                }.lparams(wrapContent, wrapContent) {
                    topToBottom = titleIds[index]
                    startToStart = PARENT_ID
                    endToEnd = PARENT_ID

                    topMargin = dimen(R.dimen.space_medium)
                }.id

                // Only rows with a matching SalinData entry get the copy label. For example, with
                // entries at indexes 1 and 3, rows 1 and 3 show it and the other rows do not.
                if (maps.containsKey(index)) {
                    // tappable copy label beside this row's value
                    val data = maps[index] ?: SalinData(index)
                    textView {
                        id = barrierIds[index]
                        text = data.getSalinText(context)

                        gravity = Gravity.END
                        textSizeDimen = R.dimen.text_size_normal
                        textColorResource = R.color.sun

                        // The lambda captures this iteration's pair, so each label reports its own
                        // row and not the last one built.
                        this.onClick {
                            listener?.invoke(pair.first, pair.second)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        // Pinned to the parent's right edge and to the value's right side, and
                        // baseline-aligned with the value so both texts sit on one line.
                        rightToRight = PARENT_ID

                        rightMargin = dimen(R.dimen.pt_receipt_horizontal_margin)

                        leftToRight = descIds[index]
                        baselineToBaseline = descIds[index]
                    }
                }
            }
        }
    }

}
