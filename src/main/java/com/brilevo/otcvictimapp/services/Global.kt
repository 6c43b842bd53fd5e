/*
 * Process-wide singleton holding connection settings, link and intent-action constants, and
 * mutable session state. Its var fields are plain properties with no synchronization or
 * persistence, so whatever writes TOKEN, USER or LOCATION must do so before any reader uses them,
 * and the values are lost when the process dies.
 */
package com.brilevo.otcvictimapp.services

import android.location.Location
import com.brilevo.otcvictimapp.models.Notification
import com.brilevo.otcvictimapp.models.ResponseLogin
import com.brilevo.otcvictimapp.models.User

object Global {

    var MAC = ""
    private const val PACKAGE_NAME = "com.brilevo.otcvictimapp"

    var HOST = "203.0.113.10"
    const val PORT = 11003
    const val CALL = "+911"
    const val MAIL = "support@vendor.example"
    const val POLICY = "https://www.vendor.example/docs/privacy-policy.pdf"
    const val TERMS = "https://www.vendor.example/docs/terms-of-use.pdf"
    const val AGENT = "https://help.vendor.example/assets/docs/help.pdf"

    // for UI
    var IS_ACTIVE_MAP_HOME = false

    // for get location
    var LOCATION: Location? = null

    // for Notifications
    const val NOTIFICATION_DATA = "com.brilevo.otcvictimapp.notification.data"
    const val ACTION_BROADCAST_NOTIFICATION = "com.brilevo.otcvictimapp.broadcast.notification"
    const val CLICK_NOTIFICATION = "CLICK_NOTIFICATION"

    /**
     * Both base URLs are var, so they can be reassigned at runtime, and a Retrofit base URL must
     * end with a slash.
     */
    var URL_BASE = "https://backend.vendor.example/api/"
    var URL_BASE_EXTERNAL = "https://gateway.example/api/"

    /**
     * Because this is const, the compiler inlines its value at every use.
     */
    const val IS_TEST = false

    // permission request codes
    const val CAMERA_PERMISSION_CODE = 100
    const val STORAGE_PERMISSION_CODE = 101

    //for errors
    const val MESSAGE_ERROR = "Could not connect to server"

    //for permission call
    const val PERMISSION_PHONE_CALL = 1

    //for send data user
    var USER_EMAIL = "No Found"
    var TOKEN = ""
    var USER = User()
    var RESPONSE_LOGIN = ResponseLogin()
    var NOTIFICATION = Notification()

}
