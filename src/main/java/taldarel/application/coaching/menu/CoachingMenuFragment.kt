/*
 * Shows a list of coaching categories and a list of search results on one screen, and swaps
 * between them when the action-bar search field gains or loses focus. The view model comes from
 * CoachingCoordinator in onCreate. Views, adapters and tap callbacks are wired in
 * onActivityCreated, and the focus listener relies on those lateinit lists having been assigned
 * there. Category taps and search-result taps go to the view model's callbacks, and query text
 * goes to viewModel.search. The searchItemSelected flag stops the list swap once a search result
 * is tapped and is cleared in onResume.
 */
package taldarel.application.coaching.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentCoachingMenuBinding
import taldarel.application.coaching.itemList.CoachingItemListAdapter
import taldarel.coordinators.CoachingCoordinator
import taldarel.model.CoachingMenuItem
import taldarel.model.UserType
import taldarel.store.UserPreferences

class CoachingMenuFragment : Fragment(), SearchView.OnQueryTextListener {

    private lateinit var adapter: CoachingMenuAdapter
    private lateinit var searchAdapter: CoachingItemListAdapter
    private lateinit var coachingMenuListView: RecyclerView
    private lateinit var coachingSearchList: RecyclerView

    private lateinit var binding: FragmentCoachingMenuBinding
    private lateinit var viewModel: CoachingMenuViewModel
    private lateinit var prefs: UserPreferences
    private var searchView: SearchView? = null
    /**
     * Set when a search result is tapped, so later focus changes leave both lists as they are
     * until onResume resets it.
     */
    private var searchItemSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = CoachingCoordinator.coachingMenuViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_coaching_menu, container, false)
        // Makes this fragment the lifecycle owner, so LiveData bound in the layout updates only
        // while the fragment is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.title_coaching)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.show()

        setHasOptionsMenu(true)
        requireView().findViewById<TextView>(R.id.coaching_intro)
            .text = "Here's all of the additional coaching you need to get amazing results. Select a category to see more or use the search box to find a specific item."

        prefs = UserPreferences()
        adapter = CoachingMenuAdapter(context!!)
        searchAdapter = CoachingItemListAdapter(context!!)

        coachingMenuListView = requireView().findViewById(R.id.coaching_menu_items_list)
        coachingMenuListView.layoutManager = LinearLayoutManager(context)
        coachingMenuListView.adapter = adapter
        // The categories are filtered once here, before the first notifyDataSetChanged, and this
        // class never rebuilds the list afterwards.
        adapter.menuItems = userAvailableMenuItems()
        adapter.didSelect = { viewModel.didSelectMenuItem.invoke(it) }
        adapter.notifyDataSetChanged()

        coachingSearchList = requireView().findViewById(R.id.coaching_search_list)
        coachingSearchList.layoutManager = LinearLayoutManager(context)
        coachingSearchList.adapter = searchAdapter
        // The search list starts hidden, and only the focus listener makes it visible.
        coachingSearchList.visibility = View.GONE
        searchAdapter.didSelect = {
            searchItemSelected = true
            viewModel.didSelectAttachment.invoke(it)
        }

        binding.viewModel = viewModel

    }

    // Categories are shown unless the user's coaching permissions explicitly turn them off
    private fun userAvailableMenuItems(): List<CoachingMenuItem> {
        val menuItems = mutableListOf<CoachingMenuItem>()
        // Client users are checked against their own permissions, and any other user type is
        // checked against the client stored in trainerViewingAsClient.
        val user = if (prefs.userType == UserType.client) {
            prefs.currentUser
        } else {
            prefs.trainerViewingAsClient
        }
        // Comparing with != false treats a null user, a null has, a null coaching or a null flag
        // as allowed. With no user stored, all four categories are added in the order Videos,
        // Pdfs, Spreadsheets, TextDocs.
        if (user?.has?.coaching?.has_videos != false) {
            menuItems.add(CoachingMenuItem.Videos)
        }
        if (user?.has?.coaching?.has_pdfs != false) {
            menuItems.add(CoachingMenuItem.Pdfs)
        }
        if (user?.has?.coaching?.has_spreadsheets != false) {
            menuItems.add(CoachingMenuItem.Spreadsheets)
        }
        if (user?.has?.coaching?.has_texts != false) {
            menuItems.add(CoachingMenuItem.TextDocs)
        }
        return menuItems
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_action, menu)
        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        searchView?.setOnQueryTextListener(this)
        // On gaining focus, the category list and intro are hidden and the search list is shown.
        // On losing focus, the reverse happens.
        searchView?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!searchItemSelected) {
                    if (hasFocus) {
                        coachingMenuListView.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.coaching_intro).visibility = View.GONE
                        coachingSearchList.visibility = View.VISIBLE
                        // The search adapter is emptied each time the field gains focus, so
                        // results from an earlier query are not shown.
                        searchAdapter.update(emptyList())
                    } else {
                        coachingMenuListView.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.coaching_intro).visibility = View.VISIBLE
                        coachingSearchList.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        searchItemSelected = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true consumes the tap on the search icon here instead of passing it to the
        // superclass.
        if (item.itemId == R.id.action_search) return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * A submit does nothing more, because searching already happens on each text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = true

    override fun onQueryTextChange(query: String?): Boolean {
        // A null query is ignored, but an empty string is still passed to search.
        query?.let { viewModel.search(it) }
        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(): CoachingMenuFragment {
            val fragment = CoachingMenuFragment()
            // An empty arguments bundle is attached, so the fragment takes no parameters.
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
