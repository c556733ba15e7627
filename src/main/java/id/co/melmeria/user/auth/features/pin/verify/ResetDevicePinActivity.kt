/*
 * Hosts the device-reset PIN screen. It reads the device id and active-device flag from launch
 * extras and passes them, with the inherited verify type, to a ResetDevicePinFragment placed in
 * the frame container.
 */
package id.co.melmeria.user.auth.features.pin.verify

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import id.co.melmeria.user.auth.R
import id.co.melmeria.util.ext.argumentNotNull

class ResetDevicePinActivity : PinActivity() {
	companion object {
		const val EXTRA_DEVICE_ID = "id.co.melmeria.user.auth.DeviceId"
		const val EXTRA_ACTIVE_DEVICE = "id.co.melmeria.user.auth.ActiveDevice"
	}

	private val deviceId: String by argumentNotNull(EXTRA_DEVICE_ID, "")
	private val isActiveDevice: Boolean by argumentNotNull(EXTRA_ACTIVE_DEVICE, true)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pin)

		// The toolbar is optional, so the action bar is set only when the layout has one.
		findViewById<Toolbar>(R.id.toolbar)?.let { setSupportActionBar(it) }
		showToolbarTitle(false)
		showToolbarBack(true)

		// On recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			supportFragmentManager
			  .beginTransaction()
			  .replace(
				findViewById<FrameLayout>(R.id.frame_container).id,
				ResetDevicePinFragment.newInstance(deviceId, isActiveDevice, pinVerifyType),
				"ResetDevicePinFragment"
			  ).commit()
		}
	}
}
