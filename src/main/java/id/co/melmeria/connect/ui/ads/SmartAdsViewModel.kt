/*
 * Fetches the smart-ads point balance, survey list and point history in coroutines and posts each
 * result into LiveData. Survey and history loads toggle the base class's loading flag around the
 * repository call, and two mediators combine that flag with each list to decide when an empty
 * state shows. Showing the history is requested through a single event.
 */
package id.co.melmeria.connect.ui.ads

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.HistoryPoinItem
import id.co.melmeria.connect.models.SurveyItem
import id.co.melmeria.connect.services.SmartAdsRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.utils.ext.toRupiah
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SmartAdsViewModel(
    internal val smartAdsRepository: SmartAdsRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {
    private val _onShowBridging = SingleLiveEvent<Unit?>()
    val onShowBridging: LiveData<Unit?> = _onShowBridging

    private val _onShowHistory = SingleLiveEvent<Unit?>()
    val onShowHistory: LiveData<Unit?> = _onShowHistory

    /**
     * Shows "0" until the balance arrives; a null balance posts null.
     */
    internal val _pendingPUT = MutableLiveData<String>().apply { value = "0" }
    val pendingPUT: LiveData<String?> = _pendingPUT

    internal val _listSurvey = MutableLiveData<List<SurveyItem>>()
    val listSurvey: LiveData<List<SurveyItem>> = _listSurvey

    internal val _listHistory = MutableLiveData<List<HistoryPoinItem>>()
    val listHistory: LiveData<List<HistoryPoinItem>> = _listHistory

    val emptySurvey = MediatorLiveData<Boolean>().apply {
        addSource(_listSurvey) {
            // True only when loading is off and the list is empty.
            value = it.isEmpty() && _isLoading.value == false
        }

        addSource(_isLoading) {
            // A list that was never posted is null, so this gives false.
            value = it == false && _listSurvey.value?.isEmpty() == true
        }
    }

    val emptyHistory = MediatorLiveData<Boolean>().apply {
        addSource(_listHistory) {
            value = it.isEmpty() && _isLoading.value == false
        }

        addSource(_isLoading) {
            // Both mediators watch the one loading flag, so either load changes it.
            value = it == false && _listHistory.value?.isEmpty() == true
        }
    }

    fun showHistory() {
        _onShowHistory.call()
    }

    // Beside the pendingPUT getter (same JVM name, other return type), so Java (the bindings) sees it under its own name
    @JvmName("fetchPendingPUT")
    fun getPendingPUT() {
        // GlobalScope runs off the main thread and outside the ViewModel's lifecycle, hence
        // postValue.
        GlobalScope.launch {
            smartAdsRepository.getPointBalance().handle { point ->
                _pendingPUT.postValue(point?.toRupiah())
            }
        }
    }

    fun getListSurvey() {
        GlobalScope.launch {
            _isLoading.postValue(true)
            val response = smartAdsRepository.getListSurvey()
            // Loading is cleared before the list is posted, so the loading source first sees the
            // old list and the list source recomputes afterwards.
            _isLoading.postValue(false)
            response.handle { list ->
                // open surveys come first
                _listSurvey.postValue(list.sortedByDescending { it.status.equals("open", true) })
            }
        }
    }

    fun getHistoryPoin() {
        GlobalScope.launch {
            _isLoading.postValue(true)
            val response = smartAdsRepository.getPointHistory()
            _isLoading.postValue(false)
            response.handle {
                _listHistory.postValue(it)
            }
        }
    }

}
