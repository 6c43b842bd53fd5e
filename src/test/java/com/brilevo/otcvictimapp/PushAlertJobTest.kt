/*
 * Drives a push alert end to end under Robolectric: a MockWebServer answers every backend call
 * with an empty data list, and the messaging service receives a built RemoteMessage while a
 * TabBarMain is resumed. The test then checks the shown dialog, Global.NOTIFICATION and the single
 * posted notification. Next it replays the notification's content intent into a second TabBarMain,
 * which must show the same dialog. Last, destroying the first activity must end its media player.
 * setUp must point Global.URL_BASE at the server and bind the location service before any activity
 * is built.
 */
package com.brilevo.otcvictimapp

import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.bindLocationService
import com.brilevo.otcvictimapp.LoginJobsTest.Companion.idle
import com.brilevo.otcvictimapp.services.Global
import com.brilevo.otcvictimapp.services.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** Job 12: a push alert handed to the messaging service as Firebase would. */
@RunWith(RobolectricTestRunner::class)
class PushAlertJobTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        // Every request gets the same body whatever its path, so any screen that loads data during
        // the test gets an empty list.
        server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"data":[]}""")
        }
        server.start()
        // Global.URL_BASE is global state, so it is set here, before any activity in the test is
        // built.
        Global.URL_BASE = server.url("/api/").toString()
        bindLocationService()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * These data keys carry the alert's id, title and content; the test expects the title and
     * content in the dialog and the title in Global.NOTIFICATION.
     */
    private fun alert() = RemoteMessage.Builder("alerts@fcm.googleapis.com")
        .addData("idNotification", "12")
        .addData("titleNotification", "Family violence alert")
        .addData("contentNotification", "The offender is near your home")
        .build()

    /**
     * Takes the most recently created dialog and fails unless it is showing. It returns the title
     * and description texts as a pair, so one assertEquals compares both.
     */
    private fun dialogTexts(): Pair<CharSequence, CharSequence> {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.title).text to dialog.findViewById<TextView>(R.id.description).text
    }

    @Test
    fun `an alert shows in a resumed TabBarMain and its notification opens the same dialog`() {
        // Gives every media source default info so the shadow MediaPlayer can be prepared when the
        // alert's sound plays.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val first = Robolectric.buildActivity(TabBarMain::class.java).setup()
        idle()
        // The service is built by Robolectric and then called directly, as the messaging library
        // would on delivery.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(alert())
        idle()
        assertEquals("Family violence alert" to "The offender is near your home", dialogTexts())
        assertEquals("Family violence alert", Global.NOTIFICATION.titleNotification)

        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(TabBarMain::class.java.name, tap.component?.className)
        // Forgets the dialogs recorded so far, so dialogTexts can only find the one the second
        // activity opens.
        ShadowDialog.reset()
        // Launching with the saved intent is what tapping the notification would do.
        Robolectric.buildActivity(TabBarMain::class.java, tap).setup()
        idle()
        assertEquals("Family violence alert" to "The offender is near your home", dialogTexts())

        // The alert sound's player goes with its activity.
        first.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first.get().mp).state)
    }
}
