/*
 * Runs the login flow: input fields feed LiveData that a MediatorLiveData turns into a form-valid
 * flag, and loginApi posts the credentials with a PIN and, on an access token, hands the response
 * to saveUserInDB. That method decodes JWT claims into a User, admits only type 5 accounts, fills
 * the shared Global session fields, subscribes to Firebase topics and persists the response and
 * user before signalling success. getLogin and getUser rebuild the same Global state from
 * DataStore later. logout and clearSessionLogin wipe it, unsubscribing from the topics held in
 * Global.RESPONSE_LOGIN.
 */
package com.brilevo.otcvictimapp.ui.login

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.auth0.android.jwt.Claim
import com.auth0.android.jwt.JWT
import com.brilevo.otcvictimapp.DBstorage.DataStoreSession
import com.brilevo.otcvictimapp.DBstorage.TypeDataStore
import com.brilevo.otcvictimapp.MainActivity
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.TabBarMain
import com.brilevo.otcvictimapp.models.AuthorizationsModel
import com.brilevo.otcvictimapp.models.ResponseLogin
import com.brilevo.otcvictimapp.models.User
import com.brilevo.otcvictimapp.services.Endpoint
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.LocationUpdatesService
import com.brilevo.otcvictimapp.services.NetworkUtils
import com.brilevo.otcvictimapp.services.Utils
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginViewModel : ViewModel() {


    /**
     * Set to true just before navigating home and to false when the login response has no body;
     * nothing in this class reads it.
     */
    var isLoading: Boolean = false

    /**
     * Starts as false and changes only through isActionLogOut, which uses setValue and so must be
     * called on the main thread.
     */
    private val mutableActionLogout: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>(false)
    val actionLogOut: LiveData<Boolean>
        get() = mutableActionLogout

    fun isActionLogOut(value: Boolean) {
        mutableActionLogout.value = value
    }

    var emailLiveData = MutableLiveData<String>()
    var passwordLiveData = MutableLiveData<String>()

    var currentUser = MutableLiveData<User>()

    private val responseLogin: MutableLiveData<ResponseLogin> = MutableLiveData()
    var responseLoginLiveData: LiveData<ResponseLogin> = responseLogin

    /**
     * Either field changing recomputes validity using the other field's latest value, so the flag
     * has no value until one field is first set. Example: email "a@b" with password "abcd" gives
     * false, because 4 characters is under the minimum of 5.
     */
    val isValidLiveData: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(emailLiveData) { email ->
            val password: String? = passwordLiveData.value
            val isValid: Boolean = validateForm(email, password)
            setValue(isValid)
        }
        addSource(passwordLiveData) { password ->
            val email: String? = emailLiveData.value
            val isValid: Boolean = validateForm(email, password)
            setValue(isValid)
        }
    }


    private fun validateForm(
        email: String?,
        password: String?
    ): Boolean {
        // The email check only requires a non-blank string containing "@", so "@" alone passes.
        val isValidEmail: Boolean = (email != null && email.isNotBlank() && email.contains("@"))
        val isValidPassword: Boolean = (password != null && password.isNotBlank() && password.length >= 5)
        return isValidEmail && isValidPassword

    }

    /**
     * Shows a progress dialog, then enqueues the request asynchronously; each outcome below is
     * responsible for dismissing the dialog.
     */
    fun loginApi(context: Context, activity: FragmentActivity, email: String, password: String, pin:String) {
        val pd = ProgressDialog(context, R.style.CustomAlertDialog)
        pd.setMessage("loading")
        pd.show()
        val retrofitClient = NetworkUtils.getRetrofitInstance(Global.URL_BASE)

        val endpoint = retrofitClient.create(Endpoint::class.java)

        // The "isMovil" flag is sent as the string "true", and the device MAC comes from
        // Global.MAC.
        val requestBody = NetworkUtils.createJsonRequestBody(

                "isMovil" to "true",
                "emailUser" to email,
                "password" to password,
                "pin" to pin,
                "deviceUser" to "android",
                "macDevice" to Global.MAC
        )

        val callback = endpoint.login(requestBody)
        callback.enqueue(object : Callback<ResponseLogin> {
            // Transport-level failure only; HTTP error statuses arrive in onResponse with a null
            // body instead.
            override fun onFailure(call: Call<ResponseLogin>, t: Throwable) {
                pd.dismiss()
                Toast.makeText(context, "Could not connect to server", Toast.LENGTH_SHORT).show()

            }

            override fun onResponse(call: Call<ResponseLogin>, response: Response<ResponseLogin>) {
                // A null body leads to the else branch, which dismisses the dialog without showing
                // any message.
                val responseLogin = response.body()
                if (responseLogin != null) {
                    pd.dismiss()
                    val accessToken = responseLogin?.data?.accessToken
                    // A body without an access token counts as a rejected login and shows the
                    // server's mensaje text.
                    if (accessToken == null) {
                        Utils.alert(context,"Error", "${responseLogin.mensaje}")
                        return
                    }

                    // The save runs on the IO dispatcher, and its callback fires there too. The
                    // failure branch moves to the UI thread because the alert and the LiveData
                    // writes in clearSessionLogin need it.
                    GlobalScope.launch(Dispatchers.IO) {
                        saveUserInDB(context, responseLogin) { success ->
                            // Called with true once both saves complete, or with false for a non-victim account
                            if(success) {
                                isLoading = true
                                goToHome(activity)
                            }else{
                                activity.runOnUiThread {

                                    Utils.alert(
                                        context,
                                        "Error",
                                        "This account does not belong to a victim user"
                                    )
                                    clearSessionLogin(activity)
                                }
                            }

                        }


                    }


                } else {
                    isLoading = false
                    pd.dismiss()
                }
            }
        })
    }

    /**
     * Finishing the login activity keeps the back button from returning to it.
     */
    fun goToHome(activity: FragmentActivity) {
        val intent = Intent(activity, TabBarMain::class.java)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * If data is null this returns without invoking callback, so loginApi takes neither branch and
     * the user stays on the login screen.
     */
    suspend fun saveUserInDB(context: Context, responseLogin: ResponseLogin?, callback: (Boolean) -> Unit) {
        val dataStoreManagerLogin: DataStoreSession<ResponseLogin> = DataStoreSession(context)
        val dataStoreManagerUser: DataStoreSession<User> = DataStoreSession(context)

        if (responseLogin?.data == null) return

        // Missing string claims become "" and missing numeric claims become 0. A token without
        // id_typeUser therefore fails the type 5 check below.
        val jwt: JWT = JWT(responseLogin?.data?.accessToken ?: "")
        val allClaims: MutableMap<String, Claim> = jwt.claims
        val userName = allClaims["name_user"]?.asString() ?: ""
        val lastName = allClaims["lastname_user"]?.asString() ?: ""
        val countryName = allClaims["name_county"]?.asString() ?: ""
        val emailUser = allClaims["email_user"]?.asString() ?: ""
        val idPerson = allClaims["id_person"]?.asInt() ?: 0
        val idTypeUser = allClaims["id_typeUser"]?.asInt() ?: 0
        val authorizations = allClaims["authorizations"]?.asString() ?: ""

        // Only victim accounts (type 5) may log in
        if(idTypeUser != 5){
            callback(false)
            return
        }

        val user = User(userName, lastName, idPerson, countryName, "", "", emailUser, idTypeUser)
        // setTimeAndWake mutates and returns the same object, so user and userWithTime refer to
        // the same configured User that is saved below.
        val userWithTime = setTimeAndWake(user, authorizations)

        // The globals are filled before persistence finishes, so they hold the new session even
        // while the DataStore writes are still pending.
        Global.USER_EMAIL = emailUser
        Global.USER = userWithTime
        Global.RESPONSE_LOGIN = responseLogin!!
        Global.TOKEN = responseLogin.data?.accessToken ?: ""

        saveTopicFirebase(responseLogin)
        // The writes are chained: the user is saved only in the login save's completion, and
        // callback(true) fires only after both complete.
        GlobalScope.launch(Dispatchers.IO) {
            dataStoreManagerLogin.saveToDataStore(
                TypeDataStore.RESPONSE_LOGIN.name,
                responseLogin
            ){
                GlobalScope.launch(Dispatchers.IO) {
                    dataStoreManagerUser.saveToDataStore(
                        TypeDataStore.USER.name,
                        user
                    ){
                       callback(true)
                    }
                }
            }
        }


    }

    /**
     * A null topic list is skipped; otherwise each lstTopico value is subscribed as a topic name.
     */
    private fun saveTopicFirebase(responseLogin: ResponseLogin?){
        val topics = responseLogin?.data?.cTopicos?.lstTopicos
        if(topics != null){
            for (topic in topics){
               Firebase.messaging.subscribeToTopic("${topic.lstTopico}")
            }
        }
    }

    /**
     * Reads topics from Global.RESPONSE_LOGIN rather than DataStore, so it affects only the login
     * loaded into that field.
     */
    fun unsubscribeFromTopic(){
        val topics = Global.RESPONSE_LOGIN.data?.cTopicos?.lstTopicos
        if(topics != null){
            for (topic in topics){
                Firebase.messaging.unsubscribeFromTopic("${topic.lstTopico}")
            }
        }
    }


    /**
     * Parses the authorizations claim as a JSON array. Gson returns null for an empty string,
     * which orEmpty turns into no iterations.
     */
    private fun setTimeAndWake(user: User, jsonArrayString: String):User {
        val gson = Gson()
        val authorizationsList = gson.fromJson(jsonArrayString, Array<AuthorizationsModel>::class.java)
        for(authorization in authorizationsList.orEmpty()){

            if(authorization.descriptionConfiguration == "size file upload"){
                user.sizeFileUpload = authorization.value_configuration
            }

            if(authorization.descriptionConfiguration == "time wakeup tracking"){
                user.timeWakeupTracking = authorization.value_configuration
                // Converts seconds to milliseconds: "60" becomes 60000, and a null value falls
                // back to 30 giving 30000. A non-numeric string throws from toInt.
                LocationUpdatesService.UPDATE_INTERVAL_SEND_SERVER= (( authorization.value_configuration?.toInt() ?: 30) * 1000).toLong()
            }

        }

        return user

    }

    /**
     * Clears the session first so MainActivity starts with no stored login, then finishes the
     * current activity.
     */
    fun logout(activity: Activity) {
       clearSessionLogin(activity)
        val intent = Intent(activity, MainActivity::class.java)
        activity.startActivity(intent)
        activity.finish()


    }

    /**
     * Unsubscribing must happen while Global.RESPONSE_LOGIN still holds the logged-in response.
     * The LiveData resets use setValue, so this must run on the main thread.
     */
    internal fun clearSessionLogin(activity: Activity) {
        val dataStoreManager: DataStoreSession<Any?> = DataStoreSession(activity)
        dataStoreManager.clearDataStore()
        // El usuario ha cerrado sesión
        unsubscribeFromTopic()
        responseLogin.value = null
        currentUser.value = null
    }

    /**
     * collect suspends for as long as the flow emits, and every emission resets Global.TOKEN (""
     * for null), re-subscribes topics and invokes callback. A null login leaves
     * Global.RESPONSE_LOGIN unchanged.
     */
    suspend fun getLogin(context: Context, callback: (ResponseLogin?) -> Unit) {
        val dataStoreManager: DataStoreSession<ResponseLogin> = DataStoreSession(context)

        dataStoreManager.getFromDataStore(
            TypeDataStore.RESPONSE_LOGIN.name,
            ResponseLogin::class.java
        ).collect { login: ResponseLogin? ->
            val token = login?.data?.accessToken ?: ""
            Global.TOKEN = token
            // logout unsubscribes from the topics of this login.
            if (login != null) Global.RESPONSE_LOGIN = login
            saveTopicFirebase(login)
            callback(login)
        }

    }

    /**
     * Each emitted user refreshes the globals. A null user becomes a default User with email "No
     * Found", and the send interval falls back to 30 s unless timeWakeupTracking is set, e.g. "45"
     * gives 45000 ms.
     */
    suspend fun getUser(context: Context, callback: (User?) -> Unit) {
        val dataStoreManager: DataStoreSession<User> = DataStoreSession(context)

            dataStoreManager.getFromDataStore(
                TypeDataStore.USER.name,
                User::class.java
            ).collect { user: User? ->
                val email = user?.email ?: "No Found"
                Global.USER_EMAIL = email
                Global.USER = user ?: User()
                val timeSendServer = ((Global.USER.timeWakeupTracking?.toInt() ?: 30)* 1000).toLong()
                LocationUpdatesService.UPDATE_INTERVAL_SEND_SERVER = timeSendServer

                    callback(user)
         }


    }


}
