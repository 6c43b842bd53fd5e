/*
 * Models a reply that holds a list of Notification entries plus the shared status fields, in the
 * same shape as QuestionResponse.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable and default to null, so a reply without data yields a null list, not
 * an empty one.
 */
class ResponseNotification (
    @SerializedName("data")
    @Expose
    var data: List<Notification>? = null,

    @SerializedName("codigoSistema")
    @Expose
    var codigoSistema: Int? = null,

    @SerializedName("totalRows")
    @Expose
    var totalRows: Int? = null,

    @SerializedName("nombreCodigoSistema")
    @Expose
    var nombreCodigoSistema: String? = null,

    @SerializedName("mensaje")
    @Expose
    var mensaje: String? = null
)
