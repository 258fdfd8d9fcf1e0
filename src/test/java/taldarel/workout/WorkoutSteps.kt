package taldarel.workout

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldarel.ptd.R
import org.robolectric.Shadows.shadowOf
import taldarel.AppTestSupport.follow
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.application.main.MainActivity
import taldarel.application.workout.WorkoutActivity

// Steps shared by the programs and workout job tests: how a user gets from the start to a workout.

/** Lays the list out (tall enough for every row below [i]) with row [i] first, and returns that row. */
fun RecyclerView.row(i: Int): View {
    // Scrolling first puts row i at the top, so the tall layout below has room for it and the rows
    // after it.
    scrollToPosition(i)
    // The fixed 1080 x 20000 px size makes the list bind rows even when nothing else lays the
    // screen out; without measure and layout no view holder exists for i.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    // The item count in the message tells an unloaded list apart from an index past its end.
    return findViewHolderForAdapterPosition(i)?.itemView ?: throw AssertionError("no row $i of ${adapter?.itemCount}")
}

fun RecyclerView.count() = adapter?.itemCount ?: 0

/**
 * Runs everything queued on the main looper, such as posted clicks, dialog answers and fragment
 * commits.
 */
fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

/** Taps a button of a dialog (the dialog answers on the main loop). */
fun android.app.AlertDialog.tap(button: Int) { getButton(button).performClick(); idle() }

/** The texts a user sees in [this] view, in order. */
fun View.texts(): List<String> = when {
    // Views that are INVISIBLE or GONE give no text, so hidden labels never match a row.
    visibility != View.VISIBLE -> listOf()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> listOf()
}

fun RecyclerView.rowTexts(i: Int) = row(i).texts()

/** Taps the row of the list that shows [text]. */
fun RecyclerView.tapRow(text: String) {
    // Matches a whole text of the row, not a part of one. Each row() call lays the list out again.
    val i = (0 until count()).firstOrNull { text in rowTexts(it) } ?: throw AssertionError("no row '$text'")
    row(i).performClick()
}

/**
 * The navigation icon is taken to be the toolbar's first ImageButton child. first() throws if
 * there is none.
 */
fun Toolbar.tapNavigation() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<ImageButton>().first().performClick()

fun Toolbar.tapMenu(id: Int) = menu.performIdentifierAction(id, 0)

/** The dialog (or other fragment) the app has shown under [tag], once it is on screen. */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> FragmentActivity.shown(tag: String): T {
    // A fragment is found by tag as soon as it is committed, but only once it is resumed with a
    // view can the test read or tap it.
    waitFor("fragment $tag") { supportFragmentManager.findFragmentByTag(tag)?.let { it.isResumed && it.view != null } == true }
    // The cast is unchecked, so a wrong T fails at the caller's first use, not here.
    return supportFragmentManager.findFragmentByTag(tag) as T
}

fun FragmentActivity.gone(tag: String) = waitFor("$tag to close") { supportFragmentManager.findFragmentByTag(tag) == null }

fun <T : Fragment> FragmentActivity.current(container: Int = R.id.mainContainer): T {
    // The default is the main screen's container. Pass R.id.workoutContainer for the workout
    // screen.
    waitFor("screen") { supportFragmentManager.findFragmentById(container)?.isResumed == true }
    @Suppress("UNCHECKED_CAST") return supportFragmentManager.findFragmentById(container) as T
}

/** Programs tab of a logged-in client, with its list loaded. */
fun programsTab(main: MainActivity): RecyclerView {
    main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_programs
    // Waits for at least one row, not just for the view, so callers get a loaded list.
    waitFor("programs") { (main.findViewById<RecyclerView>(R.id.programs_list_view)?.count() ?: 0) > 0 }
    return main.findViewById(R.id.programs_list_view)
}

/** Opens a program from the programs tab and returns its workouts list, loaded. */
fun openProgram(main: MainActivity, name: String): RecyclerView {
    programsTab(main).tapRow(name)
    waitFor("workouts of $name") { (main.findViewById<RecyclerView>(R.id.workouts_list)?.count() ?: 0) > 0 }
    return main.findViewById(R.id.workouts_list)
}

/** Logs sam in, opens the workout from the programs tab and follows the app into WorkoutActivity. */
fun openWorkout(program: String = "Strength Foundations", workout: String = "Lower Body A"): WorkoutActivity {
    val main = loginAsClient()
    openProgram(main, program).tapRow(workout)
    return followWorkout(main)
}

fun followWorkout(main: Activity): WorkoutActivity {
    // The started intent shows the tap reached the app. follow then brings up that activity.
    waitFor("the workout screen") { shadowOf(main).peekNextStartedActivity() != null }
    return follow(main, WorkoutActivity::class.java)
}

/** Taps Start on the introduction; returns the list of the workout screen. */
fun startWorkout(w: WorkoutActivity): RecyclerView {
    w.findViewById<View>(R.id.workout_start_btn).performClick()
    waitFor("the workout list") { (w.findViewById<RecyclerView>(R.id.workout_list_view)?.count() ?: 0) > 0 }
    return w.findViewById(R.id.workout_list_view)
}

/** Switches the workout screen to the card view (toolbar icon) and returns the cards. */
fun cards(w: WorkoutActivity): RecyclerView {
    // Calls the fragment's menu handler directly with a RoboMenuItem instead of tapping the
    // toolbar icon.
    w.current<taldarel.application.workout.WorkoutFragment>(R.id.workoutContainer).onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.action_card))
    waitFor("the cards") { (w.findViewById<RecyclerView>(R.id.workout_cards_view)?.count() ?: 0) > 0 }
    return w.findViewById(R.id.workout_cards_view)
}
