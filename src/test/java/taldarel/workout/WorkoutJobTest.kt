/*
 * Exercises the workout screen under Robolectric against a test server that is started before each
 * test and stopped after it. The first test opens the seeded workout "Lower Body A" and checks its
 * introduction totals, the list view, the instructions dialog, the card view's performing order,
 * the demo video launch and the closing card. The second test reaches the same screen from a
 * schedule item on the client dashboard and polls the server store until the check-in is recorded.
 * The third test recreates the activity and expects both the list and the cards to be rebuilt from
 * the same workout.
 */
package taldarel.workout

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.taldarel.ptd.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.dashboard.DashboardAdapter
import taldarel.application.workout.WorkoutActivity
import taldarel.model.Attachment
import taldarel.model.ScheduleEvent
import taldarel.shared.ui.VideoPlayerActivity

/** D5-D7 and D13: the introduction, the list and card views (circuits, sets), instructions, demo video, check-in. */
@RunWith(AndroidJUnit4::class)
class WorkoutJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    @Test fun goesThroughAWorkoutInTheListAndAsCards() {
        val w = openWorkout()
        assertEquals("Lower Body A", w.supportActionBar!!.title)
        // The three totals are read in the order sections, exercises, circuits and compared as
        // shown text.
        assertEquals(listOf("3", "7", "1"), listOf(R.id.workout_total_sections, R.id.workout_total_exercises, R.id.workout_total_circuits).map { w.findViewById<TextView>(it).text.toString() })
        assertEquals("Focus on depth and control.", w.findViewById<TextView>(R.id.workout_intro_notes).text.toString())
        // Three summary rows, as many as the sections counted above.
        assertEquals(3, w.findViewById<RecyclerView>(R.id.workout_intro_summary).count())

        // list: each section, then its exercises; the circuit's exercises in circuit cells marked start / connected / end
        val list = startWorkout(w)
        // Ten rows are three section headers plus seven exercises. So WARM-UP is row 0, Back Squat
        // is row 4 and the circuit's three exercises are rows 7 to 9.
        assertEquals(10, list.count())
        assertEquals("WARM-UP", list.rowTexts(0)[0])
        assertTrue(list.rowTexts(4).containsAll(listOf("Back Squat", "Sets: 3, Reps: 8, Tempo: 3-1-1, Intensity: 70% 1RM, Rest: 90s", "Sets saved: 0")))
        // Builds one row per circuit exercise, each holding whether its start, connected and end
        // markers are visible.
        val circuit = listOf(7, 8, 9).map { i -> listOf(R.id.workout_list_circuit_start, R.id.workout_list_circuit_connected, R.id.workout_list_circuit_end).map { list.row(i).findViewById<View>(it).visibility == View.VISIBLE } }
        // The first exercise shows start and connected, the middle one only connected, and the
        // last one only end, so the marks join into one bracket.
        assertEquals(listOf(listOf(true, true, false), listOf(false, true, false), listOf(false, false, true)), circuit)

        // an exercise's instructions
        list.row(4).findViewById<View>(R.id.exercise_info_btn).performClick()
        // Finds the dialog fragment by its tag "instructions"; requireView throws if the fragment
        // has no view.
        val info = w.shown<androidx.fragment.app.DialogFragment>("instructions").requireView()
        assertEquals("Back Squat", info.findViewById<Toolbar>(R.id.toolbar).title)
        assertTrue(info.findViewById<TextView>(R.id.workout_instructions_text).text.startsWith("Bar across the upper back"))
        // Tapping the toolbar's navigation icon has to close the dialog, which the next line
        // checks by its tag.
        info.findViewById<Toolbar>(R.id.toolbar).tapNavigation()
        w.gone("instructions")

        // cards: a chapter per section, then a card per set in performing order (a circuit round by round), then the end
        val cards = cards(w)
        // 22 cards are three chapters, eighteen set cards and one end card. Row 11 is the
        // circuit's chapter, rows 12 to 20 are its nine sets, and row 21 is the end.
        assertEquals(22, cards.count())
        // Row 11 is requested but not checked, and its result is dropped.
        cards.row(11) // the circuit's chapter: no Let's go
        // For each circuit card this joins its first text, the exercise name, with its first text
        // starting with "SET".
        val order = (12..20).map { i -> cards.rowTexts(i).let { t -> t[0] + " " + t.first { it.startsWith("SET") } } }
        assertEquals(listOf("Kettlebell Swing SET 1 OF 3", "Walking Lunge SET 1 OF 3", "Plank SET 1 OF 3", "Kettlebell Swing SET 2 OF 3",
            "Walking Lunge SET 2 OF 3", "Plank SET 2 OF 3", "Kettlebell Swing SET 3 OF 3", "Walking Lunge SET 3 OF 3", "Plank SET 3 OF 3"), order)
        // Card 5 is Back Squat's first set, which is also the card used for the video below.
        assertTrue(cards.rowTexts(5).containsAll(listOf("Back Squat", "SET 1 OF 3")))
        // Only a set card inside a circuit shows the circuit icon, as the next line confirms for a
        // plain exercise.
        assertEquals(View.VISIBLE, cards.row(12).findViewById<View>(R.id.workout_card_circuit_icon).visibility)
        assertEquals(View.GONE, cards.row(5).findViewById<View>(R.id.workout_card_circuit_icon).visibility)
        // the first chapter, shown again (on a recycled card), still has Let's go; the lunge has no video to show full screen
        assertEquals(View.VISIBLE, cards.row(0).findViewById<View>(R.id.letsGoButton).visibility)
        assertEquals(View.GONE, cards.row(13).findViewById<View>(R.id.workout_fullscreen_video).visibility)

        // the demo video full screen
        cards.row(5).findViewById<View>(R.id.workout_fullscreen_video).performClick()
        shadowOf(w).nextStartedActivity.let {
            assertEquals(VideoPlayerActivity::class.java.name, it.component!!.className)
            // The started intent carries an Attachment under "item" whose URL is the server's base
            // URL followed by the exercise's file path.
            assertEquals(AppTestSupport.server.baseUrl + "files/ex-back-squat.mp4", (it.extras!!.get("item") as Attachment).url)
        }

        // opened from a program: nothing to check in, the last card says well done and exits
        assertTrue(cards.rowTexts(21).contains("Well done!"))
        cards.row(21).findViewById<View>(R.id.workout_complete_exit).performClick()
        assertTrue(w.isFinishing)
    }

    @Test fun aScheduledWorkoutIsMarkedCompleteFromItsLastCard() {
        val main = loginAsClient()
        val today = main.findViewById<RecyclerView>(R.id.dashboard_list_view)
        waitFor("today's events") { today.count() > 0 }
        // The row position is taken as the index, in the adapter's scheduleItems, of the item
        // whose id is 1.
        today.row((today.adapter as DashboardAdapter).scheduleItems.indexOfFirst { it.id == 1 }).performClick()
        main.shown<androidx.fragment.app.DialogFragment>("dialog").requireView().findViewById<RecyclerView>(R.id.list)
            .row(0).findViewById<View>(R.id.text).performClick() // Open
        val w = followWorkout(main)
        // The schedule event passed to the workout screen is the tapped one, id 1, and only this
        // path carries an event.
        assertEquals(1, (w.intent.extras!!.get("event") as ScheduleEvent).id)
        startWorkout(w)
        val cards = cards(w)
        // The last card, found as count minus one, is the one that offers the check-in.
        val end = cards.count() - 1
        assertTrue(cards.rowTexts(end).contains("Mark as complete?"))
        cards.row(end).findViewById<View>(R.id.workout_complete_checkin).performClick()
        // The same card changes to the well-done text once the check-in is tapped.
        assertTrue(cards.rowTexts(end).contains("Well done!"))
        // Polls the server store until event 1 in the events of record(11, 101) has checked_in_as
        // equal to "yes".
        waitFor("the check-in") { AppTestSupport.server.store.record(11, 101).getAsJsonArray("events").map { it.asJsonObject }.first { it["id"].asInt == 1 }["checked_in_as"].asString == "yes" }
    }

    @Test fun theWorkoutComesBackAfterRotation() {
        val w = openWorkout()
        startWorkout(w)
        cards(w)
        // From here the test reads only the new activity returned by recreate.
        val again = AppTestSupport.recreate(w)
        val list = again.findViewById<RecyclerView>(R.id.workout_list_view)
        // The recreated list is polled until it again holds its ten rows.
        waitFor("the workout list") { list.count() == 10 }
        assertEquals("WARM-UP", list.rowTexts(0)[0])
        // The card view built after recreation again has all 22 cards.
        assertEquals(22, cards(again).count())
    }
}
