/*
 * Drives the workout screen's three timers through the UI, on Robolectric's paused main looper and
 * against the stub server. Each test logs in, opens and starts a workout, and then, except for the
 * stopwatch test, opens the timer sheet on one of its tabs. Time moves only when the looper is
 * idled for a span or the system clock is advanced. Assertions read the timer's title and time
 * views and the cues the shadow text-to-speech has spoken. The field w is lateinit, so it must be
 * assigned before time, title or spoken are read.
 */
package taldarel.workout

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.tabs.TabLayout
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import taldarel.AppTestSupport
import taldarel.application.workout.WorkoutActivity
import java.time.Duration

/** D14: the stopwatch, the countdown and the intervals timer of the workout screen, with their spoken cues. */
@RunWith(AndroidJUnit4::class)
class WorkoutTimerJobTest {
    /**
     * The server runs for each test because openWorkout logs a client in against it.
     */
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    private lateinit var w: WorkoutActivity
    private val time get() = w.findViewById<TextView>(R.id.workout_timer_time).text.toString()
    private val title get() = w.findViewById<TextView>(R.id.workout_timer_title).text.toString()
    /**
     * Only the most recently created TextToSpeech is read, so cues from an earlier instance are
     * not counted.
     */
    private val spoken get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    private fun openTimers(tab: Int): View {
        w = openWorkout()
        startWorkout(w)
        w.findViewById<View>(R.id.workout_timer_button).performClick()
        // shown waits until the fragment tagged "dialog" is resumed and has a view.
        val sheet = w.shown<DialogFragment>("dialog").requireView()
        sheet.findViewById<TabLayout>(R.id.workout_timer_tabs).getTabAt(tab)!!.select()
        // Runs the tab change's posted work so the sheet shows that timer before it is used.
        idle()
        return sheet
    }

    /** Lets [s] seconds pass, then the next frame draws what changed. */
    private fun seconds(s: Long) = shadowOf(Looper.getMainLooper()).run { idleFor(Duration.ofSeconds(s)); idleFor(Duration.ofMillis(50)) }

    @Test fun theStopwatchCountsInHundredthsOfASecond() {
        w = openWorkout()
        startWorkout(w)
        assertEquals(listOf("Stopwatch", "00:00.00"), listOf(title, time))
        w.findViewById<View>(R.id.workout_timer_stop_start).performClick()
        // the stopwatch reads the clock on each turn of the main loop
        ShadowSystemClock.advanceBy(Duration.ofMillis(61_230))
        // A few single turns of the loop let the stopwatch read the advanced clock: 61,230 ms
        // gives 01:01.23, and the prefix check leaves the last hundredths digit free.
        repeat(3) { shadowOf(Looper.getMainLooper()).runOneTask() }
        w.findViewById<View>(R.id.workout_timer_stop_start).performClick()
        idle()
        assertTrue(time, time.startsWith("01:01.2"))
    }

    /** Turns the seconds wheel of the countdown to [s] (typed into the wheel's field, as when it is tapped). */
    private fun setSeconds(sheet: View, s: Int) {
        val secs = sheet.findViewById<NumberPicker>(R.id.numpicker_seconds)
        // single() fails unless the picker holds exactly one EditText.
        val field = (0 until secs.childCount).map { secs.getChildAt(it) }.filterIsInstance<EditText>().single()
        field.setText(s.toString())
        // Taking focus away is what makes the picker take the typed value.
        field.onFocusChangeListener.onFocusChange(field, false)
        idle()
    }

    @Test fun theCountdownCountsDownAndSaysFinish() {
        val sheet = openTimers(1)
        assertEquals("Timer", title)
        setSeconds(sheet, 3)
        assertEquals("00:00:03", time)
        val start = sheet.findViewById<View>(R.id.workout_timer_countdown_start)
        start.performClick()
        seconds(1)
        // it counts whole seconds from the remaining time (a late tick shows one less), and has not finished
        assertTrue(time, time in setOf("00:00:02", "00:00:01"))
        assertEquals(listOf<String>(), spoken)
        // After 3 s in all (plus the 50 ms frames), the countdown has ended, spoken "Finish" once
        // and shows the full 3 seconds again.
        seconds(2)
        assertEquals(listOf("Finish"), spoken)
        assertEquals("00:00:03", time)

        // started again, it counts the whole time again
        start.performClick()
        seconds(1)
        assertTrue(time, time in setOf("00:00:02", "00:00:01"))
        // One second into the second run, no second "Finish" has been spoken yet.
        assertEquals(listOf("Finish"), spoken)
        // paused, then set to 5 seconds: the next start counts the 5 seconds from there
        start.performClick()
        setSeconds(sheet, 5)
        start.performClick()
        seconds(1)
        assertTrue(time, time in setOf("00:00:04", "00:00:03"))
    }

    @Test fun noWorkOrRestTimeIsNoCrash() {
        val sheet = openTimers(2)
        // With work minutes at 0, the intervals display reads 00:00 instead of the test failing.
        pick(sheet, R.id.timer_work_mins, 0)
        assertEquals(listOf("Intervals", "00:00"), listOf(title, time))
    }

    @Test fun theTimersCloseOnRotationAndOpenAgain() {
        openTimers(1)
        // Recreating the activity, as on rotation, closes the sheet, which must then be reopened
        // on the new activity.
        val again = AppTestSupport.recreate(w)
        again.gone("dialog")
        again.findViewById<View>(R.id.workout_timer_button).performClick()
        val sheet = again.shown<DialogFragment>("dialog").requireView()
        sheet.findViewById<TabLayout>(R.id.workout_timer_tabs).getTabAt(1)!!.select()
        idle()
        // Points w at the new activity so title and time read its views.
        w = again
        setSeconds(sheet, 3)
        sheet.findViewById<View>(R.id.workout_timer_countdown_start).performClick()
        seconds(1)
        assertEquals("Timer", title)
        assertTrue(time, time in setOf("00:00:02", "00:00:01"))
    }

    /** Answers the number dialog of an intervals field with [value]. */
    private fun pick(sheet: View, field: Int, value: Int) {
        sheet.findViewById<View>(field).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Searches depth first and returns the first NumberPicker in the dialog's view tree.
        fun find(v: View): NumberPicker? = v as? NumberPicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.value = value
        dialog.tap(DialogInterface.BUTTON_POSITIVE)
    }

    @Test fun theIntervalsTimerAlternatesWorkAndRestAndCallsThem() {
        val sheet = openTimers(2)
        assertEquals("Intervals", title)
        pick(sheet, R.id.timer_work_secs, 3)
        pick(sheet, R.id.timer_rest_secs, 2)
        pick(sheet, R.id.timer_reps, 2)
        sheet.findViewById<View>(R.id.workout_timer_interval_start).performClick()
        idle()
        // Work 3 s, rest 2 s, 2 reps: the first work phase starts at 00:03.
        assertEquals(listOf("Work 1/2", "00:03"), listOf(title, time))
        seconds(1)
        assertEquals("00:02", time)
        seconds(2)
        assertEquals(listOf("Rest 1/2", "00:02"), listOf(title, time))
        seconds(2)
        assertEquals(listOf("Work 2/2", "00:03"), listOf(title, time))
        assertEquals(listOf("Work", "Rest", "Work"), spoken)
        // Six more seconds cover the second work phase (3 s) and a rest (2 s), so "Finish" ends
        // the cues and "Rest" has been spoken twice.
        seconds(6)
        assertEquals("Finish", spoken.last())
        assertEquals(2, spoken.count { it == "Rest" })
    }
}
