/*
 * Hosts the bottom-tab screen and ties it to a bound LocationUpdatesService, a chain of permission
 * requests and an alarm dialog for notifications. onStart binds the service. Once it connects, the
 * permission chain runs, and only after fine location and, on API 29+, background location are
 * held does it ask the service for updates and then ask for the notification permission.
 * Notification payloads arrive as JSON, either in the launch intent, in a new intent or through a
 * local broadcast. Each is parsed with Gson and passed, with the shared MediaPlayer, to
 * ViewDialog. Receivers are registered between onResume and onPause, and the service binding and
 * preference listener between onStart and onStop.
 */
package com.brilevo.otcvictimapp

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.brilevo.otcvictimapp.databinding.ActivityTabbarBinding
import com.brilevo.otcvictimapp.models.Notification
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.LocationUpdatesService
import com.brilevo.otcvictimapp.services.Utils
import com.brilevo.otcvictimapp.ui.help.HelpViewModel
import com.brilevo.otcvictimapp.ui.home.HomeViewModel
import com.brilevo.otcvictimapp.ui.login.LoginViewModel
import com.brilevo.otcvictimapp.ui.notifications.NotificationsViewModel
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

/**
 * Implements the preference-change listener so the activity itself can be registered on the
 * default shared preferences in onStart and removed in onStop.
 */
class TabBarMain : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Built in onCreate with home and notifications as top-level destinations, and reused by
     * onSupportNavigateUp, so it must exist before any up navigation.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var binding: ActivityTabbarBinding

    internal val viewModel: LoginViewModel by viewModels()
    /**
     * Built with a plain constructor on each onCreate using the root view's context, not obtained
     * through viewModels() like the others.
     */
    private lateinit var homeViewModel: HomeViewModel
    private val viewModelNotification: NotificationsViewModel by viewModels()

    private val viewModelHelp: HelpViewModel by viewModels()
    private var mLocationReceiver: LocationReceiver? = null
    private var mNotificationReceiver: NotificationReceiver? = null
    /**
     * Created from the raw alarm resource in onCreate, handed to every ViewDialog shown here, and
     * released in onDestroy.
     */
    var mp: MediaPlayer? = null
    var starterintent: Intent? = null
    /**
     * Request code passed to startActivityForResult when the system write-settings page is opened.
     */
    private val CODE_WRITE_SETTINGS_PERMISSION = 111
    var flag_is_permission_set = false

    /**
     * Non-null only after onServiceConnected. Every call on it uses ?., so those calls do nothing
     * while unbound.
     */
    var mService: LocationUpdatesService? = null
    /**
     * Comes from bindService's return value in onStart, so it can be true before the connection
     * callback arrives. onStop unbinds only when it is true.
     */
    private var mBound = false
    private val mServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            val binder: LocationUpdatesService.LocalBinder = service as LocationUpdatesService.LocalBinder
            mService = binder.getService()
            mBound = true
            // The permission chain starts here rather than in onCreate, so that requestLocation
            // can reach a connected service. onStart binds on every start, so the check can run
            // again each time the activity returns.
            checkAndRequestPermissions()

        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            mService = null
            mBound = false
            mService?.removeLocationUpdates()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar?.hide()
        binding = ActivityTabbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.hideStatusBar()
        val navView: BottomNavigationView = binding.navView
        val navController = findNavController(R.id.nav_host_fragment_activity_tabbar)
        val hashSet = HashSet<Int>()
        hashSet.add(R.id.navigation_home)
        hashSet.add(R.id.navigation_notifications)
        // No drawer is attached. The fallback listener returns false, so an up press with nowhere
        // to go is not handled here.
        appBarConfiguration =
            AppBarConfiguration.Builder(hashSet).setOpenableLayout(null)
                .setFallbackOnNavigateUpListener {
                    false
                }.build()
        this.setupActionBarWithNavController(navController, this.appBarConfiguration)
        navView.setupWithNavController(navController)
        this.mLocationReceiver = LocationReceiver()
        mNotificationReceiver = NotificationReceiver()
        // Uses the root view's context, so it must follow setContentView.
        homeViewModel = HomeViewModel(
            binding.root.context
        )
        binding()
        // MediaPlayer.create can return null, which is why mp is nullable and used with ?.
        // elsewhere.
        mp = MediaPlayer.create(this, R.raw.alarma)
        // Missing extras give false and an empty string, so a normal launch shows no dialog.
        val clickNotification: Boolean = intent?.extras?.getBoolean(Global.CLICK_NOTIFICATION) ?:false
        var data:String = intent?.extras?.getString(Global.NOTIFICATION_DATA) ?:""

        if (clickNotification) {
            var gson: Gson = Gson()
            var notification = gson.fromJson(data, Notification::class.java)
            Log.d(TAG, "********isClickNotification*****************")
            var alert: ViewDialog = ViewDialog()
            alert.showDialog(this, notification, mp)
        }



    }

    /**
     * Lets content draw under a transparent status bar. On API 23+ it also asks for dark
     * status-bar icons so they stay visible over light content. Below API 21 nothing changes.
     */
    private fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val decorView = window.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment_activity_tabbar)
        // The nav controller handles up first. The default handling runs only when it reports
        // nothing to pop.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    override fun onStart() {
        super.onStart()
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this)

        val intent = Intent(this, LocationUpdatesService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. The connection result arrives later
        // through mServiceConnection.
        mBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)



    }

    /**
     * Fine location is always checked, while background location counts as granted below API 29.
     * For example, on API 30 with fine granted and background denied, control goes to
     * requestPermissions. Below API 29, only fine location decides.
     */
    private fun checkAndRequestPermissions() {
        var permissionBackground = true

        val permissionLocation = checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            permissionBackground = checkPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        if (!permissionLocation || !permissionBackground) {
            requestPermissions()
        } else {
            requestLocation()
        }

    }



    /**
     * Asks for updates first, so the notification prompt only follows a full location grant.
     */
    private fun requestLocation(){
        mService?.requestLocationUpdates()
        requestPermissionNotification()
    }

    private fun requestPermissionNotification(){

        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationManager = NotificationManagerCompat.from(this)
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    REQUEST_PERMISSIONS_NOTIFICATION_REQUEST_CODE
                )
            }
        }
    }

    /**
     * Handles a tapped notification that is delivered to this running instance, with the same
     * parsing and dialog as onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val clickNotification: Boolean = intent?.extras?.getBoolean(Global.CLICK_NOTIFICATION) ?:false
        val data:String = intent?.extras?.getString(Global.NOTIFICATION_DATA) ?:""
        if (clickNotification) {
            Log.d(TAG, "********isClickNotification*****************")
            var alert: ViewDialog = ViewDialog()
            val gson = Gson()
            val notification = gson.fromJson(data, Notification::class.java)
            alert.showDialog(this, notification, mp)
        }
    }


    override fun onResume() {
        super.onResume()
        // The location receiver listens for the fixed broadcast action string, and the
        // notification receiver for Global.ACTION_BROADCAST_NOTIFICATION.
        mLocationReceiver?.apply {
            LocalBroadcastManager.getInstance(this@TabBarMain).registerReceiver(this,
                IntentFilter("com.brilevo.otcvictimapp.broadcast"))
        }
        mNotificationReceiver?.apply {
            LocalBroadcastManager.getInstance(this@TabBarMain).registerReceiver(this,
                IntentFilter(Global.ACTION_BROADCAST_NOTIFICATION))
        }
    }

    override fun onPause() {
        // Unregisters before super.onPause, mirroring onResume, so no toasts or dialogs come from
        // broadcasts while paused.
        mLocationReceiver?.apply {
            LocalBroadcastManager.getInstance(this@TabBarMain).unregisterReceiver(this)
        }
        mNotificationReceiver?.apply {
            LocalBroadcastManager.getInstance(this@TabBarMain).unregisterReceiver(this)
        }
        super.onPause()
    }

    override fun onStop() {
        // unbindService throws if the connection is not registered, hence the mBound guard.
        if (mBound) {
            unbindService(mServiceConnection)
            mBound = false
        }
        PreferenceManager.getDefaultSharedPreferences(this)
            .unregisterOnSharedPreferenceChangeListener(this)

        super.onStop()
    }

    override fun onDestroy() {
        mp?.release()
        super.onDestroy()
    }

    /**
     * Stops location updates before each logout, so the service stops reporting for the ended
     * session.
     */
    private fun binding() {
        viewModel.actionLogOut.observe(this, Observer<Boolean> {
            if (it){
                mService?.removeLocationUpdates()
                viewModel.logout(this@TabBarMain)
            }
        })

        // Expiry shows a modal alert. Updates stop and logout runs only when the user confirms.
        viewModelNotification.sessionExpired.observe(this, Observer<Boolean> {
            if (it){
                val title = "Session expired"
                val mess = "Please log in again."
                val strOk = "ok"
                Utils.alert(this, title, mess, strOk, ){
                    mService?.removeLocationUpdates()
                    viewModel.logout(this@TabBarMain)
                }
            }
        })


        // Gives session expiry reported by the help view model the same handling.
        viewModelHelp.sessionExpired.observe(this, Observer<Boolean> {
            if (it){
                val title = "Session expired"
                val mess = "Please log in again."
                val strOk = "ok"
                Utils.alert(this, title, mess, strOk, ){
                    mService?.removeLocationUpdates()
                    viewModel.logout(this@TabBarMain)
                }
            }
        })
    }

    // Background location only needs a runtime grant from API 29 on.
    private fun checkPermissions(permission: String): Boolean {
        // && binds tighter than ||. Background location below API 29 returns true without a check,
        // and every other case returns the checkSelfPermission result. For example,
        // ACCESS_FINE_LOCATION on any API depends only on the grant.
        return permission == Manifest.permission.ACCESS_BACKGROUND_LOCATION
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ||PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, permission)
    }

    /**
     * Opens the system write-settings page for this package when writing is not allowed. The flag
     * is set to true only when a call finds permission already held.
     */
    private fun requestPermissionWrite() {
        this.starterintent = getIntent()
        if (!Settings.System.canWrite(this)) {
            this.flag_is_permission_set = false
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:" + getPackageName())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION)
            return
        }
        this.flag_is_permission_set = true
    }

    private fun requestPermissions() {
        // Holds whether fine location is already granted, as computed by checkPermissions.
        val shouldProvideRationale = checkPermissions(Manifest.permission.ACCESS_FINE_LOCATION)


        // If fine location is missing, only it is requested. The answer comes back to
        // onRequestPermissionsResult under code 34.
        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions(
                this@TabBarMain,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION) ,
                REQUEST_PERMISSIONS_REQUEST_CODE
            )
            return
        }


        // Reached with fine location held. On API 29+, a missing background grant leads to the
        // explanation modal, and otherwise updates start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val shouldProvideRationaleBackground = checkPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)


            if (!shouldProvideRationaleBackground) {
                showModalPermissionBackground()
            }else{
                requestLocation()
            }

        }else{
            requestLocation()
        }
    }

    /**
     * Background location is requested on its own, after fine location is held, and only once the
     * user taps the modal's button. The answer returns under code 56.
     */
    private fun showModalPermissionBackground() {
        val title = getString(R.string.permission_background_title)
        val mess = getString(R.string.permission_background_explanation)
        val strOk = "GRANT BACKGROUND PERMISSION"
        Utils.alert(this, title, mess, strOk, ){
            ActivityCompat.requestPermissions(
                this@TabBarMain,
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ,
                REQUEST_BACKGROUND_LOCATION_PERMISSIONS_REQUEST_CODE
            )
        }

    }

    /**
     * Shows an indefinite snackbar whose action opens this package's app-details settings, so a
     * denied permission can be granted by hand. The default message covers location, and the
     * notification path passes its own.
     */
    private fun showSnackDeniedPermission(messageid: Int = R.string.permission_denied_explanation) {
        Snackbar.make(findViewById(R.id.container), messageid, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.settings) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts(
                    "package",
                    "com.brilevo.otcvictimapp", null)
                intent.data = uri
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
            .show()
    }




    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each request asks for one permission, so only the first result is read. Empty results
        // count as a denial for both location codes but show nothing for the notification code.
        when (requestCode) {
            // Once fine location is granted, API 29+ moves on to the background step, so the user
            // sees the background modal next unless it is already held.
            REQUEST_PERMISSIONS_REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val shouldProvideRationaleBackground = checkPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)


                    if (!shouldProvideRationaleBackground) {
                        showModalPermissionBackground()
                    }else{
                        requestLocation()
                    }

                }else{
                    requestLocation()
                }
            } else {

                showSnackDeniedPermission()

            }
            // Only an explicit denial shows the snackbar. A grant needs no follow-up, since
            // location updates were already requested.
            REQUEST_PERMISSIONS_NOTIFICATION_REQUEST_CODE ->
                if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showSnackDeniedPermission(R.string.permission_denied_Notification)
                }
            // A background grant completes the chain: updates start, then the notification prompt
            // follows.
            REQUEST_BACKGROUND_LOCATION_PERMISSIONS_REQUEST_CODE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                requestLocation()

            } else {

                showSnackDeniedPermission()

            }



        }
    }



    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        if (Utils.KEY_REQUESTING_LOCATION_UPDATES == key) {
        }
    }

    /**
     * Inner, so it can use the activity as the Toast context. It shows a toast only when the
     * broadcast carries a location extra.
     */
    private inner class LocationReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            val location =
                intent.getParcelableExtra<Location>("com.brilevo.otcvictimapp.location")
            if (location != null) {
                Toast.makeText(this@TabBarMain, Utils.getLocationText(location),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Requires extras on every broadcast it receives. The dialog is shown only when the payload
     * string is present.
     */
    private inner class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras!!
            val data = extras.getString(Global.NOTIFICATION_DATA)
            val gson = Gson()
            val notification = gson.fromJson(data, Notification::class.java)
            if (data != null) {
                var alert: ViewDialog = ViewDialog()
                alert.showDialog(this@TabBarMain, notification, mp)
            }
        }
    }


    companion object {
        private val TAG = TabBarMain::class.java.simpleName


        /**
         * The three request codes are distinct, so onRequestPermissionsResult can tell the fine,
         * background and notification requests apart.
         */
        private const val REQUEST_PERMISSIONS_REQUEST_CODE = 34
        private const val REQUEST_BACKGROUND_LOCATION_PERMISSIONS_REQUEST_CODE = 56
        private const val REQUEST_PERMISSIONS_NOTIFICATION_REQUEST_CODE = 24
    }

}
