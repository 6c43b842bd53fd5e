/*
 * Turns each incoming push into a Notification model and keeps it in Global.NOTIFICATION. It then
 * broadcasts the model as JSON to a listening TabBarMain and posts a system notification that
 * opens TabBarMain with the same JSON.
 */
package com.brilevo.otcvictimapp.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.TabBarMain
import com.brilevo.otcvictimapp.models.Notification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

/**
 * Receives the push alerts of the subscribed topics. The message data carries the alert in the
 * Notification model's names; a notification payload fills in a missing title or text.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val gson = Gson()
        // Writing the data map to JSON and reading it back maps its keys onto the Notification
        // fields by name. Keys with no matching field are dropped, and fields with no matching key
        // stay null.
        val notification = gson.fromJson(gson.toJson(remoteMessage.data), Notification::class.java)
        notification.titleNotification = notification.titleNotification ?: remoteMessage.notification?.title
        notification.contentNotification = notification.contentNotification ?: remoteMessage.notification?.body
        Global.NOTIFICATION = notification
        val data = gson.toJson(notification)

        // A resumed TabBarMain shows the alert at once.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(Global.ACTION_BROADCAST_NOTIFICATION).putExtra(Global.NOTIFICATION_DATA, data))

        // Tapping the system notification opens TabBarMain with the same alert.
        val intent = Intent(this, TabBarMain::class.java)
            .putExtra(Global.CLICK_NOTIFICATION, true)
            .putExtra(Global.NOTIFICATION_DATA, data)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras carry
        // the newest alert.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelId = getString(R.string.default_notification_channel_id)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created on every message. Creating an existing channel again does not
        // change its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(channelId,
                getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        }
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(notification.titleNotification)
            .setContentText(notification.contentNotification)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // An alert without idNotification uses id 0. Alerts posted with the same id replace each
        // other.
        manager.notify(notification.idNotification ?: 0, builder.build())
    }
}
