/*
 * Holds one topic entry: an integer id and its text, read from the keys id and lst_Topico.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LstTopico(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("lst_Topico")
    @Expose
    var lstTopico: String? = null
) {

}
