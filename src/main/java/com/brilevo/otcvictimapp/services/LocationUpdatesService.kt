/*
 * Tracks the device location through the fused provider, every 10 s or as often as every 5 s.
 * onNewLocation broadcasts each location locally and refreshes the foreground notification. At
 * most once per UPDATE_INTERVAL_SEND_SERVER it calls sendLocation. When offline, sendLocation
 * stores a LocationOffLine row; when online, it posts the location to the external endpoint,
 * pushes it to the socket and then uploads the stored rows. The requesting flag kept by Utils ties
 * the lifecycle together: onUnbind moves the service to the foreground only while the flag is set,
 * and onDestroy asks RestarterBroadcastReceiver to restart it only while the flag is set.
 */
package com.brilevo.otcvictimapp.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brilevo.otcvictimapp.DBstorage.LocationDB
import com.brilevo.otcvictimapp.DBstorage.LocationOffLine
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.TabBarMain
import com.brilevo.otcvictimapp.models.LocationModel
import com.brilevo.otcvictimapp.models.extraModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

/**
 * Bound by TabBarMain while it is visible; runs in the foreground while updates are on and no
 * activity is bound.
 */
class LocationUpdatesService : Service() {

    private val TAG = LocationUpdatesService::class.java.simpleName
    private val mBinder: IBinder = LocalBinder()
    private lateinit var mNotificationManager: NotificationManager
    private lateinit var mFusedLocationClient: FusedLocationProviderClient
    private lateinit var mLocationRequest: LocationRequest
    lateinit var locationCallback: LocationCallback
    /**
     * The last location received. Its text fills the notification, and it is null until the first
     * update arrives.
     */
    private var mLocation: Location? = null
    /**
     * Holds the Utils.getInterval() value of the last send. Starting at 0 lets the first update
     * through once getInterval reaches the send interval.
     */
    private var lastSend = 0L

    override fun onCreate() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                onNewLocation(locationResult.lastLocation)
            }
        }
        // Locations are asked for every 10000 ms and accepted as often as every 5000 ms. The
        // server throttle in onNewLocation is separate from these.
        mLocationRequest = LocationRequest.create()
            .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
            .setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS / 2)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26, so earlier versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(getString(R.string.default_notification_channel_id),
                getString(R.string.location_updates_label), NotificationManager.IMPORTANCE_DEFAULT)
            mNotificationManager.createNotificationChannel(channel)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The cancel action of the notification starts the service with this extra.
        if (intent?.getBooleanExtra(EXTRA_STARTED_FROM_NOTIFICATION, false) == true) {
            removeLocationUpdates()
        }
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        // A bound activity is on screen, so the foreground state ends and its notification is
        // removed.
        stopForeground(true)
        return mBinder
    }

    override fun onRebind(intent: Intent) {
        stopForeground(true)
        super.onRebind(intent)
    }

    // Returning true makes a later bind call onRebind.
    override fun onUnbind(intent: Intent): Boolean {
        // Once the last client unbinds, the service stays alive only by running in the foreground,
        // and only while updates are on.
        if (Utils.requestingLocationUpdates(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the location foreground type is passed with the notification.
                startForeground(NOTIFICATION_ID, getNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
            } else {
                startForeground(NOTIFICATION_ID, getNotification())
            }
        }
        return true
    }

    override fun onDestroy() {
        if (Utils.requestingLocationUpdates(this)) {
            // An explicit broadcast to RestarterBroadcastReceiver, sent only while updates are
            // still wanted.
            sendBroadcast(Intent(this, RestarterBroadcastReceiver::class.java))
        }
        super.onDestroy()
    }

    fun requestLocationUpdates() {
        // The flag is set before the request so onUnbind already sees it. A SecurityException
        // resets it.
        Utils.setRequestingLocationUpdates(this, true)
        // Started as well as bound, so it outlives the activity's binding.
        startService(Intent(applicationContext, LocationUpdatesService::class.java))
        try {
            // Location callbacks are delivered on the calling thread's looper.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper())
        } catch (unlikely: SecurityException) {
            Utils.setRequestingLocationUpdates(this, false)
            Log.e(TAG, "Lost location permission. Could not request updates. $unlikely")
        }
    }

    fun removeLocationUpdates() {
        try {
            // The flag is cleared before stopSelf, so onDestroy sends no restart broadcast.
            // stopSelf ends the service only once no client is bound.
            mFusedLocationClient.removeLocationUpdates(locationCallback)
            Utils.setRequestingLocationUpdates(this, false)
            stopSelf()
        } catch (unlikely: SecurityException) {
            // Updates may still be arriving, so the flag stays set.
            Utils.setRequestingLocationUpdates(this, true)
            Log.e(TAG, "Lost location permission. Could not remove updates. $unlikely")
        }
    }

    private fun getNotification(): Notification {
        val text = Utils.getLocationText(mLocation)
        val intent = Intent(this, LocationUpdatesService::class.java)
            .putExtra(EXTRA_STARTED_FROM_NOTIFICATION, true)
        // Tapping the cancel action starts this service with the extra, and onStartCommand turns
        // that into removeLocationUpdates. FLAG_UPDATE_CURRENT keeps one PendingIntent for request
        // code 0.
        val servicePendingIntent = PendingIntent.getService(this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val activityPendingIntent = PendingIntent.getActivity(this, 0,
            Intent(this, TabBarMain::class.java), PendingIntent.FLAG_IMMUTABLE)
        return NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
            .addAction(R.drawable.ic_launch, getString(R.string.launch_activity), activityPendingIntent)
            .addAction(R.drawable.ic_cancel, getString(R.string.remove_location_updates), servicePendingIntent)
            .setContentText(text)
            .setContentTitle(Utils.getLocationTitle(this))
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setTicker(text)
            .setWhen(System.currentTimeMillis())
            .build()
    }

    private fun onNewLocation(location: Location) {
        mLocation = location
        val intent = Intent(ACTION_BROADCAST).putExtra(EXTRA_LOCATION, location)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        // The notification is refreshed only while it is shown, that is while the service runs in
        // the foreground.
        if (Utils.serviceIsRunningInForeground(this)) {
            mNotificationManager.notify(NOTIFICATION_ID, getNotification())
        }
        val now = Utils.getInterval()
        // With the default 30000: lastSend 100000 and now 120000 differ by 20000, so the location
        // is only broadcast. At 130000 the difference reaches 30000 and the location is sent.
        if (now.toLong() - lastSend < UPDATE_INTERVAL_SEND_SERVER) return
        lastSend = now.toLong()
        sendLocation(location, now)
    }

    private fun sendLocation(location: Location, timeStamp: String) {
        // Battery charge as a percentage, from BatteryManager.
        val battery = (getSystemService(BATTERY_SERVICE) as BatteryManager)
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        val speed = location.speed.toDouble()
        // Offline locations are kept in Room, with the current ISO date as inserted_at. They wait
        // there for sendOffLine on a later online send.
        if (!Utils.isOnline(this)) {
            val row = LocationOffLine(location.latitude, location.longitude, Global.USER.idPerson,
                Global.USER.idTypeUser, Utils.getIsoDate(Date()), speed, timeStamp, battery)
            GlobalScope.launch(Dispatchers.IO) {
                LocationDB.getInstance(applicationContext).locationDAO().insertAll(row)
            }
            return
        }
        val model = LocationModel(0, location.latitude, location.longitude, 2, Global.USER.idPerson,
            timeStamp, extraModel(battery.toString(), "android", speed))
        // The model goes out as a JSON body, and the response is only logged.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(model))
        endpoint().sendLocationExternal(body).enqueue(logged {})
        Utils.sendInfoToSocket(Global.USER.idPerson.toString(), location.time, location.latitude,
            location.longitude, speed, battery, 2)
        // Each online send also tries to upload the rows stored while offline.
        sendOffLine()
    }

    // Sends the rows stored while offline in one call; they are deleted once the server took them.
    private fun sendOffLine() {
        GlobalScope.launch(Dispatchers.IO) {
            val dao = LocationDB.getInstance(applicationContext).locationDAO()
            val rows = dao.getAll()
            // When nothing is stored, no request is made.
            if (rows.isEmpty()) return@launch
            endpoint().sendLocationOffLine(NetworkUtils.listJsonRequestBody(rows)).enqueue(logged {
                // Deletion runs only after a successful response, so a failed upload leaves the
                // rows for the next attempt.
                GlobalScope.launch(Dispatchers.IO) { dao.deleteTableLocationOffLine() }
            })
        }
    }

    private fun endpoint(): Endpoint =
        NetworkUtils.getRetrofitInstance(Global.URL_BASE_EXTERNAL, true).create(Endpoint::class.java)

    /**
     * Calls onSuccess only for 2xx responses. Other codes and transport failures are logged under
     * TAG.
     */
    private fun logged(onSuccess: () -> Unit) = object : Callback<Any> {
        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            if (response.isSuccessful) onSuccess() else Log.w(TAG, "${call.request().url()}: ${response.code()}")
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            Log.w(TAG, t.message.toString())
        }
    }

    /**
     * Lets a bound client in the same process call requestLocationUpdates and
     * removeLocationUpdates directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): LocationUpdatesService = this@LocationUpdatesService
    }

    companion object {
        private const val ACTION_BROADCAST = "com.brilevo.otcvictimapp.broadcast"
        private const val EXTRA_LOCATION = "com.brilevo.otcvictimapp.location"
        private const val EXTRA_STARTED_FROM_NOTIFICATION = "com.brilevo.otcvictimapp.started_from_notification"
        /**
         * startForeground and notify share this id, so each refresh replaces the foreground
         * notification instead of adding a new one.
         */
        private const val NOTIFICATION_ID = 12345678
        private const val UPDATE_INTERVAL_IN_MILLISECONDS: Long = 10000

        /** Least time between two fixes sent to the server; LoginViewModel sets it from the user's settings. */
        var UPDATE_INTERVAL_SEND_SERVER: Long = 30000L
    }
}
