/*
 * Shows the heart-rate test screen. onCreateView inflates the data-bound layout and ties the
 * BandViewModel's LiveData to the rate text, the start button's enabled state and the history
 * adapter. onViewCreated then sets up the history list, the share button and the animated heart
 * GIF, and asks the view model to refresh. The adapter is created in onCreateView, so it exists
 * before onViewCreated attaches it.
 */
package id.co.melmeria.user.iot.smart.band.ui.band

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.adapter.HRHistoryAdapter
import id.co.melmeria.user.iot.databinding.HeartRateFragmentBinding
import id.co.melmeria.user.iot.util.doShareSc

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HeartRateFragment : Fragment() {
    /**
     * Scoped to the hosting activity's ViewModelStore, so fragments of that activity share one
     * BandViewModel instance; the cast throws if the activity is not a ViewModelStoreOwner.
     */
    val viewModel: BandViewModel by sharedViewModel(
        owner = {
            ViewModelOwner.from(activity as ViewModelStoreOwner)
        }
    )

    /**
     * Set in onCreateView and read in onViewCreated, which runs afterwards.
     */
    private lateinit var hrAdapter: HRHistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val binding = DataBindingUtil.inflate<HeartRateFragmentBinding>(
            inflater,
            R.layout.heart_rate_fragment,
            container,
            false
        )
        hrAdapter = HRHistoryAdapter()

        // Observers bound to viewLifecycleOwner are dropped when the view is destroyed, so a
        // re-created view never gets updates meant for an old binding.
        binding.lifecycleOwner = viewLifecycleOwner
        viewModel.hrHistories.observe(viewLifecycleOwner, Observer {
            // A null history clears the list instead of passing null to the adapter.
            hrAdapter.updateData(it ?: listOf())
        })
        viewModel.isTestRun.observe(viewLifecycleOwner, Observer {
            // The start button stays disabled while isTestRun is true.
            binding.btnStartTest.isEnabled = !it
        })
        viewModel.isTestRun.observe(viewLifecycleOwner, Observer {
            binding.btnStartTest.isEnabled = !it
        })
        viewModel.heartRateLiveData.observe(viewLifecycleOwner, Observer {
            binding.tvRate.text = it.toString()
        })

        binding.hrViewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_history)?.apply {
            adapter = hrAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        requireView().findViewById<ImageButton>(R.id.ib_share)?.onClick {
            context?.let {
                // Shares only the contentShare layout, not the whole screen.
                it.doShareSc(requireView().findViewById<ConstraintLayout>(R.id.contentShare))
            }
        }
        Glide.with(this)
            .asGif()
            .load(R.drawable.heart_rate)
            .into(requireView().findViewById<ImageView>(R.id.iv_animated))


        // Called last, after the observers and views are wired.
        viewModel.refreshLiveData()
    }

}
