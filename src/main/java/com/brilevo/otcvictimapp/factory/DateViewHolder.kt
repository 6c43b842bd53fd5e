/*
 * Labels a date header as "Today", "Yesterday" or a formatted date. It parses the dd/MM/yyyy
 * string and compares it with today's and yesterday's midnights in the default time zone.
 */
package com.brilevo.otcvictimapp.factory

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.services.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView){

    fun bind(date:String?){
        val formatter = SimpleDateFormat("dd/MM/yyyy")
        // A string that doesn't match dd/MM/yyyy makes parse throw ParseException.
        val dateLast = formatter.parse(date)

        val today = Date()
        val formatterWithoutHour = SimpleDateFormat("dd/MM/yyyy")
        // Formatting and then re-parsing drops the time, so 14:30 today becomes 00:00 today.
        val todayWithoutHour = formatterWithoutHour.parse(formatterWithoutHour.format(today))
        // One calendar day back, so a daylight-saving change in between still lands on midnight.
        val yesterdayWithoutHour = Calendar.getInstance().apply { time = todayWithoutHour; add(Calendar.DATE, -1) }.time
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        // Both sides are midnights parsed with the same pattern, so only an exact calendar-day
        // match equals 0.
        if (dateLast.compareTo(todayWithoutHour) == 0){
            tvTitle.text = "Today"
        }else if(dateLast.compareTo(yesterdayWithoutHour) == 0){
            tvTitle.text = "Yesterday"
        }else{
            tvTitle.text = Utils.getOnlyDateNormal(date)
        }
    }
}
