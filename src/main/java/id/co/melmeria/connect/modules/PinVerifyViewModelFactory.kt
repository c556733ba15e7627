/*
 * Picks the PIN verification view model for a given PinVerifyType and builds it with the auth and
 * user repositories and the B2B flag. The Koin scope is used only to reach the Android context,
 * from which the reset-device and device-approval cases read the app's device id. The other cases
 * ignore it, and types without a branch get the empty verifier.
 */
package id.co.melmeria.connect.modules

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.pin.verify.ApproveDevicePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.ChangeEmailPinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.ChangeMobilePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.ChangePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.EmptyPinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.LoginPinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.PaymentPinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.PinViewModel
import id.co.melmeria.user.auth.features.pin.verify.ResetDevicePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.WalletPinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.WithdrawPinVerifyViewModel
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.commons.data.repository.UserRepository
// Context.getDeviceId() of the framework (API 34, an Int) hides the extension of the same name
import id.co.melmeria.connect.modules.getDeviceId as appDeviceId
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/**
 * Holds no state. Callers reach the builder through the companion, as in
 * PinVerifyViewModelFactory.createPinVerifyViewModel(...).
 */
class PinVerifyViewModelFactory{
    companion object{
        /**
         * Returns a new view model on every call and caches nothing, so the caller owns its
         * lifecycle.
         */
        fun createPinVerifyViewModel(
            scope: Scope,
            repository: AuthRepository,
            userRepository: UserRepository,
            pinConfirmationType: PinVerifyType,
            isB2B: Boolean
        ): PinViewModel{
            // The else branch catches every PinVerifyType not listed here. A newly added constant
            // therefore still compiles and falls through to EmptyPinVerifyViewModel unless a
            // branch is added for it.
            return when (pinConfirmationType) {
                // Most branches take the same three arguments; only the two device cases need
                // extra values.
                PinVerifyType.CHANGE_PIN -> ChangePinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                PinVerifyType.WALLET -> WalletPinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                PinVerifyType.WITHDRAWAL -> WithdrawPinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                PinVerifyType.CHANGE_MOBILE -> ChangeMobilePinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                PinVerifyType.PAY_CODE -> PaymentPinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                // scope.androidContext() fails if the Koin container was started without an
                // Android context. The device id is read once here, when the view model is built.
                PinVerifyType.RESET_DEVICE -> ResetDevicePinVerifyViewModel(
                    scope.androidContext().appDeviceId(),
                    true, repository,
                    userRepository,
                    isB2B
                )
                // Uses the same device id lookup as reset-device, but this constructor takes no
                // boolean before the repositories.
                PinVerifyType.DEVICE_APPROVAL -> ApproveDevicePinVerifyViewModel(
                    scope.androidContext().appDeviceId(),
                    repository,
                    userRepository,
                    isB2B
                )
                PinVerifyType.CHANGE_EMAIL -> ChangeEmailPinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                PinVerifyType.LOGIN -> LoginPinVerifyViewModel(
                    repository,
                    userRepository,
                    isB2B
                )
                else -> EmptyPinVerifyViewModel(repository, userRepository, isB2B)
            }
        }
    }
}
