/*
 * Holds an error body that Gson reads from the keys SystemCode, SystemCodeName and ShowResponse; a
 * missing key leaves its field null.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApiError {

    @Expose
    @SerializedName("SystemCode")
    var systemCode: Int? = null

    @Expose
    @SerializedName("SystemCodeName")
    var systemCodeName: String? = null

    @Expose
    @SerializedName("ShowResponse")
    var showResponse: Boolean? = null
}
