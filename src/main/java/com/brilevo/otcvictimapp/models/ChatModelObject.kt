/*
 * Wraps a Notification as a list row that reports TYPE_CONTENT for every user id.
 */
package com.brilevo.otcvictimapp.models

class ChatModelObject : ListObject() {

    var chatModel: Notification? = null

    override fun getType(userId: Int): Int {
        return TYPE_CONTENT
    }
}
