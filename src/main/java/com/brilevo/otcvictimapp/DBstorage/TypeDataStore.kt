package com.brilevo.otcvictimapp.DBstorage

//This enum is to identify the type of data that is stored
enum class TypeDataStore {
    /**
     * Declaration order sets each ordinal, so reordering changes ordinal values.
     */
    RESPONSE_LOGIN,
    USER,
    OFFLINE_DATA
}
