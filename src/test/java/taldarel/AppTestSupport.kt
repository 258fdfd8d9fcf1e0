package taldarel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.taldarel.ptd.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import taldarel.application.authentication.AuthenticationActivity
import taldarel.application.main.MainActivity
import androidx.lifecycle.ViewModel
import taldarel.coordinators.CoachingCoordinator
import taldarel.coordinators.DashboardCoordinator
import taldarel.coordinators.ProgramsCoordinator
import taldarel.coordinators.ScheduleCoordinator
import taldarel.coordinators.TrackingCoordinator
import taldarel.coordinators.WorkoutCoordinator
import taldarel.shared.helpers.RateLimiter
import taldarel.networking.NetworkProvider
import taldarel.stubs.ptd.PtdServer
import okhttp3.OkHttpClient

/** Starts the app the way a user does, against a PTD stand-in that each test starts afresh. */
object AppTestSupport {
    /**
     * Replaced by startServer before each test; tests read its store, files and down list through
     * it.
     */
    lateinit var server: PtdServer

    /**
     * A fresh stand-in for each test, and the app as a new process has it: the coordinators are objects that keep
     * their view models (and the API client each made, bound to the stand-in's address) for the life of the process,
     * and the rate limits too.
     */
    fun startServer(): PtdServer {
        // Must come before anything loads Retrofit: its platform is chosen once, when Platform
        // first loads, so setting the VM name later changes nothing.
        answerOnTheMainThread()
        // Nulling each view model field makes the coordinator build a new one, with an API client
        // aimed at this test's server; otherwise a later test would still call the previous,
        // stopped server.
        listOf(DashboardCoordinator, ScheduleCoordinator, ProgramsCoordinator, CoachingCoordinator, TrackingCoordinator, WorkoutCoordinator).forEach { c ->
            c.javaClass.declaredFields.filter { ViewModel::class.java.isAssignableFrom(it.type) }.forEach { it.isAccessible = true; it.set(c, null) }
        }
        RateLimiter.resetAll()
        server = PtdServer()
        // Set before any activity starts, since API clients take the address when they are built.
        System.setProperty("ptd.api.url", server.start())
        return server
    }

    /**
     * Retrofit picks its platform from java.vm.name when its Platform class loads: on the phone (Dalvik) it hands
     * its answers to the main thread. Robolectric runs on the JVM, so load that class as the phone would.
     */
    private fun answerOnTheMainThread() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        // The finally puts the real VM name back even if the load throws; only Platform's first
        // load needs to see Dalvik.
        try { Class.forName("retrofit2.Platform") } finally { System.setProperty("java.vm.name", vm) }
    }

    /** Runs the main looper until [done] holds; network answers arrive on other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Posted work runs before the check. The deadline is tested only after done(), so a
            // condition met at the deadline still passes, and the sleep lets server and HTTP
            // threads progress.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Launches InitialActivity with the storage permission granted and follows the activity it starts. */
    fun <T : Activity> launchFromStart(expected: Class<T>): T {
        shadowOf(ApplicationProvider.getApplicationContext<App>()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val initial = Robolectric.buildActivity(InitialActivity::class.java).setup().get()
        return follow(initial, expected)
    }

    fun <T : Activity> follow(from: Activity, expected: Class<T>): T {
        var next: Intent? = shadowOf(from).nextStartedActivity
        // Only an intent naming a class counts, and the first such one must be [expected].
        while (next != null && next.component == null) next = shadowOf(from).nextStartedActivity // a permission request
        if (next == null) throw AssertionError("no activity started")
        assertEquals(expected.name, next.component!!.className)
        val controller = Robolectric.buildActivity(expected, next).setup()
        // Kept so recreate can find the controller of any activity this returned.
        controllers[controller.get()] = controller
        return controller.get()
    }

    private val controllers = mutableMapOf<Activity, ActivityController<*>>()

    /** The system recreates [activity], as on rotation: its fragments come back through their no-argument constructors. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> recreate(activity: T): T {
        // Throws unless [activity] came from follow or recreate; the old entry is dropped because
        // that instance is destroyed.
        val controller = controllers.remove(activity)!!.recreate()
        controllers[controller.get()] = controller
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get() as T
    }

    /** Types the credentials on the login screen and taps log in. */
    fun typeLogin(auth: AuthenticationActivity, email: String, password: String) {
        waitFor("login screen") { auth.findViewById<Button>(R.id.login) != null }
        auth.findViewById<EditText>(R.id.username).setText(email)
        auth.findViewById<EditText>(R.id.password).setText(password)
        auth.findViewById<Button>(R.id.login).performClick()
    }

    /** Logs a client in from the start and returns the MainActivity that the app opens. */
    fun loginAsClient(email: String = "sam@ptd.test", password: String = "sam123"): MainActivity {
        val auth = launchFromStart(AuthenticationActivity::class.java)
        typeLogin(auth, email, password)
        waitFor("log-in to complete") { shadowOf(auth).peekNextStartedActivity() != null }
        val initial = follow(auth, InitialActivity::class.java)
        return follow(initial, MainActivity::class.java)
    }

    /** Opens the screen behind the dashboard's [button] with the stand-in gone, leaves it at once, and waits till its fetch has failed. */
    fun leaveBeforeTheFetchFails(main: MainActivity, button: Int, screen: Class<*>) {
        waitFor("the dashboard") { main.findViewById<Button>(button) != null }
        // Stopped before the click, so the screen's first fetch is the one that fails.
        server.stop()
        main.findViewById<Button>(button).performClick()
        // Commits now, so the fragment has started its fetch before back is pressed.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(screen.isInstance(main.supportFragmentManager.findFragmentById(R.id.mainContainer)))
        main.onBackPressed()
        // The failure comes back to the main thread once the app's HTTP client has no call running
        val http = NetworkProvider::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(NetworkProvider) as OkHttpClient
        // The field is read by its private name, so renaming it in NetworkProvider breaks this
        // lookup.
        waitFor("the fetch to fail") { http.dispatcher.runningCallsCount() == 0 }
    }

    /** The page's script talks to the app on the web view's own thread, as a WebView's JavaScript bridge does. */
    fun fromThePage(web: WebView, message: String) {
        val bridge = shadowOf(web).getJavascriptInterface("androidApp")
        var failure: Throwable? = null
        // Called from a separate thread that is joined, so the bridge never runs on the main
        // thread; reflection wraps what it throws, so the cause is kept.
        Thread { try { bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, message) }
            catch (e: Throwable) { failure = e.cause ?: e } }.apply { start(); join() }
        failure?.let { throw it }
        // Then runs whatever the bridge posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
