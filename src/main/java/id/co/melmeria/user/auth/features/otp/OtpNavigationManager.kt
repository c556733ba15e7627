/*
 * Navigation callbacks for the OTP screen, adding PIN creation, phone-number editing and email OTP
 * to the home navigation.
 */
package id.co.melmeria.user.auth.features.otp

import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.auth.features.pin.PinMode

interface OtpNavigationManager : HomeNavigationManager {
    fun showPinCreation(pinMode: PinMode = PinMode.CREATE)
    fun onPhoneNumberEdited()
    fun showEmailOtp(sendTo : String)
}
