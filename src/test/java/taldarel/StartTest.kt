/*
 * Walks the real start of the app, from the permission request through log-in to a dashboard that
 * lists events, and saves screenshots on the way. Native graphics mode and the fixed
 * w360dp-h640dp-xhdpi qualifiers make the decor view draw real pixels at a stable size. The flow
 * runs InitialActivity, then AuthenticationActivity, then InitialActivity again, then
 * MainActivity, each followed through the intent its predecessor started.
 */
package taldarel

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import taldarel.AppTestSupport.follow
import taldarel.AppTestSupport.typeLogin
import taldarel.AppTestSupport.waitFor
import taldarel.application.authentication.AuthenticationActivity
import taldarel.application.main.MainActivity
import taldarel.store.JWTToken
import java.io.File

/** The start and the client's log-in: InitialActivity against the PTD stand-in, as a user sees it; screenshots go to target/screenshots. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    @Test fun startAsksForStorageThenShowsLoginThenTheDashboard() {
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        // assertNotNull fails if InitialActivity never asked for a permission.
        val asked = shadowOf(initial).lastRequestedPermission
        assertNotNull("InitialActivity asks for storage", asked)
        // The grant goes into the shadow application first, so later permission checks see granted
        // as well as this callback.
        shadowOf(ApplicationProvider.getApplicationContext<App>()).grantPermissions(*asked.requestedPermissions)
        initial.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        val auth = follow(initial, AuthenticationActivity::class.java)
        // Drains the started-activity queue so that peekNextStartedActivity later sees only what
        // the log-in starts.
        while (shadowOf(auth).nextStartedActivity != null) Unit // the answered permission request
        waitFor("login screen") { auth.findViewById<Button>(R.id.login) != null }
        screenshot(auth, "start.png")

        typeLogin(auth, "sam@ptd.test", "sam123")
        // Peeking leaves the intent in place for the follow on the next line.
        waitFor("log-in to complete") { shadowOf(auth).peekNextStartedActivity() != null }
        // After log-in, authentication starts InitialActivity again, and that one opens
        // MainActivity.
        val main = follow(follow(auth, InitialActivity::class.java), MainActivity::class.java)
        // The user id is read back from the stored token, so this checks what the log-in saved,
        // not the screen.
        assertEquals(101, JWTToken(main).getUserId())
        // Null-safe down to 0, because the list view or its adapter may not exist yet while the
        // fetch runs.
        waitFor("today's events") { (main.findViewById<RecyclerView>(R.id.dashboard_list_view)?.adapter?.itemCount ?: 0) > 0 }
        screenshot(main, "dashboard.png")
    }

    private fun screenshot(activity: Activity, name: String) {
        val root = activity.window.decorView
        // The decor view's laid-out size; createBitmap throws if either dimension is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot.dir system property overrides the default folder.
        val file = File(System.getProperty("screenshot.dir", "target/screenshots"), name)
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
