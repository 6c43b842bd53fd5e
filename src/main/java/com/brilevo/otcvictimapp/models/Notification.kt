/*
 * Holds one notification as Gson reads it: ids for the notification, its user and its type, plus
 * the type name, title, content, status integers, a type string and timestamps kept as raw
 * strings, not dates.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * ChatModelObject carries this class as its row content. The key deletedAtnotification must match
 * that lowercase n exactly, and because its field is typed Any, whatever JSON value arrives is
 * stored without conversion to a model type.
 */
class Notification(
    @SerializedName("idNotification")
    @Expose
    var idNotification: Int? = null,

    @SerializedName("idUser")
    @Expose
    var idUser: Int? = null,

    @SerializedName("idTypeNotification")
    @Expose
    var idTypeNotification: Int? = null,

    @SerializedName("nameTypeNotification")
    @Expose
    var nameTypeNotification: String? = null,

    @SerializedName("contentNotification")
    @Expose
    var contentNotification: String? = null,

    @SerializedName("createdAtNotification")
    @Expose
    var createdAtNotification: String? = null,

    @SerializedName("updatedAtNotification")
    @Expose
    var updatedAtNotification: String? = null,

    @SerializedName("deletedAtnotification")
    @Expose
    var deletedAtnotification: Any? = null,

    @SerializedName("conditionNotification")
    @Expose
    var conditionNotification: Int? = null,

    @SerializedName("titleNotification")
    @Expose
    var titleNotification: String? = null,

    @SerializedName("statusAlert")
    @Expose
    var statusAlert: Int? = null,

    @SerializedName("type")
    @Expose
    var type: String? = null
) {

}
