/*
 * Holds one location report for Gson: coordinates, device type, IMEI, a timestamp kept as text and
 * an extraModel payload.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor, and a missing key keeps
 * id at 0 and device_type at 2 instead of null.
 */
class LocationModel(
    @SerializedName("id")
    @Expose
    var id: Any? = 0,

    @SerializedName("lat")
    @Expose
    var lat: Double? = null,

    @SerializedName("long")
    @Expose
    var long: Double? = null,

    @SerializedName("device_type")
    @Expose
    var device_type: Int? = 2,

    @SerializedName("imei")
    @Expose
    var imei: Int? = null,

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null,

    @SerializedName("json_message")
    @Expose
    var json_message: extraModel? = null
) {}
