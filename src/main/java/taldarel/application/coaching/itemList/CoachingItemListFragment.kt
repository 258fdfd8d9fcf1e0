/*
 * Shows the coaching items of one menu type in a RecyclerView, backed by a view model taken from
 * CoachingCoordinator. newInstance stores the menu type as the "menuType" argument, and onCreate
 * uses it to pick the view model. onActivityCreated then sets up the action bar and the adapter.
 * It either fetches the items or shows the view model's current items, as RateLimiter decides. A
 * failed fetch shows an error dialog whose action runs the same fetch again.
 */
package taldarel.application.coaching.itemList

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

import kotlin.jvm.JvmStatic

import taldarel.coordinators.CoachingCoordinator
import taldarel.model.CoachingMenuItem
import taldarel.shared.helpers.RateLimiter
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.LoadingOverlay

class CoachingItemListFragment : Fragment() {
    
    private lateinit var coachingItemsListView: RecyclerView
    private lateinit var viewModel: AttachmentViewModel
    private lateinit var adapter: CoachingItemListAdapter
    private lateinit var loadingSpinner: LoadingOverlay
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or any other value falls back to the videos view model. This
        // guarantees viewModel is set before onActivityCreated reads its title and items.
        viewModel = when(arguments?.getParcelable<CoachingMenuItem>("menuType")) {
            CoachingMenuItem.Videos -> CoachingCoordinator.videosViewModel
            CoachingMenuItem.Pdfs -> CoachingCoordinator.pdfsViewModel
            CoachingMenuItem.Spreadsheets -> CoachingCoordinator.spreadsheetsViewModel
            CoachingMenuItem.TextDocs -> CoachingCoordinator.textDocsViewModel
            else -> CoachingCoordinator.videosViewModel
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coaching_item_list, container, false)
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = viewModel.title
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this, onOptionsItemSelected is not called for the home (up) button enabled just
        // above.
        setHasOptionsMenu(true)

        adapter = CoachingItemListAdapter(context!!)
        
        // Row taps are passed straight to the view model, which decides what selecting an item
        // does.
        adapter.didSelect = {
            viewModel.didSelect(it)
        }

        coachingItemsListView = view!!.findViewById(R.id.coaching_items_list_view)
        coachingItemsListView.layoutManager = LinearLayoutManager(context)
        coachingItemsListView.adapter = adapter
        
        loadingSpinner = view!!.findViewById(R.id.loadingOverlay)
        loadingSpinner.visibility = View.INVISIBLE

        // The limiter is keyed by the view model's title, so each menu type is throttled on its
        // own. When no fetch is due, the view model's existing items are shown and the spinner
        // stays hidden.
        if (RateLimiter.shouldFetch(viewModel.title)) {
            fetchItems()
        } else {
            adapter.listItems = viewModel.items
            adapter.notifyDataSetChanged()
        }
    }
    
    fun fetchItems() {
        loadingSpinner.visibility = View.VISIBLE
        viewModel.fetchItems { result ->
            if (result.isSuccess) {
                loadingSpinner.visibility = View.INVISIBLE
                // A successful result that carries a null value shows an empty list.
                adapter.listItems = result.getOrNull() ?: emptyList()
                adapter.notifyDataSetChanged()
            }
            else {
                // On failure the spinner is left visible. The dialog's callback reruns fetchItems,
                // so each retry shows the spinner again and follows this same path.
                ErrorDialog.displayError(activity!!, ErrorType.Loading) {
                    fetchItems()
                }
            }
        }
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow is handled exactly like the back button.
            android.R.id.home -> {
                activity!!.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
                
            }
        }
    }
    
    companion object {
        @JvmStatic
        fun newInstance(type: CoachingMenuItem) = CoachingItemListFragment().apply {
            arguments = Bundle().apply {
                // Stored under the same "menuType" key that onCreate reads back.
                putParcelable("menuType", type)
            }
        }
    }
}
