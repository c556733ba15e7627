/*
 * Shows a bottom-sheet dialog that lists SimpleItemModel entries under an optional title. Tapping
 * a row passes that model to the caller's listener and then closes the sheet. The close icon
 * closes the sheet without calling the listener. The inner adapter draws each row's title and
 * shows the check icon and cyan text only for models whose selected flag is true.
 */
package id.co.melmeria.user.iot.smart.band.ui.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.SimpleItemModel
import id.co.melmeria.util.ext.toVisibilityGone
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

class BottomSheetProfile (context: Context, val title : String?, items: List<SimpleItemModel>, listener: (SimpleItemModel) -> Unit) : BottomSheetDialog(context) {

    inner class BottomSheetAdapter(context: Context, private val items: List<SimpleItemModel>) : BaseAdapter(){
        private val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val model = getItem(position) as SimpleItemModel
            val view = inflater.inflate(R.layout.list_item_bottomsheet, parent, false)
            val textView = view.findViewById<TextView>(R.id.textView)
            val checkIcon = view.findViewById<ImageView>(R.id.iv_check)
            textView?.text = model.title
            checkIcon?.setVisibility(model.selected.toVisibilityGone())
            if (model.selected) {
                textView.textColorResource = R.color.cyan
            } else {
                R.color.white_three
            }
            return view
        }

        override fun getItem(position: Int): Any = items[position]

        override fun getCount(): Int = items.size

        /**
         * The row id is simply the position, so ids run from 0 to count minus 1.
         */
        override fun getItemId(position: Int): Long = position.toLong()

    }

    init {

        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the safe calls silently skip the title, adapter and listeners.
        setContentView(R.layout.layout_profile_bottomsheet)
        // A null title leaves the layout's own tv_title text unchanged.
        title?.let{
            findViewById<TextView>(R.id.tv_title)?.text = it
        }
        val adapter = BottomSheetAdapter(context, items)
        findViewById<ListView>(R.id.listview)?.let{
            it.adapter = adapter
        }

        findViewById<ListView>(R.id.listview)?.let{
            // The listener runs before dismiss, so it gets the tapped model while the dialog is
            // still showing.
            it.setOnItemClickListener(OnItemClickListener{parent, view, position, id ->
                val item= adapter.getItem(position) as SimpleItemModel
                listener(item)
                dismiss()
            })
        }

        // Closing through this icon never invokes the listener.
        findViewById<ImageView>(R.id.iv_close)?.onClick {
            dismiss()
        }
    }


}
