/*
 * Shows a list of tracked results in a RecyclerView, using a view model taken from
 * TrackingCoordinator in onCreate. onCreateView inflates the layout through data binding.
 * onActivityCreated then sets the action bar, wires the adapter, binds the view model and starts
 * the first load. Taps on a row go to the view model, and a failed load shows an error dialog.
 */
package taldarel.application.tracking.resultsTracking.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentResultsTrackingListBinding
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class ResultsTrackingListFragment : Fragment() {

    private lateinit var viewModel: ResultsTrackingListViewModel
    /**
     * Created with the fragment rather than with its view, so the same adapter is reattached if
     * the view is rebuilt.
     */
    private val adapter = ResultsTrackingListAdapter()
    private lateinit var listView: RecyclerView
    private lateinit var binding: FragmentResultsTrackingListBinding

    companion object {
        @JvmStatic
        fun newInstance(): ResultsTrackingListFragment {
            return ResultsTrackingListFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = TrackingCoordinator.resultsTrackingListViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_results_tracking_list, container, false)
        // Lets LiveData used in the bound layout update the views while this fragment is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.title_tracking_result_tracking)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setHasOptionsMenu(true)

        // Setup view
        listView = requireView().findViewById(R.id.results_tracking_list_view)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        // Each row tap passes the tapped item to the view model.
        adapter.didSelect = { viewModel.didSelectResult(it) }

        binding.viewModel = viewModel

        // Load data from api
        fetchItems()
    }

    fun fetchItems() {
        viewModel.fetchListItems(complete = { result ->

            if (result.isFailure) {
                // Dismissing the dialog calls fetchItems again, so loading retries after each
                // failure. If the fragment has no activity, the failure is dropped.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading, onDismiss = { fetchItems() }) }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The action bar up arrow acts as the back button.
                activity!!.onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
