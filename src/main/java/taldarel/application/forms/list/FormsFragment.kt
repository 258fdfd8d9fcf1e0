/*
 * Shows a scrollable list of forms that a view model supplies, with a loading overlay until the
 * list arrives. Once the host activity exists, the fragment sets up the action bar, the list and
 * its adapter, then fetches items. On success the adapter gets the new items and sends row taps to
 * the view model. On failure an error dialog offers a retry that runs the same fetch again.
 */
package taldarel.application.forms.list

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
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay

class FormsFragment : Fragment() {

    private lateinit var viewModel: FormsViewModel

    private lateinit var loadingSpinner: LoadingOverlay

    private lateinit var formsListView: RecyclerView
    private lateinit var adapter: FormsAdapter

    companion object {
        @JvmStatic
        fun newInstance() = FormsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = DashboardCoordinator.formsViewModel

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forms, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.title_forms)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.show()
        // Needed so the home arrow enabled above reaches onOptionsItemSelected.
        setHasOptionsMenu(true)

        // The adapter must exist before fetchItems runs, because the result callback writes to it.
        adapter = FormsAdapter(context!!)
        formsListView = view!!.findViewById(R.id.forms_list_view)
        formsListView.layoutManager = LinearLayoutManager(context)
        formsListView.adapter = adapter

        loadingSpinner = view!!.findViewById(R.id.loadingOverlay)
        // The overlay is hidden only on success, so it stays up across failed attempts and
        // retries.
        loadingSpinner.visibility = View.VISIBLE

        fetchItems()
    }

    fun fetchItems() {
        viewModel.fetchItems() { result ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE

                // A successful result with a null value leaves the list empty.
                adapter.listItems = result.getOrNull() ?: listOf()
                adapter.didSelect = { adminForm -> viewModel.didSelectForm(adminForm) }
                adapter.notifyDataSetChanged()
            } else {
                // If the fragment has no activity, nothing is shown and no retry is scheduled.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading, { fetchItems() }) }
            }
        }
    }

    /**
     * Handles the up arrow as a back press and passes every other item to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            activity!!.onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

}
