/*
 * Retrofit interface for the backend's HTTP calls. Each method returns an unexecuted Call that the
 * caller must enqueue or execute, and POST bodies are passed as prebuilt RequestBody objects, so
 * JSON encoding happens before the call.
 */
package com.brilevo.otcvictimapp.services

import com.brilevo.otcvictimapp.models.ForgotPassword
import com.brilevo.otcvictimapp.models.Posts
import com.brilevo.otcvictimapp.models.QuestionResponse
import com.brilevo.otcvictimapp.models.ResponseLogin
import com.brilevo.otcvictimapp.models.ResponseNotification
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface Endpoint {

    /**
     * Typed Any, so the response body is not mapped to a model class.
     */
    @POST("gpspos")
    fun sendLocationExternal(@Body params: RequestBody): Call<Any>

    @GET("posts")
    fun getPosts(): Call<List<Posts>>

    @POST("auth/login")
    fun login(@Body params: RequestBody): Call<ResponseLogin>

    /**
     * The email goes into the URL path, and Retrofit URL-encodes it there.
     */
    @GET("auth/forgot/{email}")
    fun forgot(@Path("email") email: String): Call<ForgotPassword>

    @POST("app/getListNotificationsByUser")
    fun notifications(@Body params: RequestBody): Call<ResponseNotification>

    @POST("Help/GetQuestionsAndAnswersByTypeUser")
    fun questions(): Call<QuestionResponse>

    @POST("gpsposOffline")
    fun sendLocationOffLine(@Body params: RequestBody): Call<Any>
}
