/*
 * Carries the login reply: a Data payload plus the same status fields as the other reply wrappers.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseLogin (
    @SerializedName("data")
    var data: Data? = null,

    @SerializedName("codigoSistema")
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
