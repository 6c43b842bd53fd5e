package com.brilevo.otcvictimapp.models

/**
 * A day header row of the notification list; date is in dd/MM/yyyy form.
 */
class DateObject : ListObject() {

    var date: String? = null

    override fun getType(userId: Int): Int {
        return TYPE_DATE
    }
}
