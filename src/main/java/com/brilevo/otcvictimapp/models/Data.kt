/*
 * Groups an access token, a VictimDefPro list, an OfficerLoginDto and a CTopicos block into one
 * object that Gson fills from nested JSON; a missing key leaves null.
 */
package com.brilevo.otcvictimapp.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Data(
    @SerializedName("accessToken")
    @Expose
    var accessToken: String? = null,

    @SerializedName("victimDefPro")
    @Expose
    var victimDefPro: List<VictimDefPro>? = null,

    @SerializedName("officerLoginDto")
    @Expose
    var officerLoginDto: OfficerLoginDto? = null,

    @SerializedName("cTopicos")
    @Expose
    var cTopicos: CTopicos? = null
) {

}
