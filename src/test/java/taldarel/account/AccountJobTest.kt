package taldarel.account

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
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
import taldarel.AppTestSupport
import taldarel.AppTestSupport.waitFor
import taldarel.InitialActivity
import taldarel.application.authentication.AuthenticationActivity
import taldarel.application.authentication.access.NoAccessClientFragment
import taldarel.application.authentication.access.NoAccessTrainerFragment
import taldarel.application.authentication.trainer.TrainerIntroductionFragment
import taldarel.application.main.MainActivity
import taldarel.application.settings.clientSelect.ClientSelectDashboardFragment
import taldarel.application.settings.clientSelect.ClientSelectFragment
import taldarel.application.settings.trainerSelect.TrainerSelectFragment
import taldarel.dashboard.Screens
import taldarel.dashboard.Screens.close
import taldarel.dashboard.Screens.dialog
import taldarel.dashboard.Screens.row
import taldarel.dashboard.Screens.titles
import taldarel.model.UserIdentifiers
import taldarel.shared.ui.ErrorType
import taldarel.store.JWTToken
import taldarel.store.UserPreferences

/** Who the user is and whom the app shows: trainers, clients, no access. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h2000dp")
class AccountJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * A getter, because startServer replaces the server before each test.
     */
    private val store get() = AppTestSupport.server.store
    private lateinit var main: MainActivity
    private val today get() = main.findViewById<RecyclerView>(R.id.dashboard_list_view)

    private inline fun <reified T : Fragment> shownFragment(a: FragmentActivity): T {
        // A fragment counts once its view exists; last takes the newest when an older one of the
        // same class is still held.
        waitFor(T::class.java.simpleName) { a.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return a.supportFragmentManager.fragments.last { it is T } as T
    }

    /** Taps the person called [name] in the trainer or client list of [screen], once the list shows [all]. */
    private fun pick(screen: Fragment, list: Int, all: List<String>, name: String) {
        val people = screen.requireView().findViewById<RecyclerView>(list)
        // Matching the whole list also checks the order of the rows.
        waitFor("the list $all") { titles(people, R.id.user_name) == all }
        row(people, name, R.id.user_name).performClick()
    }

    // The path ids: a client's own id with the trainer picked; on return, a changed trainer list asks again
    @Test fun aClientWithTwoTrainersPicksOne() {
        val app = Screens.logIn("jo@ptd.test", "jo123") { first ->
            shownFragment<TrainerSelectFragment>(first)
            // The recreated activity replaces [first]; the log-in is typed on it again.
            val auth = AppTestSupport.recreate(first) // as on rotation: the list closes, the log-in screen stays
            waitFor("the list closed") { auth.supportFragmentManager.fragments.none { it is TrainerSelectFragment } }
            AppTestSupport.typeLogin(auth, "jo@ptd.test", "jo123")
            // Jo is user 102; picking Morgan Hale makes the identifiers (12, 102), asserted below.
            pick(shownFragment<TrainerSelectFragment>(auth), R.id.trainers_list_view, listOf("Taylor Reed", "Morgan Hale"), "Morgan Hale")
        }
        main = app.get()
        waitFor("Morgan's events for Jo") { titles(today) == listOf("Post-run routine") }
        assertEquals(UserIdentifiers(12, 102), UserPreferences().identifiers)

        // Jo's trainers become 11 and 13. The resume reads them again, and a changed list brings
        // the picker back.
        store.user(102)!!.add("trainers", JsonArray().apply { add(11); add(13) })
        app.pause().resume()
        val trainers = shownFragment<TrainerSelectFragment>(main).requireView()
        waitFor("the new list") { titles(trainers.findViewById(R.id.trainers_list_view), R.id.user_name) == listOf("Taylor Reed", "Lee Expired") }
        // Taylor Reed (11) is first, so closing keeps trainer 11.
        close(trainers.findViewById(R.id.toolbar)) // closing the list goes on with the first
        waitFor("Taylor's events for Jo") { titles(today) == listOf("Full Body 1", "Walk at lunchtime", "Log your meals") }
        assertEquals(UserIdentifiers(11, 102), UserPreferences().identifiers)
    }

    // The path ids: the trainer's own id with the client viewed; the tabs follow that client's permissions
    @Test fun aTrainerViewsAsAClientAndSwitchesClient() {
        // Set before the log-in, so Jo's permissions already lack coaching when the tabs are set
        // up.
        store.user(102)!!["has"].asJsonObject.addProperty("has_coaching", false)
        val app = Screens.logIn("taylor@ptd.test", "taylor123") { auth ->
            val intro = dialog<TrainerIntroductionFragment>(auth, "trainerIntro").requireView()
            assertTrue(intro.findViewById<TextView>(R.id.trainer_intro_heading).text.startsWith("Welcome"))
            intro.findViewById<Button>(R.id.trainer_intro_website).performClick() // the web app's address in a browser
            // Compared as URI strings, since Intent has no value equality.
            assertEquals(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trainer-webapp.example")).toUri(0), shadowOf(auth).nextStartedActivity.toUri(0))
            close(intro.findViewById(R.id.toolbar))
            pick(shownFragment<ClientSelectFragment>(auth), R.id.clients_list_view, listOf("Sam Carter", "Jo Bennett"), "Jo Bennett")
        }
        main = app.get()
        waitFor("Jo's events") { titles(today) == listOf("Full Body 1", "Walk at lunchtime", "Log your meals") }
        assertEquals(UserIdentifiers(11, 102), UserPreferences().identifiers)
        val tabs = main.findViewById<BottomNavigationView>(R.id.nav_view).menu
        // The five menu items in order; only the one at index 3 is off while viewing Jo.
        assertEquals(listOf(true, true, true, false, true), (0..4).map { tabs.getItem(it).isEnabled })
        val viewing = main.findViewById<Button>(R.id.dashboard_client_select_btn)
        assertEquals("Viewing as Jo Bennett", viewing.text.toString())
        assertEquals(View.GONE, main.findViewById<Button>(R.id.dashboard_assessments_btn).visibility)

        viewing.performClick()
        val clients = shownFragment<ClientSelectDashboardFragment>(main).requireView()
        waitFor("the clients") { titles(clients.findViewById(R.id.clients_list_view), R.id.user_name) == listOf("Sam Carter", "Jo Bennett") }
        close(clients.findViewById(R.id.toolbar)) // closing the list goes on with the first
        waitFor("Sam's events") { titles(today).firstOrNull() == "Lower Body A" }
        // Sam Carter (101) heads the list, so closing picks 101 under trainer 11, and all five
        // tabs come back.
        assertEquals(UserIdentifiers(11, 101), UserPreferences().identifiers)
        assertEquals("Viewing as Sam Carter", viewing.text.toString())
        assertEquals(listOf(true, true, true, true, true), (0..4).map { tabs.getItem(it).isEnabled })

        // Taylor's subscription ends on the server; the next resume shows the trainer the
        // no-access dialog.
        store.user(11)!!.addProperty("subscription", false)
        app.pause().resume()
        val noAccess = dialog<NoAccessTrainerFragment>(main, "NoAccessTrainer").requireView()
        assertEquals("No access", noAccess.findViewById<TextView>(R.id.no_access_heading).text.toString())
    }

    // On each return the profile and trainers are read again: a trainer without a subscription leaves no access
    @Test fun aClientWhoseTrainerLapsesIsToldAndLogsOut() {
        val app = Screens.logIn("orphan@ptd.test", "orphan123")
        main = app.get()
        // Changed only on the server; it appears after the resume because the profile is fetched
        // again.
        store.user(104)!!.addProperty("first_name", "Oliver")
        app.pause().resume()
        waitFor("the new name") { main.findViewById<TextView>(R.id.dashboard_profile_name).text.toString() == "Oliver Adrift" }

        // User 104's only trainer, 13, loses the subscription, so the next resume leaves no
        // access.
        store.user(13)!!.addProperty("subscription", false)
        app.pause().resume()
        val noAccess = dialog<NoAccessClientFragment>(main, "NoAccessClient").requireView()
        assertEquals("No active trainer", noAccess.findViewById<TextView>(R.id.no_access_heading).text.toString())
        noAccess.findViewById<Button>(R.id.no_access_logout).performClick()
        waitFor("the start again") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(InitialActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(JWTToken(main).getToken())
    }

    // A client whose only trainer lapsed before the log-in is told so on the log-in screen
    @Test fun aClientWithNoTrainerLeftIsToldAtLogIn() {
        // Set before the log-in, so the check fails during it and no token is kept.
        store.user(13)!!.addProperty("subscription", false)
        val auth = AppTestSupport.launchFromStart(AuthenticationActivity::class.java)
        AppTestSupport.typeLogin(auth, "orphan@ptd.test", "orphan123")
        waitFor("the error") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(ErrorType.InvalidSubscription.title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(View.INVISIBLE, auth.findViewById<View>(R.id.loading).visibility)
        assertNull(JWTToken(auth).getToken()) // a new start asks to log in again
    }

    // The trainer's client list not loading ends the spinner and says so; Try again loads it
    @Test fun aClientListNotLoadingIsShownAndTriedAgain() {
        // Every request to user/clients fails until the list is cleared below.
        AppTestSupport.server.down += "user/clients"
        main = Screens.logIn("taylor@ptd.test", "taylor123") { auth ->
            close(dialog<TrainerIntroductionFragment>(auth, "trainerIntro").requireView().findViewById(R.id.toolbar))
            val clients = shownFragment<ClientSelectFragment>(auth)
            waitFor("the error") { ShadowAlertDialog.getLatestAlertDialog() != null }
            // The overlay is hidden while the error dialog is up.
            assertEquals(View.GONE, clients.requireView().findViewById<View>(R.id.loadingOverlay).visibility)
            AppTestSupport.server.down.clear()
            // Try again is the dialog's positive button; the request now succeeds because down is
            // empty.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            pick(clients, R.id.clients_list_view, listOf("Sam Carter", "Jo Bennett"), "Jo Bennett")
        }.get()
        waitFor("Jo's events") { titles(today) == listOf("Full Body 1", "Walk at lunchtime", "Log your meals") }
    }
}
