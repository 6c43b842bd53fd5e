/*
 * Holds one configuration entry as three strings (an id, a description and a value) that Gson maps
 * from the keys shown exactly as spelled.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AuthorizationsModel(
    @SerializedName("Id_configuration")
    @Expose
    var idConfiguration: String? = null,

    @SerializedName("description_configuration")
    @Expose
    var descriptionConfiguration: String? = null,

    @SerializedName("value_configuration")
    @Expose
    var value_configuration: String? = null
) {

}
