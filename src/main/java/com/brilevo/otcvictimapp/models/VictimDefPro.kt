/*
 * Gson-mapped record pairing a user with an officer and a distance value. Every field is nullable
 * and defaults to null, so JSON keys missing from a response simply stay null.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * lastnameOfficer and lastNameUser differ in case, and each serialized key must match the JSON
 * spelling exactly.
 */
data class VictimDefPro (
	@SerializedName("idUser") @Expose var idUser : Int? = null,
	@SerializedName("idTypeUser") @Expose var idTypeUser : Int? = null,
	@SerializedName("nameUser") @Expose var nameUser : String? = null,
	@SerializedName("lastNameUser") @Expose var lastNameUser : String? = null,
	@SerializedName("ftDistanceVictim") @Expose var ftDistanceVictim : Int? = null,
	@SerializedName("idOfficer") @Expose var idOfficer : Int? = null,
	@SerializedName("nameOfficer") @Expose var nameOfficer : String? = null,
	@SerializedName("lastnameOfficer") @Expose var lastnameOfficer : String? = null
)
