/*
 * Tests TabBarMain's screens against a MockWebServer whose dispatcher answers two kinds of call.
 * The notifications list is cut to the pageSize in the request body; every other path gets the
 * fixed QUESTIONS list. A test sets notes, notesCode and questionsCode before start(), which
 * stores a session and user, sets the token, binds the location service and waits for home to
 * load. The helpers click, tab and rows idle the main looper after acting, so assertions see the
 * outcome. The default time zone is forced to UTC for each test and restored afterwards.
 */
package com.brilevo.otcvictimapp

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.brilevo.otcvictimapp.DBstorage.DataStoreSession
import com.brilevo.otcvictimapp.DBstorage.TypeDataStore
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.bindLocationService
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.idle
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.idleUntil
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.loginBody
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.startFirebase
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.storedLogin
import com.brilevo.otcvictimapp.models.ResponseLogin
import com.brilevo.otcvictimapp.models.User
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.LocationUpdatesService
import com.brilevo.otcvictimapp.services.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** Jobs 5-10: home, calls, help, notifications, logout and an expired session, through TabBarMain. */
@RunWith(RobolectricTestRunner::class)
class TabBarJobsTest {

    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()
    /**
     * Parsed from loginBody(5). start() stores it as the session, and the help test expects its
     * access token in the Authorization header.
     */
    private val login = Gson().fromJson(loginBody(5), ResponseLogin::class.java)

    /** The backend's notifications, newest first; it answers a page of pageSize of them. */
    @Volatile private var notes = listOf<String>()
    /** When set, the call answers 401 with that system code; 0 gives a body that is not JSON. */
    @Volatile private var notesCode: Int? = null
    /**
     * Works like notesCode, but for every request that is not the notifications call.
     */
    @Volatile private var questionsCode: Int? = null

    @Before
    fun setUp() {
        startFirebase()
        // With UTC as the default zone, the default zone matches the zone note() writes timestamps
        // in. Midnight computed from epoch millis is then local midnight too.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION, POST_NOTIFICATIONS)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The path carries the /api/ prefix that comes from Global.URL_BASE.
                val notifications = request.path == "/api/app/getListNotificationsByUser"
                (if (notifications) notesCode else questionsCode)?.let {
                    // Code 0 sends the plain text Unauthorized; any other code is wrapped, so 52
                    // gives {"SystemCode":52}.
                    return MockResponse().setResponseCode(401).setBody(if (it == 0) "Unauthorized" else """{"SystemCode":$it}""")
                }
                if (!notifications) return MockResponse().setBody("""{"data":[$QUESTIONS]}""")
                // clone() reads a copy, so the recorded request keeps its body for a later
                // takeRequest. With pageSize 1 and two notes, only the first, the newest, is
                // returned.
                val size = JSONObject(request.body.clone().readUtf8()).getInt("pageSize")
                return MockResponse().setBody("""{"data":[${notes.take(size).joinToString(",")}]}""")
            }
        }
        server.start()
        Global.URL_BASE = server.url("/api/").toString()
    }

    @After
    fun tearDown() {
        server.shutdown()
        TimeZone.setDefault(zone)
    }

    @Test
    fun `home shows the stored user, officer and probationer and no card without notifications`() {
        val activity = start()
        // Checks the four home fields at once, in the order given by the id list.
        assertEquals(listOf("Ana Diaz", "Peru", "Eva Ruiz", "Luis Soto"),
            listOf(R.id.tvInfoName, R.id.tvInfoCountry, R.id.tvInfoOfficer, R.id.tvInfoProbationer).map { text(activity, it) })
        // With notes empty, the card stays GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.container_notification).visibility)
    }

    @Test
    fun `the card shows the newest notification, red only for a family violence title`() {
        val now = Date()
        notes = listOf(note(1, "Court date reminder", now), note(2, "Family violence alert", now))
        val activity = start()
        assertEquals("Court date reminder", text(activity, R.id.tvTitleNotification))
        assertEquals("Content 1", text(activity, R.id.tvDescriptionNotification))
        // The expected text is formatted in the default zone, UTC here, the zone note() wrote the
        // timestamp in.
        assertEquals(SimpleDateFormat("MMMM dd, yyyy - HH:mm 'hrs'").format(now), text(activity, R.id.tvHourNotification))
        assertFalse(cardIsRed(activity))
        // Requests come back in arrival order; the first must be home's notifications call asking
        // for one item.
        assertEquals(1, JSONObject(server.takeRequest().body.readUtf8()).getInt("pageSize"))

        // Switching to another tab and back makes home load again and pick up this list. The
        // upper-case title checks that the red match ignores case.
        notes = listOf(note(3, "FAMILY VIOLENCE alert", now))
        tab(activity, R.id.navigation_notifications)
        tab(activity, R.id.navigation_home)
        // The reload is asynchronous, so the test polls until the new title shows.
        idleUntil { text(activity, R.id.tvTitleNotification) == "FAMILY VIOLENCE alert" }
        assertTrue(cardIsRed(activity))
        assertEquals(app.getColor(R.color.white), activity.findViewById<TextView>(R.id.tvTitleNotification).currentTextColor)
    }

    @Test
    fun `the red view and help's phone call +911 once CALL_PHONE is granted and ask for it otherwise`() {
        val activity = start()
        // The first tap has no CALL_PHONE, so it asks and calls after the grant; the tap below
        // then finds it granted and calls at once.
        assertCallAfterGrant(activity, R.id.view_red)
        click(activity, R.id.view_red)
        assertEquals("tel:+911", shadowOf(activity).nextStartedActivity.dataString)
        click(activity, R.id.ivQuestion)
        // Revoking the permission sends help's phone entry through the request flow again.
        shadowOf(app).denyPermissions(CALL_PHONE)
        assertCallAfterGrant(activity, R.id.container_phone)
    }

    @Test
    fun `the agent view opens the help PDF and help's email opens a mail intent`() {
        val activity = start()
        click(activity, R.id.view_agent)
        val pdf = shadowOf(activity).nextStartedActivity
        // Pairing action and path lets one assertion check both.
        assertEquals(Intent.ACTION_VIEW to "/assets/docs/help.pdf", pdf.action to pdf.data?.path)
        click(activity, R.id.ivQuestion)
        click(activity, R.id.container_email)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto", mail.action to mail.data?.scheme)
    }

    @Test
    fun `help lists the user's questions, filters them as text is typed and goes back`() {
        val activity = start()
        click(activity, R.id.ivQuestion)
        val questions = activity.findViewById<RecyclerView>(R.id.rv_question)
        idleUntil { questions.adapter?.itemCount == 3 }
        // The first recorded request is home's notifications call, so the second should be the
        // help questions call.
        val asked = server.run { takeRequest(); takeRequest() }
        assertEquals("/api/Help/GetQuestionsAndAnswersByTypeUser", asked.path)
        assertEquals("Bearer ${login.data?.accessToken}", asked.getHeader("Authorization"))
        assertEquals(listOf("What is an order?", "How do I pay?", "Who is my officer?"), rows(questions))

        // Question matches come first, then answer matches, ignoring case.
        activity.findViewById<EditText>(R.id.etSearch).setText("PAY")
        // PAY matches the second question and also payment in the first answer, so the question
        // match leads.
        assertEquals(listOf("How do I pay?", "What is an order?"), rows(questions))
        // Deleting a character filters by the text that is left.
        activity.findViewById<EditText>(R.id.etSearch).text.delete(2, 3)
        assertEquals(listOf("How do I pay?", "What is an order?"), rows(questions))
        // A question matching in both its question and its answer is listed once.
        activity.findViewById<EditText>(R.id.etSearch).setText("a")
        // 'a' occurs in both the question and the answer of the first two entries and in neither
        // part of the third.
        assertEquals(listOf("What is an order?", "How do I pay?"), rows(questions))
        activity.findViewById<EditText>(R.id.etSearch).setText("")
        assertEquals(3, rows(questions).size)

        click(activity, R.id.iv_back)
        assertEquals(R.id.navigation_home, activity.findNavController(R.id.nav_host_fragment_activity_tabbar).currentDestination?.id)
    }

    @Test
    fun `the notifications tab lists every notification under Today, Yesterday or its date`() {
        // One day in milliseconds. now.time % day is the time since UTC midnight, so midnight is
        // the start of today.
        val day = 24 * 60 * 60 * 1000L
        val now = Date()
        val midnight = now.time - now.time % day
        // Noon three days back: with now at 15:00, older is 12:00 three days earlier.
        val older = Date(midnight - 3 * day + day / 2)
        // The backend lists Yesterday noon last, yet it is expected under Yesterday, ahead of the
        // older date. Last night is one second before midnight, so it also falls under Yesterday.
        notes = listOf(note(1, "Today late", now), note(2, "Today early", Date(midnight)),
            note(3, "Last night", Date(midnight - 1000)), note(4, "Old", older),
            note(5, "Yesterday noon", Date(midnight - day / 2)))
        val activity = start()
        tab(activity, R.id.navigation_notifications)
        val list = activity.findViewById<RecyclerView>(R.id.rvNotification)
        // Eight rows: five notifications plus three date headers.
        idleUntil { list.adapter?.itemCount == 8 }
        assertEquals(listOf("Today", "Today late", "Today early", "Yesterday", "Last night", "Yesterday noon",
            SimpleDateFormat("MMMM dd, yyyy").format(older), "Old"), rows(list))
    }

    @Test
    fun `logout stops location updates, clears the session and returns to MainActivity`() {
        val activity = start()
        // Binding and starting TabBarMain leaves updates requested, so the logout has something to
        // stop.
        assertTrue(Utils.requestingLocationUpdates(app))
        // The stored session's topics are the ones logout unsubscribes from.
        assertEquals("victims", Global.RESPONSE_LOGIN.data?.cTopicos?.lstTopicos?.single()?.lstTopico)
        click(activity, R.id.ivLogout)
        assertFalse(Utils.requestingLocationUpdates(app))
        // mService!! fails if the activity holds no bound service.
        assertTrue(shadowOf(activity.mService!!).isStoppedBySelf)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
        // The stored session is removed asynchronously, so the test polls.
        idleUntil { storedLogin(app) == null }
    }

    @Test
    fun `system code 52 from the notifications call shows Session expired and logs out`() {
        notesCode = 52
        val activity = start()
        confirmExpired(activity)
    }

    @Test
    fun `only system code 52 from the help call expires the session`() {
        // Code 40 on the notifications call must not expire anything; the dialog may only come
        // from help's call, answered with 52.
        notesCode = 40
        questionsCode = 52
        val activity = start()
        assertNull(expiredDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
        click(activity, R.id.ivQuestion)
        idleUntil { expiredDialog() != null }
        confirmExpired(activity)
    }

    @Test
    fun `an error answer that is not JSON expires nothing`() {
        notesCode = 0
        questionsCode = 0
        val activity = start()
        click(activity, R.id.ivQuestion)
        // Both calls have now arrived. The sleep and idle give their error handling time to finish
        // before the test checks that nothing appeared.
        idleUntil { server.requestCount == 2 }
        Thread.sleep(300)
        idle()
        assertNull(expiredDialog())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** The state a login leaves (session stored, token set), then TabBarMain with home loaded. */
    private fun start(): TabBarMain {
        val user = User("Ana", "Diaz", 7, "Peru", "", "", "ana@example.com", 5, "", "45")
        runBlocking {
            // runBlocking returns only after both values are written, so they exist before the
            // activity is built.
            DataStoreSession<ResponseLogin>(app).saveToDataStore(TypeDataStore.RESPONSE_LOGIN.name, login) {}
            DataStoreSession<User>(app).saveToDataStore(TypeDataStore.USER.name, user) {}
        }
        // The token falls back to an empty string when the login has no data.
        Global.TOKEN = login.data?.accessToken ?: ""
        bindLocationService()
        val activity = Robolectric.buildActivity(TabBarMain::class.java).setup().get()
        // Home counts as ready once the probationer and country fields are filled and no progress
        // dialog is showing.
        idleUntil {
            text(activity, R.id.tvInfoProbationer).isNotEmpty() && text(activity, R.id.tvInfoCountry).isNotEmpty() &&
                ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing }
        }
        return activity
    }

    /** Taps [id] without CALL_PHONE: the system is asked; the user grants it and +911 is called. */
    private fun assertCallAfterGrant(activity: TabBarMain, id: Int) {
        click(activity, id)
        // The request must be for CALL_PHONE alone.
        assertEquals(listOf(CALL_PHONE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        val asked = shadowOf(activity).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.action)
        shadowOf(app).grantPermissions(CALL_PHONE)
        // Hands the permission result back as the system would, with CALL_PHONE granted, so the
        // activity goes on to make the call.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(CALL_PHONE))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_GRANTED)))
        idle()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL to "tel:+911", call.action to call.dataString)
    }

    private fun confirmExpired(activity: TabBarMain) {
        // !! fails the test when no Session expired dialog is showing.
        val dialog = expiredDialog()!!
        assertEquals("Please log in again.", shadowOf(dialog).message)
        // Confirming the dialog should log out and open MainActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        idleUntil { storedLogin(app) == null }
    }

    /**
     * Returns the last showing AlertDialog titled Session expired, or null when there is none.
     */
    private fun expiredDialog(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .lastOrNull { it.isShowing && shadowOf(it).title == "Session expired" }

    private fun cardIsRed(activity: TabBarMain) = activity.findViewById<View>(R.id.container_notification)
        .let { it.isShown && (it.background as ColorDrawable).color == app.getColor(R.color.otc_red) }

    private fun text(activity: TabBarMain, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: TabBarMain, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun tab(activity: TabBarMain, id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        idle()
    }

    /** Lays the list out and reads each row: a date header's text or an item's title. */
    private fun rows(list: RecyclerView): List<String> {
        idle()
        // The list is measured and laid out by hand at 1080 by 5000 pixels, so the rows in these
        // tests all become children.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // A date header row is itself a TextView; an item row is read through its tvTitle.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { (it as? TextView ?: it.findViewById(R.id.tvTitle)).text.toString() }
    }

    private fun note(id: Int, title: String, at: Date): String {
        // Timestamps are written in UTC without a zone suffix, matching the default zone setUp
        // forces.
        val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        return """{"idNotification":$id,"titleNotification":"$title","contentNotification":"Content $id",""" +
            """"createdAtNotification":"${iso.format(at)}"}"""
    }

    companion object {
        /**
         * Three questions for user type 5. 'pay' appears in the second question and, inside
         * payment, in the first answer, which the filter test relies on.
         */
        private const val QUESTIONS =
            """{"question":"What is an order?","answer":"One from a court, no payment.","idTypeUser":5},""" +
                """{"question":"How do I pay?","answer":"At court.","idTypeUser":5},""" +
                """{"question":"Who is my officer?","answer":"See home.","idTypeUser":5}"""
    }
}
