/*
 * Loads the help questions from the server and keeps two lists: lst, the full set, and lstFilter,
 * what the screen shows. A 200 response fills both with the same data, an error body can raise
 * sessionExpired, and network failures are only logged. sortResponse rebuilds lstFilter from lst
 * on every search edit.
 */
package com.brilevo.otcvictimapp.ui.help

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brilevo.otcvictimapp.models.ApiError
import com.brilevo.otcvictimapp.models.Question
import com.brilevo.otcvictimapp.models.QuestionResponse
import com.brilevo.otcvictimapp.services.Endpoint
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.NetworkUtils
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class HelpViewModel : ViewModel() {


    private val TAG: String = HelpViewModel::class.java.simpleName
    /**
     * Starts false; nothing in this class sets it back to false once raised.
     */
    private val _sessionExpired: MutableLiveData<Boolean> = MutableLiveData(false)
    val sessionExpired: LiveData<Boolean>
        get() = _sessionExpired

    var lst = MutableLiveData<List<Question>>()
    var lstFilter = MutableLiveData<List<Question>>()


    fun getQuestions(){

        val retrofit: Retrofit = NetworkUtils.getRetrofitInstance(Global.URL_BASE, true)
        val endpoint: Endpoint = retrofit.create(Endpoint::class.java)
        val callback: Call<QuestionResponse> = endpoint.questions()

        // Retrofit on Android runs the callbacks on the main thread, which is why value is
        // assigned directly rather than posted.
        callback.enqueue(object : Callback<QuestionResponse> {
            override fun onResponse(call: Call<QuestionResponse>, response: Response<QuestionResponse>) {
                val apiResponse = response.body()

                // Only exactly 200 counts as success; a 204, for example, goes to the error
                // branch.
                if(response.code().equals(200)){

                    if (apiResponse != null) {
                        lst.value = apiResponse.data ?: listOf()
                        // Overwrites the filter whatever the search box holds, so text typed
                        // before the response takes effect only on the next edit.
                        lstFilter.value = apiResponse.data ?: listOf()
                    }
                }else{
                    // Flag an expired session reported in the error body
                    val gson = Gson()
                    // runCatching turns an unparsable error body into null instead of an
                    // exception.
                    val errorApi = runCatching { gson.fromJson(response.errorBody()?.charStream(),
                        ApiError::class.java) }.getOrNull()
                    if (errorApi?.systemCode!=null && errorApi.systemCode==52){ //Session expired
                        _sessionExpired.value = true
                    }
                }
            }

            override fun onFailure(call: Call<QuestionResponse>, t: Throwable) {
                // The lists keep their previous values.
                Log.w(TAG, t.message.toString())
            }

        })

    }

    /**
     * Matching is a case-insensitive substring test, so "pay" matches "Payment". Title matches
     * come first, then the questions that match only in their answer, so each appears once.
     */
    fun sortResponse(text: CharSequence?, count: Int) {
        // count is the text length from the fragment. Before any response lst is null, so an empty
        // box sets lstFilter to null and any other text yields an empty list.
        if (count == 0) {
            lstFilter.value = (lst.value)
        } else {
            val dataFilterTitle =
                lst.value?.filter { it.question!!.contains(text!!, true) }
            val dataFilterDescription =
                lst.value?.filter { !it.question!!.contains(text!!, true) && it.answer!!.contains(text, true) }

            // Example: text "PAY" with A titled "How to pay" and B titled "Refunds" whose answer
            // says "pay back" gives [A, B].
            val dataTotal: MutableList<Question> = mutableListOf()
            dataFilterTitle?.let { dataTotal.addAll(it) }
            dataFilterDescription?.let { dataTotal.addAll(it) }
            lstFilter.value = (dataTotal)
        }
    }


}
