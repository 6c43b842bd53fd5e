/*
 * When the broadcast arrives, this logs a line, stores the requesting-location-updates flag as
 * true through Utils, and starts LocationUpdatesService with a plain startService call.
 */
package com.brilevo.otcvictimapp.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class RestarterBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        Log.i(RestarterBroadcastReceiver::class.java.simpleName, "Service Restart!!!!!!!")
        Utils.setRequestingLocationUpdates(context, true)
        val i = Intent(context, LocationUpdatesService::class.java)
        context.startService(i)
    }
}
