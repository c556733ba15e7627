/*
 * Shows a colour wheel and five history swatches, and passes every colour picked on either to
 * RgbViewModel, which is built from the IP and MAC address extras. The wheel starts at the colour
 * extra, or white if none is given. Swatches are tinted from the view model's history list and
 * keep their colour in their tag. Their click handlers read that tag back to reselect the colour.
 * Reset and Save go to the view model, and Save then closes the screen.
 */
package id.co.melmeria.user.iot.smart.home.rgb

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.ui.BaseActivity
import id.co.melmeria.util.ext.argumentNotNull
import kotlinx.android.synthetic.main.activity_rgb.*
import kotlinx.android.synthetic.main.activity_rgb.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import top.defaults.colorpicker.ColorObserver

class RgbActivity : BaseActivity() {

    private val address by argumentNotNull<String>("ip_address", "")
    private val macAddress by argumentNotNull<String>("mac_address", "")
    private val color by argumentNotNull<Int>("extra_color", Color.WHITE)
    /**
     * Koin passes address then macAddress as the view model's parameters, in that order.
     */
    val rgbViewModel by viewModel<RgbViewModel> { parametersOf(address, macAddress) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rgb)
        include.toolbar?.let { setSupportActionBar(it) }

        showToolbar(true)
        showToolbarBack(true)
        showToolbarTitle(true)

        // Order matters: history entry i tints arrayView[i], and entries beyond the fifth are
        // dropped by getOrNull.
        val arrayView = arrayOf(view1, view2, view3, view4, view5)

        colorWheel?.setInitialColor(color)
        colorWheel?.subscribe(object : ColorObserver {
            // Both flags are ignored, so any colour the wheel reports reaches selectColor, whether
            // or not the user caused it.
            override fun onColor(selectedColor: Int, fromUser: Boolean, shouldPropagate: Boolean) {
                rgbViewModel.selectColor(selectedColor)
            }
        })

        // Tint each history swatch with its colour and keep the colour in the view's tag
        rgbViewModel.historyColor.observe(this, Observer { colors ->
            colors.forEachIndexed { index, intValue ->
                arrayView.getOrNull(index)?.let {
                    // A swatch without a background is not tinted but still gets its tag below, so
                    // clicking it still reselects the colour.
                    it.background?.let { background ->
                        val wrappedDrawable = DrawableCompat.wrap(background)
                        DrawableCompat.setTint(wrappedDrawable,
                                intValue)
                    }
                    it.tag = intValue
                }
            }
        })

        // A swatch whose tag is not an Int, for example one not yet filled from history, does
        // nothing when clicked.
        view1.onClick {
            (it?.tag as? Int)?.let { c -> rgbViewModel.selectColor(c) }
        }

        view2.onClick {
            (it?.tag as? Int)?.let { c -> rgbViewModel.selectColor(c) }
        }

        view3.onClick {
            (it?.tag as? Int)?.let { c -> rgbViewModel.selectColor(c) }
        }
        view4.onClick {
            (it?.tag as? Int)?.let { c -> rgbViewModel.selectColor(c) }
        }
        view5.onClick {
            (it?.tag as? Int)?.let { c -> rgbViewModel.selectColor(c) }
        }

        btnReset?.onClick {
            rgbViewModel.resetToDefault()
        }

        btnSave?.onClick {
            rgbViewModel.saveColor()
            // The screen closes right after saveColor is called, without waiting for any result.
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, not only the toolbar back arrow, triggers back navigation here.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
