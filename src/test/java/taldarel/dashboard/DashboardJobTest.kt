/*
 * Exercises the client dashboard under Robolectric on a tall h2000dp screen, against the server
 * AppTestSupport starts before each test. dashboard logs in and waits for rows. backToDashboard
 * presses back and waits for the rows again, so each step starts from a filled list. Helpers
 * imported from Screens find rows by title, pick options in the dialogs that open, and read stored
 * events by trainer, client and event id. Each action is then checked both on screen and in the
 * store. main is replaced whenever the activity is recreated, and list reads through it.
 */
package taldarel.dashboard

import android.app.AlertDialog
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.InitialActivity
import taldarel.application.assessments.detail.AssessmentFragment
import taldarel.application.assessments.list.AssessmentsFragment
import taldarel.application.coaching.textdocs.TextDocViewerDialogFragment
import taldarel.application.dashboard.DashboardAdapter
import taldarel.application.dashboard.DashboardFragment
import taldarel.application.dashboard.trainerProfile.TrainerProfileFragment
import taldarel.application.forms.detail.FormFragment
import taldarel.application.forms.list.FormsFragment
import taldarel.application.main.MainActivity
import taldarel.application.messages.channels.MessengerChannelsFragment
import taldarel.application.schedule.ScheduleFragment
import taldarel.application.settings.menu.SettingsMenuFragment
import taldarel.application.tracking.foodDiary.list.FoodDiaryFragment
import taldarel.application.workout.WorkoutActivity
import taldarel.coordinators.DashboardCoordinator
import taldarel.dashboard.Screens.day
import taldarel.dashboard.Screens.dialog
import taldarel.dashboard.Screens.event
import taldarel.dashboard.Screens.option
import taldarel.dashboard.Screens.pickDateTime
import taldarel.dashboard.Screens.row
import taldarel.dashboard.Screens.shown
import taldarel.dashboard.Screens.titles
import taldarel.dashboard.Screens.waitShown
import taldarel.model.Workout
import taldarel.shared.ui.UpdateProgressDialogFragment
import taldarel.shared.helpers.serverDateTime
import taldarel.store.JWTToken
import taldarel.store.UserPreferences

/** The dashboard of a client (Sam: trainer 11, client 101), reached by logging in. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h2000dp")
class DashboardJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    private lateinit var main: MainActivity
    /**
     * A getter, so the list is found in whichever activity main holds at the time, including one
     * returned by recreate.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.dashboard_list_view)

    private fun dashboard() {
        main = loginAsClient()
        // childCount above zero means the day's events have arrived and rows have been laid out.
        waitFor("today's events") { list.childCount > 0 }
    }

    private fun backToDashboard() {
        // Back from a screen opened off the dashboard, then waits for the dashboard fragment and
        // its rows.
        main.onBackPressed()
        waitShown<DashboardFragment>(main)
        waitFor("today's events") { list.childCount > 0 }
    }

    @Test fun todaysEventsProfileAndTheWaysOn() {
        dashboard()
        // The day's rows in the order the dashboard lists them.
        assertEquals(listOf("Lower Body A", "Drink 2L water", "Fill in: PAR-Q", "Update your tracking", "Fitness assessment",
            "Read: Sleep and recovery", "Yoga with friends", "10 minutes stretching"), titles(list))
        // The messages button shows the unread count in brackets.
        assertEquals("Messages (3)", main.findViewById<Button>(R.id.dashboard_messages_btn).text.toString())
        assertEquals("Sam Carter", main.findViewById<TextView>(R.id.dashboard_profile_name).text.toString())

        main.findViewById<Button>(R.id.dashboard_trainer_btn).performClick()
        val trainer = dialog<TrainerProfileFragment>(main, "trainerProfile").requireView()
        assertEquals("Taylor Reed", trainer.findViewById<TextView>(R.id.trainer_profile_name).text.toString())
        assertTrue(trainer.findViewById<TextView>(R.id.trainer_profile_bio).text.startsWith("Taylor has coached"))
        // Back closes the trainer profile dialog.
        main.onBackPressed()

        // Each button must bring up its screen, shown and resumed, and back then returns to the
        // dashboard.
        mapOf(R.id.dashboard_messages_btn to MessengerChannelsFragment::class.java, R.id.dashboard_assessments_btn to AssessmentsFragment::class.java,
            R.id.dashboard_forms_btn to FormsFragment::class.java).forEach { (button, screen) ->
            main.findViewById<Button>(button).performClick()
            waitFor(screen.simpleName) { screen.isInstance(shown(main)) && shown(main)!!.isResumed }
            backToDashboard()
        }
        main.findViewById<View>(R.id.dashboard_profile_image).performClick()
        dialog<SettingsMenuFragment>(main, "settingsMenu")
    }

    // Check-in states: an event toggles Missed -> Yes -> Missed; a habit is answered Yes or No
    @Test fun checkInAndUndoAndAnswerAHabit() {
        dashboard()
        // Taps the check-in button on the row with the given title.
        val checkIn = { title: String -> row(list, title).findViewById<ImageButton>(R.id.checkin_btn).performClick() }
        checkIn("Lower Body A")
        // Event 1 is the workout, and a first tap stores yes.
        waitFor("checked in") { event(11, 101, 1)!!["checked_in_as"].asString == "yes" }
        // Waits for the row's progress bar to go before the second tap, so the undo starts after
        // the first save.
        waitFor("saved") { row(list, "Lower Body A").findViewById<ProgressBar>(R.id.progressCheckin).visibility != View.VISIBLE }
        checkIn("Lower Body A")
        waitFor("undone") { event(11, 101, 1)!!["checked_in_as"].asString == "missed" }

        // Event 2 is a habit. Its check-in offers No or Yes instead of toggling.
        checkIn("Drink 2L water")
        option(main, "No")
        waitFor("habit: no") { event(11, 101, 2)!!["checked_in_as"].asString == "no" }
        checkIn("Drink 2L water")
        option(main, "Yes")
        waitFor("habit: yes") { event(11, 101, 2)!!["checked_in_as"].asString == "yes" }
    }

    @Test fun readNotesMoveAndDeleteEvents() {
        dashboard()
        row(list, "Lower Body A").performClick()
        option(main, "View Notes")
        // View Notes shows the event's notes as the message of an alert.
        waitFor("the notes") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Go lighter on the deadlifts today.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        row(list, "Lower Body A").performClick()
        option(main, "Move Event")
        val to = day(2, 10, 15)
        pickDateTime(to)
        // Compares the stored date up to its last colon. The server date-time of the picked time,
        // cut before its last colon, must be a prefix of the stored date.
        waitFor("moved") { event(11, 101, 1)!!["date"].asString.startsWith(to.time.serverDateTime().substringBeforeLast(":")) }
        waitFor("gone from today") { "Lower Body A" !in titles(list) }

        row(list, "Yoga with friends").performClick()
        option(main, "Delete")
        // Event 6 is the yoga event. Delete removes it from the store and then from the list.
        waitFor("deleted") { event(11, 101, 6) == null }
        waitFor("gone from the list") { "Yoga with friends" !in titles(list) }
    }

    @Test fun openEachLinkedItem() {
        dashboard()
        row(list, "Lower Body A").performClick()
        option(main, "Open")
        // Opening the workout starts a new activity, with the Workout as a serializable extra.
        waitFor("the workout") { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WorkoutActivity::class.java.name, started.component!!.className)
        assertEquals("Lower Body A", (started.getSerializableExtra("workout") as Workout).title)

        // An assessment and a form open in the main container, and back returns to the dashboard
        // each time.
        mapOf("Fitness assessment" to AssessmentFragment::class.java, "Fill in: PAR-Q" to FormFragment::class.java).forEach { (title, screen) ->
            row(list, title).performClick()
            option(main, "Open")
            waitFor(screen.simpleName) { screen.isInstance(shown(main)) && shown(main)!!.isResumed }
            backToDashboard()
        }

        row(list, "Read: Sleep and recovery").performClick()
        option(main, "Open")
        // A reading item opens the text dialog tagged text-doc.
        dialog<TextDocViewerDialogFragment>(main, "text-doc")
        main.onBackPressed()

        row(list, "Update your tracking").performClick()
        option(main, "Open")
        // The tracking item first asks which tracker. Food Diary opens it and switches the bottom
        // navigation to tracking.
        option(main, "Food Diary")
        waitShown<FoodDiaryFragment>(main)
        assertEquals(R.id.navigation_tracking, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    // The system recreates the activity (as on rotation): the trainer's profile, the text and the tracking choices close,
    // the dashboard goes on
    @Test fun theDialogsCloseWhenTheActivityIsRecreated() {
        dashboard()
        main.findViewById<Button>(R.id.dashboard_trainer_btn).performClick()
        dialog<TrainerProfileFragment>(main, "trainerProfile")
        // recreate returns the new activity, and main is replaced so that later lookups use it.
        main = AppTestSupport.recreate(main)
        waitFor("the profile closed") { main.supportFragmentManager.findFragmentByTag("trainerProfile") == null }

        row(list, "Read: Sleep and recovery").performClick()
        option(main, "Open")
        dialog<TextDocViewerDialogFragment>(main, "text-doc")
        main = AppTestSupport.recreate(main)
        waitFor("the text closed") { main.supportFragmentManager.findFragmentByTag("text-doc") == null }

        row(list, "Update your tracking").performClick()
        option(main, "Open")
        dialog<UpdateProgressDialogFragment>(main, "dialog")
        main = AppTestSupport.recreate(main)
        waitFor("the choices closed") { main.supportFragmentManager.findFragmentByTag("dialog") == null }
        // Once the choices have closed, the same item still leads to the food diary.
        row(list, "Update your tracking").performClick()
        option(main, "Open")
        option(main, "Food Diary")
        waitShown<FoodDiaryFragment>(main)
    }

    // Events the trainer removed meanwhile: a check-in is undone; a move or a delete is refused after the user has gone
    // on to another tab, with no dashboard left to tell, and the app goes on
    @Test fun eventsRemovedMeanwhile() {
        dashboard()
        // The coordinator's dashboard view model is read directly, so the test can see when
        // loading ends.
        val viewModel = DashboardCoordinator.dashboardViewModel
        val events = AppTestSupport.server.store.record(11, 101)["events"].asJsonArray
        // Removes the event with the given id from the stored array. The server no longer has it
        // while the app still shows it.
        val remove = { id: Int -> events.remove(events.first { it.asJsonObject["id"].asInt == id }) }
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // Switches to the schedule tab and runs the transaction at once, so the dashboard is gone
        // before the server refuses the move or delete.
        val leave = { nav.selectedItemId = R.id.navigation_schedule; main.supportFragmentManager.executePendingTransactions() }

        remove(1)
        // Reads the workout item from the adapter on each call, since its fields change after the
        // failed check-in.
        val workout = { (list.adapter as DashboardAdapter).scheduleItems.first { it.id == 1 } }
        // The check-in state before the tap, which the refused check-in must restore.
        val before = workout().checked_in_as
        row(list, "Lower Body A").findViewById<ImageButton>(R.id.checkin_btn).performClick()
        waitFor("the check-in undone") { !workout().saving && workout().checked_in_as == before }
        // Once saving is over, the row's progress bar is hidden.
        assertEquals(View.INVISIBLE, row(list, "Lower Body A").findViewById<ProgressBar>(R.id.progressCheckin).visibility)

        // Waits for the dashboard to finish loading before starting the move.
        waitFor("the dashboard loaded") { viewModel.loading.value == View.GONE }
        row(list, "Lower Body A").performClick()
        option(main, "Move Event")
        pickDateTime(day(2, 10, 15))
        leave()
        // The loading indicator returning to GONE shows that the refused move was handled with no
        // dashboard on screen.
        waitFor("the move refused") { viewModel.loading.value == View.GONE }
        waitShown<ScheduleFragment>(main)

        nav.selectedItemId = R.id.navigation_home
        // Back home, the dashboard loads again and still lists the yoga event, which is then
        // removed from the store before the delete.
        waitFor("the dashboard again") { viewModel.loading.value == View.GONE && "Yoga with friends" in titles(list) }
        remove(6)
        row(list, "Yoga with friends").performClick()
        option(main, "Delete")
        leave()
        waitFor("the delete refused") { viewModel.loading.value == View.GONE }
        waitShown<ScheduleFragment>(main)
    }

    // The dashboard answers 401 once the session is no longer accepted: the app asks to log out
    @Test fun anEndedSessionForcesALogOut() {
        // Logs in through Screens.logIn and keeps the controller, so the activity can be paused
        // and resumed below.
        val app = Screens.logIn("sam@ptd.test", "sam123")
        main = app.get()
        waitFor("today's events") { list.childCount > 0 }
        // Changing the stored jwt_secret means the server no longer accepts the token the app
        // holds.
        AppTestSupport.server.store.root.addProperty("jwt_secret", "a new secret")
        // Pausing and resuming leads the dashboard to load again, and this time its request is
        // refused.
        app.pause().resume()
        // Finds a shown AlertDialog whose title is Session Ended, or null while there is none.
        val logOut = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull { shadowOf(it).title == "Session Ended" } }
        waitFor("the log-out dialog") { logOut() != null }
        logOut()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the start again") { shadowOf(main).peekNextStartedActivity() != null }
        // Confirming starts InitialActivity, clears the stored token and the current user, and
        // finishes the main activity.
        assertEquals(InitialActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(JWTToken(main).getToken())
        assertNull(UserPreferences().currentUser)
        assertTrue(main.isFinishing)
    }
}
