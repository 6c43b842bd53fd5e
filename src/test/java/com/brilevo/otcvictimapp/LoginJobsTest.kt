/*
 * Robolectric tests that drive MainActivity's login, forgot-password, terms and policy screens
 * against a MockWebServer. Each test points Global.URL_BASE at the server, enqueues canned answers
 * and clicks real views. It then polls with idleUntil, because requests finish on background
 * threads while their UI results land on the main looper. Login answers come from loginBody, which
 * builds a token whose claims set the user type and the authorizations. storedLogin reads the
 * DataStore session back, and DataStoreSession clears it where a later start must be logged out.
 */
package com.brilevo.otcvictimapp

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.Navigation
import com.brilevo.otcvictimapp.DBstorage.DataStoreSession
import com.brilevo.otcvictimapp.DBstorage.TypeDataStore
import com.brilevo.otcvictimapp.models.ResponseLogin
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.LocationUpdatesService
import com.google.firebase.provider.FirebaseInitProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** Jobs 1-4: start, log in, forgot password, terms and policy, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Firebase must be initialised before MainActivity starts, as the provider would do on a
        // device.
        startFirebase()
        server.start()
        // Login and forgot-password requests go to this server under /api/.
        Global.URL_BASE = server.url("/api/").toString()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun `a victim logs in, the session is stored and the next start opens TabBarMain`() {
        // Type 5 is the type this login accepts. The body also carries id_person 7 and the
        // authorization value 45 that are checked below.
        server.enqueue(MockResponse().setBody(loginBody(5)))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        logIn(activity, "ana@example.com", "secret1")
        // Login finishes off the main thread, so the test waits until an activity start is
        // recorded.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(TabBarMain::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The request body is JSON, with the email under emailUser.
        assertTrue(server.takeRequest().body.readUtf8().contains("\"emailUser\":\"ana@example.com\""))
        // Global.USER is filled from the token claims asynchronously. The time wakeup tracking
        // value 45 shows up as a send interval of 45000.
        idleUntil { Global.USER.idPerson == 7 }
        assertEquals(45000L, LocationUpdatesService.UPDATE_INTERVAL_SEND_SERVER)
        // The token held in Global must be the one stored in the session.
        assertEquals(storedLogin(activity)?.data?.accessToken, Global.TOKEN)

        // A fresh MainActivity finds the session stored by the login above and opens TabBarMain by
        // itself.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { shadowOf(second).peekNextStartedActivity() != null }
        assertEquals(TabBarMain::class.java.name, shadowOf(second).nextStartedActivity.component?.className)
    }

    @Test
    fun `a token without the authorizations claim still logs in`() {
        // The token lacks the authorizations claim, and login must still reach TabBarMain.
        server.enqueue(MockResponse().setBody(loginBody(5, authorizations = false)))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        logIn(activity, "ana@example.com", "secret1")
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(TabBarMain::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // The session outlives the test in this JVM; the other tests start logged out.
        DataStoreSession<Any?>(activity).clearDataStore()
        idleUntil { storedLogin(activity) == null }
    }

    @Test
    fun `an answer without a token shows the server's message`() {
        // An answer with data null has no token, so the mensaje text appears in a dialog and
        // nothing is started.
        server.enqueue(MockResponse().setBody("""{"data":null,"mensaje":"Wrong password"}"""))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        logIn(activity, "ana@example.com", "wrong1")
        idleUntil { dialogMessage() == "Wrong password" }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `an account of another type is refused and its session cleared`() {
        // Type 3 is refused with a dialog, and the stored session is then cleared.
        server.enqueue(MockResponse().setBody(loginBody(3)))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        logIn(activity, "officer@example.com", "secret1")
        idleUntil { dialogMessage() == "This account does not belong to a victim user" }
        idleUntil { storedLogin(activity) == null }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun `an unreachable server shows a toast`() {
        // Shutting the server down before the click makes the connection fail.
        server.shutdown()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        logIn(activity, "ana@example.com", "secret1")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Could not connect to server" }
    }

    @Test
    fun `the login control needs an email with @ and a password of 5 characters`() {
        // The button starts disabled. An email without @ or a password of 4 characters keeps it
        // disabled, and 5 characters enable it.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val button = activity.findViewById<Button>(R.id.btnGoToHome)
        assertFalse(button.isEnabled)
        fill(activity, "ana.example.com", "secret1")
        assertFalse(button.isEnabled)
        fill(activity, "ana@example.com", "1234")
        assertFalse(button.isEnabled)
        fill(activity, "ana@example.com", "12345")
        assertTrue(button.isEnabled)
    }

    @Test
    fun `forgot password sends the email and returns to login`() {
        // The answer is enqueued before the flow starts. The email is sent as the last path
        // segment.
        server.enqueue(MockResponse().setBody("""{"data":true,"mensaje":"sent"}"""))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tvForgot).performClick()
        idle()
        activity.findViewById<EditText>(R.id.etEmail).setText("ana@example.com")
        activity.findViewById<Button>(R.id.btnSend).performClick()
        idleUntil { dialogMessage() == "We have e-mailed password reset link!." }
        assertEquals("/api/auth/forgot/ana@example.com", server.takeRequest().path)
        // After the success dialog, navigation is back at the login screen.
        assertEquals(R.id.loginFragment, navController(activity).currentDestination?.id)

        // The flow is repeated to check that the forgot screen can be reached again from login and
        // that it sends the new address.
        server.enqueue(MockResponse().setBody("""{"data":true,"mensaje":"sent"}"""))
        activity.findViewById<TextView>(R.id.tvForgot).performClick()
        idle()
        assertEquals(R.id.forgotPasswordFragment2, navController(activity).currentDestination?.id)
        activity.findViewById<EditText>(R.id.etEmail).setText("eva@example.com")
        activity.findViewById<Button>(R.id.btnSend).performClick()
        // Waits for both the second request and the return to login, which happen on different
        // threads.
        idleUntil { server.requestCount == 2 && navController(activity).currentDestination?.id == R.id.loginFragment }
        assertEquals("/api/auth/forgot/eva@example.com", server.takeRequest().path)
    }

    private fun navController(activity: MainActivity) = Navigation.findNavController(activity, R.id.nav_host_fragment)

    @Test
    fun `terms and privacy policy show their documents`() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tvTerms).performClick()
        idle()
        assertEquals(Global.TERMS, shadowOf(activity.findViewById<WebView>(R.id.pdfWebView)).lastLoadedUrl)
        // Back returns from terms to login, where the privacy link is.
        activity.onBackPressed()
        idle()
        activity.findViewById<TextView>(R.id.tvPrivacy).performClick()
        idle()
        // The policy web view has no id. It is found through the activity's nav host fragment,
        // then the host's current child fragment, then that fragment's first child view.
        val host = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        val policy = host.primaryNavigationFragment!!.requireView() as FrameLayout
        assertEquals(Global.POLICY, shadowOf(policy.getChildAt(0) as WebView).lastLoadedUrl)
    }

    private fun fill(activity: MainActivity, email: String, password: String) {
        activity.findViewById<EditText>(R.id.etEmail).setText(email)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        idle()
    }

    private fun logIn(activity: MainActivity, email: String, password: String) {
        fill(activity, email, password)
        activity.findViewById<Button>(R.id.btnGoToHome).performClick()
    }

    private fun dialogMessage(): String? =
        (ShadowAlertDialog.getLatestDialog() as? AlertDialog)?.let { shadowOf(it).message?.toString() }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        fun idleUntil(done: () -> Boolean) {
            // Gives up after 10 s with an IllegalStateException, so a broken flow fails instead of
            // hanging.
            val end = System.currentTimeMillis() + 10_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                idle()
                // Sleeping lets background threads, such as the network calls, make progress
                // between idles.
                Thread.sleep(20)
            }
        }

        /** Robolectric creates manifest providers only on demand; the device runs this one at start. */
        fun startFirebase() {
            // The authority is the application id followed by firebaseinitprovider, matching the
            // provider's declaration.
            Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.brilevo.otcvictimapp.firebaseinitprovider")
        }

        /** The login stored in the session, null once it is cleared. */
        fun storedLogin(context: Context): ResponseLogin? = runBlocking {
            // The unchecked cast lets the nullable type parameter through getFromDataStore, and
            // first() takes the current value.
            DataStoreSession<ResponseLogin?>(context)
                .getFromDataStore(TypeDataStore.RESPONSE_LOGIN.name, ResponseLogin::class.java as Class<ResponseLogin?>).first()
        }

        /** Robolectric binds services only to what a test names; the device binds TabBarMain to the real one. */
        fun bindLocationService(): LocationUpdatesService {
            val app = RuntimeEnvironment.getApplication()
            // The created service's own onBind result is registered for its component, so a
            // bindService call in the app receives this instance's binder.
            val service = Robolectric.buildService(LocationUpdatesService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, LocationUpdatesService::class.java), service.onBind(Intent()))
            return service
        }

        /**
         * Base64url without padding, the encoding used for JWT segments.
         */
        private fun encode(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())

        /** A login answer as the backend gives it, with a token of the given user type. */
        fun loginBody(type: Int, authorizations: Boolean = true): String {
            val claims = """{"name_user":"Ana","lastname_user":"Diaz","name_county":"Peru",""" +
                """"email_user":"ana@example.com","id_person":7,"id_typeUser":$type""" + (if (authorizations)
                ""","authorizations":"[{\"description_configuration\":\"time wakeup tracking\",\"value_configuration\":\"45\"}]"}""" else "}")
            // Header, claims and a fixed third segment joined by dots, in the shape of a JWT.
            val token = encode("""{"alg":"HS256","typ":"JWT"}""") + "." + encode(claims) + ".c2ln"
            // The answer also carries victimDefPro and cTopicos entries, with one topic.
            return """{"data":{"accessToken":"$token","victimDefPro":[{"nameUser":"Luis","lastNameUser":"Soto",""" +
                """"nameOfficer":"Eva","lastnameOfficer":"Ruiz"}],"cTopicos":{"lstTopicos":[{"id":1,"lst_Topico":"victims"}]}}}"""
        }
    }
}
