/*
 * Holds an officer's id, user-type id and name parts as Gson reads them from JSON.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfficerLoginDto {
    @SerializedName("idOfficer")
    @Expose
    var idOfficer: Int? = null

    @SerializedName("idTypeUser")
    @Expose
    var idTypeUser: Int? = null

    /**
     * Both name fields are typed Any, so a JSON string arrives as a String, while other shapes
     * arrive as maps, lists or Doubles.
     */
    @SerializedName("lastNameOfficer")
    @Expose
    var lastNameOfficer: Any? = null

    @SerializedName("nameOfficer")
    @Expose
    var nameOfficer: Any? = null
}
