/*
 * Gson-mapped extra device details where os defaults to Android and battery and speed start null.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class extraModel (
	@SerializedName("battery") @Expose var battery : String? = null,
	@SerializedName("os") @Expose var os : String? = "Android",
	@SerializedName("speed") @Expose var speed : Double? = null,
)
