/*
 * Holds one help entry that Gson reads from JSON, pairing a question text with its answer. The
 * entry is tagged with idTypeUser and carries its own id, condition and audit fields.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var that defaults to null, so a missing key leaves null. The
 * timestamps stay raw strings and are never parsed into dates here.
 */
class Question (
    @SerializedName("idHelp")
    @Expose
    var idHelp: Int? = null,

    @SerializedName("idTypeUser")
    @Expose
    var idTypeUser: Int? = null,

    @SerializedName("question")
    @Expose
    var question: String? = null,

    @SerializedName("answer")
    @Expose
    var answer: String? = null,

    @SerializedName("createdAtHelp")
    @Expose
    var createdAtHelp: String? = null,

    @SerializedName("updatedAtHelp")
    @Expose
    var updatedAtHelp: String? = null,

    @SerializedName("deletedAtHelp")
    @Expose
    var deletedAtHelp: String? = null,

    @SerializedName("conditionHelp")
    @Expose
    var conditionHelp: Int? = null,

    @SerializedName("userLastModify")
    @Expose
    var userLastModify: Int? = null
)
