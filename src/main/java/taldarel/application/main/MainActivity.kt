/*
 * Hosts the main tabbed screen. Bottom navigation items are mapped to TabBarCoordinator sections,
 * and one local broadcast receiver reacts to app-wide events: a selected workout opens
 * WorkoutActivity, a tracking choice switches tabs, logout returns to InitialActivity, and profile
 * or viewing-as-client changes recompute which tabs are enabled. onCreate wires the receiver,
 * preferences and UserDataRefresh callbacks before starting the coordinator. Each onResume then
 * refreshes the schedule, the dashboard and the user info.
 */
package taldarel.application.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldarel.ptd.R

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

import taldarel.InitialActivity
import taldarel.application.workout.WorkoutActivity
import taldarel.coordinators.TabBarCoordinator
import taldarel.coordinators.TabBarSection
import taldarel.model.ScheduleEvent
import taldarel.model.TrackingMenuItem
import taldarel.model.UserType
import taldarel.model.Workout
import taldarel.shared.helpers.LocalNotificationsManager
import taldarel.shared.helpers.UserDataRefresh
import taldarel.store.UserPreferences

class MainActivity : AppCompatActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    /**
     * Created with the activity but only given it in onCreate, through start or update.
     */
    private val tabBarCoordinator = TabBarCoordinator()

    /**
     * Assigned in onCreate, which always runs before onResume uses it.
     */
    private lateinit var notifications : LocalNotificationsManager

    private lateinit var navView: BottomNavigationView

    /**
     * Returning true marks the tapped item as selected. Unknown ids return false, so the bar's
     * selection stays unchanged.
     */
    private val onNavigationItemSelectedListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_coaching -> {
                    tabBarCoordinator.showTabBarSection(TabBarSection.Coaching)
                    return true
                }
                R.id.navigation_home -> {
                    tabBarCoordinator.showTabBarSection(TabBarSection.Dashboard)
                    return true
                }
                R.id.navigation_programs -> {
                    tabBarCoordinator.showTabBarSection(TabBarSection.Programs)
                    return true
                }
                R.id.navigation_schedule -> {
                    tabBarCoordinator.showTabBarSection(TabBarSection.Schedule)
                    return true
                }
                R.id.navigation_tracking -> {
                    tabBarCoordinator.showTabBarSection(TabBarSection.Tracking)
                    return true
                }
            }
            return false
        }
    }

    /**
     * One receiver instance serves all five actions registered in onCreate. It dispatches on the
     * intent action string.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "didSelectWorkout" -> {
                    val workout = intent.extras?.get("workoutData") as Workout
                    // The event is optional: the safe cast yields null when the extra is absent or
                    // is not a ScheduleEvent, and WorkoutActivity receives that null.
                    val event = intent.extras?.get("eventData") as? ScheduleEvent
                    displayWorkout(workout, event)
                }
                "didSelectTracking" -> {
                    val type = intent.extras?.get("trackingTypeData") as TrackingMenuItem
                    displayTrackingType(type)
                }
                "didLogout" -> {
                    logout()
                }
                "userProfileUpdated" -> {
                    updateTabBarState()
                }
                "trainerViewingAsClientChanged" -> {
                    updateTabBarState()
                }
            }
        }
    }

    private lateinit var userDataRefresh : UserDataRefresh
    private lateinit var prefs : UserPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Each action is registered separately for the same receiver. The single
        // unregisterReceiver call in onDestroy removes all five.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("didSelectWorkout"))
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("didSelectTracking"))
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("didLogout"))
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("userProfileUpdated"))
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("trainerViewingAsClientChanged"))

        notifications = LocalNotificationsManager(this)

        prefs = UserPreferences()

        userDataRefresh = UserDataRefresh(prefs)
        // The no-access screen is chosen from the stored user type at the moment the callback
        // fires.
        userDataRefresh.setNoValidTrainers {
            if (prefs.getUserType() == UserType.trainer) {
                tabBarCoordinator.showNoAccessTrainer()
            } else {
                tabBarCoordinator.showNoAccessClient()
            }
        }
        userDataRefresh.setSelectNewTrainer { trainers ->
            tabBarCoordinator.showTrainerSelect(trainers)
        }

        navView = findViewById(R.id.nav_view)
        navView.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)

        // A null bundle means a fresh launch, so the coordinator starts. Otherwise the activity is
        // being recreated and the coordinator updates instead.
        if (savedInstanceState== null) {
            tabBarCoordinator.start(this)
        } else {
            tabBarCoordinator.update(this)
        }

        // Tabs are restricted at once only for trainers. For other users the menu keeps its layout
        // defaults until a broadcast triggers updateTabBarState.
        if (prefs.getUserType() == UserType.trainer) {
            updateTabBarState()
        }

        // Hides the bottom bar while the soft keyboard is open, so it does not sit above the
        // keyboard.
        KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if (isOpen) {
                    navView.visibility = View.GONE
                } else {
                    navView.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only the first, so the schedule, dashboard and
        // user info are reloaded each time.
        notifications.fetchSchedule()
        tabBarCoordinator.reloadDashboard()
        userDataRefresh.refreshUserInfo()
    }

    private fun displayWorkout(workout : Workout, event : ScheduleEvent?) {
        startActivity(WorkoutActivity.newIntent(this, workout, event))
    }

    private fun displayTrackingType(type: TrackingMenuItem) {
        // Setting the selected id runs the navigation listener, which shows the Tracking section
        // first. The next line then opens the requested type inside it.
        navView.selectedItemId = R.id.navigation_tracking
        tabBarCoordinator.showTrackingSection(type)
    }

    private fun updateTabBarState() {

        // Items are taken by position, so this relies on menu order. The item at index 0 is never
        // changed here.
        val dashboard = navView.menu.getItem(1)
        val programs = navView.menu.getItem(2)
        val coaching = navView.menu.getItem(3)
        val tracking = navView.menu.getItem(4)

        // A trainer first gets all four tabs disabled. With no client being viewed they stay
        // disabled; otherwise the client's flags below decide.
        if (prefs.getUserType() == UserType.trainer) {
            val listItems = listOf(dashboard, programs, coaching, tracking)
            listItems.forEach {
                it.isEnabled = false
            }
            if (this.prefs.trainerViewingAsClient == null) {
                return
            }
        }

        //Enable dashboard by default
        dashboard.isEnabled = true
        // Any null link in the chain falls back to true. A client with no viewed-as data gets all
        // tabs enabled. A trainer viewing a client whose has_coaching is false gets coaching
        // disabled while the others follow their own flags.
        programs.isEnabled = this.prefs.trainerViewingAsClient?.has?.has_programs ?: true
        coaching.isEnabled = this.prefs.trainerViewingAsClient?.has?.has_coaching ?: true
        tracking.isEnabled = this.prefs.trainerViewingAsClient?.has?.has_tracking ?: true
    }

    private fun logout() {
        val intent = InitialActivity.newIntent(this)
        intent.addFlags(0)
        startActivity(intent)
        // Finishing removes this screen, so Back from InitialActivity does not return to it.
        finish()
    }
}
