/*
 * Lists guideline categories vertically with dividers. The list is backed by a view model that
 * Koin shares with the host activity, so other fragments of that activity see the same state. On
 * view creation, the fragment asks the view model to load guidelines and observes the result into
 * the adapter. Tapping a row selects that category by position and then asks the view model to
 * show its detail.
 */
package id.co.melmeria.connect.ui.myguideline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import id.co.melmeria.connect.R
import id.co.melmeria.connect.ui.adapter.GuidelineCategoryAdapter
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GuidelineCategoryFragment: Fragment(){
    lateinit var myAdapter : GuidelineCategoryAdapter
    val viewModel : MyGuidelineViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guideline_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getMyGuideline()
        // myAdapter is only assigned below. The observer depends on LiveData delivering only once
        // this owner is started, which happens after this method returns.
        viewModel.listMyGuideline.observe(this, Observer{
            it?.let{
                myAdapter.updateData(it)
            }
        })
        // The adapter starts empty until the first observed list arrives. The click callback
        // ignores its first argument and uses only the position.
        myAdapter = GuidelineCategoryAdapter(emptyList()){_, position->
            viewModel.selectCategory(position)
            viewModel.showDetail()
        }
        // Because of the safe call, if the layout has no rv_category, no adapter or layout manager
        // is attached.
        requireView().findViewById<RecyclerView>(R.id.rv_category)?.apply {
            adapter = myAdapter
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }
    }
}
