/*
 * Runs the app's launch path under Robolectric against a ReplacementServer that is started before
 * each test and stopped after it. startServer points RetrofitApiHelper at that server before any
 * activity is built, so the screens' requests reach it. Tests set up an account with signIn, which
 * builds the repository from the same AppModule providers the app uses, then build LandingActivity
 * or MainActivity and follow the Intents they start with nextStarted. waitFor drives the main
 * looper while the Rx requests complete on other threads.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.bill.AppDataManager
import app.data.model.api.auth.PhoneRequest
import app.di.module.AppModule
import app.network.api.RetrofitApiHelper
import app.network.model.request.LoginRequest
import app.persian.utils.LoggedInMode
import com.google.gson.Gson
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.ForceUpdateActivity
import ir.mimelin.android.ui.main.view.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ir.mimelin.android.service.AppFirebaseMessagingService
import server.ReplacementServer

/**
 * The start: the app's own code from its launcher, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: ReplacementServer
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        LoopbackOnly.install()
        // a new process starts with it false; Robolectric keeps statics from test to test
        BaseActivity.allowRefresh = false
        server = ReplacementServer.start(0)
        // Set after the server is up and before any activity, because the server's url is only
        // known once it runs.
        RetrofitApiHelper.baseUrl = server.url()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper until [done] holds (the app's requests run on Rx threads). */
    private fun waitFor(what: String, seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            // Idling runs the work the Rx threads posted to the main thread, such as showing
            // results or starting screens.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The sleep gives the request threads time between polls, since only the main looper
            // is driven here.
            Thread.sleep(50)
        }
        // Throwing fails the test with the description and the limit, for example "not in 10 s:
        // the sign-in form".
        throw AssertionError("not in $seconds s: $what")
    }

    /** The next activity that [activity] starts. */
    private fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitFor("${activity.javaClass.simpleName} starts an activity") {
            // nextStartedActivity removes the Intent it returns, so each call yields the next one
            // not yet seen.
            next = shadowOf(activity).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** The repository over the app's own preferences and API code, as the app's module builds it. */
    private fun dataManager(): AppDataManager {
        val module = AppModule()
        // The preferences helper is passed to both the API helper and the repository, so tokens
        // saved through one are used by the other.
        val prefs = module.provideAppPreferenceHelper(context, Gson())
        return module.provideAppDataManager(
            context, prefs, module.provideRetrofitApiHelper(context, prefs), module.provideDebitCardRepository(context)
        )
    }

    /** Signs in as PhoneVerifyPresenterImpl does: a code the server issued, its tokens saved in the preferences. */
    private fun signIn(phone: String, name: String): AppDataManager {
        val dm = dataManager()
        dm.requestOtp(PhoneRequest(phone).toMap()).blockingFirst()
        val login = dm.loginWithOtp(LoginRequest(mobileNumber = phone, verifyCode = server.lastCodeFor(phone)).toMap())
            .blockingFirst()
        // Clearing first drops preferences left by an earlier test in the same process, before the
        // new session is written.
        dm.clearAll()
        // The !! expects the server's login reply to carry all three token fields.
        dm.setSession(LoggedInMode.LOGGED_IN_MODE_SERVER, login.data!!.accessToken!!, login.data!!.refreshToken!!, login.data!!.tokenType!!)
        dm.setPhone(phone)
        // The name is sent after setSession, so the update is made as the signed-in user, and the
        // launch then finds a named account.
        dm.updateUserInfo(mapOf("name" to name)).blockingFirst()
        return dm
    }

    private fun launch(): Intent {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        return nextStarted(landing)
    }

    @Test
    fun aNewUserGoesFromTheLauncherToTheSignInScreen() {
        val next = launch()
        // With no saved session the launcher goes to sign-in.
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, next).setup().get()
        // Sign-in opens on its phone number step.
        waitFor("the sign-in form") { auth.authNavHost.navController.currentDestination?.id == R.id.preRegisterFragment }
    }

    @Test
    fun aSignedInUserReachesTheMainScreenWithNameAndWallet() {
        val dm = signIn("09121234567", "Sara Ahmadi")
        val next = launch()
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val toolbar = controller.get().mToolbar.binding
        // the main screen loads the account (user/info) and keeps it; back on the screen it shows the wallet
        waitFor("the account from user/info") { dm.getSavedUserInfo()?.name == "Sara Ahmadi" }
        // Pausing and resuming makes the toolbar read the saved account and show the wallet, "0"
        // for a new account.
        controller.pause().resume()
        assertEquals(View.VISIBLE, toolbar.wallet.visibility)
        assertEquals("0", toolbar.tvAmount.text.toString())
        // the account tab has the account's name as the toolbar title
        controller.get().mBottomNavigation.selectedItemId = R.id.navigation_others
        waitFor("the account's name") { toolbar.tvTitle.text.toString() == "Sara Ahmadi" }
    }

    @Test
    fun aHandshakeThatDemandsAnUpdateOpensForceUpdate() {
        // The server is set to require version 4.0.0, so the handshake on the main screen demands
        // an update and opens ForceUpdateActivity.
        server.setVersions("4.0.0", "4.0.0")
        signIn("09121234568", "Reza")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = nextStarted(main)
        assertEquals(ForceUpdateActivity::class.java.name, next.component?.className)
        val update = Robolectric.buildActivity(ForceUpdateActivity::class.java, next).setup().get()
        update.findViewById<View>(R.id.btnUpdate).performClick()
        // The update button opens the store page for the app's package.
        assertEquals("market://details?id=ir.mimelin.android", nextStarted(update).dataString)
    }

    @Test
    fun anExpiredSessionReturnsToTheSignInScreen() {
        val dm = signIn("09121234569", "Mina")
        // After the logout the saved access token is no longer accepted, so the main screen's
        // first request fails.
        dm.logout("device").blockingFirst() // the server forgets the token
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = nextStarted(main)
        assertEquals(AuthActivity::class.java.name, next.component?.className)
        // The main screen closes itself as it sends the user to sign-in.
        assertTrue(main.isFinishing)
        assertFalse(dm.isBillEnabled) // the session is cleared
    }

    @Test
    fun aPushTokenThatArrivesIsRegisteredWithTheServer() {
        signIn("09121234570", "Ali")
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        // Calls the service the way the messaging library would on a new token; the registration
        // with the server runs in the background, hence the wait.
        service.onNewToken("push-token-1")
        waitFor("the token on the server") {
            // The server keeps the ids per phone in a map; the check passes when any value equals
            // the new token.
            server.notificationIdsFor("09121234570")?.containsValue("push-token-1") == true
        }
    }
}
