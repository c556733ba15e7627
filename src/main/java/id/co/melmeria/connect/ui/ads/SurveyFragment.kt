/*
 * Shows a list of survey items in a swipe-to-refresh list, with data and loading state both coming
 * from a SmartAdsViewModel shared through Koin. The view model's survey LiveData feeds the
 * adapter, and its loading flag drives the refresh spinner. Tapping an item opens its URL for a
 * result, and the return from that screen, like a swipe, calls refresh, which asks the view model
 * to reload.
 */
package id.co.melmeria.connect.ui.ads

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.FragmentSurveyBinding
import id.co.melmeria.connect.models.SurveyItem
import id.co.melmeria.connect.ui.adapter.SurveyAdapter
import id.co.melmeria.util.canOpenDeepLinkUrl
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SurveyFragment : Fragment() {

    /**
     * Koin's sharedViewModel scopes this instance to the host activity, so other fragments there
     * can see the same survey and loading state.
     */
    private val smartAdsViewModel: SmartAdsViewModel by sharedViewModel()

    private val REQ_ANSWER_SURVEY = 201

    /**
     * Assigned in onCreateView after the observers are registered; the list observer writes into
     * it.
     */
    lateinit var surveyAdapter: SurveyAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<FragmentSurveyBinding>(
            inflater,
            R.layout.fragment_survey,
            container,
            false
        )
        // Lets LiveData used by the layout's bindings, such as vm, update the views.
        binding.lifecycleOwner = this

        val vm = smartAdsViewModel
        vm.listSurvey.observe(viewLifecycleOwner,
            Observer<List<SurveyItem>> { list -> surveyAdapter.updateData(list) })

        vm.isLoading.observe(viewLifecycleOwner, Observer { isShow ->
            binding.swiperefresh.isRefreshing = isShow
        })

        binding.vm = vm

        // The item click builds an Intent from the item's url and title; a null context or a null
        // Intent from canOpenDeepLinkUrl skips the launch.
        surveyAdapter = SurveyAdapter(listOf(), { item ->
            context?.let {
                it.canOpenDeepLinkUrl(
                    item.url,
                    item.title,
                    false
                )
            }?.also { startActivityForResult(it, REQ_ANSWER_SURVEY) }
        })

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Looked up by id; the null-safe apply skips setup if the view is missing.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_survey)
        recyclerView?.apply {
            adapter = surveyAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        val swiperefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swiperefresh)
        swiperefresh?.setOnRefreshListener {
            refresh()
        }
    }

    /**
     * Any return from the survey screen reloads the list, whatever its resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_ANSWER_SURVEY) {
            refresh()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reloads the survey list and then calls getPendingPUT; the isLoading observer shows progress
     * meanwhile.
     */
    fun refresh() {
        smartAdsViewModel.getListSurvey()
        smartAdsViewModel.getPendingPUT()
    }
}
