/*
 * Shows a message dialog that cannot be cancelled, built from a title, a description and up to two
 * optional buttons, and picks one of two layouts by Type. Callers set up buttons with
 * setButtonPositive and setButtonNegative before the dialog is first shown, because onCreate reads
 * the stored texts and listeners only once. initView reveals and wires each button whose listener
 * is set, then setValue writes every text, so a button that was never set up gets an empty label.
 */
package id.co.melmeria.connect.ui.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import id.co.melmeria.connect.R

class Popup : Dialog {

    enum class Type {
        DEFAULT,
        DELETE_CONVERSATION
    }

    private var textTitle: String = ""
    private var textDescription: String = ""
    private var textButtonPositive: String? = null
    private var textButtonNegative: String? = null
    private var onPositiveClickListener: View.OnClickListener? = null
    private var onNegativeClickListener: View.OnClickListener? = null
    private var type: Type = Type.DEFAULT


    constructor(context: Context, textTitle: String, textDescription: String) : super(context) {
        this.textTitle = textTitle
        this.textDescription = textDescription
    }

    constructor(
        context: Context,
        textTitle: String,
        textDescription: String,
        type: Type
    ) : super(context) {
        this.textTitle = textTitle
        this.textDescription = textDescription
        this.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // DEFAULT selects the popup layout and any other Type selects the delete-conversation
        // layout. Both layouts must contain the title, description and both button ids used below,
        // or the lookups return null and the assignments throw.
        setContentView(
            if (type == Type.DEFAULT)
                R.layout.trenchat_view_popup
            else R.layout.trenchat_view_delete_conversation
        )
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clicking a button does not dismiss the popup by itself, and back press is disabled here,
        // so the supplied listeners are what must close it.
        setCancelable(false)
        initView()
        setValue()
    }

    private fun initView() {
        if (onPositiveClickListener != null) {
            findViewById<Button>(R.id.btnVpopupPositive).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnVpopupPositive)
                .setOnClickListener(onPositiveClickListener)
        }
        if (onNegativeClickListener != null) {
            findViewById<Button>(R.id.btnVpopupNegative).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnVpopupNegative)
                .setOnClickListener(onNegativeClickListener)
        }
    }

    private fun setValue() {
        findViewById<TextView>(R.id.tvVpopupTitle).text = textTitle
        findViewById<TextView>(R.id.tvVpopupDescription).text = textDescription
        // The empty fallback only matters for a button that was never set up, since each setter
        // stores its title and listener together.
        findViewById<Button>(R.id.btnVpopupPositive).text = textButtonPositive ?: ""
        findViewById<Button>(R.id.btnVpopupNegative).text = textButtonNegative ?: ""
    }

    fun setButtonPositive(title: String, positiveClickListener: View.OnClickListener) {
        this.textButtonPositive = title
        this.onPositiveClickListener = positiveClickListener
    }

    fun setButtonNegative(title: String, negativeClickListener: View.OnClickListener) {
        this.textButtonNegative = title
        this.onNegativeClickListener = negativeClickListener
    }
}
