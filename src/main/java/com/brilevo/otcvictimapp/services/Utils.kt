/*
 * Shared helpers for the location service and screens. They keep a location-updates flag in
 * default SharedPreferences, check connectivity and whether LocationUpdatesService runs in the
 * foreground, show dialogs, and convert between UTC ISO strings and local display formats.
 * sendInfoToSocket builds a fixed-width, semicolon-separated packet and sends it through
 * SocketThread. The object holds two pieces of mutable state for the process: initialDate and the
 * last SocketThread started.
 */
package com.brilevo.otcvictimapp.services

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.preference.PreferenceManager
import android.util.Log
import com.brilevo.otcvictimapp.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {
    /**
     * Returns true if requesting location updates, otherwise returns false.
     *
     * @param context The [Context].
     */
    fun requestingLocationUpdates(context: Context): Boolean {
        // Defaults to false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false)
    }

    /**
     * Stores the location updates state in SharedPreferences.
     * @param requestingLocationUpdates The location updates state.
     */
    fun setRequestingLocationUpdates(context: Context, requestingLocationUpdates: Boolean) {
        // apply() writes to disk in the background, but a read in the same process right after
        // already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates)
            .apply()
    }

    /**
     * Returns the `location` object as a human readable string.
     * @param location  The [Location].
     */
    fun getLocationText(location: Location?): String =
        if (location == null) "Unknown location" else "(${location.latitude}, ${location.longitude})"

    /**
     * Set on the first getLocationTitle call and kept afterwards, so every later title pairs that
     * first time with the current time.
     */
    var initialDate = ""
    fun getLocationTitle(context: Context): String {
        if(initialDate.isEmpty()) initialDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date())
            val currentTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date())
        return context.getString(R.string.location_updated,
            initialDate,
            currentTime)
    }


    //define if an internet's connection is available
     fun isOnline( context: Context): Boolean {
         // With no active network, the capabilities are null and the method returns false.
         val connectivityManager=context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
         val capabilities =
             connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
         if (capabilities != null) {
             // Only cellular, Wi-Fi and Ethernet transports count. The check looks at the
             // transport type, not whether the network actually reaches the internet.
             when {
                 capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                     Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                     return true
                 }
                 capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                     Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                     return true
                 }
                 capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                     Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                     return true
                 }
                 else->return false
             }
         }
         return false
    }

    const val KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates"

    fun alert(context: Context,title:String,text:String){
        // This overload offers only a Cancel button. Since the dialog is cancelable, it can also
        // be dismissed with Back or by tapping outside.
        val alertDialog = AlertDialog.Builder(context, R.style.CustomAlertDialog)
        alertDialog.apply {
            setMessage(text).setCancelable(true)
                .setNegativeButton("Cancel") { dialog,_ ->
                    dialog.cancel()
                }
        }
        val alert = alertDialog.create()
        alert.setTitle(title)
        alert.show()
    }

    /**
     * callback(true) runs only when the positive button is pressed. Dismissing the dialog any
     * other way never calls the callback.
     */
    fun alert(context: Context,title:String,text:String,buttonText:String, callback: (Boolean)->Unit){
        val alertDialog = AlertDialog.Builder(context, R.style.CustomAlertDialog)
        alertDialog.apply {
            setMessage(text).setCancelable(true)
                .setPositiveButton(buttonText) { dialog,_ ->
                    dialog.cancel()
                    callback(true)
                }
        }

        val alert = alertDialog.create()
        alert.setTitle(title)
        alert.show()
    }

    @Suppress("DEPRECATION")
    fun serviceIsRunningInForeground(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getRunningServices is deprecated, hence the suppression. A match needs both the
        // LocationUpdatesService class name and the foreground flag.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (LocationUpdatesService::class.java.name == service.service.className) {
                if (service.foreground) {
                    return true
                }
            }
        }
        return false
    }

    // Convert Date to IsoFormat
    fun getIsoDate(date: Date):String{
        // The output is in UTC with no zone suffix. For example, the epoch instant gives
        // "1970-01-01T00:00:00".
        val tz = TimeZone.getTimeZone("UTC")
        val df= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        df.timeZone = tz
        return df.format(date)
    }

    //Get Hour with hrs and parse it to default time zone
    fun getHourInIsoDate(iso:String?,largeFormat:Boolean = false): String {
        // The input is read as UTC and printed in the device zone. On a UTC-5 device, 15:30 in the
        // string becomes "10:30 hrs". Text that cannot be parsed throws ParseException.
        val formatter:DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        var dateFormatter:DateFormat = SimpleDateFormat("HH:mm 'hrs'")
        if(largeFormat){
            // MMMM prints the full month name in the default locale.
            dateFormatter = SimpleDateFormat("MMMM dd, yyyy - HH:mm 'hrs'")
        }
        val value = formatter.parse(iso)
        dateFormatter.timeZone = TimeZone.getDefault()
        return dateFormatter.format(value)
    }

     /**
      * Unlike the other parsers, this one reads the string in the device zone, not UTC. Formatting
      * to dd/MM/yyyy and parsing back drops the time, so the result is local midnight of that day.
      */
     fun getDateInIsoDate(iso:String):Date{
        val format= SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        val dateFormatter = format.parse(iso)
        val simpleDateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        return simpleDateFormat.parse(simpleDateFormat.format(dateFormatter))
    }

    //Get Date without hour and parse it to default time zone
    fun getOnlyDate(iso:String?): String {
        val formatter:DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val dateFormatter: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        val value = formatter.parse(iso)
        dateFormatter.timeZone = TimeZone.getDefault()
        // Because of the zone shift, the local date can differ from the date written in the
        // string. On a UTC-5 device, 02:00 UTC prints the previous day.
        return dateFormatter.format(value)
    }

    //with "/" separate
    fun getOnlyDateNormal(date:String?):String{
        // Expects dd/MM/yyyy input, such as getOnlyDate's output, and returns it as "MMMM dd,
        // yyyy".
        val sdf: DateFormat = SimpleDateFormat("dd/MM/yyyy")
        val fecha1 = sdf.parse(date)
        val normalDateFormat: DateFormat = SimpleDateFormat("MMMM dd, yyyy")
        return normalDateFormat.format(fecha1)
    }
    /**
     * Holds only the latest thread. Each send starts a new one, and earlier threads are not
     * stopped or joined.
     */
    private var socketThread: SocketThread? = null
    fun sendInfoToSocket(IMEI: String,timeStamp:Long,latitud:Double,longitud:Double, speed: Double, battery:Int, type:Int) {
    //OTCP;01;000001234567890;0094723892500;-07.12345 ;-077.45632;00110.9;013;99;
        // left zeros of IMEI if IMEI is less 15 CHAR
        val strIMEI =IMEI.padStart(15,'0')
        //Limit Battery to Max 99
       val strBattery = if(battery>=100) "99".padStart(2,'0') else battery.toString().padStart(2,'0')
        // add left zeros on lat
        val strLat = leftZero(latitud, 10)
        // add left zeros on lng
        val strLng = leftZero(longitud, 10)
        //add Left zero on type
        val strType = type.toString().padStart(2,'0')
        //add Left zero on speed
        val strSpeed = String.format(Locale.ROOT, "%.1f", speed).padStart(5, '0')
        //Get the package
        val socketMessage = "OTCP;01;$strIMEI;$timeStamp;$strLat;$strLng;$strSpeed;$strBattery;$strType;"
        // Push the package to the socket
        socketThread = SocketThread(Global.HOST, Global.PORT, socketMessage)
        // Returns right away. Whether the message was delivered is never reported back to the
        // caller.
        socketThread?.start()
    }

    // put left 0
    private fun leftZero(number: Double, length: Int, format:String = "%.5f"):String {
        // Always uses five decimals. For example, 12.5 becomes "12.50000" and is padded to
        // "0012.50000". For -7.12345, the absolute value is padded to 9 characters, giving
        // "-007.12345". Zero takes the first branch, so it comes out as "-000.00000".
        val strNumber = String.format(Locale.ROOT, "%.5f", number)
        return if (number <= 0.0) {
            "-${String.format(Locale.ROOT, "%.5f", (-1*(number))).padStart(length - 1, '0')}"
        } else {
            strNumber.padStart(length, '0')
        }
    }

    fun getInterval():String{
        // Current epoch time in milliseconds, as decimal text.
        return Date().time.toString()
    }
}
