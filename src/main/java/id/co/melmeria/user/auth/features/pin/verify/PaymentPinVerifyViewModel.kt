/*
 * Handles the payment PIN confirmation. It shows loading, then asks the repository for a payment
 * code with the entered PIN. The result then goes to the inherited error or success handler.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaymentPinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) :
    PinViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            // The repository call runs on the IO dispatcher. The coroutine resumes on Main before
            // hiding the loading indicator, so it is cleared on both error and success.
            val result = withContext(Dispatchers.IO) {
                authRepository.getPaymentCode(pin)
            }
            showLoading(false)

            handle(result,
                { err -> onPinResultError(err) },
                { res -> onSuccess(res) })

        }
    }
}
