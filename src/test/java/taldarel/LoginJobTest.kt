/*
 * Tests of the start and log-in flow, run under Robolectric against the stub PTD server that each
 * test starts fresh and stops afterwards. Each test drives the app through AppTestSupport: it
 * launches from InitialActivity, types credentials, follows the activities each screen starts and
 * pumps the main looper with waitFor until a condition holds, since network answers arrive on
 * other threads. The checks read what a user would see (the shown fragment, the latest dialog,
 * field text, spinner visibility) and whether JWTToken holds a token afterwards.
 */
package taldarel

import android.content.pm.PackageManager
import android.view.View
import android.os.Looper
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import taldarel.AppTestSupport.launchFromStart
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.typeLogin
import taldarel.AppTestSupport.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import taldarel.application.authentication.AuthenticationActivity
import taldarel.application.coaching.menu.CoachingMenuFragment
import taldarel.application.dashboard.DashboardFragment
import taldarel.application.programs.list.ProgramsFragment
import taldarel.application.schedule.ScheduleFragment
import taldarel.application.tracking.menu.TrackingMenuFragment
import taldarel.shared.ui.ErrorType
import taldarel.store.JWTToken

@RunWith(AndroidJUnit4::class)
class LoginJobTest {
    /**
     * startServer also clears the coordinators' cached view models and the rate limits, so no
     * earlier test's client or limits carry into this one.
     */
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    @Test fun eachTabOpensItsRootScreen() {
        val main = loginAsClient()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // Home comes last, so every tab, including the dashboard shown after log-in, is reached by
        // switching away from another tab.
        mapOf(
            R.id.navigation_schedule to ScheduleFragment::class.java,
            R.id.navigation_programs to ProgramsFragment::class.java,
            R.id.navigation_coaching to CoachingMenuFragment::class.java,
            R.id.navigation_tracking to TrackingMenuFragment::class.java,
            R.id.navigation_home to DashboardFragment::class.java
        ).forEach { (tab, root) ->
            nav.selectedItemId = tab
            // Selecting a tab only schedules the fragment change, so the check is polled rather
            // than made at once.
            waitFor(root.simpleName) {
                val shown = main.supportFragmentManager.findFragmentById(R.id.mainContainer)
                // Both conditions are needed: the right fragment class, and a lifecycle that has
                // reached resumed, not merely added.
                root.isInstance(shown) && shown!!.isResumed
            }
        }
    }

    @Test fun wrongPasswordShowsTheLoginError() {
        val auth = launchFromStart(AuthenticationActivity::class.java)
        // The email is valid and only the password is wrong, so the server's rejection is what
        // shows the dialog.
        typeLogin(auth, "sam@ptd.test", "wrong")
        waitFor("the error dialog") { ShadowAlertDialog.getLatestDialog() != null }
        val dialog = shadowOf(ShadowAlertDialog.getLatestDialog() as android.app.AlertDialog)
        assertEquals(ErrorType.Login.title, dialog.title)
        // After a failed log-in the password field must be left empty.
        assertEquals("", auth.findViewById<TextView>(R.id.password).text.toString())
        // A rejected log-in must store no token.
        assertNull(JWTToken(auth).getToken())
    }

    // The app goes on to log-in whether or not the storage permission is granted
    @Test fun storageDeniedStillOpensTheLogin() {
        // No permissions are granted first, so InitialActivity asks for them and this test
        // supplies the answer itself.
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        val asked = shadowOf(initial).lastRequestedPermission
        // One PERMISSION_DENIED for each permission requested, sized from the request, so this
        // holds however many permissions it asks for.
        initial.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(initial).nextStartedActivity.component!!.className)
    }

    // The profile or the trainers not loading after the log-in ends the spinner and says so; logging in again goes on
    @Test fun aProfileOrTrainersNotLoadingIsShown() {
        val auth = launchFromStart(AuthenticationActivity::class.java)
        // Each round makes exactly one path fail: clear() drops the previous round's path before
        // the next one is added.
        for (path in listOf("user/profile", "user/trainers")) {
            AppTestSupport.server.down.apply { clear(); add(path) }
            // Without this reset, the first round's dialog would already satisfy the second
            // round's wait.
            ShadowAlertDialog.reset()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // past the log-in button's double-tap guard
            typeLogin(auth, "sam@ptd.test", "sam123")
            waitFor("the error for $path") { ShadowAlertDialog.getLatestAlertDialog() != null }
            assertEquals(ErrorType.Loading.title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
            // The spinner must end INVISIBLE after the failure, not stay on screen.
            assertEquals(View.INVISIBLE, auth.findViewById<View>(R.id.loading).visibility)
            // After a profile failure the token is left unchecked; after a trainers failure none
            // may remain.
            if (path == "user/trainers") assertNull(JWTToken(auth).getToken()) // a new start asks to log in again
        }
    }
}
