package id.co.melmeria.connect

import android.content.Intent
import android.net.Uri

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

import standin.band.StandInBand
import standin.lamp.StandInLamp
import standin.peer.StandInPeer
import standin.printer.StandInPrinter

/**
 * The start of the program (run by build/start.sh, not a test): boots MainApp with the stand-in
 * backend, opens the manifest's launcher (or -Dstart.target: a deep link or an activity class),
 * plays -Dstart.steps (space separated: type:<view id>=<text>, click:<view id>, item:<list id>=<position>, back,
 * ok (the dialog's positive button), wait:<ms>, band:<action> of the smart band stand-in that -Dstart.band
 * installs, printer:<discover|pair> of the receipt printer stand-in that -Dstart.printer installs), prints the
 * texts of the screen (and the printer's paper) and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val target = System.getProperty("start.target").orEmpty().trim()
        val intent = when {
            target.isEmpty() -> app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            target.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(target))
            else -> Intent().setClassName(app, if (target.startsWith(".")) app.packageName + target else target)
        }
        // the smart band stand-in, when -Dstart.band gives its values (e.g. steps=4321,heartRate=72)
        val band = System.getProperty("start.band").orEmpty().trim().takeIf { it.isNotEmpty() }?.let { StandInBand.of(it).install() }
        // the smart-home device stand-in, when -Dstart.lamp is given
        val lamp = System.getProperty("start.lamp").orEmpty().isNotBlank().takeIf { it }?.let { StandInLamp().install(app) }
        // the receipt printer stand-in, when -Dstart.printer is given ("on", or e.g. name=MPT-II,pin=0000)
        val printer = System.getProperty("start.printer").orEmpty().trim().takeIf { it.isNotEmpty() }?.let { StandInPrinter.of(it).install(app) }
        // the other person of a chat, when -Dstart.peer names an app user (e.g. MR0002): peer:say=<text>
        val peer = System.getProperty("start.peer").orEmpty().trim().takeIf { it.isNotEmpty() }?.let { StandInPeer.of(it) }
        val screens = Screens().open(intent)
        System.getProperty("start.steps").orEmpty().split(" ").filter { it.isNotBlank() }.forEach { step ->
            val (verb, arg) = step.split(":", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (verb) {
                "type" -> arg.split("=", limit = 2).let { screens.type(it[0], it.getOrElse(1) { "" }) }
                "click" -> screens.click(arg)
                "item" -> arg.split("=", limit = 2).let { screens.clickItem(it[0], it.getOrElse(1) { "0" }.toInt()) }
                "back" -> screens.current.onBackPressed().also { screens.settle() }
                "ok" -> screens.confirmDialog()
                "wait" -> screens.settle(arg.toLong())
                "band" -> band?.act(arg).also { screens.settle() }
                "lamp" -> lamp?.press(arg).also { screens.settle(3000) }
                "peer" -> (if (arg == "login") peer?.install() else peer?.act(arg)).also { screens.settle() }
                "printer" -> printer?.run { if (arg == "pair") requestPairing() else discover() }.also { screens.settle() }
                "open" -> screens.open(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                else -> error("unknown step $step")
            }
        }
        screens.settle()
        println("=== ${screens.current.javaClass.name}")
        screens.texts().forEach { println(it) }
        printer?.paper()?.takeIf { it.isNotEmpty() }?.let { paper -> println("=== printer ${printer.name}"); paper.forEach { println(it) } }
        peer?.received?.takeIf { it.isNotEmpty() }?.let { got -> println("=== peer received"); got.forEach { println(it) } }
        val png = File("target/screen.png")
        screens.screenshot(png)
        println("=== screenshot: ${png.absolutePath}")
    }
}
