/*
 * Drives the app by hand inside Robolectric. It builds the first Intent from -Dstart.target and
 * installs the band, lamp, printer and peer helpers only when their properties are set. Each
 * -Dstart.steps token then goes to the matching Screens or helper call, followed by a settle so
 * that posted work runs before the next step. Screens holds the open activity throughout. After
 * the last step the run reads that activity, the helpers and the shadows to print its report and
 * save the screenshot.
 */
package id.co.melmeria.connect

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

import com.google.firebase.messaging.RemoteMessage
import id.co.melmeria.connect.services.MyFirebaseMessagingService
import id.co.melmeria.stubs.backend.Backend
import standin.band.StandInBand
import standin.lamp.StandInLamp
import standin.peer.StandInPeer
import standin.printer.StandInPrinter

/**
 * The start of the program (run by build/start.sh, not a test): boots MainApp with the stand-in
 * backend, opens the manifest's launcher (or -Dstart.target: a deep link or an activity class),
 * plays -Dstart.steps (space separated: type:<view id>=<text> ('_' for spaces), click:<view id>,
 * sms (types the code of the stand-in's last SMS on the OTP keypad), item:<list id>=<position>, back,
 * ok (the dialog's positive button), wait:<ms>, band:<action> of the smart band stand-in that -Dstart.band
 * installs, printer:<discover|pair> of the receipt printer stand-in that -Dstart.printer installs, call:<phone or id>[=video]
 * and hangup of a second account calling the signed-in user (CallPeer), done:<field id> (the keyboard's Done),
 * pick:<file name> (answers the app's file pick), push:<key>=<value>,... (a push data message)), prints the
 * texts of the screen (and the printer's paper, and the result of a finished screen) and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // An unset or blank property gives the empty target, which falls through to the manifest's
        // launcher intent.
        val target = System.getProperty("start.target").orEmpty().trim()
        // Both the first screen and the open step use this lambda, so a target means the same in
        // both places. Any text with "://" is a deep link. A leading dot is relative to the
        // package, so ".ui.home.HomeActivity" becomes the package name followed by that text.
        // Anything else is a full class name.
        val intentOf = { target: String -> when {
            // The !! throws when the manifest declares no launcher activity, so the run stops
            // before any step.
            target.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            target.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(target))
            else -> Intent().setClassName(app, if (target.startsWith(".")) app.packageName + target else target)
        } }
        val intent = intentOf(target)
        // the smart band stand-in, when -Dstart.band gives its values (e.g. steps=4321,heartRate=72)
        val band = System.getProperty("start.band").orEmpty().trim().takeIf { it.isNotEmpty() }?.let { StandInBand.of(it).install() }
        // the smart-home device stand-in, when -Dstart.lamp is given
        val lamp = System.getProperty("start.lamp").orEmpty().isNotBlank().takeIf { it }?.let { StandInLamp().install(app) }
        // the receipt printer stand-in, when -Dstart.printer is given ("on", or e.g. name=MPT-II,pin=0000)
        val printer = System.getProperty("start.printer").orEmpty().trim().takeIf { it.isNotEmpty() }?.let { StandInPrinter.of(it).install(app) }
        // the other person of a chat, when -Dstart.peer names an app user (e.g. MR0000002): peer:say=<text>
        val peer = System.getProperty("start.peer").orEmpty().trim().takeIf { it.isNotEmpty() }?.let { StandInPeer.of(it) }
        // Opened before any step runs, so every step acts on this Screens and on whatever activity
        // it holds as current.
        val screens = Screens().open(intent)
        // Created by the first call step and then kept, so later calls reuse the same second
        // account and hangup can reach its telephony. A hangup before any call does nothing but
        // settle.
        var callPeer: CallPeer? = null
        // Splitting on single spaces and dropping blanks makes doubled spaces harmless. Steps run
        // strictly in the order given.
        System.getProperty("start.steps").orEmpty().split(" ").filter { it.isNotBlank() }.forEach { step ->
            val (verb, arg) = step.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            // item splits on both "=" and "/": "item:rv=2/x" clicks position 2 of rv, passing x as
            // the third value; a missing position means 0. sms takes the first run of four or more
            // digits in the last SMS text and clicks btn_<digit> for each one. Steps for a helper
            // whose property was not given do nothing through ?. but still settle. An unknown verb
            // stops the run with an error.
            when (verb) {
                "type" -> arg.split("=", limit = 2).let { screens.type(it[0], it.getOrElse(1) { "" }.replace('_', ' ')) }
                "click" -> screens.click(arg)
                "item" -> arg.split("=", "/").let { screens.clickItem(it[0], it.getOrElse(1) { "0" }.toInt(), it.getOrNull(2)) }
                "back" -> screens.current.onBackPressed().also { screens.settle() }
                "ok" -> screens.confirmDialog()
                "wait" -> screens.settle(arg.toLong())
                // the person reading the last SMS the stand-in backend sent types its code on the OTP keypad
                "sms" -> Regex("\\d{4,}").find(Backend.start().state.sms.last().second)!!.value.forEach { screens.click("btn_$it") }
                "band" -> band?.act(arg).also { screens.settle() }
                "lamp" -> lamp?.press(arg).also { screens.settle(3000) }
                "peer" -> when {
                    // login is the only peer action that calls install. Any other argument without
                    // the file= prefix goes to act.
                    arg == "login" -> peer?.install()
                    // The sent bytes come from sample for that name, so a name ending in .png
                    // sends a small PNG and any other name sends a PDF header line.
                    arg.startsWith("file=") -> arg.substringAfter("=").let { peer?.sendFile(it, sample(it)) }
                    else -> peer?.act(arg)
                }.also { screens.settle() }
                "printer" -> printer?.run { if (arg == "pair") requestPairing() else discover() }.also { screens.settle() }
                "open" -> screens.open(intentOf(arg))
                "done" -> screens.done(arg)
                "pick" -> screens.pick(File(app.cacheDir, arg).apply { if (!exists()) writeBytes(sample(arg)) })
                // the push server (stand-in): a data message to the app's messaging service
                "push" -> Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(
                    RemoteMessage.Builder("start@fcm.googleapis.com").setData(arg.split(",").associate {
                        // Each comma-separated pair becomes one data entry: the key is before the
                        // first "=", and the value is after it with "_" turned into spaces. So
                        // "title=Hi_there,id=7" gives title "Hi there" and id "7". A pair with no
                        // "=" maps its whole text to itself, because both substring calls return
                        // the whole string when the delimiter is missing. A fresh service is
                        // created for every push.
                        it.substringBefore("=") to it.substringAfter("=").replace('_', ' ') }).build()).also { screens.settle() }
                "call" -> arg.split("=").let { (callPeer ?: CallPeer(it[0]).also { peer -> callPeer = peer }).call(it.getOrNull(1) == "video") }
                    .also { screens.settle(3000) }
                "hangup" -> callPeer?.telephony?.hangupCall().also { screens.settle() }
                else -> error("unknown step $step")
            }
        }
        // A last settle lets work posted by the final step finish before anything is read.
        screens.settle()
        println("=== ${screens.current.javaClass.name}")
        // the screen left open has finished: the result it hands back to whoever started it
        if (screens.current.isFinishing) shadowOf(screens.current).let { done ->
            val code = mapOf(Activity.RESULT_OK to "RESULT_OK", Activity.RESULT_CANCELED to "RESULT_CANCELED")[done.resultCode] ?: "${done.resultCode}"
            // Keys are sorted for a stable order and cut to the part after their last dot, so
            // "a.b.KEY" prints as "KEY=value". A missing result intent prints no extras.
            val extras = done.resultIntent?.extras?.let { b -> b.keySet().sorted().map { "${it.substringAfterLast('.')}=${b.get(it)}" } }.orEmpty()
            println("=== finished: ${(listOf(code) + extras).joinToString(" ")}")
        }
        screens.texts().forEach { println(it) }
        // Printed only when a printer was installed and its paper holds at least one line.
        printer?.paper()?.takeIf { it.isNotEmpty() }?.let { paper -> println("=== printer ${printer.name}"); paper.forEach { println(it) } }
        // Lists every notification posted during the run, with its title and text extras.
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            println("=== notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}") }
        // The second value of each pair is the Intent sent out of the app. A missing data or type
        // prints as an empty field.
        screens.outside.forEach { println("=== asked of another app: ${it.second.action} ${it.second.data ?: ""} ${it.second.type ?: ""}") }
        peer?.received?.takeIf { it.isNotEmpty() }?.let { got -> println("=== peer received"); got.forEach { println(it) } }
        // A relative path, so the file lands under the working directory of the run.
        val png = File("target/screen.png")
        screens.screenshot(png)
        println("=== screenshot: ${png.absolutePath}")
    }

    /** What a picked file holds: a small picture, or a PDF's first line. */
    private fun sample(name: String): ByteArray = if (!name.endsWith(".png")) "%PDF-1.4 $name".toByteArray()
        else java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
