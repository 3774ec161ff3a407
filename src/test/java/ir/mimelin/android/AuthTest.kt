/*
 * Drives the sign-in and sign-up screens under Robolectric against a ReplacementServer, starting
 * signed out from LandingActivity, SplashActivity or the must-login prompt. Tests set up accounts
 * in the server's Store, type into the real views and click. They then poll the main looper for a
 * navigation destination, a shown text or the next started activity. Success is seen as
 * MainActivity being started or the prompt's screen finishing. Where a session was stored, a fresh
 * data manager also reads the account with it. The referrer property is cleared and the server
 * stopped after each test.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.di.module.AppModule
import app.network.api.RetrofitApiHelper
import com.google.gson.Gson
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.widget.CustomEditText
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
import server.ReplacementServer
import server.Store
import java.time.Duration

/**
 * Sign-in and registration from a signed-out start: LandingActivity or
 * SplashActivity opens AuthActivity, the screens are driven as a user drives them.
 */
@RunWith(RobolectricTestRunner::class)
class AuthTest {

    private lateinit var server: ReplacementServer
    /**
     * Taken in startServer from the server's private field by reflection, so that accounts can be
     * created, blocked and checked without going through the app.
     */
    private lateinit var store: Store
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun startServer() {
        LoopbackOnly.install()
        BaseActivity.allowRefresh = false
        server = ReplacementServer.start(0)
        RetrofitApiHelper.baseUrl = server.url()
        // the server's users, to set up accounts as earlier sign-ups left them
        store = ReplacementServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server) as Store
    }

    @After
    fun stopServer() {
        // System properties outlive a test, so the referrer requirement that one test turns on is
        // cleared here.
        System.clearProperty("server.referIdRequired")
        server.stop()
    }

    /**
     * Advances the main looper in 100 ms steps, running delayed posts, and sleeps between checks
     * so that answers from other threads can land. Fails after ten seconds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("not in 10 s: $what")
    }

    /**
     * Collects, depth first, the text of every shown TextView, which includes EditText and Button
     * since both extend it.
     */
    private fun texts(v: View): List<String> = when {
        v is TextView && v.isShown -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitForText(activity: Activity, text: String) =
        waitFor("\"$text\" shown") { texts(activity.window.decorView).any { it.contains(text) } }

    /** A message shows while none is showing (BaseActivity.showSnackbar): waits until the last one is gone. */
    private fun messageGone(activity: Activity) =
        waitFor("the last message gone") { activity.findViewById<View>(R.id.message)?.isShown != true }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Waits for the nav host's current destination, naming it by its resource entry if it never
     * comes.
     */
    private fun AuthActivity.at(destination: Int) =
        waitFor("destination ${resources.getResourceEntryName(destination)}") { authNavHost.navController.currentDestination?.id == destination }

    /** The sign-in screen as the launcher opens it for a signed-out user. */
    private fun signInScreen(): AuthActivity {
        // setup() brings the landing screen to resumed, and the intent it starts is handed to a
        // new AuthActivity, as the system would do.
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        var next: Intent? = null
        waitFor("LandingActivity starts AuthActivity") { shadowOf(landing).nextStartedActivity?.also { next = it } != null }
        return Robolectric.buildActivity(AuthActivity::class.java, next).setup().get().also { it.at(R.id.preRegisterFragment) }
    }

    private fun AuthActivity.enterNumber(phone: String) {
        findViewById<CustomEditText>(R.id.edtPhone).text = phone
        click(R.id.btnContinue)
    }

    /** Types the code box by box, as the keyboard does (a whole code submits itself where the screen says so). */
    private fun AuthActivity.typeCode(code: String) {
        // Finds the EditText boxes under etCode in layout order. Character i goes to box i, so the
        // code needs at least as many characters as there are boxes.
        fun boxes(v: View): List<EditText> = if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { boxes(v.getChildAt(it)) } else emptyList()
        boxes(findViewById(R.id.etCode)).forEachIndexed { i, box -> box.setText(code[i].toString()) }
    }

    private fun startsMain(activity: Activity) =
        waitFor("MainActivity started") { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }

    /**
     * An account with a password, which routes its number to the password screen.
     */
    private fun userWithPassword(phone: String, password: String) = store.setPassword(store.createUser(phone, ""), password)

    /** The session that the sign-in stored opens the account on the server. */
    private fun sessionOpensTheAccount() {
        // A new module, helper and data manager read what the screens stored, so a successful call
        // shows that the server accepts the stored session.
        val module = AppModule()
        val prefs = module.provideAppPreferenceHelper(context, Gson())
        val dm = module.provideAppDataManager(context, prefs, module.provideRetrofitApiHelper(context, prefs), module.provideDebitCardRepository(context))
        assertTrue(dm.getUserInfo().blockingFirst().success)
    }

    @Test
    fun aNumberIsCheckedAndAGuestEntersWithoutIt() {
        var auth = signInScreen()
        auth.enterNumber("09120000001")
        auth.at(R.id.authReferIdFragment) // a new number: the referrer id before the code
        auth.onBackPressed()
        auth.at(R.id.preRegisterFragment)
        auth.onBackPressed() // the first screen: back leaves sign-in
        assertTrue(auth.isFinishing)

        auth = signInScreen()
        // Entering later needs no number and opens MainActivity directly.
        auth.click(R.id.btnLoginLater)
        startsMain(auth)
    }

    @Test
    fun aBlockedOrRefusedNumberIsToldSoAndCanBeCorrected() {
        store.createUser("09120000002", "").blocked = true
        val auth = signInScreen()
        val field = auth.findViewById<CustomEditText>(R.id.edtPhone)
        auth.enterNumber("09120000002")
        waitForText(auth, auth.getString(R.string.user_blocked_info))
        // After each refusal the number field is enabled again for another try.
        assertTrue(field.isEnabled)
        messageGone(auth)
        // A number the server refuses as not valid, with a message that names the number.
        auth.enterNumber("12345678901")
        waitForText(auth, "The mobile number 12345678901 is not valid")
        assertTrue(field.isEnabled)
    }

    @Test
    fun aRegisteredNumberSignsInWithItsPassword() {
        userWithPassword("09120000003", "secret1")
        val auth = signInScreen()
        auth.enterNumber("09120000003")
        auth.at(R.id.enterPasswordFragment)
        auth.findViewById<EditText>(R.id.edtPassword).setText("wrong")
        auth.click(R.id.btnSubmit)
        // The server's message for a wrong password is shown, and the field is emptied for the
        // next try.
        waitForText(auth, "The mobile number or the password is wrong")
        assertEquals("", auth.findViewById<EditText>(R.id.edtPassword).text.toString())
        auth.findViewById<EditText>(R.id.edtPassword).setText("secret1")
        auth.click(R.id.btnSubmit)
        startsMain(auth)
        sessionOpensTheAccount()
    }

    @Test
    fun aRegisteredNumberWithoutPasswordSignsInWithACode() {
        store.createUser("09120000004", "")
        val auth = signInScreen()
        auth.enterNumber("09120000004")
        auth.at(R.id.verifyFragment)
        messageGone(auth) // "a code was sent"
        // A code that is sure to be wrong: 00000, or 11111 when 00000 happens to be the one the
        // server issued.
        auth.typeCode("00000".takeIf { it != server.lastCodeFor("09120000004") } ?: "11111")
        waitForText(auth, "The code is not correct")
        // Filling the last box of the full code submits it, so no button is pressed.
        auth.typeCode(server.lastCodeFor("09120000004"))
        startsMain(auth)
    }

    @Test
    fun aForgottenPasswordIsResetWithACode() {
        userWithPassword("09120000005", "old-one")
        val auth = signInScreen()
        auth.enterNumber("09120000005")
        auth.at(R.id.enterPasswordFragment)
        auth.click(R.id.btnForgotPassword)
        auth.at(R.id.resetPassFragment)
        auth.typeCode(server.lastCodeFor("09120000005"))
        auth.findViewById<EditText>(R.id.etPassword).setText("new-one")
        auth.click(R.id.btnSubmit)
        startsMain(auth)
        // The new password is checked in the server's store, apart from any session the app holds.
        assertTrue(store.checkPassword(store.user("09120000005"), "new-one"))
        sessionOpensTheAccount()
    }

    @Test
    fun aNewNumberRegistersWithItsReferrerAlsoAfterAResend() {
        // Set before the screen loads, so the empty referrer field keeps continue disabled.
        System.setProperty("server.referIdRequired", "true")
        val inviter = store.createUser("09120000006", "")
        val auth = signInScreen()
        auth.enterNumber("09120000007")
        auth.at(R.id.authReferIdFragment)
        assertFalse(auth.findViewById<View>(R.id.btnContinue).isEnabled) // required and empty
        auth.findViewById<EditText>(R.id.edtReferId).setText("NOSUCH")
        auth.click(R.id.btnContinue)
        // An unknown invite id is refused with a message naming it, and the same step then takes
        // the next id.
        waitForText(auth, "The invite id NOSUCH does not exist")
        auth.findViewById<EditText>(R.id.edtReferId).setText(inviter.referId)
        auth.click(R.id.btnContinue)
        auth.at(R.id.verifyFragment)
        // the first countdown ends: the code is sent again; the second one ends: an SMS can be sent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        // Kept to tell the resent code from the first one, since waiting for a change avoids
        // racing the resend request.
        val first = server.lastCodeFor("09120000007")
        auth.click(R.id.btnResendSMS)
        waitFor("a new code") { server.lastCodeFor("09120000007") != first }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        auth.click(R.id.btnSendSMS)
        // The SMS button starts an activity whose intent carries the sms: target and the body to
        // send.
        val sms = shadowOf(auth).nextStartedActivity
        assertEquals("sms:1000009990000", sms.dataString)
        assertEquals("START", sms.getStringExtra("sms_body"))
        auth.typeCode(server.lastCodeFor("09120000007"))
        startsMain(auth)
        // The account records the inviter's refer id as its referrer, even though the code was
        // resent in between.
        assertEquals(inviter.referId, store.user("09120000007").referrer)
    }

    @Test
    fun theSplashSignUpButtonOpensTheSignUpScreenThatRegisters() {
        // One blocked and one registered number, which sign-up must refuse with different
        // messages.
        store.createUser("09120000008", "").blocked = true
        store.createUser("09120000009", "")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.click(R.id.btn_signup)
        val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        auth.at(R.id.phoneRegistrationFragment)
        val phone = auth.findViewById<CustomEditText>(R.id.etPhone)
        for ((number, message) in listOf("09120000008" to R.string.error_mobile_number_in_blocked_numbers,
                "09120000009" to R.string.error_mobile_number_in_registered_numbers)) {
            phone.text = number
            auth.click(R.id.btnContinue)
            waitForText(auth, auth.getString(message))
            // Only one message shows at a time, so each is waited out before the next number is
            // tried.
            messageGone(auth)
        }
        phone.text = "09120000010"
        auth.click(R.id.btnContinue)
        // A free number moves the form on to its password step, seen once etPassword is shown.
        waitFor("the password step") { auth.findViewById<View>(R.id.etPassword).isShown }
        auth.findViewById<EditText>(R.id.etPassword).setText("pass-10")
        auth.findViewById<CheckBox>(R.id.cbTerms).isChecked = true
        auth.click(R.id.btnSubmit)
        waitForText(auth, "The number 09120000010 is registered")
        assertTrue(store.checkPassword(store.user("09120000010"), "pass-10"))
    }

    @Test
    fun aLoginAskedForInsideTheAppReturnsToTheScreen() {
        userWithPassword("09120000011", "secret11")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Shows the must-login prompt directly, and its button_fortune button opens sign-in.
        splash.showMustLoginDialog(true)
        waitFor("the login prompt") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.button_fortune) != null }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_fortune).performClick()
        val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        auth.enterNumber("09120000011")
        auth.at(R.id.enterPasswordFragment)
        auth.findViewById<EditText>(R.id.edtPassword).setText("secret11")
        auth.click(R.id.btnSubmit)
        // Opened from the prompt, sign-in finishes itself after a valid password to go back to the
        // screen that asked.
        waitFor("the prompt's AuthActivity finishes") { auth.isFinishing }
        // It must not start MainActivity, and a null next activity also passes this check.
        assertFalse(shadowOf(auth).nextStartedActivity?.component?.className == MainActivity::class.java.name)
    }
}
