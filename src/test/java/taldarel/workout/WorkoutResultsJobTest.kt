/*
 * Drives the recording of results on the workout screen against a test server: the add-result form
 * opened from an exercise's preview rows in the list or on a card, the edit form reached from the
 * past-results table, its delete confirmation, the chart with its options dialog, and the error
 * dialogs shown once the server is stopped. Checks read the server store back through results,
 * which keeps the exercise_results of record(11, 101) for one exercise id. Records are compared as
 * "recordset_id=record" strings built by values. Dates are compared as server-format strings, and
 * daysAgo gives the server date a number of calendar days before now.
 */
package taldarel.workout

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.google.gson.JsonObject
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import taldarel.AppTestSupport
import taldarel.AppTestSupport.waitFor
import taldarel.application.workout.WorkoutActivity
import taldarel.shared.helpers.serverDate
import taldarel.shared.helpers.strServerDate
import taldarel.shared.ui.ErrorType
import taldarel.store.UserPreferences
import java.text.DateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** D8-D11: record a set, the result form's fields, past results as table and chart (options kept), edit and delete. */
@RunWith(AndroidJUnit4::class)
class WorkoutResultsJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    // rows of the list view of Lower Body A
    private val backSquat = 4
    private val deadlift = 5
    private val plank = 9

    /**
     * Filters by exercise_id: 1 is Back Squat and 3 is Plank in these tests. Every entry needs an
     * exercise_id, or asInt fails.
     */
    private fun results(exerciseId: Int): List<JsonObject> =
        AppTestSupport.server.store.record(11, 101).getAsJsonArray("exercise_results").map { it.asJsonObject }.filter { it["exercise_id"].asInt == exerciseId }

    /**
     * Calendar.add rolls across month and year ends, so daysAgo(1) on the first of a month gives
     * the last day of the month before.
     */
    private fun daysAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n) }.time.serverDate()

    /**
     * Keeps the stored order of records. For example, records {11, "72.5"} and {12, "8"} give
     * ["11=72.5", "12=8"].
     */
    private fun JsonObject.values() = getAsJsonArray("records").map { it.asJsonObject.let { r -> r["recordset_id"].asString + "=" + r["record"].asString } }

    /** The fields of a result form: its rows, each the title, the editor and the error line. */
    private fun DialogFragment.form(): RecyclerView = requireView().findViewById(R.id.recyclerView)
    /**
     * Takes child 1 of the row, the editor between its title and its error line. It throws
     * ClassCastException if the row is not a ViewGroup or the child is not a TextView.
     */
    private fun RecyclerView.editor(i: Int): TextView = (row(i) as ViewGroup).getChildAt(1) as TextView
    /**
     * Saves by tapping the save item in the dialog's toolbar menu.
     */
    private fun DialogFragment.save() = requireView().findViewById<Toolbar>(R.id.toolbar).tapMenu(R.id.action_save)

    /** Taps the preview row [field] of the exercise in list row [exercise]: the add-result form opens. */
    private fun addResult(w: WorkoutActivity, list: RecyclerView, exercise: Int, field: Int = 0): DialogFragment {
        // Preview row [field] is looked up inside the exercise's own preview list, and row 0 is
        // the default.
        list.row(exercise).findViewById<RecyclerView>(R.id.workout_exercise_preview_list_view).row(field).performClick()
        return w.shown("addResult")
    }

    @Test fun recordsSetsOfAnExercise() {
        val w = openWorkout()
        val list = startWorkout(w)
        // Preview row 1 of Back Squat opens the add form just as row 0 does in the other tests.
        val add = addResult(w, list, backSquat, 1)
        val form = add.form()
        assertEquals(listOf("Date", "Weight", "Reps", "Notes"), (0 until form.count()).map { form.rowTexts(it)[0] })
        val today = Date().serverDate()
        // The date field starts filled with today's date in server format.
        assertEquals(today, form.editor(0).text.toString())
        form.editor(1).text = "72.5"; form.editor(2).text = "8"; form.editor(3).text = "Solid"
        add.save()
        w.gone("addResult")
        // Filtering by today keeps out the seeded results of earlier days.
        val saved = results(1).filter { it["date"].asString == today }
        assertEquals(1, saved.size)
        // The weight goes to recordset 11 and the reps to recordset 12, while the notes go to the
        // note field instead of a record.
        assertEquals(listOf("11=72.5", "12=8"), saved[0].values())
        // The first result saved on a day is set 1.
        assertEquals(1, saved[0]["set_number"].asInt)
        assertEquals("Solid", saved[0]["note"].asString)
        assertTrue(list.rowTexts(backSquat).containsAll(listOf("Sets saved: 1", "Last: $today - Weight 72.5, Reps 8")))
        // the row, bound again to show it, keeps one divider between its fields
        assertEquals(1, list.row(backSquat).findViewById<RecyclerView>(R.id.workout_exercise_preview_list_view).itemDecorationCount)

        // the next set, from its card, starts from the last one saved; the card then shows what was entered
        val cards = cards(w)
        // Card 6 follows card 5, the squat's first set, so it is the squat's second set.
        cards.row(6).findViewById<RecyclerView>(R.id.workout_exercise_preview_list_view).row(0).performClick() // squat, set 2
        val next = w.shown<DialogFragment>("addResult")
        // The weight, reps and notes of set 1 fill the new form. Only the reps are then changed
        // from 8 to 7.
        assertEquals(listOf("72.5", "8", "Solid"), (1..3).map { next.form().editor(it).text.toString() })
        next.form().editor(2).text = "7"
        next.save()
        w.gone("addResult")
        // within a second of the main loop, the cards move on
        var moved = false
        // The flag is set by any change of scroll state, which shows that the cards scrolled on
        // their own after the save.
        cards.addOnScrollListener(object : RecyclerView.OnScrollListener() { override fun onScrollStateChanged(r: RecyclerView, state: Int) { moved = true } })
        // Advances the main looper's clock by one second and runs the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(moved)
        // The second save of the day is stored as set_number 2 with the new reps.
        assertEquals(listOf("11=72.5", "12=7"), results(1).first { it["date"].asString == today && it["set_number"].asInt == 2 }.values())
        assertTrue(cards.rowTexts(6).containsAll(listOf("SET 2 OF 3", "Weight", "72.5", "Reps", "7", "Solid")))
        assertEquals(1, cards.row(6).findViewById<RecyclerView>(R.id.workout_exercise_preview_list_view).itemDecorationCount)
    }

    @Test fun aColumnWhoseIdIsAlsoAFixedFieldsTagIsSaved() {
        // the squat's Reps column has the id 1 in the trainer's database
        AppTestSupport.server.store.root.getAsJsonArray("exercises").map { it.asJsonObject }.first { it["exercise_id"].asInt == 1 }
            .getAsJsonArray("recordsets")[1].asJsonObject.addProperty("id", "1")
        val w = openWorkout()
        val list = startWorkout(w)
        val add = addResult(w, list, backSquat, 1)
        add.form().editor(1).text = "72.5"; add.form().editor(2).text = "8"; add.form().editor(3).text = "Solid"
        add.save()
        w.gone("addResult")
        val today = Date().serverDate()
        // The reps are saved under recordset "1", and the notes still go to note.
        results(1).first { it["date"].asString == today }.let { assertEquals(listOf("11=72.5", "1=8"), it.values()); assertEquals("Solid", it["note"].asString) }

        // edited: set 1 of the last day before
        val squat = openResults(w, list, backSquat)
        // Three days are shown: today's new result added to the two seeded days.
        waitFor("the squat's results") { squat.table().count() == 3 }
        // Table row 1 is the day before today, since the newest day comes first. The nested rows
        // reach set 1, as in the edit test below.
        squat.table().row(1).findViewById<RecyclerView>(R.id.result_tracking_section_list).row(1)
            .findViewById<RecyclerView>(R.id.result_tracking_row_list).row(1).performClick()
        val edit = w.shown<DialogFragment>("editResult")
        edit.form().editor(2).text = "9"
        edit.save()
        w.gone("editResult")
        // The edit changes only the reps, editor 2, so the weight of 65 stays and the reps are
        // saved under id "1".
        assertEquals(listOf("11=65", "1=9"), results(1).first { it["date"].asString == daysAgo(1) && it["set_number"].asInt == 1 }.values())
    }

    private fun errorShown(type: ErrorType): AlertDialog {
        // Polls until the latest AlertDialog is showing with the title of the given error type,
        // then returns that dialog.
        waitFor("the error") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?)?.let { it.isShowing && shadowOf(it).title == type.title } == true }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test fun aFailedSaveOrLoadHidesItsSpinner() {
        val w = openWorkout()
        val list = startWorkout(w)
        val squat = openResults(w, list, backSquat)
        // With nothing added in this test, only the two seeded days are listed.
        waitFor("the squat's results") { squat.table().count() == 2 }
        squat.table().row(0).findViewById<RecyclerView>(R.id.result_tracking_section_list).row(1)
            .findViewById<RecyclerView>(R.id.result_tracking_row_list).row(1).performClick()
        val edit = w.shown<DialogFragment>("editResult")
        // Stopping the server here makes the save below, the next add and the plank's results load
        // all fail.
        AppTestSupport.server.stop()
        edit.save()
        errorShown(ErrorType.Saving).tap(DialogInterface.BUTTON_NEGATIVE)
        // After the error the saving overlay is hidden, so the form can be used again.
        assertEquals(View.GONE, edit.requireView().findViewById<View>(R.id.savingOverlay).visibility)
        edit.requireView().findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        squat.requireView().findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        w.gone("results")

        val add = addResult(w, list, backSquat, 1)
        add.form().editor(1).text = "72.5"; add.form().editor(2).text = "8"
        add.save()
        errorShown(ErrorType.Saving).tap(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(View.GONE, add.requireView().findViewById<View>(R.id.savingOverlay).visibility)
        add.requireView().findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        w.gone("addResult")

        val plankResults = openResults(w, list, plank)
        errorShown(ErrorType.Loading).tap(DialogInterface.BUTTON_NEGATIVE)
        // A failed load hides the loading overlay in the same way.
        assertEquals(View.GONE, plankResults.requireView().findViewById<View>(R.id.loadingOverlay).visibility)
    }

    @Test fun eachColumnGetsAFieldOfItsInputType() {
        val w = openWorkout()
        val list = startWorkout(w)
        // No field is given, so the deadlift's first preview row is tapped.
        val add = addResult(w, list, deadlift)
        // kgs -> decimal number, reps -> whole number, other -> text
        assertEquals(listOf(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED,
            InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_TEXT), (1..3).map { (add.form().editor(it) as EditText).inputType })
        add.requireView().findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        w.gone("addResult")

        // time -> a picker of hours, minutes and seconds; the date is picked in a calendar
        val plankAdd = addResult(w, list, plank)
        val form = plankAdd.form()
        assertEquals(listOf("Date", "Time", "Notes"), (0 until form.count()).map { form.rowTexts(it)[0] })
        // Tapping the time editor opens an AlertDialog with hour, minute and second pickers.
        form.editor(1).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        picker.findViewById<NumberPicker>(R.id.minute).value = 1
        picker.findViewById<NumberPicker>(R.id.second).value = 30
        picker.tap(DialogInterface.BUTTON_POSITIVE)
        // The hours are left as they were, shown as 0h, with 1 minute and 30 seconds.
        assertEquals("0h 1m 30s", form.editor(1).text.toString())

        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        form.editor(0).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).let {
            // Calendar.MONTH counts from 0, as updateDate expects, so the month is passed
            // unchanged.
            it.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
            it.tap(DialogInterface.BUTTON_POSITIVE)
        }
        assertEquals(yesterday.time.serverDate(), form.editor(0).text.toString())
        plankAdd.save()
        w.gone("addResult")
        // the day already had two sets of the plank: this is the third
        val saved = results(3).first { it["date"].asString == yesterday.time.serverDate() && it["set_number"].asInt == 3 }
        // The time is stored as its displayed text under the plank's recordset 31.
        assertEquals(listOf("31=0h 1m 30s"), saved.values())
    }

    private fun openResults(w: WorkoutActivity, list: RecyclerView, exercise: Int): DialogFragment {
        list.row(exercise).findViewById<View>(R.id.exercise_results_btn).performClick()
        return w.shown("results")
    }

    private fun DialogFragment.table(): RecyclerView = requireView().findViewById(R.id.workout_results__list)

    private fun DialogFragment.chart(): LineChart = requireView().findViewById(R.id.result_tracking_chart)

    /** Opens the chart options (gear), taps the rows of [rows] (option list to row) and closes them; returns them. */
    private fun chooseOptions(w: WorkoutActivity, results: DialogFragment, vararg rows: Pair<Int, Int>): View {
        results.requireView().findViewById<Toolbar>(R.id.toolbar).tapMenu(R.id.action_settings)
        val options = w.shown<DialogFragment>("resultOptions").requireView()
        rows.forEach { (list, i) -> options.findViewById<RecyclerView>(list).row(i).performClick() }
        options.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        return options
    }

    @Test fun pastResultsShowAsATableAndAChartWhoseOptionsAreKept() {
        val w = openWorkout()
        val list = startWorkout(w)

        // the plank's results come from two programs: all of them, then this program's only
        val plankResults = openResults(w, list, plank)
        waitFor("the plank's results") { plankResults.table().count() == 2 }
        // Days are listed newest first: one day ago, then four days ago.
        assertEquals(listOf(daysAgo(1), daysAgo(4)), (0..1).map { plankResults.table().rowTexts(it)[0] })
        // Row 1 of filterOptions limits the results to this program, which drops one of the two
        // days.
        chooseOptions(w, plankResults, R.id.filterOptions to 1)
        waitFor("this program's results") { plankResults.table().count() == 1 }
        // The chosen row index is stored as the resultsFilter preference.
        assertEquals(1, UserPreferences().resultsFilter)
        plankResults.requireView().findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        w.gone("results")

        // the back squat: newest day first, a row per set; the chart plots the first set of each day
        val squat = openResults(w, list, backSquat)
        waitFor("the squat's results") { squat.table().count() == 2 }
        val lastDay = squat.table().rowTexts(0)
        assertEquals(daysAgo(1), lastDay[0])
        // The last day holds the set weights 65, 67.5 and 70 and a reps value of 6.
        assertTrue(lastDay.toString(), lastDay.containsAll(listOf("65", "67.5", "70", "6")))
        // The points run oldest first: 60 from four days ago, then 65 from one day ago, so each
        // day's first set is plotted.
        assertEquals(listOf(60f, 65f), squat.chart().data!!.dataSets.single().entries.map { it.y })
        // the x axis shows the days' dates (an x value is the day's time, to a minute or two in a float)
        val labels = squat.chart().data!!.dataSets.single().entries.map { squat.chart().xAxis.valueFormatter!!.getFormattedValue(it.x) }
        val short = DateFormat.getDateInstance(DateFormat.SHORT)
        (1 downTo 0).map { squat.table().rowTexts(it)[0].strServerDate()!! }.zip(labels).forEach { (day, label) ->
            assertTrue(label, label in setOf(short.format(day), short.format(Date(day.time - 120_000))))
        }

        // left axis weight, right axis reps: other units, so on the right axis; the filter chosen for the plank is kept
        val options = chooseOptions(w, squat, R.id.rightAxisOptions to 1)
        // The filter row chosen while viewing the plank is still selected here.
        assertEquals(View.VISIBLE, options.findViewById<RecyclerView>(R.id.filterOptions).row(1).findViewById<View>(R.id.itemSelected).visibility)
        waitFor("the chart of two columns") { squat.chart().data!!.dataSets.size == 2 }
        // The second data set plots the reps of each day's first set, 8 and 8.
        assertEquals(listOf(listOf(60f, 65f), listOf(8f, 8f)), squat.chart().data!!.dataSets.map { s -> s.entries.map { it.y } })
        assertEquals(YAxis.AxisDependency.RIGHT, squat.chart().data!!.dataSets[1].axisDependency)
        // Both axis choices are stored as row indexes: weight 0 on the left and reps 1 on the
        // right.
        assertEquals(listOf(0, 1), UserPreferences().let { listOf(it.resultsLeftAxis, it.resultsRightAxis) })
    }

    @Test fun aPastResultIsEditedThenDeletedAfterConfirming() {
        val w = openWorkout()
        val list = startWorkout(w)
        val squat = openResults(w, list, backSquat)
        waitFor("the squat's results") { squat.table().count() == 2 }
        val lastDay = daysAgo(1)
        // the weight of set 1 of the last day
        val tapWeight = {
            squat.table().row(0).findViewById<RecyclerView>(R.id.result_tracking_section_list).row(1)
                .findViewById<RecyclerView>(R.id.result_tracking_row_list).row(1).performClick()
        }
        tapWeight()
        val edit = w.shown<DialogFragment>("editResult")
        val form = edit.form()
        // The edit form is filled with the set's date, weight 65, reps 8 and empty notes.
        assertEquals(listOf(lastDay, "65", "8", ""), (0..3).map { form.editor(it).text.toString() })
        form.editor(1).text = "66"
        edit.save()
        w.gone("editResult")
        val set1 = { results(1).firstOrNull { it["date"].asString == lastDay && it["set_number"].asInt == 1 } }
        assertEquals(listOf("11=66", "12=8"), set1()!!.values())
        // The table is polled until its newest day shows the new weight, 66.
        waitFor("the table to show the change: ${squat.table().rowTexts(0)}") { "66" in squat.table().rowTexts(0) }

        tapWeight()
        val again = w.shown<DialogFragment>("editResult")
        // Only the edit form has this fifth row, whose editor shows "Delete Result".
        assertEquals("Delete Result", again.form().editor(4).text.toString())
        again.form().editor(4).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Delete Result?", org.robolectric.Shadows.shadowOf(confirm).title)
        // The result is deleted only after the positive button of the confirmation dialog is
        // tapped.
        confirm.tap(DialogInterface.BUTTON_POSITIVE)
        w.gone("editResult")
        assertEquals(null, set1())
        // The last day had three sets (65, 67.5 and 70), so deleting set 1 leaves two.
        assertEquals(2, results(1).count { it["date"].asString == lastDay })
    }
}
