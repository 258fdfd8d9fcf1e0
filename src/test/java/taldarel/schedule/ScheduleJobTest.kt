/*
 * Robolectric tests of a client's schedule tab: the day and week lists, the options on each event,
 * moving, deleting and adding events, and requests that fail or outlive their screen. Each test
 * first calls schedule(), which logs in, switches to the tab and waits for today's events. The
 * tests drive the views and the shared screen helpers, then confirm the outcome from the server's
 * stored events or from the schedule view model. The tall screen qualifier lets the lists lay out
 * more rows as children, and the week check depends on that. Some tests edit the store directly,
 * so that requests for events that are still listed fail.
 */
package taldarel.schedule

import android.app.DatePickerDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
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
import taldarel.application.assessments.detail.AssessmentFragment
import taldarel.application.dashboard.DashboardFragment
import taldarel.application.main.MainActivity
import taldarel.application.schedule.ScheduleFragment
import taldarel.application.schedule.add.ScheduleAddEventFragment
import taldarel.application.schedule.day.ScheduleDayAdapter
import taldarel.application.workout.WorkoutActivity
import taldarel.coordinators.ScheduleCoordinator
import taldarel.dashboard.Screens
import taldarel.dashboard.Screens.day
import taldarel.dashboard.Screens.dialog
import taldarel.dashboard.Screens.event
import taldarel.dashboard.Screens.option
import taldarel.dashboard.Screens.pickDateTime
import taldarel.dashboard.Screens.row
import taldarel.dashboard.Screens.titles
import taldarel.dashboard.Screens.waitShown
import taldarel.shared.helpers.longDate
import taldarel.shared.helpers.serverDate
import taldarel.shared.helpers.serverDateTime
import taldarel.stubs.ptd.Dates

/** The schedule tab of a client (Sam: trainer 11, client 101). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h2000dp")
class ScheduleJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * Set by schedule() and replaced whenever the activity is recreated.
     */
    private lateinit var main: MainActivity
    /**
     * These getters look up their views again on each read, so after a recreation they find the
     * new activity's views; the view model comes from the coordinator and outlives the activity.
     */
    private val dayList get() = main.findViewById<RecyclerView>(R.id.schedule_day_list_view)
    private val overlay get() = main.findViewById<View>(R.id.loadingOverlay)
    private val viewModel get() = ScheduleCoordinator.scheduleViewModel

    /**
     * Every test must call this before it touches the lists, because it sets main and waits until
     * today's day list is filled.
     */
    private fun schedule() {
        main = loginAsClient()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_schedule
        waitShown<ScheduleFragment>(main)
        waitFor("today's events") { "Lower Body A" in titles(dayList) }
    }

    @Test fun dayAndWeekOfAPickedDate() {
        schedule()
        val tomorrow = day(1, 12, 0)
        // The date text is drawn in the primary colour.
        assertEquals(main.getColor(R.color.colorPrimary), main.findViewById<TextView>(R.id.scheduleCalendar).currentTextColor) // seen on white
        main.findViewById<TextView>(R.id.scheduleCalendar).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog)
            .updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DAY_OF_MONTH))
        // Picking a date reloads the day list for that day; the three titles are tomorrow's
        // events.
        waitFor("tomorrow's events") { titles(dayList) == listOf("Upper Body A", "Drink 2L water", "Fill in: PAR-Q") }
        assertEquals(tomorrow.time.serverDate(), main.findViewById<TextView>(R.id.scheduleDate).text.toString())

        // Page 1 of the pager is the week list.
        main.findViewById<ViewPager>(R.id.scheduleViewPager).currentItem = 1
        val week = main.findViewById<RecyclerView>(R.id.schedule_week_list_view)
        // This is the Monday of tomorrow's ISO week: if tomorrow is a Sunday, it is six days
        // before tomorrow.
        val monday = java.time.LocalDate.now().plusDays(1).with(java.time.DayOfWeek.MONDAY)
        val days = AppTestSupport.server.store.record(11, 101)["events"].asJsonArray
            .map { Dates.parseDayTime(it.asJsonObject["date"].asString)!!.toLocalDate() }.filter { it >= monday && it < monday.plusDays(7) }.toSet()
        // The adapter has one section per day that has events, and at least one row must be laid
        // out before the headings are read.
        waitFor("the week's days") { week.adapter!!.itemCount == days.size && week.childCount > 0 }
        val headings = (0 until week.childCount).map { week.getChildAt(it).findViewById<TextView>(R.id.schedule_section_heading).text.toString() }
        // Only laid-out rows have views, so only that many of the sorted days are compared with
        // their long-date headings.
        assertEquals(days.sorted().take(headings.size).map { java.sql.Date.valueOf(it.toString()).longDate() }, headings)
    }

    // Check-in states and a habit, as on the dashboard but through the schedule's own screens
    @Test fun notesCheckInHabitAndOpen() {
        schedule()
        row(dayList, "Lower Body A").performClick()
        option(main, "View Notes")
        waitFor("the notes") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Go lighter on the deadlifts today.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())

        // The check-in button switches the event to "yes", and a second press makes it "missed",
        // not unset.
        row(dayList, "Fitness assessment").findViewById<ImageButton>(R.id.checkin_btn).performClick()
        waitFor("checked in") { event(11, 101, 4)!!["checked_in_as"].asString == "yes" }
        row(dayList, "Fitness assessment").findViewById<ImageButton>(R.id.checkin_btn).performClick()
        waitFor("undone") { event(11, 101, 4)!!["checked_in_as"].asString == "missed" }
        row(dayList, "10 minutes stretching").performClick()
        // Opening a habit asks for an answer, and "Yes" checks it in.
        option(main, "Open")
        option(main, "Yes")
        waitFor("habit: yes") { event(11, 101, 7)!!["checked_in_as"].asString == "yes" }

        row(dayList, "Lower Body A").performClick()
        option(main, "Open")
        waitFor("the workout") { shadowOf(main).peekNextStartedActivity() != null }
        // Opening a workout event starts the workout activity, while the assessment below opens a
        // fragment inside the main activity.
        assertEquals(WorkoutActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        row(dayList, "Fitness assessment").performClick()
        option(main, "Open")
        waitShown<AssessmentFragment>(main)
    }

    @Test fun moveDeleteAndAddEvents() {
        schedule()
        row(dayList, "Lower Body A").performClick()
        option(main, "Move Event")
        val to = day(1, 9, 45)
        pickDateTime(to)
        // Only the part of the stored date up to its last colon is compared, so any trailing
        // seconds do not matter.
        waitFor("moved") { event(11, 101, 1)!!["date"].asString.startsWith(to.time.serverDateTime().substringBeforeLast(":")) }
        waitFor("gone from today") { "Lower Body A" !in titles(dayList) }

        row(dayList, "Yoga with friends").performClick()
        option(main, "Delete")
        waitFor("deleted") { event(11, 101, 6) == null }
        waitFor("gone from the list") { "Yoga with friends" !in titles(dayList) }

        // A new event of one's own needs its title: an empty one is refused before anything is sent
        val count = { AppTestSupport.server.store.record(11, 101)["events"].asJsonArray.size() }
        val before = count()
        main.findViewById<android.view.View>(R.id.schedule_add_event_btn).performClick()
        val form = dialog<ScheduleAddEventFragment>(main, "scheduleAddEvent").requireView()
        val rows = form.findViewById<RecyclerView>(R.id.recyclerView)
        // The form has three rows: the date (row 0, which opens the picker) and then the title and
        // the note.
        waitFor("the form") { rows.childCount == 3 }
        rows.getChildAt(0).performClick()
        pickDateTime(day(0, 23, 30))
        val save = { form.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0) }
        save()
        waitFor("the refusal") { rows.getChildAt(1).findViewTexts().contains("This field is required.") }
        // The empty title was refused in the form, so nothing reached the server.
        assertEquals(before, count())

        (rows.getChildAt(1) as android.view.ViewGroup).findEdit().setText("Swim")
        (rows.getChildAt(2) as android.view.ViewGroup).findEdit().setText("Lane 3")
        save()
        waitFor("added") { count() == before + 1 }
        val added = AppTestSupport.server.store.record(11, 101)["events"].asJsonArray.last().asJsonObject
        // A new event is appended last in the store, with the type "client".
        assertEquals(listOf("Swim", "Lane 3", "client"), listOf(added["title"].asString, added["note"].asString, added["type"].asString))
        assertTrue(added["date"].asString.startsWith(day(0, 23, 30).time.serverDateTime().substringBeforeLast(":")))
        waitFor("shown today") { "Swim" in titles(dayList) }
    }

    // Closing the new-event form while it saves: the event is added all the same, and the app goes on
    @Test fun closingTheFormWhileItSaves() {
        schedule()
        main.findViewById<View>(R.id.schedule_add_event_btn).performClick()
        val dialog = dialog<ScheduleAddEventFragment>(main, "scheduleAddEvent")
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the form") { rows.childCount == 3 }
        (rows.getChildAt(1) as android.view.ViewGroup).findEdit().setText("Swim")
        // While the store is locked, the save is sent, the dialog is closed with back and the main
        // looper runs; the server's answer can come only after the block ends.
        synchronized(AppTestSupport.server.store) { // a slow answer: it comes once the form is closed
            dialog.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
            dialog.requireDialog().onBackPressed()
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The event still reaches today's list after the form is gone.
        waitFor("shown today") { "Swim" in titles(dayList) }
    }

    // Where weeks start on Monday too, the heading is the week that is listed: Monday to Sunday
    @Test fun theWeeksHeadingIsTheListedWeek() {
        val locale = java.util.Locale.getDefault()
        // The UK locale starts weeks on Monday; the finally block puts the old default back, so
        // that other tests are not affected.
        java.util.Locale.setDefault(java.util.Locale.UK)
        try {
            schedule()
            val monday = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY)
            val day = { d: java.time.LocalDate -> java.sql.Date.valueOf(d.toString()).serverDate() }
            // The heading runs from this week's Monday to six days later, in the server date
            // format.
            assertEquals("${day(monday)} - ${day(monday.plusDays(6))}", main.findViewById<TextView>(R.id.scheduleWeek).text.toString())
        } finally {
            java.util.Locale.setDefault(locale)
        }
    }

    // A move and a delete that go through end as done; opening an assessment leaves no spinner over the schedule.
    // Events the trainer removed meanwhile, still listed: opening, moving or checking one in fails, the spinner goes and
    // the check-in is undone
    @Test fun theEndOfEachRequest() {
        schedule()
        val ended = mutableListOf<Result<Boolean>>()
        // These calls go to the view model directly, each with a callback that records how its
        // request ended.
        viewModel.move(viewModel.dayItems.value!!.first { it.id == 3 }, day(1, 9, 0).time) { ended.add(it) }
        viewModel.delete(viewModel.dayItems.value!!.first { it.id == 6 }) { ended.add(it) }
        waitFor("the move and the delete done") { ended.size == 2 }
        assertTrue(ended.all { it.isSuccess })
        // Idle means the view model has stopped loading and the overlay is hidden; both have to
        // hold.
        val idle = { viewModel.loading.value == View.GONE && overlay.visibility == View.GONE }
        // The deleted event is the yoga row, and the moved one leaves today.
        waitFor("the schedule again") { "Yoga with friends" !in titles(dayList) && idle() }

        row(dayList, "Fitness assessment").performClick()
        option(main, "Open")
        waitShown<AssessmentFragment>(main)
        main.onBackPressed()
        waitShown<ScheduleFragment>(main)
        waitFor("no spinner over the schedule") { idle() }

        val events = AppTestSupport.server.store.record(11, 101)["events"].asJsonArray
        // Three events are removed from the store while the day list still shows them, so each of
        // the requests below fails.
        events.filter { it.asJsonObject["id"].asInt in listOf(1, 4, 31) }.forEach { events.remove(it) }
        listOf("Lower Body A", "Fitness assessment", "Fill in: PAR-Q").forEach { title ->
            row(dayList, title).performClick()
            option(main, "Open")
            waitFor("$title not opened, no spinner left") { idle() }
        }

        // Reads the adapter's item again on each call, because the list can replace its items.
        val assessment = { (dayList.adapter as ScheduleDayAdapter).items.first { it.id == 4 } }
        val before = assessment().checked_in_as
        row(dayList, "Fitness assessment").findViewById<ImageButton>(R.id.checkin_btn).performClick()
        // The failed check-in has to end with the saving flag off and the old state back.
        waitFor("the check-in undone") { !assessment().saving && assessment().checked_in_as == before }

        row(dayList, "Lower Body A").performClick()
        option(main, "Move Event")
        pickDateTime(day(1, 9, 45))
        // The move to a removed event fails with a "Saving Failed" alert.
        waitFor("the move refused") { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == "Saving Failed" } == true }
        waitFor("no spinner left") { idle() }
    }

    // Turning the phone with a sheet or the new-event form open: it closes, the schedule goes on
    @Test fun turningThePhoneWithADialogOpen() {
        schedule()
        // Both event sheets use the tag "dialog", and the new-event form uses "scheduleAddEvent".
        listOf<Pair<String, () -> Unit>>("dialog" to { row(dayList, "Lower Body A").performClick() },
            "dialog" to { row(dayList, "Yoga with friends").performClick() },
            "scheduleAddEvent" to { main.findViewById<View>(R.id.schedule_add_event_btn).performClick() }).forEach { (tag, open) ->
            open()
            dialog<DialogFragment>(main, tag)
            // recreate returns a new activity; main is replaced, so the getters and later checks
            // use it.
            main = AppTestSupport.recreate(main)
            waitFor("$tag closed") { main.supportFragmentManager.findFragmentByTag(tag) == null }
            waitFor("today's events") { "Lower Body A" in titles(dayList) }
        }
    }

    // Another week is asked for, and the user goes on to the dashboard before the answer comes: a failure, with no schedule left to tell
    @Test fun aFailedLoadAnsweredAfterLeavingTheSchedule() {
        schedule()
        AppTestSupport.server.stop()
        main.findViewById<TextView>(R.id.scheduleCalendar).performClick()
        val later = day(14, 12, 0)
        (ShadowDialog.getLatestDialog() as DatePickerDialog)
            .updateDate(later.get(java.util.Calendar.YEAR), later.get(java.util.Calendar.MONTH), later.get(java.util.Calendar.DAY_OF_MONTH))
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        main.supportFragmentManager.executePendingTransactions()
        // The failed load is finished once loading is GONE, and the dashboard must still be shown.
        waitFor("the load answered") { viewModel.loading.value == View.GONE }
        waitShown<DashboardFragment>(main)
    }

    /**
     * Collects the text of every TextView in the tree, depth first; an EditText is a TextView, so
     * typed text is included.
     */
    private fun android.view.View.findViewTexts(): List<String> =
        if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewTexts() }
        else listOfNotNull((this as? TextView)?.text?.toString())

    /**
     * Looks only at direct children and throws NoSuchElementException if none of them is an
     * EditText.
     */
    private fun android.view.ViewGroup.findEdit(): EditText = (0 until childCount).map { getChildAt(it) }.first { it is EditText } as EditText
}
