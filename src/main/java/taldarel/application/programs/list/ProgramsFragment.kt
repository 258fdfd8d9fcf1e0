/*
 * Shows the programs list with a search field in the action bar, using two RecyclerViews: the full
 * list and a list of search results. The two are swapped when the search field gains or loses
 * focus. This fragment sets no items on either adapter; it gives the view model to the layout
 * binding. Each keystroke goes to viewModel.search, and a tap in either list goes to
 * didSelectProgram.
 */
package taldarel.application.programs.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import com.taldarel.ptd.databinding.FragmentProgramsBinding
import taldarel.coordinators.ProgramsCoordinator
import taldarel.shared.helpers.RateLimiter
import taldarel.shared.ui.ErrorDialog
import taldarel.shared.ui.ErrorType

class ProgramsFragment : Fragment(), SearchView.OnQueryTextListener {

    private lateinit var adapter: ProgramsSearchAdapter
    private lateinit var searchAdapter: ProgramsSearchAdapter
    private lateinit var programsListView: RecyclerView
    private lateinit var programsSearchList: RecyclerView

    private lateinit var binding: FragmentProgramsBinding
    private lateinit var viewModel: ProgramsViewModel
    private var searchView: SearchView? = null
    /**
     * Set when a search result is tapped; while it is set, focus changes leave the lists as they
     * are, and onResume clears it.
     */
    private var searchItemSelected: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ProgramsCoordinator.programsViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_programs, container, false)
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = "Programs"
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.show()

        setHasOptionsMenu(true)

        adapter = ProgramsSearchAdapter(requireContext())
        searchAdapter = ProgramsSearchAdapter(requireContext())

        programsListView = requireView().findViewById(R.id.programs_list_view)
        programsListView.layoutManager = LinearLayoutManager(context)
        programsListView.adapter = adapter
        adapter.didSelect = { viewModel.didSelectProgram(it) }

        programsSearchList = requireView().findViewById(R.id.programs_search_list)
        programsSearchList.layoutManager = LinearLayoutManager(context)
        programsSearchList.adapter = searchAdapter
        programsSearchList.visibility = View.GONE
        searchAdapter.didSelect = {
            searchItemSelected = true
            viewModel.didSelectProgram(it)
        }

        binding.viewModel = viewModel

        // When shouldFetch("programs") is false, nothing is requested and the view model keeps
        // whatever data it already has.
        if (RateLimiter.shouldFetch("programs")) {
            fetchPrograms()
        }
    }

    /**
     * On failure an error dialog offers a retry that calls this method again, and each retry is a
     * new request; with no activity attached, no dialog appears.
     */
    private fun fetchPrograms() {
        viewModel.fetchPrograms {
            if (it.isFailure) {
                activity?.let { ErrorDialog.displayError(it, ErrorType.Loading) {
                    fetchPrograms()
                } }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_action, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // The menu item's action view is a SearchView; this fragment listens to both its text and
        // its focus.
        searchView = searchItem.actionView as SearchView
        searchView?.setOnQueryTextListener(this)
        searchView?.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (!searchItemSelected) {
                    // Gaining focus shows an empty result list, so results from an earlier search
                    // do not appear before typing; losing focus shows the full list again.
                    if (hasFocus) {
                        programsListView.visibility = View.GONE
                        programsSearchList.visibility = View.VISIBLE
                        viewModel.setResults(emptyList())
                    } else {
                        programsListView.visibility = View.VISIBLE
                        programsSearchList.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen turns the list swap on focus changes back on.
        searchItemSelected = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the search item's tap as handled.
        if (item.itemId == R.id.action_search) return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * Search already runs on each change, so submit has nothing left to do; returning true stops
     * SearchView's default submit action.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = true

    override fun onQueryTextChange(query: String?): Boolean {
        // A null query is ignored; typing "ab" calls search("a") and then search("ab").
        query?.let { viewModel.search(it) }
        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(): ProgramsFragment {
            val fragment = ProgramsFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
