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
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    private lateinit var w: WorkoutActivity
    private val time get() = w.findViewById<TextView>(R.id.workout_timer_time).text.toString()
    private val title get() = w.findViewById<TextView>(R.id.workout_timer_title).text.toString()
    private val spoken get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList

    private fun openTimers(tab: Int): View {
        w = openWorkout()
        startWorkout(w)
        w.findViewById<View>(R.id.workout_timer_button).performClick()
        val sheet = w.shown<DialogFragment>("dialog").requireView()
        sheet.findViewById<TabLayout>(R.id.workout_timer_tabs).getTabAt(tab)!!.select()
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
        repeat(3) { shadowOf(Looper.getMainLooper()).runOneTask() }
        w.findViewById<View>(R.id.workout_timer_stop_start).performClick()
        idle()
        assertTrue(time, time.startsWith("01:01.2"))
    }

    @Test fun theCountdownCountsDownAndSaysFinish() {
        val sheet = openTimers(1)
        assertEquals("Timer", title)
        // the user turns the seconds wheel to 3 (typed into the wheel's field, as when it is tapped)
        val secs = sheet.findViewById<NumberPicker>(R.id.numpicker_seconds)
        val field = (0 until secs.childCount).map { secs.getChildAt(it) }.filterIsInstance<EditText>().single()
        field.setText("3")
        field.onFocusChangeListener.onFocusChange(field, false)
        idle()
        assertEquals("00:00:03", time)
        sheet.findViewById<View>(R.id.workout_timer_countdown_start).performClick()
        seconds(1)
        // it counts whole seconds from the remaining time (a late tick shows one less), and has not finished
        assertTrue(time, time in setOf("00:00:02", "00:00:01"))
        assertEquals(listOf<String>(), spoken)
        seconds(2)
        assertEquals(listOf("Finish"), spoken)
        assertEquals("00:00:03", time)
    }

    /** Answers the number dialog of an intervals field with [value]. */
    private fun pick(sheet: View, field: Int, value: Int) {
        sheet.findViewById<View>(field).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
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
        assertEquals(listOf("Work 1/2", "00:03"), listOf(title, time))
        seconds(1)
        assertEquals("00:02", time)
        seconds(2)
        assertEquals(listOf("Rest 1/2", "00:02"), listOf(title, time))
        seconds(2)
        assertEquals(listOf("Work 2/2", "00:03"), listOf(title, time))
        assertEquals(listOf("Work", "Rest", "Work"), spoken)
        seconds(6)
        assertEquals("Finish", spoken.last())
        assertEquals(2, spoken.count { it == "Rest" })
    }
}
