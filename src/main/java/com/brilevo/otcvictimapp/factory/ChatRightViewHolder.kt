/*
 * Binds one notification to a row, filling in its title, its content and the hour taken from its
 * creation date. Every field is read through a safe call, so a null notification still binds
 * without throwing here.
 */
package com.brilevo.otcvictimapp.factory

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.models.Notification
import com.brilevo.otcvictimapp.services.Utils

class ChatRightViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
    private val TAG = ChatRightViewHolder::class.java.simpleName
    fun bind(chatModel: Notification?) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        val tvHour: TextView = itemView.findViewById(R.id.tvHour)
        // A null chatModel sets both texts to null, which a TextView shows as empty, and
        // Utils.getHourInIsoDate then receives null.
        tvTitle.text = chatModel?.titleNotification
        tvDescription.text = chatModel?.contentNotification
        val dateString = chatModel?.createdAtNotification
        tvHour.text = Utils.getHourInIsoDate(dateString)
    }


}
