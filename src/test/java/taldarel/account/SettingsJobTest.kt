/*
 * Tests of the settings menu opened from the dashboard's profile image, and of what it controls:
 * event reminders scheduled with AlarmManager, the profile photo upload, log-out, and push
 * notifications through a local Pushy server. Every test logs in against the stub PTD server that
 * startServer makes fresh, then compares the app's effects with that server's store: alarm trigger
 * times against the events it holds, uploaded bytes against the files it keeps. The lateinit main
 * has to be set before the notifications getter is used. reminders(lead) recomputes the expected
 * trigger times from the server's data each time, so the tests also follow changes made to that
 * data.
 */
package taldarel.account

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.taldarel.ptd.R
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import me.pushy.sdk.util.PushyBroadcastManager
import taldarel.AppTestSupport
import taldarel.AppTestSupport.loginAsClient
import taldarel.AppTestSupport.waitFor
import taldarel.InitialActivity
import taldarel.application.main.MainActivity
import taldarel.application.settings.trainerSelect.TrainerSelectFragment
import taldarel.application.settings.menu.SettingsMenuFragment
import taldarel.dashboard.Screens
import taldarel.dashboard.Screens.dialog
import taldarel.store.JWTToken
import taldarel.store.UserPreferences
import taldarel.stubs.ptd.Dates
import taldarel.stubs.pushy.PushyServer
import taldarel.workout.programsTab
import taldarel.workout.rowTexts

/** Settings (reminders, profile photo, log out), the reminders they set, and push notifications. */
@RunWith(AndroidJUnit4::class)
class SettingsJobTest {
    @Before fun start() { AppTestSupport.startServer() }
    @After fun stop() = AppTestSupport.server.stop()

    /**
     * A getter, so it always reads the store of the server made for the current test.
     */
    private val store get() = AppTestSupport.server.store
    private lateinit var main: MainActivity
    /**
     * Reads main, so it throws if used before a test has assigned main.
     */
    private val notifications get() = shadowOf(main.getSystemService(NotificationManager::class.java))

    /** When each coming event of Sam's is due, less [lead] minutes. */
    private fun reminders(lead: Int): Set<Long> = store.record(11, 101)["events"].asJsonArray
        .map { Dates.epoch(Dates.parseDayTime(it.asJsonObject["date"].asString)!!) * 1000 }
        .filter { it > System.currentTimeMillis() }.map { it - lead * 60_000L }.toSet()

    @Test fun remindersFollowTheSettings() {
        main = loginAsClient()
        val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
        // Recomputed on each call; comparing sets means there is no extra alarm and none is
        // missing.
        val set = { alarms.scheduledAlarms.map { it.triggerAtTime }.toSet() }
        waitFor("a reminder at each coming event") { set() == reminders(0) }

        main.findViewById<View>(R.id.dashboard_profile_image).performClick()
        // The settings menu is a dialog fragment found by its tag, and its view is needed to reach
        // the switches.
        val settings = dialog<SettingsMenuFragment>(main, "settingsMenu").requireView()
        val on = settings.findViewById<Switch>(R.id.schedule_switch)
        assertTrue(on.isChecked)
        assertEquals("At time of event", settings.findViewById<TextView>(R.id.alert_selected).text.toString())
        settings.findViewById<View>(R.id.alert_container).performClick()
        val choice = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Position 4 is the choice that the next two lines show as "30 minutes before", stored as
        // scheduleEventTime 4.
        choice.listView.performItemClick(null, 4, 4)
        assertEquals("30 minutes before", settings.findViewById<TextView>(R.id.alert_selected).text.toString())
        assertEquals(4, UserPreferences().scheduleEventTime)
        // reminders(30) moves each due time 30 × 60,000 = 1,800,000 ms earlier.
        waitFor("the reminders half an hour earlier") { set() == reminders(30) }

        // The alarm brings the receiver the event; it posts the reminder unless reminders were switched off since
        val first = alarms.scheduledAlarms.minByOrNull { it.triggerAtTime }!!
        val id = shadowOf(first.operation).savedIntent.getIntExtra("notificationId", 0)
        val title = shadowOf(first.operation).savedIntent.getStringExtra("text")
        on.performClick()
        assertEquals(false, UserPreferences().scheduleEvents)
        waitFor("no reminders") { set().isEmpty() }
        // Firing the saved PendingIntent by hand acts as an alarm that goes off after reminders
        // were turned off.
        first.operation!!.send()
        // A condition that is already true, so this only runs the main looper once to deliver the
        // broadcast.
        waitFor("the alarm handled") { true }
        assertNull(notifications.getNotification(id))

        on.performClick()
        waitFor("the reminders back") { set() == reminders(30) }
        // The alarms are scheduled anew, so the one for the same event is found again by its
        // notificationId.
        alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.getIntExtra("notificationId", 0) == id }.operation!!.send()
        waitFor("the reminder") { notifications.getNotification(id) != null }
        val shown = notifications.getNotification(id)
        // The reminder has the fixed title "Reminder" and the text carried by the alarm's intent.
        assertEquals(listOf("Reminder", title), listOf(shown.extras.getString(Notification.EXTRA_TITLE), shown.extras.getString(Notification.EXTRA_TEXT)))
    }

    // An event the trainer removes: its reminder goes when the schedule is next fetched (the app brought forward again)
    @Test fun theReminderOfARemovedEventGoes() {
        // The object that logIn returns gives the MainActivity through get() and can pause and
        // resume it.
        val app = Screens.logIn("sam@ptd.test", "sam123")
        main = app.get()
        val alarms = shadowOf(main.getSystemService(AlarmManager::class.java))
        val set = { alarms.scheduledAlarms.map { it.triggerAtTime }.toSet() }
        waitFor("a reminder at each coming event") { set() == reminders(0) }
        val events = store.record(11, 101)["events"].asJsonArray
        // Only the server's copy changes; the app learns of it at its next fetch.
        events.remove(events.first { it.asJsonObject["id"].asInt == 8 })
        // Pausing and resuming brings the app forward again, which makes it fetch the schedule.
        app.pause().resume()
        // The removed event's id is what the test looks for among the alarms' notificationId
        // extras.
        waitFor("its reminder gone") { alarms.scheduledAlarms.none { shadowOf(it.operation).savedIntent.getIntExtra("notificationId", 0) == 8 } }
        // The other events' reminders stay as they were.
        assertEquals(reminders(0), set())
    }

    @Test fun aNewProfilePhotoAndLogOut() {
        main = loginAsClient()
        // Opening the programs tab first loads the list that the second user must not see later.
        assertEquals("Strength Foundations", programsTab(main).rowTexts(0)[0])
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        waitFor("the dashboard") { main.findViewById<View>(R.id.dashboard_profile_image) != null }
        main.findViewById<View>(R.id.dashboard_profile_image).performClick()
        val settings = dialog<SettingsMenuFragment>(main, "settingsMenu").requireView()
        settings.findViewById<View>(R.id.profile_image).performClick()
        // Item 1 is the gallery choice, as the GET_CONTENT request below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)

        // A real 8×8 JPEG encoded on the JVM, so the bytes can be compared after the upload.
        val photo = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        val picked = Uri.parse("content://media/external/images/media/7")
        // The app's read of the picked URI returns exactly these bytes.
        shadowOf(main.contentResolver).registerInputStream(picked, ByteArrayInputStream(photo))
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertArrayEquals(arrayOf("image/*"), request.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)) // photos only
        // Delivers the pick as if the chooser returned RESULT_OK with that URI.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))

        waitFor("the photo stored") { store.user(101)!!["profile_image"].asString.contains("user_image") }
        val url = store.user(101)!!["profile_image"].asString
        // The server keeps files by the last path segment of the URL; the stored bytes must match
        // what was picked.
        assertArrayEquals(photo, store.files[url.substringAfterLast("/")]!!.bytes)
        // The app's local profile must hold the same URL the server stored.
        waitFor("the profile holding it") { UserPreferences().currentUser?.profile_image == url }

        settings.findViewById<Button>(R.id.log_out_btn).performClick()
        waitFor("the start again") { shadowOf(main).peekNextStartedActivity() != null }
        // Log-out goes back to InitialActivity, and the next lines check that the token and the
        // chosen trainer are cleared.
        assertEquals(InitialActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertNull(JWTToken(main).getToken())
        assertNull(UserPreferences().selectedTrainer)

        // the next user, within the two minutes that the lists are kept, sees their own (Jo goes on with Taylor)
        val jo = Screens.logIn("jo@ptd.test", "jo123") { auth ->
            waitFor("the trainer list") { auth.supportFragmentManager.fragments.any { it is TrainerSelectFragment && it.view != null } }
            // The second user is shown the trainer list; closing it through its toolbar keeps the
            // trainer already selected.
            Screens.close(auth.supportFragmentManager.fragments.filterIsInstance<TrainerSelectFragment>()[0].requireView().findViewById(R.id.toolbar))
        }.get()
        // The first row must be the second user's program, so the first user's list is not reused.
        waitFor("Jo's programs") { programsTab(jo).rowTexts(0)[0] == "Get Moving" }
    }

    // A camera that answers with no photo changes nothing; a photo the server can't take is told as not saved
    @Test fun aProfilePhotoNotTakenOrNotSaved() {
        // With CAMERA granted, choosing the camera opens it directly instead of asking for the
        // permission.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(android.Manifest.permission.CAMERA)
        main = loginAsClient()
        main.findViewById<View>(R.id.dashboard_profile_image).performClick()
        val settings = dialog<SettingsMenuFragment>(main, "settingsMenu")
        // Makes the upload to user/settings fail, so a photo that is sent cannot be saved.
        AppTestSupport.server.down += "user/settings"
        // null first: a result with no "data" extra stands for a camera that returned no photo;
        // the bitmap then triggers an upload that fails.
        for (photo in listOf(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))) {
            settings.requireView().findViewById<View>(R.id.profile_image).performClick()
            // Item 0 is the camera.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
            // Clears the chooser dialog, so the later wait can only be met by a dialog the camera
            // result causes.
            ShadowAlertDialog.reset()
            val camera = shadowOf(main).nextStartedActivityForResult
            shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, Intent().apply { photo?.let { putExtra("data", it) } })
        }
        waitFor("the error") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Saving Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The loading indicator must be GONE once saving has failed.
        assertEquals(View.GONE, settings.viewModel.loading.value)
    }

    // Pushy's service stands in locally: the SDK registers the device there, and the token reaches PTD
    @Test fun afterLogInTheDeviceTokenReachesPtdAndAPushIsShown() {
        // The permissions the app declares, granted as on installing it
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Grants every permission the manifest requests, read from the installed package info.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        val pushy = PushyServer()
        // Points the Pushy SDK at the local server for the log-in below.
        System.setProperty("pushy.api.url", pushy.start())
        try {
            main = loginAsClient()
            // Up to 20 s, and exactly one token, so no device was registered twice.
            waitFor("the device token at PTD", 20_000) { store.user(101)!!["push_tokens"]?.asJsonArray?.size() == 1 }
            val sent = store.user(101)!!["push_tokens"].asJsonArray[0].asJsonObject
            assertEquals("android", sent["os"].asString)
            // The token sent to PTD has to be one the Pushy server issued.
            assertTrue(pushy.devices.containsKey(sent["token"].asString))
        } finally {
            // Stopping the server and clearing the property happen even if an assertion fails, so
            // later tests never reach this server.
            pushy.stop()
            System.clearProperty("pushy.api.url")
        }

        // Hands the app a push as the SDK would deliver it: the data as a map and the same data as
        // JSON.
        PushyBroadcastManager.publishNotification(ApplicationProvider.getApplicationContext(),
            mapOf<String, Any>("title" to "Taylor Reed", "text" to "See you at seven"), """{"title":"Taylor Reed","text":"See you at seven"}""")
        // The test expects the push at notification id 1.
        waitFor("the push shown") { notifications.getNotification(1) != null }
        val shown = notifications.getNotification(1)
        assertEquals(listOf("Taylor Reed", "See you at seven"),
            listOf(shown.extras.getString(Notification.EXTRA_TITLE), shown.extras.getString(Notification.EXTRA_TEXT)))
    }
}
