/*
 * Drives the forms screens end to end under Robolectric: each test logs in as a client against the
 * test server, which start runs before the test and stop shuts down after it, then taps through
 * MainActivity and reads whichever fragment sits in the main container. Lists are read through
 * laidOut, cell, titles and tint, and every cell lookup measures and lays the list out first so
 * its view holders exist. The web view runs nothing: the test fetches the form page itself over
 * HTTP, plays the page's messages with fromThePage and calls onPageFinished by hand. Server state
 * is read back through record, the data for trainer 11 and client 101.
 */
package taldarel.forms

import android.app.AlertDialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import taldarel.AppTestSupport
import taldarel.AppTestSupport.fromThePage
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.assessments.detail.AssessmentFragment
import taldarel.application.dashboard.DashboardFragment
import taldarel.application.dashboard.DashboardAdapter
import taldarel.application.forms.detail.FormFragment
import taldarel.application.forms.list.FormsFragment
import taldarel.application.main.MainActivity
import taldarel.application.schedule.day.ScheduleDayAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import taldarel.shared.ui.ErrorType
import taldarel.store.JWTToken
import taldarel.stubs.ptd.Dates
import taldarel.stubs.ptd.arr
import taldarel.stubs.ptd.bool
import taldarel.stubs.ptd.objs
import taldarel.stubs.ptd.str
import java.time.LocalDate

/** Forms from the dashboard: the list (open ones first), a form filled and signed in the web view through the
 *  app's bridge; and the dashboard's events that link to an assessment or a form. */
@RunWith(AndroidJUnit4::class)
class FormsJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * A getter, so each access asks the store again; edits made before login and checks made after
     * a save both see the store's current object.
     */
    private val record get() = AppTestSupport.server.store.record(11, 101)
    /**
     * A measure spec of 0 is UNSPECIFIED with size 0, and the 1080 by 5000 pixel layout is tall
     * enough to bind every row. Without a layout pass, findViewHolderForAdapterPosition returns
     * null for rows that are not bound.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1080, 5000) }
    /**
     * Lays the list out again before each lookup because the adapter may have changed since the
     * last one; the !! fails the test if position i is still not bound.
     */
    private fun RecyclerView.cell(i: Int) = laidOut().findViewHolderForAdapterPosition(i)!!.itemView
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.mainContainer)
    /**
     * Runs every task queued on the main looper. It is needed where a click posts its work instead
     * of doing it at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Opens the list from the dashboard button and waits until the adapter holds exactly 3 forms,
     * the count in this client's record; any other count keeps the wait going.
     */
    private fun openForms(main: MainActivity): RecyclerView {
        main.findViewById<Button>(R.id.dashboard_forms_btn).performClick()
        waitFor("the forms list") { (main.shown() as? FormsFragment)?.isResumed == true }
        val list = main.findViewById<RecyclerView>(R.id.forms_list_view)
        waitFor("the forms") { list.adapter!!.itemCount == 3 }
        return list
    }

    /**
     * Walks adapter positions rather than child views, so it depends on the tall layout in laidOut
     * to bind all 3 rows.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { cell(it).findViewById<TextView>(R.id.title).text.toString() }
    private fun RecyclerView.tint(i: Int) = cell(i).findViewById<ImageView>(R.id.icon).colorFilter
    /**
     * Builds the filter a row's icon is expected to carry, so the assertions compare
     * PorterDuffColorFilter values with the icon's colorFilter.
     */
    private fun tint(main: MainActivity, colour: Int) = PorterDuffColorFilter(main.getColor(colour), PorterDuff.Mode.SRC_ATOP)

    @Test fun openFormsComeFirstAndOneIsFilledAndSignedThroughTheBridge() {
        val main = loginAsClient()
        waitFor("the dashboard") { main.findViewById<Button>(R.id.dashboard_forms_btn) != null }
        var list = openForms(main)
        // Open forms come first: row 1, still open, has the accent tint, and row 2 is already
        // signed and tinted cool grey.
        assertEquals(listOf("Goals questionnaire", "PAR-Q health questionnaire", "Terms and conditions"), list.titles())
        assertEquals(tint(main, R.color.colorAccent), list.tint(1))
        assertEquals(tint(main, R.color.colorCoolGrey), list.tint(2))

        list.cell(1).performClick()
        waitFor("the form") { (main.shown() as? FormFragment)?.isResumed == true }
        val web = main.findViewById<WebView>(R.id.form_webview)
        val url = "${AppTestSupport.server.baseUrl}user/trainer/11/client/101/form/1/page"
        // The Authorization header the web view must send is the stored JWT with the Bearer
        // prefix.
        val auth = "Bearer " + JWTToken(main).getToken()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals(auth, shadowOf(web).lastAdditionalHttpHeaders["Authorization"])
        // The shadow web view only records the URL it was given, so the test loads the page with
        // the same header to read its HTML and its save URL.
        val page = OkHttpClient().newCall(Request.Builder().url(url).header("Authorization", auth).build()).execute().body!!.string()
        assertTrue(page.contains("Current injuries or medication") && page.contains("saveForm"))
        val save = main.findViewById<Button>(R.id.form_save)
        // Save stays hidden until the page reports that it has loaded. The onPageFinished call
        // below plays that report.
        assertEquals(View.GONE, save.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, save.visibility)

        // Save asks the page to submit; a failed submit offers to try again
        save.performClick()
        // Save only evaluates saveForm in the page and disables the button; the page's answer
        // through the bridge decides what happens next.
        assertEquals("PTD.appAPI.saveForm()", shadowOf(web).lastEvaluatedJavascript)
        assertEquals(false, save.isEnabled)
        // A formSaved event with saved false brings up the Saving error and enables the button
        // again.
        fromThePage(web, """{"saved":false,"event":"formSaved"}""")
        val error = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(ErrorType.Saving.title, shadowOf(error).title)
        assertEquals(true, save.isEnabled)
        // The positive button retries. idle lets the posted retry run, and the button is disabled
        // again while it waits for the page.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(false, save.isEnabled)

        // The page posts the answers and the signature, then tells the app it saved: back to the list
        val submit = Regex("var SAVE = \"([^\"]+)\"").find(page)!!.groupValues[1]
        // Posts the answers and the signature as the page would. close releases the response
        // without reading it.
        OkHttpClient().newCall(Request.Builder().url(submit).header("Authorization", auth)
            .post("""{"answers":{"q1":"no","q2":"no","q3":"none"},"signature":"Sam Carter"}""".toRequestBody("application/json".toMediaType()))
            .build()).execute().close()
        fromThePage(web, """{"saved":true,"event":"formSaved"}""")
        waitFor("the forms list again") { (main.shown() as? FormsFragment)?.isResumed == true }
        // The post marked the first form of the record as signed.
        assertTrue(record.arr("forms").objs()[0].bool("signed"))
        // Looked up again rather than reused, because the screen was left and then shown again.
        list = main.findViewById(R.id.forms_list_view)
        // Waits for the reloaded list to show row 1 in cool grey; the titles keep their order.
        waitFor("the signed form") { list.adapter!!.itemCount == 3 && list.tint(1) == tint(main, R.color.colorCoolGrey) }
        assertEquals(listOf("Goals questionnaire", "PAR-Q health questionnaire", "Terms and conditions"), list.titles())
    }

    @Test fun theListsFetchFailingAfterTheUserLeftIsLetGo() {
        val main = loginAsClient()
        AppTestSupport.leaveBeforeTheFetchFails(main, R.id.dashboard_forms_btn, FormsFragment::class.java)
        // Passing means the dashboard is still shown and the late failure did not crash the app.
        assertTrue(main.shown() is DashboardFragment)
    }

    @Test fun eventsOnTheDashboardOpenTheirAssessmentAndForm() {
        // The record is edited before login so the first load sees the changes: events cannot be
        // moved, and two events are set for today at 10:00 and 9:00.
        record.addProperty("user_can_move_events", false)
        record.arr("events").objs().first { it.str("title") == "Posture screen" }.addProperty("date", Dates.dayTime(LocalDate.now().atTime(10, 0)))
        record.arr("events").objs().first { it.str("title") == "Fill in: PAR-Q" }.apply {
            addProperty("date", Dates.dayTime(LocalDate.now().atTime(9, 0)))
            addProperty("note", "") // an event with a note opens its options first
        }
        val main = loginAsClient()
        val today = { main.findViewById<RecyclerView>(R.id.dashboard_list_view) }
        // Titles come from the adapter's scheduleItems, not from views, so rows that are not laid
        // out yet are included.
        val events = { (today().adapter as DashboardAdapter).scheduleItems.map { it.title } }
        waitFor("today's events") { events().contains("Fill in: PAR-Q") }

        // Taps by the title's index in scheduleItems, which relies on adapter positions following
        // that list.
        today().cell(events().indexOf("Fitness assessment")).performClick()
        waitFor("the assessment") { (main.shown() as? AssessmentFragment)?.isResumed == true }
        assertEquals("Initial fitness assessment", main.supportActionBar!!.title)
        assertEquals("${AppTestSupport.server.baseUrl}user/trainer/11/client/101/assessment/1/page",
            shadowOf(main.findViewById<WebView>(R.id.assessment_webview)).lastLoadedUrl)

        main.supportFragmentManager.popBackStack()
        // today() can be null while the dashboard is rebuilt after the pop, hence the ?.let.
        waitFor("the dashboard again") { today()?.let { events().contains("Fill in: PAR-Q") } == true }
        today().cell(events().indexOf("Fill in: PAR-Q")).performClick()
        waitFor("the form") { (main.shown() as? FormFragment)?.isResumed == true }
        assertEquals("${AppTestSupport.server.baseUrl}user/trainer/11/client/101/form/1/page",
            shadowOf(main.findViewById<WebView>(R.id.form_webview)).lastLoadedUrl)

        // The schedule's events open their assessment too (its own, not the one the dashboard opened)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_schedule
        val day = { main.findViewById<RecyclerView>(R.id.schedule_day_list_view) }
        // The list or its adapter may not exist yet after the tab switch, so missing pieces give
        // an empty list.
        val dayEvents = { (day()?.adapter as? ScheduleDayAdapter)?.items?.map { it.title } ?: listOf() }
        waitFor("the schedule's day") { dayEvents().contains("Posture screen") }
        day().cell(dayEvents().indexOf("Posture screen")).performClick()
        waitFor("the assessment") { (main.shown() as? AssessmentFragment)?.isResumed == true }
        assertEquals("Posture screen", main.supportActionBar!!.title)
        // The schedule's Posture screen opens assessment 2, while the dashboard's Fitness
        // assessment opened assessment 1.
        assertEquals("${AppTestSupport.server.baseUrl}user/trainer/11/client/101/assessment/2/page",
            shadowOf(main.findViewById<WebView>(R.id.assessment_webview)).lastLoadedUrl)
    }
}
