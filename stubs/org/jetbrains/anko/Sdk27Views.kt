// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this app calls.
// anko-sdk27: the DSL builders of plain framework views, and helpers that set a resource on a view.
package org.jetbrains.anko

import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.view(init: View.() -> Unit): View = ankoView({ View(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView({ TextView(it) }, 0, init)

/**
 * Sets the text before init, unlike Anko, which runs init first; the imageView builder taking a
 * resource below does the same with its image.
 */
inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0) {
        setText(text)
        init()
    }

inline fun ViewManager.editText(init: EditText.() -> Unit): EditText = ankoView({ EditText(it) }, 0, init)

inline fun ViewManager.button(init: Button.() -> Unit): Button = ankoView({ Button(it) }, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit): ImageView =
    ankoView({ ImageView(it) }, 0) {
        setImageResource(imageResource)
        init()
    }

inline fun ViewManager.progressBar(init: ProgressBar.() -> Unit): ProgressBar = ankoView({ ProgressBar(it) }, 0, init)

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))

fun View.setBackgroundColorResource(colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))
