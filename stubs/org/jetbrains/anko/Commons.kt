// Stand-in for Anko (org.jetbrains.anko), which no registry serves: only the members this app calls.
// anko-commons: logging, Intents, dialogs, toasts, dimensions, system services and the AnkoContext DSL root.
package org.jetbrains.anko

import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

// ---- Logging: a tag, and messages written to android.util.Log when the tag's level is enabled.

interface AnkoLogger {
    val loggerTag: String
        get() = javaClass.simpleName.let { if (it.length <= 23) it else it.substring(0, 23) }
}

/**
 * This keeps any tag as given, unlike Anko, which asserts that the tag is at most 23 characters
 * long.
 */
fun AnkoLogger(tag: String): AnkoLogger = object : AnkoLogger {
    override val loggerTag = tag
}

fun AnkoLogger.info(message: Any?, thr: Throwable? = null) = log(this, Log.INFO, message, thr)

fun AnkoLogger.debug(message: Any?, thr: Throwable? = null) = log(this, Log.DEBUG, message, thr)

/** The message is only built when the tag logs DEBUG. */
inline fun AnkoLogger.debug(message: () -> Any?) {
    if (Log.isLoggable(loggerTag, Log.DEBUG)) Log.d(loggerTag, message()?.toString() ?: "null")
}

private fun log(logger: AnkoLogger, level: Int, message: Any?, thr: Throwable?) {
    val tag = logger.loggerTag
    if (!Log.isLoggable(tag, level)) return
    val text = message?.toString() ?: "null"
    if (thr != null) Log.println(level, tag, text + '\n' + Log.getStackTraceString(thr))
    else Log.println(level, tag, text)
}

// ---- Intents

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

fun Intent.clearTask(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) }

fun Intent.clearTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) }

fun Intent.newTask(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

fun Intent.singleTop(): Intent = apply { addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) }

// ---- Threads, toasts, dimensions, system services

/** Runs [f] at once on the main thread, else posts it to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

fun View.dimen(resource: Int): Int = context.dimen(resource)

val Context.activityManager: ActivityManager
    get() = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

val Context.inputMethodManager: InputMethodManager
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

// ---- Dialogs: a factory makes the builder of one dialog kind; alert fills it in.

typealias AlertBuilderFactory<D> = (Context) -> AlertBuilder<D>

/** Write-only dialog settings, then build or show. */
interface AlertBuilder<out D : DialogInterface> {
    var title: CharSequence
    var message: CharSequence
    var customView: View
    var isCancelable: Boolean

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun onCancelled(handler: (dialog: DialogInterface) -> Unit)

    fun build(): D
    fun show(): D
}

fun <D : DialogInterface> Context.alert(
    factory: AlertBuilderFactory<D>,
    message: String,
    title: String? = null,
    init: (AlertBuilder<D>.() -> Unit)? = null
): AlertBuilder<D> = factory(this).apply {
    if (title != null) this.title = title
    this.message = message
    if (init != null) init()
}

fun <D : DialogInterface> Context.alert(
    factory: AlertBuilderFactory<D>,
    messageResource: Int,
    titleResource: Int? = null,
    init: (AlertBuilder<D>.() -> Unit)? = null
): AlertBuilder<D> = alert(factory, getString(messageResource), titleResource?.let { getString(it) }, init)

fun <D : DialogInterface> Context.alert(factory: AlertBuilderFactory<D>, init: AlertBuilder<D>.() -> Unit): AlertBuilder<D> =
    factory(this).apply { init() }

// ---- DSL root: layouts built in code from an AnkoComponent.

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Holds the one root view built in it; [ctx] is the context every view is made in. */
interface AnkoContext<out T> : ViewManager {
    /**
     * This has no owner member, unlike Anko's AnkoContext, which also exposes the object the
     * layout is built for.
     */
    val ctx: Context
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) =
        throw UnsupportedOperationException("AnkoContext can't update a view's layout")

    override fun removeView(view: View) = throw UnsupportedOperationException("AnkoContext can't remove a view")

    companion object {
        // This takes only the context, unlike Anko's create, whose setContentView flag can make
        // the root view the activity's content. Here addView only keeps the view.
        fun create(ctx: Context): AnkoContext<Context> = AnkoContextImpl(ctx)
    }
}

open class AnkoContextImpl<T>(override val ctx: Context) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        check(myView == null) { "View is already set: $myView" }
        myView = view
    }
}
