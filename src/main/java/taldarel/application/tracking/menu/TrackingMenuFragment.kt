/*
 * Shows the tracking menu: it sets up the action bar, fills a RecyclerView with the tracking items
 * the current user may use, and sends each tap to the view model that TrackingCoordinator holds.
 * onCreate takes the view model, onCreateView inflates the layout, and onActivityCreated then
 * wires the views. This last step runs after the view exists, which the view!! lookups require.
 * The lateinit fields are first set in onCreate and onActivityCreated, so any use before those
 * calls throws.
 */
package taldarel.application.tracking.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldarel.ptd.R
import taldarel.coordinators.TrackingCoordinator
import taldarel.model.TrackingMenuItem
import taldarel.model.UserType
import taldarel.store.UserPreferences

class TrackingMenuFragment : Fragment() {
    private lateinit var viewModel: TrackingMenuViewModel
    private lateinit var trackingMenuListView: RecyclerView
    private lateinit var adapter: TrackingMenuAdapter
    private lateinit var prefs: UserPreferences

    companion object {
        @JvmStatic fun newInstance() = TrackingMenuFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared instance from TrackingCoordinator is used instead of one built by a
        // ViewModelProvider, so taps are handled by the callback that instance was given.
        viewModel = TrackingCoordinator.trackingMenuViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tracking_menu, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.title_tracking)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as AppCompatActivity).supportActionBar?.show()
        view!!.findViewById<TextView>(R.id.tracking_intro).text = "Click the icon to select your tracking method, then record new results or view previous ones."
        prefs = UserPreferences()
        adapter = TrackingMenuAdapter(context!!)
        trackingMenuListView = view!!.findViewById(R.id.tracking_menu_items_list)
        trackingMenuListView.layoutManager = LinearLayoutManager(context)
        trackingMenuListView.adapter = adapter
        // The list is assigned before notifyDataSetChanged, because assigning the field alone does
        // not redraw the rows.
        adapter.menuItems = userAvailableMenuItems()
        // The view model's didSelectMenuItem is read on each tap, so a later reassignment of that
        // var takes effect.
        adapter.didSelect = { viewModel.didSelectMenuItem(it) }
        adapter.notifyDataSetChanged()
    }

    // An item is shown unless the user's tracking permissions explicitly disable it.
    private fun userAvailableMenuItems(): List<TrackingMenuItem> {
        val list : MutableList<TrackingMenuItem> = mutableListOf()
        // A client sees their own stored user, and every other user type reads
        // trainerViewingAsClient instead.
        val user = if(prefs.userType == UserType.client) prefs.getCurrentUser() else prefs.trainerViewingAsClient
        // With != false, a null at any step counts as enabled; for example, a user with no
        // tracking block gets all five items, and only an explicit false removes one.
        if(user?.has?.tracking?.has_progress_photo_sheet != false) {
            list.add(TrackingMenuItem.ProgressPhotos)
        }
        if(user?.has?.tracking?.has_adherence_chart != false) {
            list.add(TrackingMenuItem.AdherenceChart)
        }
        if(user?.has?.tracking?.has_food_diary != false) {
            list.add(TrackingMenuItem.FoodDiary)
        }
        if(user?.has?.tracking?.has_results_tracking_sheet != false) {
            list.add(TrackingMenuItem.ResultTracking)
        }
        if(user?.has?.tracking?.has_habits != false) {
            list.add(TrackingMenuItem.Habits)
        }
        // Items keep the fixed order in which they were added, whatever flags hide some of them.
        return list
    }


}
