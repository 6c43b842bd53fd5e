/*
 * Keeps the form state and sends the reset request for the forgot-password screen. Email text
 * coming from the screen feeds emailLiveData, and the mediator recomputes a Boolean validity on
 * each change. sendForgotPassword shows a progress dialog, builds an Endpoint from the base URL
 * and enqueues forgot(email). Each outcome closes the dialog, and only a non-null body is
 * published, together with a success alert.
 */
package com.brilevo.otcvictimapp.ui.forgot

import android.app.ProgressDialog
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.models.ForgotPassword
import com.brilevo.otcvictimapp.services.Endpoint
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.NetworkUtils
import com.brilevo.otcvictimapp.services.Utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordViewModel : ViewModel() {

    val forgotPasswordLiveData = MutableLiveData<ForgotPassword>()
    val emailLiveData = MutableLiveData<String>()
    val isValidLiveData = MediatorLiveData<Boolean>()

    /**
     * This is the same object as forgotPasswordLiveData, typed read-only for observers.
     */
    val forgotPasswordResponse: LiveData<ForgotPassword>
        get() = forgotPasswordLiveData

    init {
        isValidLiveData.addSource(emailLiveData) {
            isValidLiveData.value = validationForm(it)
        }
    }

    private fun validationForm(email: String): Boolean {
        // An email is valid only when it is non-blank and contains '@': "a@b" passes, while "ab"
        // and "   " fail, and even "@" alone passes.
        return !(email.isNullOrBlank() || !email.contains("@"))
    }

    fun sendForgotPassword(context: Context, email: String) {
        // The dialog is tied to the caller's Context and is reachable only through the callback
        // closure, which dismisses it.
        val pd = ProgressDialog(context, R.style.CustomAlertDialog)
        pd.setMessage("loading")
        pd.show()
        val endpoint =
            NetworkUtils.getRetrofitInstance(Global.URL_BASE).create(Endpoint::class.java)
        endpoint.forgot(email)
            .enqueue(object : Callback<ForgotPassword> {
                override fun onFailure(call: Call<ForgotPassword>, t: Throwable) {
                    pd.dismiss()
                    // A throwable with no message gives an alert with an empty body.
                    Utils.alert(context, "Error", t.message ?: "")
                }

                override fun onResponse(
                    call: Call<ForgotPassword>,
                    response: Response<ForgotPassword>
                ) {
                    // Retrofit returns a null body for non-2xx responses, so those responses only
                    // close the dialog and show no message.
                    if (response.body() != null) {
                        // Retrofit delivers enqueue callbacks on the Android main thread, which is
                        // why setting value directly is allowed here.
                        forgotPasswordLiveData.value = response.body()
                        pd.dismiss()
                        Utils.alert(
                            context,
                            "Success",
                            "We have e-mailed password reset link!."
                        )

                    } else {
                        pd.dismiss()
                    }
                }
            })
    }
}
