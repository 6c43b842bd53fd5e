/*
 * Tests LocationUpdatesService by handing fixes to its locationCallback and checking the outputs.
 * These are a local broadcast, a JSON POST to a MockWebServer gateway, a message on a raw socket
 * at Global.PORT, Room offline rows and a foreground notification. setUp aims the external URL and
 * host at those endpoints and sets a user with idPerson 42. It also sets a zero send interval,
 * battery at 57 and an online Wi-Fi network; tests then change the interval or connectivity. await
 * and next poll with timeouts because sends and stores finish asynchronously.
 */
package com.brilevo.otcvictimapp.services

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brilevo.otcvictimapp.DBstorage.LocationDB
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.bindLocationService
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.idle
import com.brilevo.otcvictimapp.DBstorage.LocationOffLine
import com.brilevo.otcvictimapp.TabBarMain
import com.brilevo.otcvictimapp.models.User
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationUpdatesServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val gateway = MockWebServer()
    // Global.PORT is fixed; a loopback address of its own keeps clear of a running stubs/backend.py.
    private val otcp = ServerSocket(Global.PORT, 10, InetAddress.getByName("127.0.0.2"))

    @Before
    fun setUp() {
        gateway.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("{}")
        }
        Global.URL_BASE_EXTERNAL = gateway.url("/api/").toString()
        Global.HOST = "127.0.0.2"
        Global.USER = User(idPerson = 42, idTypeUser = 5)
        // A zero interval lets every fix be sent; fixesAreSentAtMostOncePerInterval raises it to
        // 1000.
        LocationUpdatesService.UPDATE_INTERVAL_SEND_SERVER = 0
        // accept() gives up after 5 seconds, so a missing message fails the test rather than
        // blocking it.
        otcp.soTimeout = 5000
        shadowOf(app.getSystemService(BatteryManager::class.java))
            .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57)
        online(true)
    }

    @After
    fun tearDown() {
        gateway.shutdown()
        otcp.close()
    }

    @Test
    fun tabBarMainStartsUpdatesAndEachFixIsBroadcastSentAndShownWhenUnbound() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        val service = bindLocationService()
        val user = Global.USER
        val activity = Robolectric.buildActivity(TabBarMain::class.java).setup().get()
        // The home screen loads the stored user, none here, into Global.USER: put ours back after.
        await { Global.USER.takeIf { it !== user } }
        Global.USER = user
        // The activity must be bound to the same instance that bindLocationService returned.
        assertSame(service, activity.mService)
        assertTrue(Utils.requestingLocationUpdates(app))
        assertEquals(LocationUpdatesService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        val heard = mutableListOf<Location>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard += intent.getParcelableExtra("com.brilevo.otcvictimapp.location", Location::class.java)!!
            }
        }, IntentFilter("com.brilevo.otcvictimapp.broadcast"))
        val fix = fix(-12.04318, -77.02824, 3.5f)
        hand(service, fix)
        idle()
        // Exactly one broadcast, carrying the handed fix.
        assertEquals(listOf(fix.latitude), heard.map { it.latitude })
        val sent = JSONObject(next("/api/gpspos"))
        assertEquals(42, sent.getInt("imei"))
        assertEquals(-77.02824, sent.getDouble("long"), 0.0)
        assertEquals(2, sent.getInt("device_type"))
        assertEquals("57", sent.getJSONObject("json_message").getString("battery"))
        // idPerson 42 is zero-padded to 15 digits, and the coordinates become -012.04318 and
        // -077.02824. Speed 3.5 becomes 003.5, followed by 57 and 02.
        assertEquals("OTCP;01;000000000000042;${fix.time};-012.04318;-077.02824;003.5;57;02;", otcpMessage())

        // Unbound with updates on: foreground with the fix; its cancel action stops the updates.
        service.onUnbind(Intent())
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(Utils.getLocationText(fix), notification.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        assertFalse(shadowOf(service).isForegroundStopped)
        service.onRebind(Intent())
        // Rebinding takes the service out of the foreground.
        assertTrue(shadowOf(service).isForegroundStopped)
        // actions[1] is the notification's second action; its saved intent goes straight to
        // onStartCommand.
        service.onStartCommand(shadowOf(notification.actions[1].actionIntent).savedIntent, 0, 1)
        assertFalse(Utils.requestingLocationUpdates(app))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun fixesAreSentAtMostOncePerInterval() {
        val service = newService()
        LocationUpdatesService.UPDATE_INTERVAL_SEND_SERVER = 1000
        hand(service, fix(1.0, 2.0), fix(3.0, 4.0))
        assertEquals(1.0, JSONObject(next("/api/gpspos")).getDouble("lat"), 0.0)
        // The second fix, handed at once, is within the 1000 ms interval, so 500 ms pass with no
        // request.
        assertNull(gateway.takeRequest(500, TimeUnit.MILLISECONDS))
        Thread.sleep(600)
        // 500 plus 600 ms exceeds the interval, so this fix is sent.
        hand(service, fix(5.0, 6.0))
        assertEquals(5.0, JSONObject(next("/api/gpspos")).getDouble("lat"), 0.0)
    }

    @Test
    fun offlineFixesAreStoredThenFlushedInOneCallOnceOnline() {
        val service = newService()
        online(false)
        hand(service, fix(1.5, 2.5), fix(3.5, 4.5))
        // Polls until both offline fixes are stored.
        val stored = await { rows().takeIf { it.size == 2 } }
        assertEquals(setOf(1.5, 3.5), stored.map { it.lat }.toSet())
        // The row carries idPerson 42, type 5 and battery 57.
        assertEquals(listOf(42, 5, 57), stored[0].let { listOf(it.idPerson, it.type_user, it.battery) })
        assertNull(gateway.takeRequest(300, TimeUnit.MILLISECONDS))
        // A row stored again under its id replaces the stored one.
        runBlocking(Dispatchers.IO) { LocationDB.getInstance(app).locationDAO().insertAll(stored[0]) }
        assertEquals(2, rows().size)

        online(true)
        hand(service, fix(5.5, 6.5))
        // Being online again, the service sends both stored rows as one data array to
        // gpsposOffline, then the table empties.
        val data = JSONObject(next("/api/gpsposOffline")).getJSONArray("data")
        assertEquals(setOf(1.5, 3.5), (0 until data.length()).map { data.getJSONObject(it).getDouble("lat") }.toSet())
        await { rows().takeIf { it.isEmpty() } }
    }

    @Test
    fun otcpMessageIsPaddedWithSignsAndBatteryCappedAt99() {
        // The message keeps its points on a device whose language writes decimal commas.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        // 7.5 is padded to 0007.50000 and -120.25 to -120.25000, and battery 100 is written as 99.
        try { Utils.sendInfoToSocket("7", 1700000000000, 7.5, -120.25, 0.0, 100, 2) } finally { Locale.setDefault(locale) }
        assertEquals("OTCP;01;000000000000007;1700000000000;0007.50000;-120.25000;000.0;99;02;", otcpMessage())
    }

    @Test
    fun destroyedWhileUpdatesAreRequestedItIsStartedAgain() {
        Utils.setRequestingLocationUpdates(app, true)
        // Destroying the service while updates are requested must start it again; with them off,
        // nothing is started.
        created().destroy()
        idle()
        assertEquals(LocationUpdatesService::class.java.name, shadowOf(app).nextStartedService?.component?.className)

        Utils.setRequestingLocationUpdates(app, false)
        created().destroy()
        idle()
        assertNull(shadowOf(app).nextStartedService)
    }

    private fun created() = Robolectric.buildService(LocationUpdatesService::class.java).create()

    private fun newService() = created().get()

    // As the fused provider would, one result per fix.
    private fun hand(service: LocationUpdatesService, vararg fixes: Location) =
        fixes.forEach { service.locationCallback.onLocationResult(LocationResult.create(listOf(it))) }

    private fun fix(lat: Double, lng: Double, speed: Float = 0f) = Location("fused").apply {
        latitude = lat; longitude = lng; this.speed = speed; time = 1700000000000
    }

    /**
     * online(false) gives the active network capabilities with no transport; online(true) adds
     * Wi-Fi.
     */
    private fun online(on: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    // Room refuses the main thread, which is the test's.
    private fun rows(): List<LocationOffLine> =
        runBlocking(Dispatchers.IO) { LocationDB.getInstance(app).locationDAO().getAll() }

    private fun <T> await(get: () -> T?): T {
        // Tries up to 100 times, 50 ms apart, about 5 seconds in all, idling the main looper
        // before each check.
        repeat(100) { idle(); get()?.let { return it }; Thread.sleep(50) }
        throw AssertionError("timed out")
    }

    // Body of the next gateway request to this path; other requests are skipped.
    private fun next(path: String): String {
        while (true) {
            // Waits up to 5 seconds for each request.
            val request = gateway.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no $path")
            if (request.path == path) return request.body.readUtf8()
        }
    }

    private fun otcpMessage(): String = otcp.accept().use { socket ->
        val text = StringBuilder()
        // Reads one byte at a time until nine semicolons, the number a full message ends with.
        while (text.count { it == ';' } < 9) text.append(socket.getInputStream().read().toChar())
        text.toString()
    }
}
