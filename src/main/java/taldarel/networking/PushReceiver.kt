/*
 * Turns an incoming push broadcast into a system notification whose title and text come from its
 * extras; tapping it opens MainActivity. Pushy sets the channel before the notification manager
 * posts it.
 */
package taldarel.networking

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager

import androidx.core.app.NotificationCompat

import com.taldarel.ptd.R

import me.pushy.sdk.Pushy

import taldarel.application.main.MainActivity

class PushReceiver : BroadcastReceiver() {
    /**
     * Every broadcast posts under the fixed id 1, so a newer push replaces the previous
     * notification instead of adding another.
     */
    override fun onReceive(context: Context, intent: Intent) {

        // Missing extras fall back to empty strings, so the builder gets no null title or text.
        val title:String = if (intent.getStringExtra("title") != null) intent.getStringExtra("title") else ""
        val text:String = if (intent.getStringExtra("text") != null) intent.getStringExtra("text") else ""

        // The vibration pattern alternates wait and buzz times in milliseconds, and the red light
        // blinks one second on, one second off.
        val builder = NotificationCompat.Builder(context)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.icon_schedule_workout)
            .setContentTitle(title)
            .setContentText(text)
            .setLights(Color.RED,1000,1000)
            .setVibrate(longArrayOf(0L, 400L, 250L, 400L))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))

        // Set notification channel
        Pushy.setNotificationChannel(builder, context)

        // Get an instance of the built-in notification manager
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Build the notification and display it
        notificationManager.notify(1, builder.build())
    }
}
