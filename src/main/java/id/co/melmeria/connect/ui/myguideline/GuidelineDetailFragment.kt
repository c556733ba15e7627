/*
 * Lists the files of the category currently selected in the shared MyGuidelineViewModel, starts
 * DownloadService when the user picks a file, and feeds the service's broadcasts back into the
 * screen. The selection drives the adapter both when the view is built and on every later change.
 * Download requests go out as service extras, and progress and status come back as broadcasts with
 * the download service action. Those broadcasts update progress in the view model and refresh the
 * adapter. The receiver is registered on resume and released in onDestroy.
 */
package id.co.melmeria.connect.ui.myguideline

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import id.co.melmeria.connect.R
import id.co.melmeria.connect.services.DownloadService
import id.co.melmeria.connect.ui.adapter.GuidelineFilesAdapter

import org.jetbrains.anko.support.v4.startService
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GuidelineDetailFragment : Fragment() {
    companion object {
        const val TAG = "GuidelineDetailFragment"
    }
    /**
     * sharedViewModel scopes this to the hosting activity, so it is the same instance
     * MyGuidelineActivity holds.
     */
    val viewModel:MyGuidelineViewModel by sharedViewModel()
    /**
     * Null means no receiver is registered; both registerReceiver and unRegisterBroadCastReceiver
     * use it as the registration flag.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    lateinit var myAdapter: GuidelineFilesAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guideline_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // LiveData delivers only once the lifecycle is started, which is after this method
        // returns, so myAdapter is assigned before the observer runs.
        viewModel.itemSelected.observe(this, Observer {
            myAdapter.updateData(it)
        })

        val selectedCategory = viewModel.itemSelected.value
        // With no selection yet, the adapter starts with an empty category and an empty list. The
        // second callback starts DownloadService with the file's url, its name and a path under
        // DIR_GUIDELINE_PATH; for example, folder "X" gives "<DIR_GUIDELINE_PATH>/X".
        myAdapter = GuidelineFilesAdapter(selectedCategory?.category ?: "",
                selectedCategory?.files ?: listOf(), {

                }, {selected, folder ->
            this.startService<DownloadService>(
                    "urlpath" to selected.url,
                    "filename" to selected.name,
                    "filepath" to "${MyGuidelineViewModel.DIR_GUIDELINE_PATH}/$folder")

            myAdapter.notifyDataSetChanged()
        }, {

        })

        // If the layout has no rv_files, the adapter is never attached to a list.
        view.findViewById<RecyclerView>(R.id.rv_files)?.let { rv ->
            rv.adapter = myAdapter
            rv.layoutManager = LinearLayoutManager(requireContext())
            rv.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

    }

    override fun onResume() {
        super.onResume()
        registerReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterBroadCastReceiver()
    }


    /**
     * The null check keeps repeated onResume calls from building and registering a second
     * receiver.
     */
    fun registerReceiver() {
        if (broadcastReceiver == null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("id.co.melmeria.connect.downloadservice")
            broadcastReceiver = object : BroadcastReceiver() {

                override
                /*
     * This method is called when the BroadcastReceiver is receiving
     * an Intent broadcast from the download service.
     */
                fun onReceive(context: Context, intent: Intent) {

                    // The id defaults to 0 when the extra is missing.
                    val mDownloadId = intent.getIntExtra("downloadId", 0)

                    // A progress broadcast passes the id and value to the view model, which holds
                    // the per-download progress.
                    if (intent.hasExtra("progress")) {
                        Log.d("Download Service", "Download Id: $mDownloadId Progress: ${intent.getIntExtra("progress", 0)}")
                        viewModel.updateProgress(mDownloadId, intent.getIntExtra("progress", 0))
                    }

                    // Any broadcast that carries downloadStatus redraws the whole list. If it also
                    // carries errorMessage, a long toast shows that message.
                    if (intent.hasExtra("downloadStatus")) {
                        myAdapter.notifyDataSetChanged()
                        if (intent.hasExtra("errorMessage")) {
                            Toast.makeText(requireContext(), intent.getStringExtra("errorMessage"), Toast.LENGTH_LONG).show()
                        }
                    }


                }
            }
            // The receiver is registered on the hosting activity, which is the same object the
            // unregister call below uses.
            activity?.registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    private fun unRegisterBroadCastReceiver() {

        // It unregisters only when a receiver exists, then clears the field so a later
        // registerReceiver builds a new one.
        if (broadcastReceiver != null) {
            activity?.unregisterReceiver(broadcastReceiver)
            broadcastReceiver = null
        }
    }
}
