/*
 * Robolectric tests that drive a client's programs tab from end to end against a test server,
 * which is started before each test and stopped after it. Each test logs in as a client and moves
 * through the main activity by bottom navigation, direct fragment callbacks and row taps. It then
 * checks row texts, started intents, shown dialogs or alert titles. The failure tests stop the
 * server partway through, so that loads fail while a screen is open or after it has been left.
 */
package taldarel.programs

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.MenuInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.coaching.textdocs.TextDocViewerDialogFragment
import taldarel.application.programs.detail.ProgramFragment
import taldarel.application.programs.list.ProgramsFragment
import taldarel.application.workout.WorkoutActivity
import taldarel.coordinators.ProgramsCoordinator
import taldarel.workout.*
import taldarel.model.Attachment
import taldarel.model.Workout
import taldarel.shared.ui.ErrorType
import taldarel.shared.ui.VideoPlayerActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.net.URI

/** D1-D5: the programs tab, search, a program with its workouts and attachments, and starting a workout. */
@RunWith(AndroidJUnit4::class)
class ProgramsJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    /**
     * Runs after every test, including the ones that stopped the server themselves or started it
     * again on the same port.
     */
    @After fun stop() = AppTestSupport.server.stop()

    @Test fun listsMyProgramsOpensOneAndStartsAWorkout() {
        val main = loginAsClient()
        val programs = programsTab(main)
        // The programs list is compared as a set, so its row order does not matter; the workouts
        // list below is compared in order.
        assertEquals(setOf(listOf("Strength Foundations", "3 Workouts"), listOf("Mobility & Core", "2 Workouts")),
            (0 until programs.count()).map { programs.rowTexts(it) }.toSet())

        val workouts = openProgram(main, "Strength Foundations")
        // Opening a program puts its name in the action bar.
        assertEquals("Strength Foundations", main.supportActionBar!!.title)
        assertEquals(View.VISIBLE, main.findViewById<TextView>(R.id.program_instructions).visibility)
        assertEquals(listOf(listOf("Lower Body A", "7 Exercises"), listOf("Upper Body A", "6 Exercises"), listOf("Conditioning", "2 Exercises")),
            (0 until workouts.count()).map { workouts.rowTexts(it) })

        workouts.tapRow("Upper Body A")
        // The activity starts only after the tap's work has finished, so the test polls; peeking
        // leaves the intent queued for the next line to take.
        waitFor("the workout screen") { shadowOf(main).peekNextStartedActivity() != null }
        val started = shadowOf(main).nextStartedActivity
        assertEquals(WorkoutActivity::class.java.name, started.component!!.className)
        assertEquals("Upper Body A", (started.extras!!.get("workout") as Workout).title)
        // The workout was started from a program and not from a scheduled event, so the intent
        // carries no "event" extra.
        assertNull(started.extras!!.get("event"))
    }

    @Test fun searchFindsProgramsAndWorkoutsByName() {
        val main = loginAsClient()
        programsTab(main)
        // The query is fed straight to the fragment's text listener instead of being typed into a
        // search view, and the results fill a separate search list.
        main.current<ProgramsFragment>().onQueryTextChange("mobility")
        val results = main.findViewById<RecyclerView>(R.id.programs_search_list)
        // A program hit shows its workout count, while a workout hit shows its program's name as
        // its second text.
        val found = setOf(listOf("Mobility & Core", "2 Workouts"), listOf("Morning Mobility", "Mobility & Core"))
        waitFor("search results") { results.count() == 2 && (0 until 2).map { results.rowTexts(it) }.toSet() == found }

        // a workout hit opens its program; that program has no attachments, so no attachments action
        results.tapRow("Morning Mobility")
        // Two rows is the workout count of the program that the tapped workout belongs to.
        waitFor("the program") { (main.findViewById<RecyclerView>(R.id.workouts_list)?.count() ?: 0) == 2 }
        val menu = RoboMenu(main)
        // The options menu is built on a fake menu, so the test can read which actions the
        // fragment adds.
        main.current<ProgramFragment>().onCreateOptionsMenu(menu, MenuInflater(main))
        assertNull(menu.findItem(R.id.action_attachments))
    }

    @Test fun aProgramsAttachmentsOpenEachInItsViewer() {
        val main = loginAsClient()
        openProgram(main, "Strength Foundations")
        val program = main.current<ProgramFragment>()
        val menu = RoboMenu(main)
        program.onCreateOptionsMenu(menu, MenuInflater(main))
        assertNotNull(menu.findItem(R.id.action_attachments))
        // Selecting the action opens the attachments dialog, tagged "assessmentAttachments".
        program.onOptionsItemSelected(RoboMenuItem(R.id.action_attachments))

        val list = main.shown<DialogFragment>("assessmentAttachments").requireView().findViewById<RecyclerView>(R.id.attachments_list_view)
        // The four attachments open in three ways: the document and the spreadsheet through an
        // ACTION_VIEW intent on their server URL, the video in the video player activity, and the
        // text document in an in-app dialog.
        waitFor("attachments") { list.count() == 4 }
        val base = AppTestSupport.server.baseUrl
        list.tapRow("Programme guide")
        shadowOf(main).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("${base}files/strength-foundations-guide.pdf", it.dataString) }
        list.tapRow("Progress log")
        assertEquals("${base}files/strength-foundations-log.csv", shadowOf(main).nextStartedActivity.dataString)
        list.tapRow("Welcome from Taylor")
        shadowOf(main).nextStartedActivity.let {
            assertEquals(VideoPlayerActivity::class.java.name, it.component!!.className)
            assertEquals("${base}files/strength-foundations-welcome.mp4", (it.extras!!.get("item") as Attachment).url)
        }
        list.tapRow("Session etiquette")
        val doc = main.shown<TextDocViewerDialogFragment>("text-doc")
        // The shadow records the data handed to loadDataWithBaseURL, so the document's text can be
        // checked without rendering it.
        val body = shadowOf(doc.requireView().findViewById<WebView>(R.id.coaching_pdf_webview)).lastLoadDataWithBaseURL.data
        assertTrue(body.startsWith("Arrive five minutes early"))

        val again = AppTestSupport.recreate(main) // as on rotation: the dialogs close, the program stays
        waitFor("the dialogs closed") { again.supportFragmentManager.fragments.none { it is DialogFragment } }
        waitFor("the program") { (again.findViewById<RecyclerView>(R.id.workouts_list)?.count() ?: 0) > 0 }
    }

    /**
     * Waits until the latest alert is showing and checks that it is the loading error, then
     * returns it so the caller can press one of its buttons.
     */
    private fun errorShown(): AlertDialog {
        waitFor("the error") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.isShowing == true }
        return (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).also { assertEquals(ErrorType.Loading.title, shadowOf(it).title) }
    }

    @Test fun aListOrProgramThatFailsToLoadHidesItsSpinnerAndOffersToTryAgain() {
        val main = loginAsClient()
        val server = AppTestSupport.server
        // The port is kept so that the server can come back where the app still sends its
        // requests.
        val port = URI(server.baseUrl).port
        server.stop()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_programs
        val error = errorShown()
        // The failed load hides the spinner before the error is answered.
        assertEquals(View.GONE, main.findViewById<View>(R.id.loadingOverlay).visibility)
        server.start(port)
        // The positive button loads again, and now the server is up.
        error.tap(DialogInterface.BUTTON_POSITIVE)
        val programs = main.findViewById<RecyclerView>(R.id.programs_list_view)
        waitFor("programs") { programs.count() == 2 }

        // the trainer withdraws a program that the list still shows
        server.store.record(11, 101).getAsJsonArray("programs").let { all -> all.remove(all.first { it.asJsonObject["name"].asString == "Mobility & Core" }) }
        programs.tapRow("Mobility & Core")
        errorShown().tap(DialogInterface.BUTTON_NEGATIVE)
        // The error is dismissed with the negative button, and the program screen's own spinner
        // must be gone.
        assertEquals(View.GONE, main.current<ProgramFragment>().requireView().findViewById<View>(R.id.loadingOverlay).visibility)
    }

    /** The user leaves a screen before its load fails: the answer finds the screen gone, and nothing is shown. */
    @Test fun leavingTheProgramsBeforeTheirLoadFailsIsNoCrash() {
        val main = loginAsClient()
        AppTestSupport.server.stop()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        nav.selectedItemId = R.id.navigation_programs
        // Runs the transaction at once, so the programs screen exists and its load has started
        // before the user leaves it.
        main.supportFragmentManager.executePendingTransactions()
        nav.selectedItemId = R.id.navigation_home
        main.supportFragmentManager.executePendingTransactions()
        // Passes once the view model reports the failure as ended with no screen left to show it,
        // and nothing has thrown.
        waitFor("the failed load") { ProgramsCoordinator.programsViewModel.loading.value == View.GONE }
    }

    @Test fun leavingAProgramBeforeItsLoadFailsIsNoCrash() {
        val main = loginAsClient()
        val programs = programsTab(main)
        AppTestSupport.server.stop()
        programs.tapRow("Strength Foundations")
        main.supportFragmentManager.executePendingTransactions()
        // Leaves the program before its failed answer has been handled.
        main.onBackPressed()
        repeat(20) { Thread.sleep(25); idle() } // the failure comes (at once: the stand-in is down)
        // After the failure, the main container must hold no program screen: going back was not
        // undone.
        assertNull(main.supportFragmentManager.findFragmentById(R.id.mainContainer) as? ProgramFragment)
    }
}
