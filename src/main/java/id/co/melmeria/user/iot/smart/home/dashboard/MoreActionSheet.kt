/*
 * Bottom sheet that offers rename, delete, change-color and remote actions for a device. Each of
 * these four dismisses the sheet first and then hands its own view id to the listener, so callers
 * compare ids to tell the choice. The close icon only dismisses.
 */
package id.co.melmeria.user.iot.smart.home.dashboard

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.co.melmeria.user.iot.R
import kotlinx.android.synthetic.main.layout_more_action_sheet.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MoreActionSheet(context: Context, listener:(viewId:Int) -> Unit) : BottomSheetDialog(context) {
    init {
        setContentView(R.layout.layout_more_action_sheet)
        // The ?. skips wiring when the view is absent from the layout.
        tv_rename?.onClick {
            dismiss()
            listener(tv_rename.id)
        }

        tv_delete_device?.onClick {
            dismiss()
            listener(tv_delete_device.id)
        }

        tv_change_color?.onClick {
            dismiss()
            listener(tv_change_color.id)
        }

        tv_remote?.onClick {
            dismiss()
            listener(tv_remote.id)
        }

        iv_close?.onClick {
            dismiss()
        }
    }
}
