/*
 * Home screen of the app: it shows the user and officer names, the latest notification, an
 * optional map, and buttons for help, logout, an emergency call and a help document. Names are
 * loaded on IO coroutines and written to the views on the UI thread, while the notification card
 * and the session-expired flag follow LiveData from activity-scoped view models. The map is set up
 * through getMapAsync and centered from Global.LOCATION, which LocationReceiver fills from the
 * first location broadcast. The receiver is registered in onResume and unregistered in onPause,
 * and both logout paths go through LoginViewModel.isActionLogOut.
 */
package com.brilevo.otcvictimapp.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation
import com.brilevo.otcvictimapp.R
import com.brilevo.otcvictimapp.databinding.FragmentHomeBinding
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.Utils
import com.brilevo.otcvictimapp.ui.login.LoginViewModel
import com.brilevo.otcvictimapp.ui.notifications.NotificationsViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/*
 * Este fragmento muestra informacion del usuario donde se despliega los datos del usuario,
 * oficial y las notificaciones recientes
 */
class HomeFragment : Fragment() {
    /**
     * Set only inside the getMapAsync callback, so the receiver checks isInitialized before using
     * it.
     */
    private lateinit var mMap: GoogleMap
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var _binding: FragmentHomeBinding? = null
    private val TAG = HomeFragment::class.java.simpleName
    private var locationReceiver: LocationReceiver? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null at those
     * times.
     */
    private val binding get() = _binding!!
    /**
     * activityViewModels shares these instances with the host activity and other fragments in its
     * scope, so flags set here are seen by other screens.
     */
    private val loginViewModel: LoginViewModel by activityViewModels()
    private val notificationViewModel: NotificationsViewModel by activityViewModels()
    private val viewModel: HomeViewModel by activityViewModels()
    /**
     * Starts true and is cleared by the first non-null location broadcast, so only that broadcast
     * moves the camera.
     */
    private var updateMap = true

    private lateinit var viewAgent: View
    private lateinit var viewRedCall: View


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding must exist before the helpers below run, because each of them looks up views
        // from root.
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        val root: View = binding.root
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(root.context)

        // This calls the private function binding, not the binding property.
        binding(root)
        goToHelp(root)
        mapGoogle(root)
        actionLogOut(root)
        actionSendCall(root)
        actionAgent(root)

        // Created here but registered only in onResume.
        locationReceiver = LocationReceiver()
        return root
    }


    private fun binding(view: View) {
        // Taken here on the main thread: a first lookup from the IO blocks could race TabBarMain's
        // and create a second LoginViewModel, whose logout nothing observes.
        val loginViewModel = loginViewModel
        // The callbacks run off the main thread, so view changes are posted with runOnUiThread. A
        // null activity (fragment detached) drops the update.
        GlobalScope.launch(Dispatchers.IO) {
            loginViewModel.getLogin(view.context) {
                if (it != null) {
                    // A null data or list leaves victim null, and the text then reads "null null".
                    // An empty list makes first() throw.
                    val victim = it.data?.victimDefPro?.first()
                    val infoOfficer = view.findViewById<TextView>(R.id.tvInfoOfficer)
                    val infoProbationer = view.findViewById<TextView>(R.id.tvInfoProbationer)
                    activity?.runOnUiThread {
                        infoOfficer.text = "${victim?.nameOfficer} ${victim?.lastnameOfficer}"
                        infoProbationer.text = "${victim?.nameUser} ${victim?.lastNameUser}"
                    }
                }
            }
        }
        GlobalScope.launch(Dispatchers.IO) {
            loginViewModel.getUser(view.context) {
                if (it != null) {
                    val infoName = view.findViewById<TextView>(R.id.tvInfoName)
                    val infoCountry = view.findViewById<TextView>(R.id.tvInfoCountry)
                    activity?.runOnUiThread {
                        infoName.text = "${it.userName} ${it.lastName}"
                        infoCountry.text = "${it.nameCountry}"
                    }
                }
            }
        }

        // The card stays hidden until the observed list has at least one entry.
        val containerNotification = view.findViewById<ConstraintLayout>(R.id.container_notification)
        containerNotification.visibility = View.GONE
        // Tied to viewLifecycleOwner, so updates stop after onDestroyView. Only the first entry of
        // the list is shown.
        notificationViewModel.lst.observe(viewLifecycleOwner, {
            val tvTitle = view.findViewById<TextView>(R.id.tvTitleNotification)
            val tvContent = view.findViewById<TextView>(R.id.tvDescriptionNotification)
            val tvTime = view.findViewById<TextView>(R.id.tvHourNotification)
            if (it.size > 0) {
                // The match ignores case, so a title such as "Family Violence Alert" also turns
                // the card red with white text.
                if(it.first().titleNotification?.lowercase()?.contains("family violence") == true){
                    context?.let { ctx ->
                        containerNotification.setBackgroundColor(ctx.getColor(R.color.otc_red))
                        tvTitle.setTextColor(ctx.getColor(R.color.white))
                        tvContent.setTextColor(ctx.getColor(R.color.white))
                        tvTime.setTextColor(ctx.getColor(R.color.white))
                    }
                }

                containerNotification.visibility = View.VISIBLE
                tvTitle.text = it.first().titleNotification
                tvContent.text = it.first().contentNotification
                tvTime.text =
                    Utils.getHourInIsoDate(iso = it.first().createdAtNotification, true)
            } else {
                containerNotification.visibility = View.GONE
            }
        })
        // The result reaches the card through the lst observer registered above.
        notificationViewModel.getNotifications(view.context, 1)
        sessionExpired()
    }

    private fun sessionExpired() {
        if (activity != null) {
            // A true value logs out through the same path as the logout button.
            notificationViewModel.sessionExpired.observe(viewLifecycleOwner, {
                if (it) {
                    logOut()
                }
            })
        }
    }

    // Navega a la pantalla de ayuda
    private fun goToHelp(view: View) {
        val iHelp = view.findViewById<ImageView>(R.id.ivQuestion)
        iHelp.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.helpFragment)
        }
    }

    //  Solicita el cierre de sesion
    private fun actionLogOut(view: View) {
        val iLogOut = view.findViewById<ImageView>(R.id.ivLogout)
        iLogOut.setOnClickListener {
            logOut()
        }
    }

    private fun logOut() {
        // Nothing is cleared here. The call only raises the flag in the activity-scoped
        // LoginViewModel.
        if (activity != null) loginViewModel.isActionLogOut(true)
    }

    // Configura el centrado del mapa google
    private fun mapGoogle(view: View) {
        val containerMap = view.findViewById<ConstraintLayout>(R.id.container_map)

        // When this global switch is off, the map is hidden, getMapAsync is never called and mMap
        // stays uninitialized.
        if (Global.IS_ACTIVE_MAP_HOME) {
            containerMap.visibility = View.VISIBLE
            // The cast throws if R.id.map is missing or is not a SupportMapFragment.
            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync { googleMap ->
                mMap = googleMap
                mMap.mapType = GoogleMap.MAP_TYPE_NORMAL


                // Either fine or coarse permission is enough. With neither, the map is shown
                // without the my-location layer and is not centered.
                if (ActivityCompat.checkSelfPermission(view.context,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(view.context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                } else {
                    mMap.isMyLocationEnabled = true
                    mMap.uiSettings.isMyLocationButtonEnabled = true
                    // Centers at once if a location broadcast has already been stored. Otherwise
                    // the receiver centers the map later.
                    loadLastLocation()
                }
            }
        } else {
            containerMap.visibility = View.GONE
        }

    }

    // Centra el mapa google
    @SuppressLint("SetTextI18n", "MissingPermission")
    private fun loadLastLocation() {
        // If Global.LOCATION is null, the camera stays where the map SDK placed it. Zoom 16 is a
        // street-level view.
        Global.LOCATION?.let {
            val latLng = LatLng(it.latitude, it.longitude)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
        }
    }

    //  Si tiene permisos, realiza la llamada de emergencia; si no, los solicita
    private fun actionSendCall(view: View) {
        viewRedCall = view.findViewById<View>(R.id.view_red)
        viewRedCall.setOnClickListener {
            if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.CALL_PHONE) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                sendCall()
            } else {
                // A permission request is made only when no rationale should be shown. Otherwise
                // the tap does nothing. The request code must match the case in
                // onRequestPermissionsResult.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    // The answer arrives in onRequestPermissionsResult.
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), Global.PERMISSION_PHONE_CALL)
                }
            }
        }
    }

    //  Abre el pdf de ayuda
    private fun actionAgent(view: View) {
        viewAgent = view.findViewById<View>(R.id.view_agent)
        viewAgent.setOnClickListener {
            // startActivity throws ActivityNotFoundException if no installed app can handle this
            // view intent.
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://help-docs.example/assets/docs/help.pdf")
            )
            startActivity(browserIntent)
        }
    }

    //Envia una llamada telefonica
    private fun sendCall() {
        // ACTION_CALL places the call without a dialer confirmation and needs CALL_PHONE, which
        // both callers check before calling this.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${Global.CALL}"))
        startActivity(intent)
    }

    // Broadcast
    override fun onResume() {
        super.onResume()
        // Registering on resume and unregistering on pause limits delivery to while the fragment
        // is visible.
        if (locationReceiver != null) {
            locationReceiver?.let {
                LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it,
                    IntentFilter("com.brilevo.otcvictimapp.broadcast"))
            }
        }
    }

    override fun onPause() {
        if (locationReceiver != null) {
            locationReceiver?.let {
                // Must mirror the registration in onResume. Unregistering a receiver that was
                // never registered throws IllegalArgumentException.
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
                    it)
            }
        }
        super.onPause()
    }

    /**
     * Receiver que obtiene informacion relacionada a la localizacion
     */
    inner class LocationReceiver : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            @Suppress("DEPRECATION")
            val location = intent.getParcelableExtra<Location>("com.brilevo.otcvictimapp.location")
            Log.w(TAG, "Center Map => $location")
            if (location != null) {
                // Trace: the first broadcast at (10.0, -84.0) clears updateMap, stores that
                // location and moves the camera there. A later broadcast at (10.1, -84.1) skips
                // this block, so neither the camera nor Global.LOCATION changes.
                if (updateMap) {
                    updateMap = false
                    Global.LOCATION = location
                    // If the map is not ready yet, loadLastLocation centers it once it is
                    if (Global.IS_ACTIVE_MAP_HOME && ::mMap.isInitialized) {
                        val latLng = LatLng(location.latitude, location.longitude)
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. The binding getter throws after this until onCreateView
        // runs again.
        _binding = null
    }

    // Solicita y recibe la confirmación de permisos
    @SuppressLint("MissingSuperCall")
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Other request codes fall through with no action, and super is not called.
        when (requestCode) {
            Global.PERMISSION_PHONE_CALL -> {
                // grantResults is empty when the request is cancelled. In that case, as on denial,
                // no call is made.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendCall()
                }
                return
            }
        }
    }

}
