package taldarel.dashboard

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.taldarel.ptd.R
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import taldarel.AppTestSupport
import taldarel.AppTestSupport.follow
import taldarel.AppTestSupport.launchFromStart
import taldarel.AppTestSupport.typeLogin
import taldarel.AppTestSupport.waitFor
import taldarel.InitialActivity
import taldarel.application.authentication.AuthenticationActivity
import taldarel.application.main.MainActivity

/** What the job tests of the dashboard, schedule and account look at and tap. */
object Screens {

    /** Logs in from the start ([choose]: what the user does on the log-in screens after typing) and opens
     *  MainActivity, keeping its controller (to send the app to the back and bring it forward again). */
    fun logIn(email: String, password: String, choose: (AuthenticationActivity) -> Unit = {}): ActivityController<MainActivity> {
        val auth = launchFromStart(AuthenticationActivity::class.java)
        typeLogin(auth, email, password)
        choose(auth)
        // Log-in completes asynchronously, so the next activity is only started once it does. The
        // test waits for that started intent before following it.
        waitFor("log-in to complete") { shadowOf(auth).peekNextStartedActivity() != null }
        val initial = follow(auth, InitialActivity::class.java)
        // nextStartedActivity takes the intent InitialActivity started. setup() then drives
        // MainActivity through create, start and resume.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(initial).nextStartedActivity).setup()
    }

    /** Taps the toolbar's navigation (close) button. */
    fun close(toolbar: Toolbar) = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()

    /** The screen in the main container. */
    fun shown(a: FragmentActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.mainContainer)

    inline fun <reified T : Fragment> waitShown(a: FragmentActivity): T {
        // Being in the container is not enough. The cast below runs only once a T there is
        // resumed, so a screen still on its way in or out never satisfies it.
        waitFor(T::class.java.simpleName) { (shown(a) as? T)?.isResumed == true }
        return shown(a) as T
    }

    /** A dialog fragment shown under [tag], once its view is there. */
    inline fun <reified T : DialogFragment> dialog(a: FragmentActivity, tag: String): T {
        // Found by tag, a dialog may not have its view yet. Waiting for the view lets callers use
        // requireView on it.
        waitFor("dialog $tag") { (a.supportFragmentManager.findFragmentByTag(tag) as? T)?.view != null }
        return a.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /** The titles of the list's rows, as laid out. */
    fun titles(list: RecyclerView, id: Int = R.id.schedule_item_title): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** The row of the list with this title, once it is there. */
    fun row(list: RecyclerView, title: String, id: Int = R.id.schedule_item_title): View {
        // Only rows with a child view count, so a title that is never laid out is never found.
        waitFor("row $title") { title in titles(list, id) }
        // This is an index among child views, not an adapter position. Both come from the same
        // children, so they line up.
        return list.getChildAt(titles(list, id).indexOf(title))
    }

    /** Taps the option with this label in the bottom sheet the screens show under the tag "dialog". */
    fun option(a: FragmentActivity, label: String) {
        val list = dialog<DialogFragment>(a, "dialog").requireView().findViewById<RecyclerView>(R.id.list)
        // A lambda, so each poll reads the sheet's rows afresh once they are laid out.
        val text = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text) }.firstOrNull { it.text == label } }
        waitFor("option $label") { text() != null }
        text()!!.performClick()
    }

    /** Picks a date, then a time, in the pickers the app shows one after the other. */
    fun pickDateTime(at: Calendar) {
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.MONTH is zero-based, as updateDate expects, so it is passed unchanged.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The time picker appears only after the date is confirmed. Until then the latest dialog
        // is still the date picker.
        waitFor("time picker") { ShadowDialog.getLatestDialog() is TimePickerDialog }
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        // HOUR_OF_DAY is the 24-hour field (0-23), as updateTime takes.
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** An event as the stand-in now holds it, null once deleted. */
    fun event(trainer: Int, client: Int, id: Int): JsonObject? =
        AppTestSupport.server.store.record(trainer, client)["events"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }

    /** A day from today at a given time. */
    fun day(plusDays: Int, hour: Int, minute: Int): Calendar = Calendar.getInstance().apply {
        // add rolls over months and years: plusDays 3 on the 30th of a 30-day month gives the 3rd
        // of the next. Seconds and milliseconds are zeroed because the pickers set only hours and
        // minutes.
        add(Calendar.DAY_OF_MONTH, plusDays)
        set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
}
