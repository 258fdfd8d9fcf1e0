/*
 * Shows the results of the result-tracking entry held by the detail view model that
 * TrackingCoordinator shares, as a list with an add button. onCreate takes the view model,
 * onCreateView inflates the data-bound layout, and onActivityCreated sets the action bar, wires
 * the list and the add button, then loads data through fetchItems. Tapping a row either shows the
 * set's note or passes an edit request to the view model. A failed load opens an error dialog
 * whose button retries.
 */
package taldarel.application.tracking.resultsTracking.detail.results

import android.app.AlertDialog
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

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taldarel.ptd.R

import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailViewModel
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.setSingleTapOnClickListener

class ResultTrackingResultsFragment : Fragment() {

    private lateinit var viewModel: ResultTrackingDetailViewModel
    private lateinit var binding: com.taldarel.ptd.databinding.FragmentResultTrackingResultsBinding

    private lateinit var listView: RecyclerView
    private lateinit var addResult: FloatingActionButton
    private lateinit var adapter: ResultTrackingResultsAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set here, before onActivityCreated reads parentResult and binds the view model.
        viewModel = TrackingCoordinator.resultTrackingDetailViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_result_tracking_results, container, false)
        // Lets the layout's bindings follow this fragment's lifecycle.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = viewModel.parentResult.name
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)

        // The adapter reports taps back to didSelectResult with the item, set, section and row
        // position.
        adapter = ResultTrackingResultsAdapter(this.context!!, ::didSelectResult)

        listView = view!!.findViewById(R.id.result_tracking_list)
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter

        binding.viewModel = viewModel

        addResult = view!!.findViewById(R.id.result_tracking_add_btn)
        addResult.setSingleTapOnClickListener {
            viewModel.didSelectAddResult.invoke()
        }

        fetchItems()
    }

    /**
     * Fetches the data on the ViewModel
     */
    internal fun fetchItems(): Unit = viewModel.fetchResultItem {
        // Only failures are handled here; the dialog's button calls fetchItems again, so each
        // retry can fail and reopen it. No dialog appears once the activity is gone.
        it.onFailure { error ->
            this.activity?.let { ErrorDialog.displayError(it, ErrorType.Loading, clickListener =  { this.fetchItems() }) }
        }
    }

    private fun didSelectResult(item: taldarel.model.ResultTracking, set: taldarel.model.ResultSet, section: Int, position: Int) {
        // Position 0 shows the set's note, and only when it is non-empty; any other position opens
        // editing.
        if (position == 0) {
            if (set.note.isNotEmpty()) {
                val dialogBuilder = AlertDialog.Builder(context)
                dialogBuilder.setTitle("Notes")
                dialogBuilder.setMessage(set.note)
                dialogBuilder.setNeutralButton("Ok") { dialog, _ ->
                }
                val alert = dialogBuilder.create()
                alert.show()
            }
        } else {
            // Sections run newest day first: with three sorted days, section 0 takes the last
            // element of recordsByDaySorted.
            item.recordsByDaySorted.reversed()[section].date.let {
                viewModel.didSelectEditResult(item, set, position, it)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            // The up arrow enabled in onActivityCreated behaves as back.
            android.R.id.home -> {
                activity!!.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

}
