/*
 * Describes the user record Gson reads, mapping JSON keys such as username_user and email_user
 * onto Kotlin property names.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin emits a no-arg constructor, so an absent key keeps
 * its default: "", 0, or "30" for timeWakeupTracking. An explicit JSON null still overwrites it
 * with null. sizeFileUpload and timeWakeupTracking are strings and need parsing before numeric
 * use.
 */
data class User(

    @SerializedName("username_user")
    var userName: String? = "",

    @SerializedName("lastname_user")
    var lastName: String? = "",

    @SerializedName("idPerson")
    var idPerson: Int? = 0,

    @SerializedName("name_country")
    var nameCountry: String? = "",

    @SerializedName("id_user")
    var idUser: String? = "",

    @SerializedName("urlprofilephoto")
    var urlPhoto: String? = "",

    @SerializedName("email_user")
    var email: String? = "",

    @SerializedName("idTypeUser")
    var idTypeUser: Int? = 0,

    @SerializedName("sizeFileUpload")
    var sizeFileUpload: String? = "",

    @SerializedName("timeWakeupTracking")
    var timeWakeupTracking: String? = "30"

)
