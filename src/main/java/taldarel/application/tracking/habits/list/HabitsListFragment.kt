/*
 * Shows the habit list in a RecyclerView, fed by a view model shared through TrackingCoordinator.
 * Once the activity exists it sets the action bar title and up button, attaches the adapter, shows
 * a loading overlay and requests the items. On success the overlay is hidden, the adapter's items
 * are replaced and selections go back to the view model; on failure an error dialog offers a retry
 * that fetches again. The up button acts as back.
 */
package taldarel.application.tracking.habits.list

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

import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay

class HabitsListFragment : Fragment() {
    private lateinit var viewModel: HabitsListViewModel

    private lateinit var habitsListView: RecyclerView

   private val adapter = HabitsListAdapter()
    private lateinit var loadingSpinner: LoadingOverlay

    companion object {
        @JvmStatic
        fun newInstance() =
            HabitsListFragment().apply { arguments = Bundle() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set here, before onActivityCreated calls fetchItems.
        viewModel = TrackingCoordinator.habitsListViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_habits_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.title_tracking_habits)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this, onOptionsItemSelected is not called for the up button.
        setHasOptionsMenu(true)

        habitsListView = requireView().findViewById(R.id.habits_list_view)

        habitsListView.layoutManager = LinearLayoutManager(context)
        habitsListView.adapter = adapter


        loadingSpinner = requireView().findViewById(R.id.loadingOverlay)
        // Only a successful fetch hides the overlay, so it stays visible behind the error dialog.
        loadingSpinner.visibility = View.VISIBLE

        fetchItems()
    }

    internal fun fetchItems() {
        viewModel.fetchItems { result ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                adapter.listItems = result.getOrDefault(listOf())
                adapter.didSelect = { viewModel.didSelectHabit(it) }
                // The list is swapped wholesale, so every row is redrawn.
                adapter.notifyDataSetChanged()
            } else {
                // If the fragment has no activity, no dialog is shown and no retry happens.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                    // Each failed retry opens another dialog, repeating until a fetch succeeds.
                    fetchItems()
                } }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {
            android.R.id.home -> requireActivity().onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }



}
