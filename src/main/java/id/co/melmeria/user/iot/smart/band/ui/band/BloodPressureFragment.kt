/*
 * Shows a blood-pressure screen backed by a view model that the hosting activity shares, via
 * Koin's sharedViewModel. onCreateView inflates the data-bound layout, creates the history adapter
 * and connects the view model's LiveData to the list, the start button and the reading text.
 * onViewCreated then attaches that adapter to the list, sets up sharing and the animated image,
 * and asks the view model to refresh.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import id.co.melmeria.user.iot.R
import id.co.melmeria.user.iot.adapter.BPHistoryAdapter
import id.co.melmeria.user.iot.databinding.BloodPressureFragmentBinding
import id.co.melmeria.user.iot.util.doShareSc
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BloodPressureFragment : Fragment() {

    private val viewModel by sharedViewModel<BandViewModel>()

    /**
     * Set in onCreateView and attached in onViewCreated, which runs after it; reading it earlier
     * throws.
     */
    private lateinit var bpAdapter: BPHistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<BloodPressureFragmentBinding>(
            inflater,
            R.layout.blood_pressure_fragment,
            container,
            false
        )

        bpAdapter = BPHistoryAdapter()
        // Lets layout expressions bound to bpViewModel follow the view's lifecycle.
        binding.lifecycleOwner = viewLifecycleOwner

        // A null list becomes empty, so the adapter clears instead of failing.
        viewModel.bpHistories.observe(viewLifecycleOwner, Observer { list ->
            bpAdapter.updateData(list.orEmpty())
        })

        // The start button is disabled while a test runs: true gives false.
        viewModel.isTestRun.observe(viewLifecycleOwner, Observer {
            binding.btnStartTest.isEnabled = !it
        })

        viewModel.isTestRun.observe(viewLifecycleOwner, Observer {
            binding.btnStartTest.isEnabled = !it
        })

        // Shows the pair as "first/second", e.g. Pair(120, 80) gives "120/80".
        viewModel.bloodPressureLiveData.observe(viewLifecycleOwner, Observer { bp ->
            binding.tvRate.text = "${bp.first}/${bp.second}"
        })

        binding.bpViewModel = viewModel

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv_history)?.apply {
            adapter = bpAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(
                DividerItemDecoration(
                    requireContext(),
                    DividerItemDecoration.VERTICAL
                )
            )
        }

        // Each tap shares the content.
        requireView().findViewById<ImageButton>(R.id.ib_share)
            ?.onClick {
                // context is null once the fragment is detached, so the share is skipped then.
                context?.let {
                    val content =
                        requireView().findViewById<ConstraintLayout>(R.id.contentShare)

                    it.doShareSc(content)
                }
            }

        Glide.with(this)
            .asGif()
            .load(R.drawable.blood_pressure)
            .into(
                requireView().findViewById<ImageView>(R.id.iv_animated)
            )

        // Called last, after every observer is registered, so refreshed values reach the views.
        viewModel.refreshLiveData()
    }

}
