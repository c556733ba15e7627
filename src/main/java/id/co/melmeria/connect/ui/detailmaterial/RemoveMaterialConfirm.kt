/*
 * Confirms removal of a channel material: run closes the bottom sheet, then asks the user in an
 * alert and deletes the item by its id only if they confirm.
 */
package id.co.melmeria.connect.ui.detailmaterial

import com.torvitec.infra.manager.channel.ChannelItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.co.melmeria.connect.R
import id.co.melmeria.connect.utils.showAppCompatAlertAction

class RemoveMaterialConfirm(private val activity: DetailMaterialActivity, private val dialog: BottomSheetDialog, private val item: ChannelItem) {

	fun run() {
		// The sheet is dismissed first, so the alert does not open over it; cancelling leaves the
		// material in place.
		dialog.dismiss()
		activity.showAppCompatAlertAction(activity.getString(R.string.tc_info_remove_material),
				activity.getString(R.string.tc_dialog_title_attention),
				activity.getString(R.string.tc_dialog_button_sure),
				activity.getString(R.string.tc_dialog_button_cancel), actionListener = {
			activity.deleteMaterial(item.id)
		}, dismissListener = {})
	}

}
