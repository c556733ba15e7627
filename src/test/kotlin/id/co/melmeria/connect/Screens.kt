package id.co.melmeria.connect

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.widget.EditText
import android.widget.TextView

import id.co.melmeria.stubs.backend.Backend
import id.co.melmeria.stubs.backend.StubUser
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

import java.io.File
import java.time.Duration

/**
 * Drives the app as a person would under Robolectric: opens an activity (or a deep link), follows
 * the activities it starts, runs the services it starts, answers permission requests (grants them when
 * [grantPermissions]), hands results back to the activity that asked for them and resumes it, types and
 * clicks by view id name, and reads the texts of the screen.
 */
class Screens(private val grantPermissions: Boolean = true) {
    private class Screen(val controller: ActivityController<out Activity>, val startedBy: Intent?, val requestCode: Int)

    private val stack = mutableListOf<Screen>()
    /** What the app asked of other apps (a file picker, a viewer), with the activity that asked. */
    val outside = mutableListOf<Pair<Activity, Intent>>()
    val current: Activity get() = stack.last().controller.get()

    /** Opens the activity the intent names, or the app's activity its link (data) reaches. */
    fun open(intent: Intent, startedBy: Intent? = null, requestCode: Int = -1): Screens {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val component = intent.component
            ?: context.packageManager.queryIntentActivities(intent, 0).firstOrNull()?.activityInfo
                ?.let { android.content.ComponentName(it.packageName, it.name) }
            ?: error("no activity of the app opens $intent")
        intent.component = component
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        stack.add(Screen(Robolectric.buildActivity(cls, intent).setup(), startedBy, requestCode))
        return settle()
    }

    /**
     * Lets the app work for up to [millis] ms: main looper (its clock follows the real one, so
     * delayed work runs), background calls, started and finished activities.
     */
    fun settle(millis: Long = 1500): Screens {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!follow()) {
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return this
    }

    /** Turns the screen on top: the system destroys it and makes it again from its saved state. */
    fun recreate() = apply { stack.last().controller.recreate(); settle() }

    /** Waits until [done] holds (or [millis] pass). */
    fun waitFor(millis: Long = 5000, done: Screens.() -> Boolean): Screens {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end && !done()) settle(50)
        return this
    }

    private fun follow(): Boolean {
        // a service the app started: created, then its onStartCommand with the intent, as Android does
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedService?.let { started ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(started.component?.className ?: return true) as Class<out android.app.Service>
            Robolectric.buildService(cls, started).create().startCommand(0, 1)
            return true
        }
        if (stack.isEmpty()) return false
        val top = stack.last()
        val activity = top.controller.get()
        val next = shadowOf(activity).nextStartedActivityForResult
        if (next != null && next.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
            val request = shadowOf(activity).lastRequestedPermission
            if (grantPermissions) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
            val result = if (grantPermissions) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { result })
            return true
        }
        if (next != null && next.intent.component == null
            && activity.packageManager.queryIntentActivities(next.intent, 0).none { it.activityInfo.packageName == activity.packageName }) {
            outside.add(activity to next.intent)
            return true
        }
        if (next != null) {
            open(next.intent, next.intent, next.requestCode)
            return true
        }
        if (activity.isFinishing && stack.size > 1) {
            stack.removeAt(stack.size - 1)
            val caller = stack.last().controller.get()
            val shadow = shadowOf(activity)
            if (top.requestCode >= 0 && top.startedBy != null)
                shadowOf(caller).receiveResult(top.startedBy, shadow.resultCode, shadow.resultIntent)
            // back on top, the caller is resumed, as Android does (it stayed resumed while the other screen was open)
            if (!caller.isFinishing) stack.last().controller.pause().resume()
            top.controller.pause().stop().destroy()
            return true
        }
        return false
    }

    private fun id(idName: String) = current.resources.getIdentifier(idName, "id", current.packageName)

    private fun view(idName: String): View {
        val id = id(idName)
        return (dialog?.findViewById<View>(id)) ?: current.findViewById(id) ?: error("no view $idName on ${current.javaClass.simpleName}")
    }

    /** The rows the list (RecyclerView) [id] shows now. */
    fun rows(id: Int): List<View> =
        current.findViewById<androidx.recyclerview.widget.RecyclerView>(id)?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.orEmpty()

    fun type(idName: String, text: String) = apply { (view(idName) as EditText).setText(text); settle(200) }
    fun click(idName: String) = apply { view(idName).performClick(); settle() }

    /** Presses the keyboard's Done action on the field [idName]. */
    fun done(idName: String) = apply { (view(idName) as EditText).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE); settle() }

    /** Answers the app's last file pick with [file], as a file picker would. */
    fun pick(file: File) = apply {
        val (activity, request) = outside.last { it.second.action == Intent.ACTION_GET_CONTENT }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        settle()
    }

    /** Taps the item at [position] (from the end when negative) of the list (RecyclerView) [idName], or its view [viewName]. */
    fun clickItem(idName: String, position: Int, viewName: String? = null) = apply {
        val list = view(idName) as androidx.recyclerview.widget.RecyclerView
        val item = list.findViewHolderForAdapterPosition(if (position < 0) list.adapter!!.itemCount + position else position)!!.itemView
        (viewName?.let { item.findViewById<View>(id(it)) ?: error("no view $it in the item") } ?: item).performClick()
        settle()
    }

    /** Presses the dialog's positive (action) button. */
    fun confirmDialog() = apply {
        (dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** The dialog shown over the screen, if any. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts a person sees: those of the screen, then those of a dialog over it. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        current.title?.toString()?.takeIf { it.isNotBlank() }?.let { out.add("[title] $it") }
        collect(current.window.decorView, out)
        dialog?.window?.decorView?.let { out.add("[dialog]"); collect(it, out) }
        return out
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView) {
            val text = v.text?.toString().orEmpty()
            when {
                text.isNotBlank() -> out.add(when {
                    v is EditText -> "[field] "
                    !v.isClickable -> ""
                    v.isEnabled -> "[button] "
                    else -> "[button, off] "
                } + text)
                v is EditText && !v.hint.isNullOrBlank() -> out.add("[field] (${v.hint})")
            }
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /** Draws the screen (and a dialog over it) into a PNG. */
    fun screenshot(file: File) {
        val root = current.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        root.draw(canvas)
        dialog?.window?.decorView?.let { d ->
            canvas.drawColor(Color.argb(96, 0, 0, 0))
            canvas.save()
            canvas.translate(((root.width - d.width) / 2).toFloat(), ((root.height - d.height) / 2).toFloat())
            d.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /** Opens the manifest's launcher. */
        fun launcher(): Screens {
            val app = org.robolectric.RuntimeEnvironment.getApplication()
            return Screens().open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        }

        /** Logs Budi (MR0000001, on trial) in through the launcher's screens and waits for home. */
        fun loggedIn(): Screens = launcher().type("etPhoneNumber", "081234567890").click("btnLogin")
            .waitFor { current.findViewById<View>(R.id.etPassword) != null }
            .type("etPassword", "rahasia123").click("btnVerify")
            .waitFor(10_000) { current is id.co.melmeria.connect.ui.home.HomeActivity }

        /** Logs the stand-in backend's user [phoneOrId] in on the backend and in the app's user repository. */
        fun signIn(phoneOrId: String): StubUser {
            val state = Backend.start().state
            val user = state.find(phoneOrId)!!
            org.koin.core.context.GlobalContext.get().get<UserRepository>()
                .updateUser(User(user.phone, fullName = user.fullName, token = state.newSession(user), userId = user.userId))
            return user
        }
    }
}

/** A main-frame GET of [url], as a web view hands it to its client. */
fun webRequest(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}
