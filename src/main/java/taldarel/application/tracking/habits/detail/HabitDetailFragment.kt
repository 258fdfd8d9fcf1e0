/*
 * Shows one habit's details as swipeable tabbed pages. A ViewPager filled by HabitDetailAdapter is
 * linked to a TabLayout, and the action bar is titled with the habit's title and given an up arrow
 * that acts as back. The view model is read from TrackingCoordinator in onCreate. That must happen
 * before onActivityCreated reads viewModel.habit.title, or the lateinit access throws.
 */
package taldarel.application.tracking.habits.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R

import taldarel.coordinators.TrackingCoordinator

class HabitDetailFragment : androidx.fragment.app.Fragment() {

    private lateinit var viewModel: HabitDetailViewModel
    private lateinit var adapter: HabitDetailAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the coordinator's view model instead of creating one here, so this screen reads
        // whatever habit the coordinator holds.
        viewModel = TrackingCoordinator.habitDetailViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_habit_detail, container, false)

        // get a reference to the ViewPager and attach the adapter
        adapter = HabitDetailAdapter(childFragmentManager)
        val pager: ViewPager = view.findViewById(R.id.habitViewPager)
        pager.adapter = adapter

        val tabLayout = view.findViewById<TabLayout>(R.id.habitTabs)
        // setupWithViewPager builds the tabs from the adapter's pages and keeps the selected tab
        // and visible page in step.
        tabLayout.setupWithViewPager(pager)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setTitle(viewModel.habit.title)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Without this call the fragment is not asked to handle menu items, so the up arrow would
        // not reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {

            // The up arrow enabled above arrives as android.R.id.home; it is treated as a back
            // press and consumed by returning true.
            android.R.id.home -> {
                activity!!.onBackPressed()
                return true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            HabitDetailFragment().apply {
                // The arguments bundle is empty because the fragment gets its data from the
                // coordinator, not from arguments.
                arguments = Bundle().apply {
                }
            }
    }
}
