/*
 * Loads the user's progress toward registering for the pay-later feature, turns it into a
 * percentage capped at 100, and enables the activate button once that percentage reaches 100. A
 * registered user, or a successful activation, fires a one-shot navigation event to the balance
 * screen. Each repository call sets the loading flag first and clears it afterwards.
 */
package id.co.melmeria.connect.ui.bayarnanti.progress

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProgressBayarNantiViewModel(
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {
    companion object {
        const val max_progress = 100f
    }

    private var _mProgesss = 0f
    private val _percentProgress = MutableLiveData<Float>()
    val showPercentProgress: MutableLiveData<Float> = _percentProgress

    private var _goToBalance = SingleLiveEvent<Unit>()
    val goToBalance = _goToBalance

    /**
     * True only when the percentage is at least 100: 99.5 gives false and 100 gives true.
     */
    val buttonActivateEnable = MediatorLiveData<Boolean>().apply {
        addSource(showPercentProgress) {
            value = it >= max_progress
        }
    }

    init {
        getProgress()
    }

    private fun getProgress() {
        launch {
            _isLoading.postValue(true)
            val result = bayarNantiRepository.getProgress()
            _isLoading.postValue(false)
            handle(result) {
                if (it.isRegistered) {
                    _goToBalance.call()
                } else {
                    val currentPoint = it.currentPoint?.toFloat() ?: 0f
                    val pointTarget = it.registerPointTarget?.toFloat() ?: 0f
                    // A missing or zero target skips the division, so no percentage is posted.
                    if (pointTarget > 0) {
                        // For example, 30 of 60 points gives 50, and 90 of 60 gives 150, which is
                        // stored as is but posted as 100.
                        _mProgesss = (currentPoint / pointTarget) * 100
                        _percentProgress.postValue(if (_mProgesss > 100) 100f else _mProgesss)
                    }
                }


            }


        }


    }

    fun activate() {
        launch {
            _isLoading.postValue(true)

            // Waits one second while the loading flag is showing, before calling the repository.
            delay(1000)

            val result = bayarNantiRepository.activate()
            _isLoading.postValue(false)
            handle(result) {
                _goToBalance.call()
            }

        }

    }

    /**
     * Raises the stored progress by one each second until it reaches 100, setting the value
     * directly instead of posting it.
     */
    private fun startProgress() {
        launch {
            while (_mProgesss < 100) {
                _mProgesss += 1
                _percentProgress.value = _mProgesss
                delay(1000)
            }
        }
    }
}
