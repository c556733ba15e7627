/*
 * Shows point history from a view model scoped to the host activity, in a divided list with
 * pull-to-refresh. onCreateView inflates the binding, observes the history list and loading flag,
 * and creates the adapter. onViewCreated then attaches that adapter, wires the refresh gesture and
 * requests the history, which reaches the list through the listHistory observer.
 */
package id.co.melmeria.connect.ui.ads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.FragmentHistoryPoinBinding
import id.co.melmeria.connect.ui.adapter.HistoryPoinAdapter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HistoryPoinFragment: Fragment() {
    companion object{
        const val TAG = "HistoryPoinFragment"
    }
    /**
     * sharedViewModel gives every fragment in the same activity one instance, so their history and
     * loading state stay in step.
     */
    val smartAdsViewModel: SmartAdsViewModel by sharedViewModel()
    lateinit var historyPoinAdapter: HistoryPoinAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<FragmentHistoryPoinBinding>(
            inflater,
            R.layout.fragment_history_poin, container, false
        )
        // The adapter is created further down, but LiveData only delivers once the view lifecycle
        // is started, which is after this method returns, so historyPoinAdapter is set by then.
        smartAdsViewModel.listHistory.observe(viewLifecycleOwner, {
            historyPoinAdapter.updateData(it)

        })
        smartAdsViewModel.isLoading.observe(viewLifecycleOwner, {
            // The spinner follows isLoading both ways, so a pull stops spinning only when the view
            // model clears the flag.
            binding.swiperefresh.isRefreshing = it

        })
        // the bound balance and empty state follow the view model's LiveData while the view lives
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = smartAdsViewModel
        historyPoinAdapter = HistoryPoinAdapter(emptyList())
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.rv_history)?.apply {
            adapter = historyPoinAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(),DividerItemDecoration.VERTICAL))
        }
        // A pull reloads history and also calls getPendingPUT. The first load below calls only
        // getHistoryPoin.
        this.view!!.findViewById<SwipeRefreshLayout?>(R.id.swiperefresh)?.setOnRefreshListener {
            smartAdsViewModel.getHistoryPoin()
            smartAdsViewModel.getPendingPUT()
        }
        // This runs on every view creation, so returning from the back stack fetches the history
        // again.
        smartAdsViewModel.getHistoryPoin()



    }
}
