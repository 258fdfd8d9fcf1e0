/*
 * Hosts the result tracking detail screen. It takes a shared view model from the tracking
 * coordinator, binds it to the layout, and fills a view pager with the results and chart pages
 * linked to tabs. The action bar shows a back arrow and a settings action. Settings passes the
 * view model to its own didSelectResultOptions. reloadResults fetches through the view model and,
 * on failure, shows a loading error dialog whose retry calls reloadResults again.
 */
package taldarel.application.tracking.resultsTracking.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentResultTrackingDetailBinding

import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class ResultTrackingDetailFragment : Fragment() {
    private lateinit var viewModel: ResultTrackingDetailViewModel
    private lateinit var adapter: ResultTrackingDetailAdapter
    private lateinit var binding: FragmentResultTrackingDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is read from the coordinator, not created here, so this fragment shows
        // whatever the coordinator holds when onCreate runs.
        viewModel = TrackingCoordinator.resultTrackingDetailViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding     = DataBindingUtil.inflate(inflater, R.layout.fragment_result_tracking_detail, container, false)
        // Without a lifecycle owner, LiveData-backed bindings in the layout would not refresh.
        binding.setLifecycleOwner(this)
        // The child fragment manager nests the page fragments inside this fragment's lifecycle.
        adapter     = ResultTrackingDetailAdapter(childFragmentManager)
        val pager   = binding.root.findViewById<ViewPager>(R.id.resultsViewPager)
        pager.adapter = adapter
        // finally link tabs with pager
        binding.root.findViewById<TabLayout>(R.id.resultsTabs).setupWithViewPager(pager)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The binding exists only after onCreateView, so the view model is attached here.
        binding.setViewModel(this.viewModel)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The title is read from the view model each time the menu is built.
        inflater.inflate(R.menu.settings_action, menu)
        (activity as AppCompatActivity).supportActionBar?.setTitle("")
        (activity as AppCompatActivity).supportActionBar?.setTitle(viewModel.title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // The !! throws if the fragment is detached when home is pressed.
                activity!!.onBackPressed()
                return true
            }
            R.id.action_settings -> {
                viewModel.didSelectResultOptions(viewModel)
                return true
            }
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    fun reloadResults() {
        viewModel.fetchResultItem { result ->
            if (result.isFailure) {
                // The dialog is skipped when the fragment is detached. Each retry starts a fresh
                // fetch, and another failure shows the dialog again.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) { reloadResults() } }
            }
        }
    }

    companion object {
        /**
         * JvmStatic exposes newInstance as a static method to Java callers; the arguments bundle
         * starts empty.
         */
        @JvmStatic
        fun newInstance(): ResultTrackingDetailFragment = ResultTrackingDetailFragment().apply { arguments = Bundle() }
    }
}
