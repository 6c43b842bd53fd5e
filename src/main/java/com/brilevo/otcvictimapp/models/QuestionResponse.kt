/*
 * Wraps a server reply whose data array Gson maps into Question objects, next to the status fields
 * codigoSistema, nombreCodigoSistema, mensaje and totalRows.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A missing or null data key leaves data null rather than empty, so callers must null-check before
 * iterating.
 */
class QuestionResponse (
    @SerializedName("data")
    @Expose
    var data: List<Question>? = null,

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
