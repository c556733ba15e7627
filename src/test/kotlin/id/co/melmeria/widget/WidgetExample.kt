/*
 * Draws the app's widgets with sample data into one PNG so their look can be checked by eye; it
 * asserts nothing. The widgets are stacked in a vertical LinearLayout on a bare AppCompatActivity.
 * The layout is measured at a fixed width, laid out, given its pre-draw pass and drawn into a
 * bitmap of the measured size. Native graphics mode makes Robolectric draw real pixels.
 */
package id.co.melmeria.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import id.co.melmeria.user.model.SalinData
import id.co.melmeria.user.network.R
import java.io.File
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.ankox.constraint.layout.constraintLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The widgets laid out with data on one screen, drawn into target/widgets.png:
 * `mvn -B -o test -Dtest=WidgetExample -Dsurefire.failIfNoSpecifiedTests=false`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetExample {
    @Test
    fun screenshot() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Semicolon-separated label:value lines, the form that toReceipt splits.
        val receipt = "No. Ref:123456789;Tujuan:081234567890;Nominal:Rp50.000;Biaya Admin:Rp1.500"
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            val gap = dip(12)
            setPadding(gap, gap, gap, gap)

            balanceView(PutStatus.ALLOWED) { it.setEmoney(1500000L) }
            confirmPinView {
                findViewById<EditText>(R.id.pt_confirm_pin_input).setText("123456")
                it.setNextEnabled(true)
            }
            receiptView(receipt, listOf(SalinData(0, text = "Salin")))
            successReceiptView("Status:Berhasil;Tanggal:17 Agu 2020 09:30;Total:Rp51.500", emptyList())
            idrCurrencyEditText { setAmount(250000) }
            addView(NumberKeyboardViewGroup(activity).apply {
                // Twelve keys in phone-keypad order, with a blank key before 0 and x after it.
                listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "x")
                    .forEach { key -> addView(Button(activity).apply { text = key }) }
            }, LinearLayout.LayoutParams(matchParent, dip(320)))
            constraintLayout { bottomB2BLogo(isB2B = true, marginBottomToParent = dip(8)) }
                .layoutParams = LinearLayout.LayoutParams(matchParent, dip(48))
        }
        activity.setContentView(root)

        val width = 720
        // The width is exact and the height unspecified, so the root reports the full height of
        // its content, and the bitmap made that tall clips nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        root.layout(0, 0, width, root.measuredHeight)
        root.viewTreeObserver.dispatchOnPreDraw() // text fields scroll their text into view here
        val bitmap = Bitmap.createBitmap(width, root.measuredHeight, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. PNG is lossless, so the quality 100 has
        // no effect.
        File("target/widgets.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
