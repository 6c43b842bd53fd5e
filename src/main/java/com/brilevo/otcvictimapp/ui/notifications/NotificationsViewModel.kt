/*
 * Loads the first page of notifications over Retrofit and publishes the result as LiveData instead
 * of returning it. getNotifications shows a progress dialog, posts a JSON body with pageSize and
 * skip, and enqueues the call. The callbacks dismiss the dialog, put a 200 body's list into lst,
 * and on other codes may raise sessionExpired.
 */
package com.brilevo.otcvictimapp.ui.notifications

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.models.ApiError
import com.brilevo.otcvictimapp.models.Notification
import com.brilevo.otcvictimapp.models.ResponseNotification
import com.brilevo.otcvictimapp.services.Endpoint
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.NetworkUtils
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsViewModel : ViewModel() {
    private val TAG = NotificationsViewModel::class.java.simpleName
    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text

    /**
     * Public and mutable, and only a 200 response replaces its value, so failures leave the
     * previous list on screen.
     */
    var lst = MutableLiveData<List<Notification>>()

    /**
     * Starts false and is only ever set to true here, so once raised it stays raised for this view
     * model's lifetime.
     */
    private val mutableSessionExpired = MutableLiveData<Boolean>(false)
    val sessionExpired: LiveData<Boolean> get() = mutableSessionExpired


    /**
     * Always requests the first page (skip 0). count sets pageSize and is 100 unless the caller
     * passes another value.
     */
    fun getNotifications(context: Context, count: Int = 100){
        val retrofit = NetworkUtils.getRetrofitInstance(Global.URL_BASE, true)

        val endPoint = retrofit.create(Endpoint::class.java)

        // Shown on the caller's context and dismissed in both callbacks once the call settles,
        // unless that activity was destroyed meanwhile (its windows went with it).
        var pd = ProgressDialog(context, R.style.CustomAlertDialog)

        pd.setMessage("loading")
        pd.show()

        val jsonRequest = NetworkUtils.createJsonRequestBody(
            "pageSize" to count,
            "skip" to 0
        )

        val callback = endPoint.notifications(jsonRequest)

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can set LiveData.value and touch the dialog
        // directly.
        callback.enqueue(object : Callback<ResponseNotification> {

            override fun onFailure(call: Call<ResponseNotification>, t: Throwable) {
                Log.w(TAG, t.message.toString())
                Toast.makeText(context,"Could not connect to server", Toast.LENGTH_SHORT).show()
                if ((context as? Activity)?.isDestroyed != true) pd.dismiss()
            }

            override fun onResponse(call: Call<ResponseNotification>, response: Response<ResponseNotification>) {
                if ((context as? Activity)?.isDestroyed != true) pd.dismiss()
                val data = response.body()

                Log.w(TAG, "Get Notifications")
                // Only exactly 200 counts as success. A 204 goes to the else branch, where
                // errorBody is null, so apiError ends up null and nothing changes.
                if (response.code() == 200) {
                    // A null body leaves lst untouched, while a body whose data is null publishes
                    // an empty list so the screen clears.
                    data?.let {
                        lst.value= it.data ?: listOf()
                    }
                }
                else
                {
                    val g = Gson()
                    // Non-200 bodies are read as ApiError; a missing or unreadable one counts as none.
                    // Any other system code leaves both lst and sessionExpired unchanged.
                    val apiError: ApiError? = runCatching { g.fromJson(response.errorBody()?.charStream(), ApiError::class.java) }.getOrNull()
                    // System code 52 marks an expired session
                    if (apiError?.systemCode == 52) {
                        mutableSessionExpired.value = true
                    }
                }
            }
        })



    }

}
