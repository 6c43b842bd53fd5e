/*
 * Holds one chat entry as Gson reads it from JSON, with fields that can't be reassigned after
 * construction; each field is null unless its key is present.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Here createdAtNotification is an Int, but Notification types the same key as a String, so one
 * JSON value can't fit both models.
 */
class ChatModel(
    @SerializedName("messageId")
    @Expose
    val messageId: String? = null,

    @SerializedName("createdAtNotification")
    @Expose
    val createdAtNotification: Int? = null,

    @SerializedName("nameTypeNotification")
    @Expose
    val nameTypeNotification: String? = null,

    @SerializedName("titleNotification")
    @Expose
    val titleNotification: String? = null,

    @SerializedName("contentNotification")
    @Expose
    val contentNotification: String? = null,

    @SerializedName("chatTime")
    @Expose
    val chatTime: Date? = null,
)
