/*
 * Holds a list of LstTopico entries, a numeric response code and the code's description, all read
 * from JSON by Gson.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CTopicos(
    @SerializedName("lstTopicos")
    @Expose
    var lstTopicos: List<LstTopico>? = null,

    @SerializedName("codigoRespuesta")
    @Expose
    var codigoRespuesta: Int? = null,

    @SerializedName("descCodigo")
    @Expose
    var descCodigo: String? = null
) {}
