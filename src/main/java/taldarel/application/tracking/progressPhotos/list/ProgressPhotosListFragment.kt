/*
 * Shows the user's progress photos in a list and lets them add, compare or delete them, with each
 * action handed to a view model from the tracking coordinator. Once the activity exists, the
 * fragment wires up the list, the loading overlay and the buttons, then loads the items. Selection
 * lives in the adapter, whose change callback keeps the compare and delete buttons in step with
 * how many photos are picked. Both loading and deleting report through callbacks, and each failure
 * offers a retry through an error dialog.
 */
package taldarel.application.tracking.progressPhotos.list

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taldarel.ptd.R
import taldarel.coordinators.TrackingCoordinator
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay
import taldarel.shared.ui.setSingleTapOnClickListener

class ProgressPhotosListFragment : Fragment() {
    private lateinit var viewModel: ProgressPhotosListViewModel
    private lateinit var loadingSpinner: LoadingOverlay
    private lateinit var photosListView: RecyclerView
    /**
     * The selection map lives here, and only its values are read back when comparing or deleting.
     */
    val adapter = ProgressPhotosListAdapter()
    private lateinit var addPhoto: FloatingActionButton
    private lateinit var comparePhoto: Button
    private lateinit var delete: ImageButton

    companion object {
        @JvmStatic
        fun newInstance() = ProgressPhotosListFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)

        // Set in onCreate, which runs before onActivityCreated, so the view model exists before
        // any click handler or fetch uses it.
        viewModel = TrackingCoordinator.getProgressPhotosListViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_progress_photos_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.title_tracking_progress_photos)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this, onOptionsItemSelected never receives the Up item enabled just above.
        setHasOptionsMenu(true)

        photosListView = this.requireView().findViewById(R.id.progress_photos_list_view)
        photosListView.layoutManager = LinearLayoutManager(context)
        photosListView.adapter = adapter

        loadingSpinner = this.requireView().findViewById(R.id.loadingOverlay)
        // Only a successful fetch hides the overlay, so it stays visible behind the error dialog
        // while loading fails.
        loadingSpinner.visibility = View.VISIBLE

        addPhoto = this.requireView().findViewById(R.id.progress_photo_add_btn)
        addPhoto.setSingleTapOnClickListener {
            viewModel.didSelectAddPhoto()
        }

        comparePhoto = this.requireView().findViewById(R.id.progress_photo_compare_btn)
        comparePhoto.setOnClickListener {
            // Every selected item is passed, in the map's value order; the button is only enabled
            // when two or more are picked.
            val selected = adapter.selectedListItems.values.toList()
            viewModel.didSelectComparePhotos(selected)
        }

        delete = this.requireView().findViewById(R.id.progress_pohoto_delete_btn)
        delete.setOnClickListener {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Delete Progress Photo?")
            builder.setMessage("This will permanently remove the selected photo.")
            builder.setPositiveButton("Delete") { _, _ ->
                deletePhoto()
            }
            builder.setNeutralButton("Cancel") { _, _ -> }
            val dialog = builder.create()
            dialog.show()
        }

        adapter.selectedPhotosDidChange = { selected ->
            updateBottomBar(selected.size)
        }
        // The callback fires only on later changes, so this call sets the starting state, with
        // both buttons disabled when nothing is selected.
        updateBottomBar(adapter.selectedListItems.size)

        fetchItems()
    }

    /**
     * Does not show the loading overlay again, so a reload runs with no visible spinner.
     */
    fun reload() {
        fetchItems()
    }

    private fun fetchItems() {
        viewModel.fetchItems { result ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                // A success that carries no value becomes an empty list, which clears the list.
                adapter.listItems = result.getOrNull() ?: listOf()
                // The tap handler is set again on every successful fetch.
                adapter.didSelect = { viewModel.didSelectPhoto(it) }
                adapter.notifyDataSetChanged()
            } else {
                // Retry calls fetchItems again. If the fragment has no activity, no dialog appears
                // and the failure passes silently.
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                    fetchItems()
                } }
            }
        }
    }

    private fun deletePhoto() {
        // Only the first selected item is removed. Delete is enabled only when exactly one photo
        // is selected.
        val selected = adapter.selectedListItems.values.toList().firstOrNull()
        selected?.let {
            loadingSpinner.visibility = View.VISIBLE
            viewModel.deleteProgressPhoto(selected.id) { result ->
                if (result.isSuccess) {
                    loadingSpinner.visibility = View.INVISIBLE
                    // Clearing the selection before the refetch resets the bottom bar to zero
                    // selected.
                    adapter.selectedListItems.clear()
                    updateBottomBar(adapter.selectedListItems.size)
                    fetchItems()
                } else {
                    // Retry runs deletePhoto again, which reads the selection afresh. The overlay
                    // stays visible while the error shows.
                    activity?.let { ErrorDialog.displayError(it, ErrorType.Delete) {
                        deletePhoto()
                    } }
                }
            }
        }
    }

    /**
     * For example, 0 selected disables both buttons, 1 enables delete only, and 3 enables compare
     * only. Disabled buttons are dimmed to 0.4 alpha.
     */
    private fun updateBottomBar(total: Int) {
        when (total) {
            0 -> {
                comparePhoto.isEnabled = false
                comparePhoto.alpha = 0.4f
                delete.isEnabled = false
                delete.alpha = 0.4f
            }
            1 -> {
                comparePhoto.isEnabled = false
                comparePhoto.alpha = 0.4f
                delete.isEnabled = true
                delete.alpha = 1f
            }
            else -> {
                comparePhoto.isEnabled = true
                comparePhoto.alpha = 1f
                delete.isEnabled = false
                delete.alpha = 0.4f
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Respond to the action bar's Up/Home button
            activity!!.onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
