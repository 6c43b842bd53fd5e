/*
 * Holds one offline location sample, with nullable position, speed, battery and timestamps.
 */
package com.brilevo.otcvictimapp.DBstorage

data class LocationOffLine(val lat:Double?,
                           val lng:Double?,
                           val idPerson:Int?,
                           val type_user:Int?,
                           val inserted_at:String?,
                           val speed:Double?,
                           val timeStamp:String?,
                           val battery:Int?)
{
    /**
     * Declared outside the constructor, so id is left out of equals, hashCode and copy.
     */
    var id = 0
}
