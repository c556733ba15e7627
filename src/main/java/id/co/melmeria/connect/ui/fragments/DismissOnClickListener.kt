/*
 * Closes the given bottom sheet dialog whenever the view it is attached to is clicked.
 */
package id.co.melmeria.connect.ui.fragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissOnClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
