/*
 * Runs a screen that records the buttons of an IR remote for the device passed in under the
 * "device" argument. Button clicks, spinner choices and edits to the remote name are all passed to
 * a view model built for that device. The view model's observable fields then drive the screen.
 * They enable or show the buttons, fill in the current button's name, data and icon, and close the
 * screen. Recording is stopped only when the activity is destroyed for good.
 */
package id.co.melmeria.user.iot.smart.home.irremote

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.model.IotDeviceModel
import id.co.melmeria.user.iot.model.RemoteType
import id.co.melmeria.util.ext.argument
import id.co.melmeria.util.ext.toVisibility
import id.co.melmeria.util.ext.toVisibilityGone

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onItemSelectedListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class IrRemoteRecordActivity: AppCompatActivity() {

    /**
     * Read through the argument delegate under the key "device". It is then handed to the view
     * model factory below, so the view model is tied to this device.
     */
    private val iotDeviceModel:IotDeviceModel by argument("device")

    /**
     * Koin supplies the view model and passes iotDeviceModel as its parameter.
     */
    private val irRemoteRecordViewModel : IrRemoteRecordViewModel by viewModel{ parametersOf(iotDeviceModel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ir_remote_record)

        with(irRemoteRecordViewModel) {

            findViewById<Button>(R.id.btn_next)?.onClick {
                nextRec()
            }

            findViewById<Button>(R.id.btn_prev)?.onClick {
                prevRec()
            }

            findViewById<Button>(R.id.btn_save)?.onClick {
                saveRemote()
            }

            // The spinner lists every RemoteType value. Each selection is cast back to RemoteType
            // and passed to setRemoteType.
            findViewById<Spinner>(R.id.spType)?.let { spinner ->
                spinner.adapter = ArrayAdapter(
                    this@IrRemoteRecordActivity,
                    android.R.layout.simple_list_item_1, RemoteType.values())
                spinner.onItemSelectedListener {
                    onItemSelected { _, _, _, _ ->
                        setRemoteType(spinner.selectedItem as RemoteType)
                    }
                }
            }


            // Each observer is bound to this activity's lifecycle, so the views are updated only
            // while the screen is active.
            btnNextEnable.observe(this@IrRemoteRecordActivity) { enable ->
                findViewById<Button>(R.id.btn_next).isEnabled = enable
            }

            btnPrevVisible.observe(this@IrRemoteRecordActivity) { visible ->
                findViewById<Button>(R.id.btn_prev)?.visibility = visible.toVisibility()
            }

            // Save and next take turns. When save is shown, next is GONE, and when save is hidden,
            // next is shown again.
            btnSaveVisible.observe(this@IrRemoteRecordActivity) { visible ->
                findViewById<Button>(R.id.btn_save)?.visibility = visible.toVisibilityGone()
                findViewById<Button>(R.id.btn_next)?.visibility = (!visible).toVisibilityGone()
            }

            currentButton.observe(this@IrRemoteRecordActivity) { btn ->
                btn?.let {
                    findViewById<TextView>(R.id.tvName).text = btn.name
                    findViewById<TextView>(R.id.tvData).text = btn.data
                    // The icon is visible only once the current button has recorded data. An empty
                    // data string hides it.
                    findViewById<ImageView>(R.id.ivIcon).visibility =
                        btn.data.isNotEmpty().toVisibility()
                }
            }

            // Any emission closes the screen, whatever value it carries.
            finishRecod.observe(this@IrRemoteRecordActivity) {
                finish()
            }

            // Only afterTextChanged does any work. A null text is stored as an empty remote name.
            findViewById<EditText>(R.id.etRemoteName).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    remoteName = s?.toString() ?: ""
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // IR recording is stopped when the activity is destroyed for good (not for a
        // configuration change) so it does not outlive the screen.
        if (!isChangingConfigurations) irRemoteRecordViewModel.stopRecIr()
    }
}
