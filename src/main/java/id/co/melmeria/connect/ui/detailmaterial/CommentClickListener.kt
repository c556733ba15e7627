/*
 * Asks the user to confirm before a tapped comment is removed, and on confirmation has the
 * activity delete that comment by its id.
 */
package id.co.melmeria.connect.ui.detailmaterial

import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.utils.showAppCompatAlertAction

class CommentClickListener(private val activity: DetailMaterialActivity) : CommentAdapter.OnItemClickListener {
	override fun onClick(viewId: Int, comment: CommentResponse) {
		activity.showAppCompatAlertAction(activity.getString(R.string.tc_info_remove_comment),
				activity.getString(R.string.tc_dialog_title_attention),
				activity.getString(R.string.tc_dialog_button_sure), actionListener = {
			if (comment.id != null) {
				// A comment with a null id is never deleted, and dismissing the dialog does
				// nothing.
				activity.deleteComment(comment.id!!)
			}
		}, dismissListener = {})
	}

}
