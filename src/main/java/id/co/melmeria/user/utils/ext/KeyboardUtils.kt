/*
 * Hides the soft keyboard from an activity, context or fragment by passing a window token to the
 * input method manager.
 */
package id.co.melmeria.user.utils.ext

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import org.jetbrains.anko.inputMethodManager

fun Activity.hideKeyboard(){
    // When nothing has focus, a new, unattached View is used to supply the token.
    inputMethodManager.hideSoftInputFromWindow ((currentFocus ?: View(this)).windowToken, 0)
}

fun Context.hideKeyboard(currentFocus: View? = null){
    inputMethodManager.hideSoftInputFromWindow ((currentFocus ?: View(this)).windowToken, 0)
}

fun Fragment.hideKeyboard(currentFocus: View? = null){
    // Does nothing while the fragment has no context.
    context?.run {
        inputMethodManager.hideSoftInputFromWindow ((currentFocus ?: View(this)).windowToken, 0)
    }
}
