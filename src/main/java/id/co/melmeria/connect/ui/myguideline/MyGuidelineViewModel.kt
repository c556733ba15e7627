/*
 * Holds the guideline categories for the screen, which category is selected, and each file's
 * download progress. getMyGuideline builds the category list on a background coroutine. It gives
 * every file the downloader's id for its target folder, then posts the list. itemSelected combines
 * that list with the selected index whenever either one changes. updateProgress finds files by the
 * same id, so it can only match anything after getMyGuideline has posted its list.
 */
package id.co.melmeria.connect.ui.myguideline

import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.downloader.utils.Utils
import id.co.melmeria.connect.models.GuidelineFile
import id.co.melmeria.connect.models.GuidelineItem
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every file URL is this value with a relative path appended directly, so it has to end with a
 * slash.
 */
class MyGuidelineViewModel(
    userRepository: UserRepository,
    /** The host of the guideline files (the setting guideline_files_url). */
    private val filesUrl: String = "https://file-examples.com/"
) : BaseViewModel(userRepository) {

    /**
     * Backing list for the screen; updateProgress also changes the files inside it in place rather
     * than replacing it.
     */
    private val _listMyGuideline = MutableLiveData<List<GuidelineItem>>()
    val listMyGuideline: LiveData<List<GuidelineItem>>
        get() = _listMyGuideline

    /**
     * Carries no data; observers only react to the fact that showDetail was called.
     */
    private val _showDetail = SingleLiveEvent<Unit>()
    val onShowDetail: LiveData<Unit>
        get() = _showDetail

    /**
     * Index into the category list, starting at 0 so the first category is selected as soon as the
     * list arrives.
     */
    private val _selectedIndex = MutableLiveData<Int>()

    /**
     * Recomputed from two sources; it stays unset until the category list has been posted for the
     * first time.
     */
    val itemSelected = MediatorLiveData<GuidelineItem>()

    init {
        _selectedIndex.value = 0

        // A newly posted list is re-indexed with the current selection, so itemSelected refers to
        // the new item objects. For example, with index 2 selected, a reposted list makes
        // itemSelected that list's third item.
        itemSelected.addSource(_listMyGuideline) {
            itemSelected.value = _listMyGuideline.value?.get(_selectedIndex.value ?: 0)
        }

        // If the list has not arrived yet, an index change sets itemSelected to null.
        itemSelected.addSource(_selectedIndex) {
            itemSelected.value = _listMyGuideline.value?.get(it)
        }
    }

    /**
     * Runs off the main thread, so the result leaves through postValue rather than setValue.
     */
    fun getMyGuideline() {
        GlobalScope.launch {
            delay(2000)

            val dummy = listOf(
                GuidelineItem(
                    "Category 1",
                    "11/10/19 08:25",
                    listOf<GuidelineFile>(
                        GuidelineFile(
                            type = "pdf",
                            name = "Test.pdf",
                            size = "1MB",
                            url = "${filesUrl}wp-content/uploads/2017/10/file-example_PDF_1MB.pdf"
                        ),
                        GuidelineFile(
                            type = "mp3",
                            name = "Test.mp3",
                            size = "5MB",
                            url = "${filesUrl}wp-content/uploads/2017/11/file_example_MP3_5MG.mp3"
                        ),
                        GuidelineFile(
                            type = "mp4",
                            name = "Test.mp4",
                            size = "10MB",
                            url = "${filesUrl}wp-content/uploads/2017/04/file_example_MP4_1280_10MG.mp4"
                        )
                    ).toMutableList()
                ),
                GuidelineItem(
                    "Category 2",
                    "11/10/19 08:25",
                    listOf<GuidelineFile>(
                        GuidelineFile(
                            type = "pdf",
                            name = "Test.pdf",
                            size = "1MB",
                            url = "${filesUrl}wp-content/uploads/2017/10/file-example_PDF_1MB.pdf"
                        ),
                        GuidelineFile(
                            type = "mp3",
                            name = "Test.mp3",
                            size = "5MB",
                            url = "${filesUrl}wp-content/uploads/2017/11/file_example_MP3_5MG.mp3"
                        ),
                        GuidelineFile(
                            type = "mp4",
                            name = "Test.mp4",
                            size = "10MB",
                            url = "${filesUrl}wp-content/uploads/2017/04/file_example_MP4_1280_10MG.mp4"
                        )
                    )
                ),
                GuidelineItem(
                    "Category 3",
                    "11/10/19 08:25",
                    listOf<GuidelineFile>(
                        GuidelineFile(
                            type = "pdf",
                            name = "Test.pdf",
                            size = "1MB",
                            url = "${filesUrl}wp-content/uploads/2017/10/file-example_PDF_1MB.pdf"
                        ),
                        GuidelineFile(
                            type = "mp3",
                            name = "Test.mp3",
                            size = "5MB",
                            url = "${filesUrl}wp-content/uploads/2017/11/file_example_MP3_5MG.mp3"
                        ),
                        GuidelineFile(
                            type = "mp4",
                            name = "Test.mp4",
                            size = "10MB",
                            url = "${filesUrl}wp-content/uploads/2017/04/file_example_MP4_1280_10MG.mp4"
                        )
                    )
                )
            )

            // Each file gets the download id that the downloader derives from its url and target folder
            dummy.forEach { item ->
                item.files.forEach { file ->
                    file.id = Utils.getUniqueId(file.url, "${DIR_GUIDELINE_PATH}/${item.category}", file.name)
                }
            }

            _listMyGuideline.postValue(dummy)
        }
    }

    /**
     * Posting lets this be called from any thread, but itemSelected only changes once the main
     * thread handles the post.
     */
    fun selectCategory(index: Int) {
        _selectedIndex.postValue(index)
    }

    fun showDetail() {
        _showDetail.call()
    }

    /**
     * Matches on the ids assigned in getMyGuideline and updates at most the first matching file in
     * each category.
     */
    fun updateProgress(downloadId: Int, progress: Int) {
        _listMyGuideline.value?.forEach {
            val item = it.files.filter { it.id == downloadId }.firstOrNull()

            item?.apply {
                this.progress = progress
            }
        }

        // The same list instance is posted again so that observers, including itemSelected through
        // its source, re-read the progress fields that were changed in place.
        _listMyGuideline.postValue(_listMyGuideline.value)
    }

    companion object {
        /**
         * Computed once, when the companion object is first used; each category's files go into a
         * subfolder named after that category.
         */
        val DIR_GUIDELINE_PATH = Environment.getExternalStorageDirectory().path + "/MelmeRiaConnect/Guideline"
    }
}
