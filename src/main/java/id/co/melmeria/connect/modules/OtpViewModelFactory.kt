/*
 * Builds the view model for the OTP screen from the repositories, navigation manager and flags,
 * and returns it as the base OtpViewModel type.
 */
package id.co.melmeria.connect.modules

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.otp.LoginOtpViewModel
import id.co.melmeria.user.auth.features.otp.OtpNavigationManager
import id.co.melmeria.user.auth.features.otp.OtpType
import id.co.melmeria.user.auth.features.otp.OtpViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository

class OtpViewModelFactory {
    companion object {
        fun createOtpViewModel(
            mainRepository: UserRepository,
            authRepository: AuthRepository,
            otpNavigationManager: OtpNavigationManager,
            otpType: OtpType,
            pin: String?,
            newPhoneNumber: String?,
            isB2B: Boolean,
            isSms: Boolean
        ): OtpViewModel {
            // A null pin is passed on as an empty string. The repositories go in auth-first order,
            // the reverse of this function's parameters.
            return LoginOtpViewModel(
                authRepository,
                mainRepository,
                otpNavigationManager,
                pin ?: "",
                isB2B,
                isSms
            )
        }
    }
}
