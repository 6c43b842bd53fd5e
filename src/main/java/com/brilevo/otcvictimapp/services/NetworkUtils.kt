/*
 * Builds Retrofit clients and JSON request bodies for the app's HTTP calls. getRetrofitInstance
 * makes a new Gson-backed Retrofit for a base URL on each call, adding an OkHttp interceptor that
 * sends a bearer Authorization header. createJsonRequestBody turns key/value pairs into a JSON
 * object body. listJsonRequestBody maps stored offline location rows to LocationModel entries,
 * wraps them in a DataOfflineModel and serialises that with Gson.
 */
package com.brilevo.otcvictimapp.services

import com.brilevo.otcvictimapp.DBstorage.LocationOffLine
import com.brilevo.otcvictimapp.models.DataOfflineModel
import com.brilevo.otcvictimapp.models.LocationModel
import com.brilevo.otcvictimapp.models.extraModel
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Creación de RequestBody / Retrofit instance
class NetworkUtils {

    companion object {

        fun getRetrofitInstance(path:String, activeToken:Boolean = false): Retrofit {
            // Both conditions must hold: with activeToken true but an empty Global.TOKEN, the
            // plain branch is used and requests go out with no Authorization header.
            return if(Global.TOKEN.isNotEmpty() && activeToken){
                Retrofit.Builder()
                        .baseUrl(path)
                        .client(
                                OkHttpClient.Builder()
                                        .addInterceptor { chain ->
                                            val request = chain.request()
                                                    .newBuilder()
                                                    .addHeader("Authorization", "Bearer ${Global.TOKEN}")
                                                    .build()
                                            // The header string is built inside the interceptor,
                                            // so Global.TOKEN is read on every request, and a
                                            // token changed after building is still picked up.
                                            chain.proceed(request)
                                        }
                                        .build()
                        )
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
            }else{
                Retrofit.Builder()
                        .baseUrl(path)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
            }
        }

        fun createJsonRequestBody(vararg params: Pair<String, Any>): RequestBody {
            // With duplicate keys, the last pair wins because mapOf keeps the last value per key.
            val json = JSONObject(mapOf(*params)).toString()
            return RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    json)
        }
        fun listJsonRequestBody(vararg list: List<LocationOffLine>): RequestBody {
            val gson = Gson()

            // Only the first list argument is converted and any further lists are ignored. Calling
            // with no argument makes first() throw NoSuchElementException.
            val listDataOffLine = list.first().map {
                val extra = extraModel(it.battery.toString(),"android",it.speed)
                // Each row is sent with the current Global.USER.idPerson rather than a stored id.
                // Its battery value is turned into a string and placed in extraModel beside the
                // literal "android".
                LocationModel(0, it.lat, it.lng, 2, Global.USER.idPerson, it.timeStamp, extra)
            }
            val dataOffline = DataOfflineModel(listDataOffLine)
            val jsonArray = gson.toJson(dataOffline)
            return RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonArray)
        }
    }
}
