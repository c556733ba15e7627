/*
 * Hosts the home menu screen: it inflates a data-bound layout, fills a banner pager with a fixed
 * list of banners, and turns events from a shared HomeFragmentViewModel into screen launches,
 * browser intents or "in development" toasts. The lifecycle order is load-bearing: onCreateView
 * sets the binding, onViewCreated builds the session and the pager, and onActivityCreated then
 * hands both the view model and the session to the binding and registers the observers. The
 * notification menu item only shows a toast.
 */
package id.co.melmeria.connect.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

import id.co.melmeria.connect.R
import id.co.melmeria.connect.databinding.TrenchatFragmentMainMenuBinding
import id.co.melmeria.connect.models.Banner
import id.co.melmeria.connect.ui.feeds.FeedsActivity
import id.co.melmeria.connect.ui.linkapps.SmartLinkAppsActivity
import id.co.melmeria.connect.ui.myprofile.MyProfileActivity
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.iot.smart.LandingActivity

import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class HomeFragment : Fragment() {
    /**
     * Opens the clicked banner's URL in a browser
     */
    val bannerClickListener = object : BannerAdapter.BannerClickListener {
        override fun onItemClicked(url: String) {
            // Any URL string is accepted as is; if the fragment is detached, activity is null and
            // the click does nothing.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity?.startActivity(intent)
        }
    }

    /**
     * The list order is the page order in the pager; the last two banners are built with only a
     * drawable.
     */
    private val banners = listOf(
        Banner(R.drawable.banner_1, "https://office.portal.example/login"),
        Banner(R.drawable.banner_2, "http://bit.ly/BonusKomisiReward"),
        Banner(R.drawable.banner_3),
        Banner(R.drawable.banner_4)
    )

    /**
     * Session Handler
     */
    lateinit var session: SessionHandler

    // Scoped to the host activity, so the activity and its other fragments share the instance.
    val viewModel: HomeFragmentViewModel by sharedViewModel()
    /**
     * Assigned in onCreateView and read in onActivityCreated, so it must not be touched before the
     * view exists.
     */
    lateinit var binding: TrenchatFragmentMainMenuBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the host never invokes onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Inflate menu
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate<TrenchatFragmentMainMenuBinding>(
            inflater, R.layout.trenchat_fragment_main_menu, container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Initialize banner adapter
         */
        val adapter = BannerAdapter(context = context, banners = banners, listener = bannerClickListener)

        /**
         * Session Handler
         */
        context?.let { session = SessionHandler(it) }

        // Views are looked up through requireView(), which is valid here because onCreateView has
        // already returned binding.root.
        val viewPagerBanner = requireView().findViewById<ViewPager>(R.id.vpBanner)
        viewPagerBanner.adapter = adapter

        val pageIndicatorView = requireView().findViewById<WormDotsIndicator>(R.id.indicatorVP)
        // The indicator is bound to the same pager that just received its adapter, so the dots
        // follow the banner pages.
        pageIndicatorView.setViewPager(requireView().findViewById(R.id.vpBanner))

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Gives the layout's binding expressions access to the view model.
        binding.vm = viewModel

        // session is lateinit and set in onViewCreated only when context is non-null; if it was
        // never set, this read throws UninitializedPropertyAccessException.
        viewModel.setSession(session)

        /**
         * Button Feeds
         */
        viewModel.smartMedia.observe(viewLifecycleOwner, Observer {
            // Each observer ignores the emitted value and reacts only to the emission. Observing
            // with viewLifecycleOwner stops delivery once the view is destroyed.
            with(requireActivity()) {
                startActivity<FeedsActivity>()
            }
        })

        /**
         * Button IOT
         */
        viewModel.smartIot.observe(viewLifecycleOwner, Observer {
            with(requireActivity()){
                startActivity<LandingActivity>()
            }

        })

        /**
         * Button Ads
         */
        viewModel.smartAds.observe(viewLifecycleOwner, Observer {
            // Like the smart cloud and smart care handlers, this opens a fixed web address through
            // an ACTION_VIEW intent instead of an in-app screen.
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.services.example/apps/smartads")).apply {
                activity?.startActivity(this)
            }
        })

        /**
         * Button Smartlink
         */
        viewModel.smartLinkApps.observe(viewLifecycleOwner, Observer {
            // Unlike the Anko launches above, this uses the fragment's own startActivity with an
            // explicit intent.
            val intent = Intent(context, SmartLinkAppsActivity::class.java)
            startActivity(intent)
        })

        /**
         * Button User Profile
         */
        viewModel.openProfile.observe(viewLifecycleOwner, Observer {
            val intent = Intent(context, MyProfileActivity::class.java)
            startActivity(intent)
        })

        /**
         * Button Smart Cloud
         */
        viewModel.smartCloud.observe(viewLifecycleOwner, Observer {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.services.example/apps/smartcommunication/")).apply {
                activity?.startActivity(this)
            }
        })



        /**
         * Button Smart Care
         */
        viewModel.smartCare.observe(viewLifecycleOwner, Observer {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://www.services.example/apps/smartcare")).apply {
                activity?.startActivity(this)
            }
        })

        /**
         * Button Barcode Scanner
         */
        viewModel.barcode.observe(viewLifecycleOwner, Observer {
            // The barcode event only shows the shared "in development" message.
            Toast.makeText(context, getString(R.string.tc_text_on_develop), Toast.LENGTH_LONG).show()
        })
    }

    /**
     * Menu Item Handler
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only action_notification has a branch, and it shows the same toast as the barcode event.
        when(item.itemId){
            R.id.action_notification -> {
                Toast.makeText(context, getString(R.string.tc_text_on_develop), Toast.LENGTH_LONG).show()
            }
        }
        // The superclass result is returned for every item, including the notification item
        // handled above.
        return super.onOptionsItemSelected(item)
    }

}
