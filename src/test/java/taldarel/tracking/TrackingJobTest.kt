/*
 * Drives the tracking screens end to end under Robolectric. Each test logs in as the client, taps
 * real views, and then checks both what the screens show and what the server's store recorded. The
 * private helpers build on one another: waitShown and dialog wait for a resumed fragment, rows
 * lays out a RecyclerView so every holder exists, and the form helpers read each row's children as
 * title, editor and error. Every helper that reaches the UI goes through main, so each test must
 * first assign it from loginAsClient. After a recreate it must be assigned again from
 * AppTestSupport.recreate.
 */
package taldarel.tracking

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.taldarel.ptd.R
import java.io.File
import java.net.URI
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.main.MainActivity
import taldarel.application.tracking.adherenceChart.AdherenceChartFragment
import taldarel.application.tracking.foodDiary.list.FoodDiaryFragment
import taldarel.application.tracking.habits.detail.HabitDetailFragment
import taldarel.application.tracking.habits.detail.schedule.HabitScheduleFragment
import taldarel.application.tracking.habits.detail.stats.HabitStatsFragment
import taldarel.application.tracking.habits.list.HabitsListFragment
import taldarel.application.tracking.menu.TrackingMenuFragment
import taldarel.application.tracking.progressPhotos.detail.ProgressPhotoDetailFragment
import taldarel.application.tracking.progressPhotos.list.ProgressPhotosListFragment
import taldarel.application.tracking.resultsTracking.detail.ResultTrackingDetailFragment
import taldarel.application.tracking.resultsTracking.detail.chart.ResultTrackingChartFragment
import taldarel.application.tracking.resultsTracking.detail.results.ResultTrackingResultsFragment
import taldarel.application.tracking.resultsTracking.list.ResultsTrackingListFragment
import taldarel.shared.ui.UpdateProgressDialogFragment
import taldarel.store.UserPreferences

/** The tracking jobs (issue 9), from the tracking tab (or a dashboard event) against the PTD stand-in. */
@RunWith(AndroidJUnit4::class)
class TrackingJobTest {
    /**
     * Assigned by every test before any helper runs, and replaced with the result of
     * AppTestSupport.recreate so later lookups use that activity's views and fragment manager. A
     * helper called before the first assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /**
     * Runs before each test, so every test begins with the server running; tests that stop it
     * mid-way bring it back through backOnline.
     */
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    // ----- what the stand-in holds (trainer 11, client 101) -----
    private fun rec(): JsonObject = AppTestSupport.server.store.record(11, 101)
    /**
     * Returns the diary entries in stored order, so size() counts entries across all days and
     * last() is what the add tests read back as the new entry.
     */
    private fun entries() = rec().getAsJsonObject("food_diary").getAsJsonArray("entries").map { it.asJsonObject }
    /**
     * Gives a short weekday, an unpadded day of month, a short month name and a two-digit year. It
     * is fixed to English so the text matches labels and stored date strings whatever the
     * machine's locale.
     */
    private fun day(d: LocalDate): String = d.format(DateTimeFormatter.ofPattern("E d MMM yy", Locale.ENGLISH))
    /**
     * Evaluated when JUnit 4 creates the test instance, which it does once per test method, so
     * each test counts its days back from its own start.
     */
    private val today = LocalDate.now()

    // ----- screens -----
    private fun shown(): Fragment? = main.supportFragmentManager.findFragmentById(R.id.mainContainer)

    /**
     * Reified so the type check and the cast both use F at run time. Waiting on isResumed rather
     * than mere presence means the view exists when a caller uses requireView.
     */
    private inline fun <reified F : Fragment> waitShown(): F {
        waitFor(F::class.java.simpleName) { (shown() as? F)?.isResumed == true }
        return shown() as F
    }

    /**
     * Returns the root view of the DialogFragment under tag, for the list and form helpers to
     * search. Tags are reused, so the same tag can name a different dialog later in a test.
     */
    private fun dialog(tag: String): View {
        waitFor("dialog $tag") { (main.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.isResumed == true }
        // The isResumed wait above is what lets requireView find a view here.
        return main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /**
     * Done only when findFragmentByTag returns null, that is, once the dialog has been removed
     * from the manager and not merely hidden.
     */
    private fun gone(tag: String) = waitFor("$tag to close") { main.supportFragmentManager.findFragmentByTag(tag) == null }

    /** Lays the list out tall enough for every row and returns the rows in order. */
    private fun rows(rv: RecyclerView, idle: Boolean = true): List<View> {
        // Idling first lets pending adapter notifications and posted updates run before layout, so
        // the rows reflect the latest data. Nested lists pass idle=false because the outer call
        // has just idled.
        if (idle) shadowOf(Looper.getMainLooper()).idle()
        // Exact specs force a full layout at 1080 by 20000 pixels whatever the window size.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, so
        // the !! throws if the rows overflow the laid-out height. An empty adapter gives an empty
        // list; a missing adapter throws.
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Reads the view with that id in each row, in row order; a row without it throws.
     */
    private fun texts(rv: RecyclerView, id: Int) = rows(rv).map { it.findViewById<TextView>(id).text.toString() }
    /**
     * With a root, searches the root first and falls back to the activity when the id is not under
     * it, because the elvis also catches a null lookup.
     */
    private fun list(id: Int, root: View? = null): RecyclerView = root?.findViewById(id) ?: main.findViewById(id)
    /**
     * The -1 stands for "no adapter yet", so waiting for 0 rows succeeds only once an attached
     * adapter is really empty.
     */
    private fun waitRows(what: String, id: Int, count: Int, root: View? = null) =
        waitFor(what) { (list(id, root).adapter?.itemCount ?: -1) == count }

    private fun openTool(title: String) {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_tracking
        // The menu must be the shown fragment before a row is picked, including when the tracking
        // tab was already selected, as after openHabit.
        waitShown<TrackingMenuFragment>()
        // Titles are compared exactly; first() throws NoSuchElementException if the user's menu
        // lacks the tool, as in the first test.
        rows(list(R.id.tracking_menu_items_list)).first { it.findViewById<TextView>(R.id.menuItemTitle).text == title }.performClick()
    }

    // ----- forms (KFormMaster rows: title, editor, error) -----
    private fun formRows(root: View) = rows(root.findViewById(R.id.recyclerView)).map { it as ViewGroup }
    /**
     * A missing title throws NoSuchElementException, and a row that is not a ViewGroup fails the
     * cast in formRows.
     */
    private fun formRow(root: View, title: String) = formRows(root).first { (it.getChildAt(0) as TextView).text == title }
    /**
     * Child 1 is an EditText for typed fields but a plain TextView for picker rows such as Date
     * and Time, which is why callers read those as TextView.
     */
    private fun editor(root: View, title: String) = formRow(root, title).getChildAt(1)
    private fun error(root: View, title: String) = (formRow(root, title).getChildAt(2) as TextView).text.toString()
    /**
     * Throws ClassCastException on picker rows, whose values are set through their dialogs
     * instead.
     */
    private fun type(root: View, title: String, text: String) = (editor(root, title) as EditText).setText(text)
    /**
     * Fires the save action through the toolbar's menu directly, without needing a visible menu
     * item view.
     */
    private fun save(root: View) = root.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
    /**
     * Taps the first ImageButton among the toolbar's direct children, which the tests follow with
     * gone() to see the dialog close.
     */
    private fun close(root: View) = root.findViewById<Toolbar>(R.id.toolbar).let { t ->
        (0 until t.childCount).map { t.getChildAt(it) }.first { it is ImageButton }.performClick()
    }

    /**
     * Casts the most recent dialog Robolectric recorded, so it throws if that dialog is not an
     * AlertDialog. Call it only right after an action that opens one.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * The safe cast plus the isShowing check mean an alert that was already dismissed, or one with
     * another title, does not satisfy the wait.
     */
    private fun waitAlert(title: String) = waitFor("the dialog $title") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shadowOf(it).title == title } == true }

    /** Runs the main looper for a while (answers that fail arrive in it). */
    private fun settle(ms: Long = 2000) = System.currentTimeMillis().let { start -> waitFor("a while") { System.currentTimeMillis() - start > ms } }

    /** The stand-in comes back on its address (with its data file afresh), as after a network outage. */
    private fun backOnline() = AppTestSupport.server.start(URI(AppTestSupport.server.baseUrl).port)

    /** The fragments of [kinds] that the activity's own fragment manager holds. */
    private fun inActivity(vararg kinds: Class<*>) = main.supportFragmentManager.fragments.filter { f -> kinds.any { it.isInstance(f) } }

    /**
     * Leaves the first habit's detail open with its six schedule rows bound; row 3 of that
     * schedule is today's event.
     */
    private fun openHabit() {
        openTool("Habits")
        waitShown<HabitsListFragment>()
        waitRows("the habits", R.id.habits_list_view, 2)
        rows(list(R.id.habits_list_view))[0].performClick()
        waitShown<HabitDetailFragment>()
        waitRows("the schedule", R.id.habit_schedule_list_view, 6)
    }
    /**
     * Returns the raw checked_in_as element of the event with that id; first() throws when no
     * event has it.
     */
    private fun checkedIn(event: Int) = rec().getAsJsonArray("events").map { it.asJsonObject }.first { it.get("id").asInt == event }.get("checked_in_as")

    /** Answers the date dialog that is showing with [d]. */
    private fun pickDate(d: LocalDate) {
        // Assumes the date dialog is the latest dialog; the cast throws otherwise.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, hence monthValue - 1, while the day of month is
        // 1-based as in LocalDate.
        picker.updateDate(d.year, d.monthValue - 1, d.dayOfMonth)
        // OK is tapped only if the dialog is still showing. Either way the looper is idled next,
        // so work posted by the date callback runs before the caller checks.
        if (picker.isShowing) picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the image row of a form and answers the camera or the library as the device would. */
    private fun pickImage(imageRow: View, fromCamera: Boolean) {
        // The tap opens a chooser alert whose item 0 is the camera and item 1 the library,
        // matching the clickOnItem index below.
        imageRow.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(latestAlert()).clickOnItem(if (fromCamera) 0 else 1)
        // The started intent is read back so the answer is delivered to that same request. The
        // camera answer carries a 640 by 480 bitmap in the data extra; the library answer carries
        // a file URI.
        val request = shadowOf(main).nextStartedActivityForResult
        val answer = if (fromCamera) Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888))
        else Intent().setData(Uri.fromFile(File.createTempFile("library", ".jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }))
        // Delivers RESULT_OK as if the camera or picker had returned; the idle then lets the form
        // take the image.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, answer)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // =====================================================================================================

    @Test fun theMenuShowsOnlyTheToolsTheUserMayUse() {
        // Two tools are switched off in user 101's flags before login, so the menu shown
        // afterwards omits them.
        val tracking = AppTestSupport.server.store.user(101)!!.getAsJsonObject("has").getAsJsonObject("tracking")
        tracking.addProperty("has_adherence_chart", false)
        tracking.addProperty("has_habits", false)
        main = loginAsClient()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_tracking
        waitShown<TrackingMenuFragment>()
        // Only the three tools left on are listed, in menu order.
        assertEquals(listOf("Progress Photos", "Food Diary", "Result Tracking"), texts(list(R.id.tracking_menu_items_list), R.id.menuItemTitle))
    }

    @Test fun aDashboardTrackingEventOpensTheChosenTool() {
        main = loginAsClient()
        val dashboard = list(R.id.dashboard_list_view)
        // Waits for at least one dashboard row, since the events load after login.
        waitFor("today's events") { (dashboard.adapter?.itemCount ?: 0) > 0 }
        rows(dashboard).first { it.findViewById<TextView>(R.id.schedule_item_title).text == "Update your tracking" }.performClick()
        // The event's options dialog uses the tag "dialog". Choosing Open replaces it with
        // UpdateProgressDialogFragment under the same tag, which is why the next wait checks the
        // class and not just the tag.
        rows(list(R.id.list, dialog("dialog"))).first { (it as TextView).text == "Open" }.performClick()
        waitFor("the tracking choices") { (main.supportFragmentManager.findFragmentByTag("dialog") as? UpdateProgressDialogFragment)?.isResumed == true }
        val choices = list(R.id.list, dialog("dialog"))
        // Only two tools are offered here, in this order, so index 1 below is the food diary.
        assertEquals(listOf("Progress Photos", "Food Diary"), rows(choices).map { (it as TextView).text.toString() })
        rows(choices)[1].performClick()
        waitShown<FoodDiaryFragment>()
        // Opening a tool from the dashboard also moves the bottom navigation to the tracking tab.
        assertEquals(R.id.navigation_tracking, main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test fun foodDiaryShowsTheMealsDrinksAndMyFitnessPalOfAPickedDay() {
        main = loginAsClient()
        openTool("Food Diary")
        waitShown<FoodDiaryFragment>()
        assertEquals(day(today), main.findViewById<Button>(R.id.foodDiaryCalendar).text.toString())
        // Today has four rows: two mfp rows followed by the two meals.
        waitRows("today's meals", R.id.food_diary_meals_list_view, 4)
        assertEquals(listOf("MyFitnessPal", "MyFitnessPal Daily Macros Totals", "Breakfast", "Lunch"),
            texts(list(R.id.food_diary_meals_list_view), R.id.food_diary_meal_title))
        assertEquals("4", texts(list(R.id.food_diary_drinks_list_view), R.id.food_diary_drink_total)[0]) // water

        // Row 0 opens the mfp meals dialog and row 1 the totals dialog, each under its own tag.
        rows(list(R.id.food_diary_meals_list_view))[0].performClick()
        val mfp = dialog("foodDiaryMfp")
        assertEquals(listOf("Breakfast", "Oats, rolled, 50 g", "Blueberries, 80 g", "Peanut butter, 15 g", "Carbs / Fat / Protein",
            "Lunch", "Chicken salad wrap", "Carbs / Fat / Protein"), texts(list(R.id.mfp_meals_list, mfp), R.id.mfp_item_label))
        // Each dialog is closed and gone before the next row is tapped, so dialog() cannot pick up
        // the old one.
        close(mfp)
        gone("foodDiaryMfp")
        rows(list(R.id.food_diary_meals_list_view))[1].performClick()
        val totals = list(R.id.mfp_totals_list, dialog("foodDiaryMfpTotals"))
        // Reads the label and the value of the first totals row together.
        assertEquals(listOf("Calories", "746"), rows(totals)[0].let { r -> listOf(R.id.mfp_item_label, R.id.mfp_item_value).map { r.findViewById<TextView>(it).text.toString() } })
        close(dialog("foodDiaryMfpTotals"))
        gone("foodDiaryMfpTotals")

        // another day: yesterday's meals (the trainer's feedback titled as such) and drinks
        main.findViewById<Button>(R.id.foodDiaryCalendar).performClick()
        pickDate(today.minusDays(1))
        waitFor("yesterday") { main.findViewById<Button>(R.id.foodDiaryCalendar).text == day(today.minusDays(1)) }
        // Yesterday has six rows; drop(2) skips the two mfp rows, leaving four meal rows.
        waitRows("yesterday's meals", R.id.food_diary_meals_list_view, 6)
        assertEquals(listOf("Breakfast", "Snack", "Dinner", "Trainer Feedback"),
            texts(list(R.id.food_diary_meals_list_view), R.id.food_diary_meal_title).drop(2))
        assertEquals("6", texts(list(R.id.food_diary_drinks_list_view), R.id.food_diary_drink_total)[0])

        // a day with nothing recorded shows the empty view
        main.findViewById<Button>(R.id.foodDiaryCalendar).performClick()
        // Sixty days back has nothing stored; the count reaches 0 only with an adapter attached,
        // and the empty view is shown.
        pickDate(today.minusDays(60))
        waitRows("an empty day", R.id.food_diary_meals_list_view, 0)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.food_diary_meals_empty).visibility)
    }

    @Test fun addAMealNeedsAMealTypeAndIsPostedWithOrWithoutAPhoto() {
        main = loginAsClient()
        openTool("Food Diary")
        waitShown<FoodDiaryFragment>()
        waitRows("today's meals", R.id.food_diary_meals_list_view, 4)
        // Counted before any save, so an unsent meal shows as an unchanged size and a sent one as
        // one more.
        val before = entries().size

        main.findViewById<View>(R.id.food_diary_add_meal_btn).performClick()
        var form = dialog("foodDiaryAddMeal")
        assertEquals(day(today), (editor(form, "Date") as TextView).text.toString())
        // With no meal type, saving keeps the form open, puts the required message under that row
        // and sends nothing.
        save(form)
        assertEquals("This field is required.", error(form, "Meal Type"))
        assertEquals(before, entries().size)

        // without a photo, dated yesterday through the form's date dialog
        type(form, "Meal Type", "Snack")
        type(form, "What did you eat?", "Greek yoghurt")
        // The date is changed by tapping the row itself; its picker is answered through pickDate.
        formRow(form, "Date").performClick()
        pickDate(today.minusDays(1))
        save(form)
        gone("foodDiaryAddMeal")
        // The newest entry is the snack; its photo_url is an empty string because no image was
        // picked.
        val snack = entries().last()
        assertEquals(listOf("Snack", "Greek yoghurt", day(today.minusDays(1)), ""),
            listOf("name", "description", "date_string", "photo_url").map { snack.get(it).asString })

        // with a photo from the library, on today (a second later: the button ignores double taps)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        main.findViewById<View>(R.id.food_diary_add_meal_btn).performClick()
        form = dialog("foodDiaryAddMeal")
        type(form, "Meal Type", "Dinner")
        // Form row 3 is this form's image row; a library image gives the saved entry a non-empty
        // photo_url, as checked below.
        pickImage(formRows(form)[3], fromCamera = false)
        save(form)
        gone("foodDiaryAddMeal")
        val dinner = entries().last()
        assertEquals(day(today), dinner.get("date_string").asString)
        assertNotEquals("", dinner.get("photo_url").asString)
        // Five rows, not six: the snack was dated yesterday, so only the dinner joins today's
        // four.
        waitRows("the diary reloaded", R.id.food_diary_meals_list_view, 5)
        assertTrue("Dinner" in texts(list(R.id.food_diary_meals_list_view), R.id.food_diary_meal_title)) // listed by the time added
    }

    @Test fun editAMealWithANewPhotoThenDeleteItAfterTheConfirm() {
        main = loginAsClient()
        openTool("Food Diary")
        waitShown<FoodDiaryFragment>()
        waitRows("today's meals", R.id.food_diary_meals_list_view, 4)
        rows(list(R.id.food_diary_meals_list_view))[3].performClick() // Lunch
        // The edit form opens under its own tag with the meal's current text prefilled.
        var form = dialog("foodDiaryEditMeal")
        assertEquals("Chicken salad wrap", (editor(form, "What did you eat?") as EditText).text.toString())
        type(form, "What did you eat?", "Chicken and avocado wrap")
        pickImage(formRows(form)[3], fromCamera = true)
        save(form)
        gone("foodDiaryEditMeal")
        // The edited meal keeps its id, so it is found by id rather than by position. Its date
        // stays today because the date row was not touched.
        val lunch = entries().first { it.get("id").asInt == 602 }
        assertEquals("Chicken and avocado wrap", lunch.get("description").asString)
        assertEquals(day(today), lunch.get("date_string").asString)
        assertNotEquals("", lunch.get("photo_url").asString)
        waitFor("the diary reloaded") { texts(list(R.id.food_diary_meals_list_view), R.id.food_diary_meal_summary).contains("Chicken and avocado wrap") }

        rows(list(R.id.food_diary_meals_list_view))[3].performClick()
        form = dialog("foodDiaryEditMeal")
        // The delete control is child 1 of the form's last row; it opens a confirm alert instead
        // of deleting at once.
        formRows(form).last().getChildAt(1).performClick() // Delete Meal
        val confirm = latestAlert()
        assertEquals("Delete Meal?", shadowOf(confirm).title)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        gone("foodDiaryEditMeal")
        assertTrue(entries().none { it.get("id").asInt == 602 })
        // The entry is gone only after the positive button, and the diary reloads to three rows.
        waitRows("the diary reloaded", R.id.food_diary_meals_list_view, 3)
    }

    @Test fun drinksCountUpAndDownNeverBelowZeroAndAreSaved() {
        main = loginAsClient()
        openTool("Food Diary")
        waitShown<FoodDiaryFragment>()
        waitRows("today's meals", R.id.food_diary_meals_list_view, 4)
        // The same row views are tapped repeatedly, so the counters must update in those views.
        val drinks = rows(list(R.id.food_diary_drinks_list_view))
        repeat(2) { drinks[0].findViewById<View>(R.id.food_diary_drink_quantity_increase).performClick() } // water 4 -> 6
        repeat(3) { drinks[1].findViewById<View>(R.id.food_diary_drink_quantity_decrease).performClick() } // coffee 1 -> 0
        // Three taps down from 1 still read 0, showing the counter stops at zero.
        assertEquals(listOf("6", "0"), texts(list(R.id.food_diary_drinks_list_view), R.id.food_diary_drink_total).take(2))
        // Nothing is stored until the drinks button is pressed; the wait polls the store for
        // today's record with the new water count.
        main.findViewById<Button>(R.id.food_diary_drinks_button).performClick()
        waitFor("the drinks saved") {
            rec().getAsJsonObject("food_diary").getAsJsonArray("drinks").map { it.asJsonObject }.any { it.get("date").asString == day(today) && it.get("water").asInt == 6 }
        }
        val saved = rec().getAsJsonObject("food_diary").getAsJsonArray("drinks").map { it.asJsonObject }.first { it.get("date").asString == day(today) }
        // All six kinds are saved in the order listed, including the untouched tea, juice, milk
        // and alcohol.
        assertEquals(listOf(6, 0, 0, 0, 1, 0), listOf("water", "coffee", "tea", "juice", "milk", "alcohol").map { saved.get(it).asInt })
        // Waiting for the overlay to go ensures the answer was handled before checking that no
        // dialog of any kind was shown.
        waitFor("the save answered") { main.findViewById<View>(R.id.savingOverlay).visibility == View.GONE }
        assertEquals(null, ShadowDialog.getLatestDialog()) // a save that succeeded is no failure
    }

    @Test fun progressPhotosListDetailCompareAddAndDelete() {
        main = loginAsClient()
        openTool("Progress Photos")
        waitShown<ProgressPhotosListFragment>()
        // Three photos, newest first; the first is dated two days back.
        waitRows("the photos", R.id.progress_photos_list_view, 3)
        val photos = list(R.id.progress_photos_list_view)
        assertEquals(listOf("Four weeks - waist down 3 cm", "Two weeks in", "Day one"), texts(photos, R.id.photoTitle))
        assertEquals(day(today.minusDays(2)), texts(photos, R.id.photoDate)[0])

        // Row 1 opens its detail. Back returns to the list, which is waited for again before
        // selecting.
        rows(photos)[1].performClick()
        val detail = waitShown<ProgressPhotoDetailFragment>().requireView()
        assertEquals("Two weeks in", detail.findViewById<TextView>(R.id.progresPhotoSubtitle).text.toString())
        assertEquals(day(today.minusDays(16)), detail.findViewById<TextView>(R.id.progressPhotoDate).text.toString())
        main.onBackPressed()
        waitShown<ProgressPhotosListFragment>()
        waitRows("the photos", R.id.progress_photos_list_view, 3)

        // compare: enabled for two or more
        val compare = main.findViewById<Button>(R.id.progress_photo_compare_btn)
        assertFalse(compare.isEnabled)
        // Rows 0 and 2 selected enable compare but not delete, which is enabled below with exactly
        // one photo selected.
        listOf(0, 2).forEach { rows(list(R.id.progress_photos_list_view))[it].findViewById<View>(R.id.photoSelect).performClick() }
        assertTrue(compare.isEnabled)
        assertFalse(main.findViewById<View>(R.id.progress_pohoto_delete_btn).isEnabled)
        compare.performClick()
        val compared = dialog("progressPhotoCompare")
        // The compare dialog shows the captions of rows 0 and 2, in list order.
        assertEquals(listOf("Four weeks - waist down 3 cm", "Day one"),
            listOf(R.id.progress_photo_1_label, R.id.progress_photo_2_label).map { compared.findViewById<TextView>(it).text.toString() })
        close(compared)
        gone("progressPhotoCompare")

        // delete exactly one (the third unselected again), after the confirm
        rows(list(R.id.progress_photos_list_view))[2].findViewById<View>(R.id.photoSelect).performClick()
        // With row 2 unselected again only row 0 is selected, which enables delete.
        val delete = main.findViewById<View>(R.id.progress_pohoto_delete_btn)
        assertTrue(delete.isEnabled)
        delete.performClick()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitRows("the list without it", R.id.progress_photos_list_view, 2)
        // Id 703 is absent from the store after the confirm, and the list shrinks to two.
        assertTrue(rec().getAsJsonArray("progress_photos").none { it.asJsonObject.get("id").asInt == 703 })

        // add: nothing is sent without a photo; with one from the camera it is stored with its date and caption
        main.findViewById<View>(R.id.progress_photo_add_btn).performClick()
        val form = dialog("progressPhotoAddPhoto")
        type(form, "Caption", "Six weeks")
        // Saving without an image leaves the store at two photos and the form open.
        save(form)
        assertEquals(2, rec().getAsJsonArray("progress_photos").size())
        // Form row 2 is this form's image row, not row 3 as in the meal form.
        pickImage(formRows(form)[2], fromCamera = true)
        save(form)
        gone("progressPhotoAddPhoto")
        val added = rec().getAsJsonArray("progress_photos").last().asJsonObject
        // The date is today because the date row was left alone.
        assertEquals(listOf("Six weeks", day(today)), listOf("text", "date").map { added.get(it).asString })
        waitRows("the list with it", R.id.progress_photos_list_view, 3)
        // The new photo heads the list.
        assertEquals("Six weeks", texts(list(R.id.progress_photos_list_view), R.id.photoTitle)[0])
    }

    @Test fun adherenceChartShowsTheStatesOfADayAndSavesChangedOnes() {
        main = loginAsClient()
        openTool("Adherence Chart")
        val screen = waitShown<AdherenceChartFragment>().requireView()
        val calendar = main.findViewById<Button>(R.id.adherenceChartCalendar)
        assertEquals(day(today), calendar.text.toString())
        assertEquals(main.getColor(R.color.colorPrimary), calendar.currentTextColor) // seen on white
        fun states() = rows(list(R.id.adherenceChartList)).map { r ->
            listOf(R.id.compliant to "compliant", R.id.missed to "missed", R.id.noncompliant to "noncompliant")
                .firstOrNull { r.findViewById<View>(it.first).isSelected }?.second ?: "-"
        }
        // the rows stand before the chart comes: the user waits for the spinner to go (a save before it has no date)
        waitFor("today's chart") { screen.findViewById<View>(R.id.loadingOverlay).visibility == View.GONE }
        // Seven rows, each "-" because none of compliant, missed or noncompliant is selected;
        // states reports the first selected of these per row.
        assertEquals(List(7) { "-" }, states()) // nothing set today: N/A

        // Rows 0, 1 and 6 are set; the other four stay unselected.
        val meals = rows(list(R.id.adherenceChartList))
        meals[0].findViewById<View>(R.id.compliant).performClick()
        meals[1].findViewById<View>(R.id.missed).performClick()
        meals[6].findViewById<View>(R.id.noncompliant).performClick()
        main.findViewById<Button>(R.id.adherence_chart_save).performClick()
        waitFor("the chart saved") { rec().getAsJsonArray("adherence").any { it.asJsonObject.get("date").asString == day(today) } }
        // The seven rows map to meal1 through meal6 and then drink, and unselected rows are stored
        // as "na".
        val saved = rec().getAsJsonArray("adherence").map { it.asJsonObject }.first { it.get("date").asString == day(today) }
        assertEquals(listOf("compliant", "missed", "na", "na", "na", "na", "noncompliant"),
            listOf("meal1", "meal2", "meal3", "meal4", "meal5", "meal6", "drink").map { saved.get(it).asString })

        calendar.performClick()
        pickDate(today.minusDays(2))
        // Both the button text and a loaded state are awaited before the full row check.
        waitFor("the day before yesterday") { calendar.text == day(today.minusDays(2)) && states()[1] == "missed" }
        // Rows 4 and 5 have no state on that day and show "-".
        assertEquals(listOf("compliant", "missed", "compliant", "noncompliant", "-", "-", "noncompliant"), states())
    }

    /**
     * Opens the result tracking list, waits for its four items, opens the item with the given
     * title and returns the detail fragment's view.
     */
    private fun openResult(name: String): View {
        openTool("Result Tracking")
        waitShown<ResultsTrackingListFragment>()
        waitRows("the items", R.id.results_tracking_list_view, 4)
        rows(list(R.id.results_tracking_list_view)).first { it.findViewById<TextView>(R.id.workout_item_title).text == name }.performClick()
        return waitShown<ResultTrackingDetailFragment>().requireView()
    }

    /**
     * The detail's outer list, one section per day.
     */
    private fun sections() = list(R.id.result_tracking_list)
    /**
     * Row 0 of a section's inner list is the column header, so set n sits at index n + 1. Each set
     * row holds its own list of cells, laid out without further idles because the outer rows call
     * has just idled.
     */
    private fun cells(section: Int, set: Int) =
        rows(rows(sections())[section].findViewById(R.id.result_tracking_section_list), false)[set + 1].findViewById<RecyclerView>(R.id.result_tracking_row_list).let { rows(it, false) }
    /**
     * Cell 0 holds the set number and the rest hold column values.
     */
    private fun cellTexts(section: Int, set: Int) = cells(section, set).map { it.findViewById<TextView>(R.id.result_tracking_data_label).text.toString() }
    /**
     * Reads the records of the results item whose id is the string "3", which
     * addEditAndDeleteAResult reads back after changing the 5 km run.
     */
    private fun runRecords() = rec().getAsJsonArray("results_tracking").map { it.asJsonObject }.first { it.get("id").asString == "3" }.getAsJsonArray("records").map { it.asJsonObject }

    @Test fun resultsListHistoryTableAndChartWithItsAxesKept() {
        main = loginAsClient()
        openTool("Result Tracking")
        waitShown<ResultsTrackingListFragment>()
        waitRows("the items", R.id.results_tracking_list_view, 4)
        assertEquals(listOf("Body weight", "Waist", "5 km run", "Body fat"), texts(list(R.id.results_tracking_list_view), R.id.workout_item_title))
        // Each item's subtitle is a date, here 1, 2, 3 and 7 days back in list order.
        assertEquals(listOf(1L, 2L, 3L, 7L).map { day(today.minusDays(it)) }, texts(list(R.id.results_tracking_list_view), R.id.workout_item_exercises))
        // Back leaves the list for the menu; openResult then opens the tool again.
        main.onBackPressed()

        // the table: newest day first, a row per set, a cell per column; the first cell shows the set's note
        openResult("Body fat")
        waitFor("the table") { (sections().adapter?.itemCount ?: 0) == 2 }
        // Sections run newest first: 7 days back, then 21.
        assertEquals(listOf(day(today.minusDays(7)), day(today.minusDays(21))), texts(sections(), R.id.result_tracking_section_title))
        // Set 1 of the newest day reads set number 1, body fat 23.8 and water 41.9.
        assertEquals(listOf("1", "23.8", "41.9"), cellTexts(0, 0))
        // the header list is (columns + 1) x 50 dp wide, and holds each column's title whole
        val header = rows(rows(sections())[0].findViewById(R.id.result_tracking_section_list), false)[0].findViewById<RecyclerView>(R.id.result_tracking_row_list)
        // Measured at its own layout width with free height, so the check below fails if the third
        // title is pushed past that width.
        header.measure(MeasureSpec.makeMeasureSpec(header.layoutParams.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        assertEquals(listOf("Sets", "Body fat", "Water"), (0 until header.childCount).map { header.getChildAt(it).findViewById<TextView>(R.id.result_tracking_data_label).text.toString() })
        assertTrue(header.getChildAt(2).right <= header.width)
        // Tapping the first cell of the older day's set shows that set's note in an alert.
        cells(1, 0)[0].performClick()
        assertEquals("Clinic scale", shadowOf(latestAlert()).message.toString())
        latestAlert().dismiss()

        // the chart: the first column on the left axis over time; the right axis chosen in the options is kept
        val chart = main.findViewById<LineChart>(R.id.result_tracking_chart)
        waitFor("the chart") { chart.data != null }
        // A single data set by default, for the left axis, with points in date order: 24.5 from
        // the older day, then 23.8.
        assertEquals(listOf(24.5f, 23.8f), chart.data!!.dataSets.single().entries.map { it.y })
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val options = dialog("resultOptions")
        assertEquals(listOf("Body fat", "Water"), texts(list(R.id.leftAxisOptions, options), R.id.optionTitle))
        val right = list(R.id.rightAxisOptions, options)
        assertEquals(listOf("Body fat", "Water", "None"), texts(right, R.id.optionTitle))
        // "None", the last right-axis option, is selected at first, which is why only one data set
        // was drawn.
        assertEquals(View.VISIBLE, rows(right)[2].findViewById<View>(R.id.itemSelected).visibility)
        rows(right)[1].performClick()
        close(options)
        gone("resultOptions")
        // The choices persist as column indexes: Body fat is 0 on the left and Water 1 on the
        // right.
        assertEquals(listOf(0, 1), UserPreferences().let { listOf(it.resultsLeftAxis, it.resultsRightAxis) })
        waitFor("the chart redrawn") { chart.data?.dataSets?.size == 2 }
        // Destructuring takes exactly the two data sets the wait just confirmed.
        val (left, water) = chart.data!!.dataSets
        assertEquals(listOf("Body fat (%)", "Water (l)"), listOf(left.label, water.label))
        assertEquals(listOf(41.2f, 41.9f), water.entries.map { it.y })
        assertTrue(water.entries[0].x < water.entries[1].x)
        assertEquals(YAxis.AxisDependency.RIGHT, water.axisDependency) // other units: the right axis
    }

    @Test fun addEditAndDeleteAResult() {
        main = loginAsClient()
        openResult("5 km run")
        // The run starts with two days of results.
        waitFor("the table") { (sections().adapter?.itemCount ?: 0) == 2 }

        main.findViewById<View>(R.id.result_tracking_add_btn).performClick()
        var form = dialog("addResult")
        formRow(form, "Time").performClick()
        // The Time row opens an alert with minute and second pickers; the hour stays at 0, giving
        // "0h 27m 5s".
        val picker = latestAlert()
        picker.findViewById<NumberPicker>(R.id.minute).value = 27
        picker.findViewById<NumberPicker>(R.id.second).value = 5
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("0h 27m 5s", (editor(form, "Time") as TextView).text.toString())
        type(form, "Hill repeats", "3")
        type(form, "Notes", "PB")
        save(form)
        gone("addResult")
        // Today's record carries the note and one value per column keyed by recordset_id; the
        // untouched third column is an empty string.
        val added = runRecords().first { it.get("date").asString == day(today) }
        assertEquals("PB", added.get("note").asString)
        assertEquals(mapOf("321" to "0h 27m 5s", "322" to "3", "323" to ""),
            added.getAsJsonArray("records").associate { it.asJsonObject.get("recordset_id").asString to it.asJsonObject.get("record").asString })
        waitFor("the table reloaded") { (sections().adapter?.itemCount ?: 0) == 3 }
        // The new day heads the table, and its empty value shows as "-".
        assertEquals(listOf("1", "0h 27m 5s", "3", "-"), cellTexts(0, 0))

        // edit the run of three days ago: prefilled, posted with its day and set number
        cells(1, 0)[2].performClick()
        // After the add, section 1 is three days back; cell 2 of its first set is the Hill repeats
        // value, and tapping it opens the edit form prefilled.
        form = dialog("editResult")
        assertEquals(day(today.minusDays(3)), (editor(form, "Date") as TextView).text.toString())
        assertEquals("2", (editor(form, "Hill repeats") as EditText).text.toString())
        type(form, "Hill repeats", "4")
        save(form)
        gone("editResult")
        // single() also checks that the edit changed that day's record rather than adding a second
        // one.
        val edited = runRecords().single { it.get("date").asString == day(today.minusDays(3)) }
        assertEquals("4", edited.getAsJsonArray("records").map { it.asJsonObject }.first { it.get("recordset_id").asString == "322" }.get("record").asString)
        waitFor("the table reloaded") { cellTexts(1, 0)[2] == "4" }

        // delete it after the confirm
        cells(1, 0)[1].performClick()
        // Cell 1 of the same set opens the same edit form, whose last row holds the delete
        // control.
        form = dialog("editResult")
        formRows(form).last().getChildAt(1).performClick() // Delete Result
        val confirm = latestAlert()
        assertEquals("Delete Result?", shadowOf(confirm).title)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        gone("editResult")
        assertTrue(runRecords().none { it.get("date").asString == day(today.minusDays(3)) })
        // No record for that day remains, and the table is back to two days.
        waitFor("the table reloaded") { (sections().adapter?.itemCount ?: 0) == 2 }
    }

    @Test fun habitScheduleStatsAndCheckIn() {
        main = loginAsClient()
        openTool("Habits")
        waitShown<HabitsListFragment>()
        waitRows("the habits", R.id.habits_list_view, 2)
        assertEquals(listOf("Drink 2L water", "10 minutes stretching"), texts(list(R.id.habits_list_view), R.id.listItemTitle))
        rows(list(R.id.habits_list_view))[0].performClick()
        waitShown<HabitDetailFragment>()
        waitRows("the schedule", R.id.habit_schedule_list_view, 6)
        val long = DateTimeFormatter.ofPattern("E d MMM, h:mm a", Locale.ENGLISH)
        // Row 0 is the event three days back at 8:00, shown with its time, unlike day().
        assertEquals(today.minusDays(3).atTime(8, 0).format(long), texts(list(R.id.habit_schedule_list_view), R.id.habitScheduledDate)[0])
        fun marks() = rows(list(R.id.habit_schedule_list_view)).map { r ->
            when {
                r.findViewById<View>(R.id.habit_cell_checkin_yes).visibility == View.VISIBLE -> "yes"
                r.findViewById<View>(R.id.habit_cell_checkin_no).visibility == View.VISIBLE -> "no"
                else -> "check in"
            }
        }
        // Rows 1 and 2 were answered no and yes; the others have no answer and show the check-in
        // prompt.
        assertEquals(listOf("check in", "no", "yes", "check in", "check in", "check in"), marks())
        fun stats() = listOf(R.id.habit_yes_total, R.id.habit_no_total, R.id.habit_missed_total).map { main.findViewById<TextView>(it).text.toString() }
        // Of six events, one is yes, one is no and four have no answer, so the yes share is 1 / 6
        // = 16.67 percent to two places.
        assertEquals(listOf("1", "1", "4"), stats())
        assertEquals("16.67", main.findViewById<TextView>(R.id.habit_yes_percent).text.toString())

        rows(list(R.id.habit_schedule_list_view))[3].performClick() // today
        rows(list(R.id.list, dialog("dialog")))[0].performClick() // Yes
        // Event 2 is today's row; the wait polls the store until it records yes.
        waitFor("the check-in") { rec().getAsJsonArray("events").map { it.asJsonObject }.first { it.get("id").asInt == 2 }.get("checked_in_as").asString == "yes" }
        waitFor("the row marked") { marks()[3] == "yes" }
        // Today moves from unanswered to yes, giving 2 yes, 1 no and 3 missed.
        assertEquals(listOf("2", "1", "3"), stats())

        rows(list(R.id.habit_schedule_list_view))[4].performClick() // tomorrow
        rows(list(R.id.list, dialog("dialog")))[1].performClick() // No
        // Tomorrow's row is event 9, and it can already be answered.
        waitFor("the check-in") { rec().getAsJsonArray("events").map { it.asJsonObject }.first { it.get("id").asInt == 9 }.get("checked_in_as").asString == "no" }
        waitFor("the row marked") { marks()[4] == "no" }
    }

    @Test fun foodDiaryRowsShowOnlyTheirOwnPhotoThePickedDayOutlivesTheViewAndAnMfpErrorIsShown() {
        main = loginAsClient()
        openTool("Food Diary")
        waitShown<FoodDiaryFragment>()
        waitRows("today's meals", R.id.food_diary_meals_list_view, 4)
        // True where the row's thumbnail holds a drawable.
        fun photos() = rows(list(R.id.food_diary_meals_list_view)).map { it.findViewById<ImageView>(R.id.food_diary_meal_thumbnail).drawable != null }
        // Only row 2, the breakfast, has a photo today; the wait gives the image time to arrive.
        waitFor("the breakfast photo") { photos() == listOf(false, false, true, false) }

        // yesterday in the same rows: only the dinner has a photo
        main.findViewById<Button>(R.id.foodDiaryCalendar).performClick()
        pickDate(today.minusDays(1))
        waitRows("yesterday's meals", R.id.food_diary_meals_list_view, 6)
        waitFor("the dinner photo") { photos()[4] }
        // In the reused rows only row 4, the dinner, shows a photo, so no earlier image lingers in
        // another row.
        assertEquals(listOf(false, false, false, false, true, false), photos())

        // the view made again (as on rotation) keeps the picked day
        main = AppTestSupport.recreate(main)
        waitShown<FoodDiaryFragment>()
        // The date button shows yesterday right after recreation.
        assertEquals(day(today.minusDays(1)), main.findViewById<Button>(R.id.foodDiaryCalendar).text.toString())
        waitRows("yesterday's meals", R.id.food_diary_meals_list_view, 6)

        // MyFitnessPal answers with a server error: the spinner ends and the user is told
        rec().getAsJsonObject("food_diary").getAsJsonArray("mfp").add(JsonPrimitive("unreadable"))
        main.findViewById<Button>(R.id.foodDiaryCalendar).performClick()
        // Picking another day makes the diary load again and meet the appended mfp value.
        pickDate(today.minusDays(60))
        waitAlert("Loading Failed")
        // The loading overlay is gone even though the load failed.
        assertEquals(View.GONE, shown()!!.requireView().findViewById<View>(R.id.loadingOverlay).visibility)
    }

    @Test fun pagesGoWithTheirScreenAndAnswersFailingAfterTheUserLeftAreDropped() {
        main = loginAsClient()
        openResult("Body fat")
        waitFor("the table") { (sections().adapter?.itemCount ?: 0) == 2 }
        main.onBackPressed()
        waitShown<ResultsTrackingListFragment>()
        // After back, neither page of the results detail remains in the activity's own manager.
        assertEquals(listOf<Fragment>(), inActivity(ResultTrackingResultsFragment::class.java, ResultTrackingChartFragment::class.java))

        openHabit()
        synchronized(AppTestSupport.server.store) { // the stand-in answers nothing until the user has left; then it is offline
            rows(list(R.id.habit_schedule_list_view))[3].performClick()
            rows(list(R.id.list, dialog("dialog")))[0].performClick() // Yes
            main.onBackPressed()
            waitShown<HabitsListFragment>()
            // The schedule and stats pages are also absent while the check-in is still unanswered.
            assertEquals(listOf<Fragment>(), inActivity(HabitScheduleFragment::class.java, HabitStatsFragment::class.java))
            openTool("Result Tracking")
            waitShown<ResultsTrackingListFragment>()
            main.onBackPressed()
            waitShown<TrackingMenuFragment>()
            // The server stops while the lock is still held, so the pending check-in is answered
            // only after this block ends.
            AppTestSupport.server.stop()
        }
        // Two seconds of looper time let the failed answer arrive.
        settle()
        // The failure moves the user away from the menu neither by navigating nor by crashing.
        assertTrue(shown() is TrackingMenuFragment)
    }

    @Test fun aSaveThatFailsOfflineEndsItsSpinnerAndTryAgainSavesIt() {
        main = loginAsClient()
        openHabit()
        // Stopped after the schedule has loaded, so only the check-in itself meets the outage.
        AppTestSupport.server.stop()
        rows(list(R.id.habit_schedule_list_view))[3].performClick()
        rows(list(R.id.list, dialog("dialog")))[0].performClick() // Yes
        waitAlert("Saving Failed")
        // The saving overlay sits beside the schedule list, is found through its parent, and is
        // hidden once the failure alert shows.
        assertEquals(View.GONE, (list(R.id.habit_schedule_list_view).parent as View).findViewById<View>(R.id.savingOverlay).visibility)
        // Back on the same port before Try again, so the retry reaches the server.
        backOnline()
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // Try again
        // Today's event, id 2, ends as yes after the retry.
        waitFor("the check-in") { checkedIn(2).asString == "yes" }

        openTool("Progress Photos")
        waitShown<ProgressPhotosListFragment>()
        waitRows("the photos", R.id.progress_photos_list_view, 3)
        main.findViewById<View>(R.id.progress_photo_add_btn).performClick()
        val form = dialog("progressPhotoAddPhoto")
        type(form, "Caption", "Offline")
        // The date is changed and the image picked before going offline, so only the save itself
        // fails.
        formRow(form, "Date").performClick()
        pickDate(today.minusDays(1))
        pickImage(formRows(form)[2], fromCamera = true)
        AppTestSupport.server.stop()
        save(form)
        waitAlert("Saving Failed")
        // The form's own overlay ends INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, form.findViewById<View>(R.id.loadingOverlay).visibility)
        backOnline()
        // Try again sends the same form, which closes once the save succeeds.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // Try again
        gone("progressPhotoAddPhoto")
        val added = rec().getAsJsonArray("progress_photos").last().asJsonObject
        // The caption and the picked date both survive the failed first attempt.
        assertEquals(listOf("Offline", day(today.minusDays(1))), listOf("text", "date").map { added.get(it).asString })
    }

    @Test fun theCheckInSheetClosesWhenTheScreenIsRecreatedAndTheScheduleStillWorks() {
        main = loginAsClient()
        openHabit()
        rows(list(R.id.habit_schedule_list_view))[3].performClick()
        // Only waits for the sheet to be resumed; its view is not used.
        dialog("dialog")
        main = AppTestSupport.recreate(main)
        // The sheet does not come back after recreation.
        gone("dialog")
        waitShown<HabitDetailFragment>()
        waitRows("the schedule", R.id.habit_schedule_list_view, 6)
        // The schedule is bound again, and the same row opens a fresh sheet whose Yes still
        // reaches the store.
        rows(list(R.id.habit_schedule_list_view))[3].performClick()
        rows(list(R.id.list, dialog("dialog")))[0].performClick() // Yes
        waitFor("the check-in") { checkedIn(2).asString == "yes" }
    }
}
