/*
 * Loads paged video-conference join history into a growing list, fetches one entry's detail, and
 * rejoins a meeting by code. Each call runs in a coroutine and passes the repository result to
 * handle, which posts a value only from its success block. Paging state comes from each history
 * response, so getHistory must run before loadMoreHistory fetches anything.
 */
package id.co.melmeria.connect.ui.vidcon.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.HistoryDetailVidcon
import id.co.melmeria.connect.models.HistoryVidCon
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

class HistoryVidConViewModel (
    private val vidConRepository: VidConRepository,
    userRepository: UserRepository
) :BaseViewModel(userRepository){

    /**
     * Both paging values are set from the last history response, not from the requested page.
     */
    private var currentPage = 0
    private var hasMorePage = false

    /**
     * Each response's items are appended here and the whole list is reposted.
     */
    private var _mListHistory = mutableListOf<HistoryVidCon>()
    private val _listHistory = MutableLiveData<List<HistoryVidCon>>()
    val listHistory : LiveData<List<HistoryVidCon>> = _listHistory

    private val _historyDetail = SingleLiveEvent<HistoryDetailVidcon>()
    val historyDetail : LiveData<HistoryDetailVidcon> = _historyDetail

    private val _onMeetingStart = SingleLiveEvent<String>()
    val onMeetingStart : LiveData<String> = _onMeetingStart



    fun getHistory(page: Int) {
        launch {
            val result = vidConRepository.joinHistory(page)
            handle(result) {
                currentPage = it.second
                hasMorePage = it.third

                _mListHistory.addAll(it.first)
                _listHistory.postValue(_mListHistory)
            }
        }
    }

    fun loadMoreHistory(){
        // Does nothing until a response sets hasMorePage; after page 2 reports more, this requests
        // page 3.
        if(hasMorePage) getHistory(currentPage + 1)
    }


    fun getHistoryDetail(id: String) {
        launch {
            val result = vidConRepository.joinhistoryDetail(id)
            handle(result) {
                _historyDetail.postValue(it)
            }
        }
    }

    fun rejoin(meetingCode: String) {
        launch {
            _isLoading.postValue(true)

            val result = vidConRepository.joinRoom(meetingCode)

            // Loading is cleared as soon as joinRoom returns, before handle sees the result.
            _isLoading.postValue(false)

            handle(result) {
                _onMeetingStart.postValue(it)
            }
        }
    }



}
