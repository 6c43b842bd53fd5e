/*
 * Stores objects as JSON strings in one shared preferences DataStore under three string keys, and
 * reads them back as a Flow that deserializes on each emission. Callers pick the slot by passing
 * the key's name as a string, and reads must use the same name and class as the write.
 */
package com.brilevo.otcvictimapp.DBstorage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DataStoreSession<T>(val context: Context)   {

    companion object {
        /**
         * The delegate gives one DataStore per process for this file name, shared by every
         * DataStoreSession whatever its T.
         */
        private val Context.dataStore by preferencesDataStore(
            name = "DATASTORE"
        )
        val RESPONSE_LOGIN = stringPreferencesKey("RESPONSE_LOGIN")
        val USER = stringPreferencesKey("USER")
        val OFFLINE_DATA = stringPreferencesKey("OFFLINE")

    }

    fun clearDataStore(){
        // This is fire-and-forget: the method returns before the clear runs, so a read right after
        // it may still see old values.
        GlobalScope.launch(Dispatchers.IO) {
            context.dataStore.edit { it.clear() }
        }
    }

    suspend fun saveToDataStore (typeDataStore:String,model: T, callback: () -> Unit){
        context.dataStore.edit {

            val gson = Gson()
            // The callback runs inside the edit block, so it fires before the write is committed.
            var jsonInString =  gson.toJson(model)
            // A name other than these three writes nothing and never calls the callback.
            when (typeDataStore) {
                "RESPONSE_LOGIN" -> {
                    it[RESPONSE_LOGIN] = jsonInString ?: ""
                    callback()
                }
                "USER" -> {
                    it[USER]           = jsonInString ?: ""
                    callback()
                }
                "OFFLINE_DATA"->{
                    it[OFFLINE_DATA]   = jsonInString ?: ""
                    callback()
                }

            }

        }
    }

    fun getFromDataStore(typeDataStore:String,type:Class<T>):Flow<T>{
        // The Flow re-emits whenever any key in the store changes, not only the requested one.
        return context.dataStore.data.map {
            val gson = Gson()
            // Unknown names fall back to RESPONSE_LOGIN, so passing "user" in lower case returns
            // the login JSON.
            val key = when (typeDataStore) {
                "RESPONSE_LOGIN" -> RESPONSE_LOGIN
                "USER" -> USER
                "OFFLINE_DATA" -> OFFLINE_DATA
                else -> RESPONSE_LOGIN

            }
            gson.fromJson(it[key],type)
        }
    }


}
