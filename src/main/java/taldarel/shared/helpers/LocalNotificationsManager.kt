/*
 * Keeps device alarms in step with the user's schedule of events. Local broadcasts about schedule
 * or reminder changes make fetchSchedule request the schedule for the selected trainer and client.
 * On success, addNotifications cancels the alarms for both the new list and the list saved last
 * time, saves the new list, and then, if reminders are on, sets one exact wake-up alarm per future
 * event, early by the chosen alert time. Each alarm sends a broadcast to AlarmBroadcastReceiver,
 * keyed by the event id as request code, so a later pass can cancel or replace it.
 */
package taldarel.shared.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import java.util.Calendar
import java.util.Date
import taldarel.model.AlertTime
import taldarel.model.ScheduleEvent
import taldarel.model.ScheduleEvents
import taldarel.networking.NetworkProvider
import taldarel.networking.PtdAPI
import taldarel.store.UserPreferences
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LocalNotificationsManager(var context: Context) {

    private val api: PtdAPI = NetworkProvider.ptdApi()

    // The events whose alarms were set last time, kept across starts of the app
    private val scheduled = context.getSharedPreferences("ptd.notifications", Context.MODE_PRIVATE)

    /**
     * Each of the three actions leads to the same full refetch, so any change rebuilds every alarm
     * from the server's list.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Notification.scheduleEventsUpdated -> { fetchSchedule() }
                Notification.scheduleNotificationsUpdated -> { fetchSchedule() }
                Notification.scheduleNotificationsBuffer -> { fetchSchedule() }
            }
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
     * reach the receiver.
     */
    init {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver, IntentFilter(
                Notification.scheduleEventsUpdated)
        )

        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver, IntentFilter(
                Notification.scheduleNotificationsBuffer)
        )

        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver, IntentFilter(
                Notification.scheduleNotificationsUpdated)
        )
    }


    fun fetchSchedule() {
        val prefs = UserPreferences()

        // With no trainer or client selected, nothing is fetched and the alarms already set stay
        // as they are.
        if (prefs.selectedTrainer == null || prefs.getClient() == null) {
            return
        }

        val trainer = prefs.identifiers.trainer
        val client = prefs.identifiers.client
        api.getScheduleLite(trainer, client)
            .enqueue(object : Callback<ScheduleEvents> {
                override fun onResponse(call: Call<ScheduleEvents>, response: Response<ScheduleEvents>) {
                    // A failed response leaves alarms untouched, but a successful one with a null
                    // body becomes an empty list, which cancels every alarm from the last pass.
                    if (response.isSuccessful) {
                        val events = response.body()
                        addNotifications(events?.events ?: listOf())
                    }
                }

                override fun onFailure(call: Call<ScheduleEvents>, t: Throwable) {
                    // TODO: Fetch error
                }
            })
    }

    fun addNotifications(events: List<ScheduleEvent>) {
        // Runs before the preference check, so turning reminders off still cancels the alarms set
        // earlier.
        clearAll(events)

        val prefs = UserPreferences()
        if (!prefs.scheduleEvents) {
            return
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        for (event in events) {
            // Events whose date does not parse get no alarm.
            val date = event.date.strServerDateTime() ?: continue
            // The test is on the event time, not the alarm time, so an event closer than the lead
            // time gets an alarm time already passed.
            if (date > Date()) {
                val calendar = Calendar.getInstance()
                calendar.time = date
                // The lead time in minutes is subtracted; for example, an event at 10:00 with a
                // 15-minute alert time gives an alarm at 9:45.
                calendar.add(Calendar.MINUTE, AlertTime.alertTimeForId(prefs.scheduleEventTime).mins * -1)

                // --- Android Notification Manager ---
                val notificationIntent = Intent(context, AlarmBroadcastReceiver::class.java)

                notificationIntent.putExtra("notificationId", event.id)
                notificationIntent.putExtra("title", "Reminder")
                notificationIntent.putExtra("text", event.title)
                notificationIntent.addCategory("android.intent.category.DEFAULT")
                notificationIntent.action = "ptd.notification"

                // Extras take no part in PendingIntent matching, so this intent matches the one
                // built in clearAll by action, category, component and event id.
                val broadcast = PendingIntent.getBroadcast(context, event.id, notificationIntent, PendingIntent.FLAG_ONE_SHOT)

                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, broadcast)
            }
        }
    }

    private fun clearAll(events: List<ScheduleEvent>) {
        // With those of the last time: an event since deleted, or moved into the past, is no longer in the list
        val last = Gson().fromJson(scheduled.getString("events", "[]"), Array<ScheduleEvent>::class.java)
        // The new list is saved before cancelling, so the next pass cancels these alarms even if
        // reminders are off now.
        scheduled.edit().putString("events", Gson().toJson(events)).apply()
        // An event in both lists is cancelled twice.
        for (event in events + last) {
            // --- Android Notification Manager ---
            val notificationIntent = Intent(context, AlarmBroadcastReceiver::class.java)

            notificationIntent.putExtra("notificationId", event.id)
            notificationIntent.putExtra("title", "Reminder")
            notificationIntent.putExtra("text", event.title)
            notificationIntent.addCategory("android.intent.category.DEFAULT")
            notificationIntent.action = "ptd.notification"

            val broadcast = PendingIntent.getBroadcast(context, event.id, notificationIntent, PendingIntent.FLAG_ONE_SHOT)
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            alarm.cancel(broadcast)
        }
    }
}
