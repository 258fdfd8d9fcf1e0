/*
 * Builds and posts a notification when an alarm broadcast arrives, taking its id, title and text
 * from the intent extras and opening InitialActivity on tap. On Android O and later it ensures the
 * notification channel exists before posting. The notification is shown only while the user's
 * scheduleEvents preference is on.
 */
package taldarel.shared.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.taldarel.ptd.R
import taldarel.InitialActivity
import taldarel.store.UserPreferences

class AlarmBroadcastReceiver : BroadcastReceiver() {
    private val channel = "com.ptd.channel"

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i("Notification", "onReceive")

        // A missing extra gives id 0. The same id serves as the PendingIntent request code and the
        // notify id, so a repeated id replaces the earlier notification.
        val notificationId = intent!!.getIntExtra("notificationId", 0)
        val contentIntent = Intent(context, InitialActivity::class.java)
        val contentPendingIntent = PendingIntent.getActivity(
            context, notificationId,
            contentIntent, PendingIntent.FLAG_ONE_SHOT
        )

        Log.i("Notification id", notificationId.toString())

        val builder = android.app.Notification.Builder(context)

        // setChannelId exists only from API 26, so older devices build without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channel)
        }

        val myNotification = builder
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText(intent.getStringExtra("text"))
            .setSmallIcon(R.drawable.small_icon)
            .setContentIntent(contentPendingIntent)
            .setPriority(android.app.Notification.PRIORITY_HIGH)
            .setDefaults(android.app.Notification.DEFAULT_SOUND)
            .build()


        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // This runs on every broadcast. Creating a channel again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel for the notification
            val notificationChannel = NotificationChannel(channel, "PTD", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
            Log.i("Notification", "createNotificationChannel")
        }

        val prefs = UserPreferences()
        // The preference is checked after building and after channel creation, so the channel is
        // still created when posting is skipped.
        if (!prefs.scheduleEvents) {
            return
        }

        notificationManager.notify(notificationId, myNotification)
    }
}
