/*
 * Displays a list of assessments in a RecyclerView. onCreate takes the view model from the
 * dashboard coordinator. Once the activity exists, the fragment sets up the action bar, the
 * adapter and the loading overlay, then starts a fetch. The view model's callback either fills the
 * adapter and sends row taps back to the view model, or shows an error dialog whose retry runs the
 * fetch again. The up arrow goes to the activity's back handling.
 */
package taldarel.application.assessments.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taldarel.ptd.R

import taldarel.coordinators.DashboardCoordinator
import taldarel.model.Assessment
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay

class AssessmentsFragment: Fragment() {

    private lateinit var viewModel: AssessmentsViewModel

    private lateinit var adapter: AssessmentsAdapter
    private lateinit var assessmentListView: RecyclerView

    private lateinit var loadingSpinner: LoadingOverlay

    companion object {
        @JvmStatic
        fun newInstance() = AssessmentsFragment().apply { arguments = Bundle() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is read from the coordinator rather than built here, and must be set
        // before onActivityCreated calls fetchItems.
        viewModel = DashboardCoordinator.assessmentsViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assessments, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.title_assessments)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.show()

        // Without this, onOptionsItemSelected would not receive the home (up) item.
        setHasOptionsMenu(true)

        adapter = AssessmentsAdapter(context!!)

        assessmentListView = requireView().findViewById(R.id.assessments_list_view)
        assessmentListView.layoutManager = LinearLayoutManager(context)
        assessmentListView.adapter = adapter

        loadingSpinner = requireView().findViewById(R.id.loadingOverlay)
        // Only the success branch hides the overlay, so after a failure it stays visible behind
        // the error dialog.
        loadingSpinner.visibility = View.VISIBLE

        fetchItems()

    }

    internal fun fetchItems() {
        viewModel.fetchItems { result: Result<List<Assessment>> ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                // A success holding null still leaves an empty list.
                adapter.listItems = result.getOrNull() ?: listOf()
                adapter.didSelect = { assessment ->
                    viewModel.didSelectAssessment(assessment)
                }
                adapter.notifyDataSetChanged()
            } else {
                // If the fragment has no activity when the callback runs, no dialog is shown and
                // no retry is offered.
                activity?.let {
                    ErrorDialog.displayError(it, ErrorType.Loading) {
                        fetchItems()
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
            android.R.id.home -> {
                // Returning true marks the up press as consumed.
                activity!!.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
    }

}
