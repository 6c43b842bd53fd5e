/*
 * Holds a response envelope: an untyped data value, a system code and its name, a row count and a
 * message.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because data is typed Any, Gson returns maps, lists, strings, Doubles or booleans for it,
 * depending on the JSON, and never a model class.
 */
class ForgotPassword(
    @SerializedName("data")
    @Expose
    var data: Any? = null,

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
) {

}
