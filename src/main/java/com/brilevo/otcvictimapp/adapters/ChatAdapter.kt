/*
 * Feeds a RecyclerView with a mixed list of date headers and notification rows. getItemViewType
 * asks each ListObject for its type, passing loggedInUserId. onCreateViewHolder inflates a
 * DateViewHolder or a ChatRightViewHolder for that type, and onBindViewHolder casts both the item
 * and the holder to match. setUser does not notify the adapter, so a new id reaches getType only
 * on the next layout or data change.
 */
package com.brilevo.otcvictimapp.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.factory.ChatRightViewHolder
import com.brilevo.otcvictimapp.factory.DateViewHolder
import com.brilevo.otcvictimapp.models.ChatModelObject
import com.brilevo.otcvictimapp.models.DateObject
import com.brilevo.otcvictimapp.models.ListObject

class ChatAdapter(private var listObjects: List<ListObject>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays 0 until setUser is called.
     */
    private var loggedInUserId = 0
    fun setUser(userId:Int){
        loggedInUserId = userId

    }

    fun setDataChange(asList: List<ListObject>?) {
        listObjects = asList
        // Rebinds every row, with no per-item diffing or animations.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        when(viewType){
            ListObject.TYPE_DATE->{
                val v2 = inflater.inflate(R.layout.item_title_date, parent, false)
                viewHolder = DateViewHolder(v2)
            }
            ListObject.TYPE_CONTENT->{
                val currentUserView = LayoutInflater.from(parent.context).inflate(R.layout.item_notification,parent,false)
                viewHolder = ChatRightViewHolder(currentUserView)
            }

        }

        // Any other view type leaves viewHolder null, and this throws.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            ListObject.TYPE_DATE->{
                // The cast holds only if getType returns TYPE_DATE just for DateObject items.
                val dateObject:DateObject = listObjects!![position] as DateObject
                val dateViewHolder: DateViewHolder = holder as DateViewHolder
                dateViewHolder.bind(dateObject.date)
            }
            ListObject.TYPE_CONTENT->{
                val chatModelObject: ChatModelObject = listObjects!![position] as ChatModelObject
                val chatViewHolder: ChatRightViewHolder = holder as ChatRightViewHolder
                chatViewHolder.bind(chatModelObject.chatModel)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so RecyclerView itself never reaches the !! accesses in
        // the other overrides.
        return listObjects?.size?:0
    }

    override fun getItemViewType(position: Int): Int {
        return listObjects!![position].getType(loggedInUserId)
    }

    /**
     * Throws if the list is null or the position is out of range.
     */
    fun getItem(position: Int):ListObject {
        return listObjects!![position]
    }
}
