/*
 * Base for list rows that report an integer row type for a user id.
 */
package com.brilevo.otcvictimapp.models

abstract class ListObject {

    abstract fun getType(userId: Int): Int

    companion object {
        const val TYPE_CONTENT = 1
        const val TYPE_DATE = 0
    }
}
