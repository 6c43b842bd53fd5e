/*
 * Formats dates as zero-padded day/month/year text through one shared formatter that uses the
 * default time zone.
 */
package com.brilevo.otcvictimapp.models

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object DateParser {
    private val dateFormat: DateFormat = SimpleDateFormat("dd/MM/yyyy")

    fun convertDateToString(date: Date?): String {
        return dateFormat.format(date)
    }
}
