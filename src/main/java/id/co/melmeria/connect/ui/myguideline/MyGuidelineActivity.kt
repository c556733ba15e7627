/*
 * Hosts the guideline screens. It sets up the toolbar, shows GuidelineCategoryFragment on first
 * creation, and swaps in GuidelineDetailFragment each time the view model's onShowDetail emits.
 * The fragments share this view model instance, which links the two screens.
 */
package id.co.melmeria.connect.ui.myguideline

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import id.co.melmeria.connect.R
import id.co.melmeria.user.ui.BaseActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class MyGuidelineActivity : BaseActivity() {
    val viewModel: MyGuidelineViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_guideline)
        findViewById<Toolbar>(R.id.toolbar)?.let {
            setSupportActionBar(it)
        }

        this.showToolbar(true)
        this.showToolbarBack(true)
        this.showToolbarTitle(true)
        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, GuidelineCategoryFragment())
                    .commitNow()
        }


        // Each emission replaces the container with a new detail fragment and adds it to the back
        // stack, so Back returns to the categories.
        viewModel.onShowDetail.observe(this, Observer {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, GuidelineDetailFragment())
                    .addToBackStack(GuidelineDetailFragment.TAG)
                    .commit()
        })
    }



}
