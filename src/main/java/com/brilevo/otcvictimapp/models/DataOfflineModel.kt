/*
 * Wraps a list of LocationModel entries under the JSON key data.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataOfflineModel(
    @SerializedName("data")
    @Expose
    var data: List<LocationModel>? = null
) {

}
