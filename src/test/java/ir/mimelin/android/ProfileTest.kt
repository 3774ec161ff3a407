/*
 * Drives the profile screens end to end under Robolectric: the name edit, setting and changing the
 * account password, the PIN lock and its switches, identity verification with a texted code, and
 * the hand-off to the support chat. Most tests start from the main screen's others tab through
 * othersTab, then follow each started Intent with opened, which builds the next screen from that
 * same Intent so its extras arrive. The inherited dm and server hold the state between screens, so
 * the assertions check the widgets and also what the repository or the server now keeps. Tests
 * that need an existing password or PIN set it through dm before any screen is built.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import im.crisp.sdk.Crisp
import app.mvp.others.view.OthersFragment
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.ListItemView
import app.data.model.api.auth.PhoneRequest
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream

/** Profile, security, lock and support chat, from the others tab and the launcher. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    /** The main screen on its others tab, the account kept as the main screen keeps it. */
    private fun othersTab(): Pair<ActivityController<MainActivity>, View> {
        // The returned value is ignored; the call is made for the refreshed account it leaves
        // behind, as TopUpTest notes for its own call.
        walletRial()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Switching the bottom navigation attaches OthersFragment later, so its view is polled for
        // below rather than read at once.
        main.get().mBottomNavigation.selectedItemId = R.id.navigation_others
        var tab: View? = null
        // tab is assigned inside the predicate; the !! on return relies on waitFor coming back
        // only after the predicate held.
        waitFor("the others tab") {
            tab = main.get().supportFragmentManager.fragments.firstOrNull { it is OthersFragment }?.view
            tab != null
        }
        return main to tab!!
    }

    /** The screen of class [A] that [from] started, set up with the Intent it was started with. */
    private fun <A : Activity> opened(from: Activity, screen: Class<A>): A {
        // nextStartedActivity removes each Intent it returns, so Intents for other classes are
        // consumed while waiting: if main starts X and then UserAccountActivity, X is skipped and
        // only the second is built.
        var next: Intent? = null
        waitFor("${screen.simpleName} started") {
            next = shadowOf(from).nextStartedActivity
            next?.component?.className == screen.name
        }
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    /** The change-password row pressed: the screen it starts for a result, and that request. */
    private fun openPasswordRow(main: MainActivity, tab: View): Pair<ChangePasswordActivity, Intent> {
        // nextStartedActivityForResult is read without waiting, so the row must start the screen
        // during the click itself.
        tab.findViewById<View>(R.id.livChangePassword).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        // The request Intent is returned as well, so tests can read its HAS_PASS extra and later
        // hand the result back with receiveResult.
        return Robolectric.buildActivity(ChangePasswordActivity::class.java, request).setup().get() to request
    }

    private fun ChangePasswordActivity.type(current: String, new: String, repeat: String) {
        // The current-password field is always filled, even with an empty string when the account
        // has no password yet.
        findViewById<EditText>(R.id.etCurrentPass).setText(current)
        findViewById<EditText>(R.id.etNewPass).setText(new)
        findViewById<EditText>(R.id.etNewPassRepeat).setText(repeat)
        findViewById<View>(R.id.btnSubmit).performClick()
    }

    private fun Activity.switchOf(id: Int) = findViewById<ListItemView>(id).isSwitchChecked()

    private fun UserPassActivity.enter(pin: String) {
        findViewById<EditText>(R.id.etpass).setText(pin)
        findViewById<View>(R.id.btnContinue).performClick()
    }

    /**
     * Turns the PIN lock on the way the settings would: the PIN stored, then the enabled flag.
     */
    private fun lockOn(pin: String) {
        dm.setPassMode(pin)
        // The changed setting object is written back through the setter, so the flag does not
        // depend on the getter handing out the stored instance.
        dm.setting = dm.setting.also { it.enabled(true) }
    }

    /** Types a code box by box into the code field (R.id.etCode) as the keyboard does. */
    private fun Activity.typeCode(code: String) {
        // Collects every EditText under the code view, depth first, in layout order; a lone
        // EditText yields itself.
        fun boxes(v: View): List<EditText> = if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { boxes(v.getChildAt(it)) } else emptyList()
        // Each box gets one character of the code; boxes past its end are emptied, so with five
        // boxes "123" fills three and clears the last two, and characters beyond the last box are
        // dropped.
        boxes(findViewById(R.id.etCode)).forEachIndexed { i, box -> box.setText(code.getOrNull(i)?.toString() ?: "") }
    }

    /**
     * Checking only the destination id would pass before the step's fragment view is attached, so
     * the primary fragment's view must also be shown; the entry name makes a timeout message
     * readable.
     */
    private fun IdentityVerificationActivity.at(step: Int) = waitFor("step ${resources.getResourceEntryName(step)}") {
        // The !! assumes the navigation host fragment is attached whenever this is polled.
        navController.currentDestination?.id == step &&
            supportFragmentManager.findFragmentById(R.id.mNavigationHost)!!.childFragmentManager.primaryNavigationFragment?.view?.isShown == true
    }

    /** The confirmation step: the terms accepted, the details sent. */
    private fun IdentityVerificationActivity.confirm() {
        // Accepting the terms enables the submit on the confirmation step, and the send ends on
        // the code step.
        at(R.id.identityVerificationFragment)
        findViewById<CheckBox>(R.id.cbTerms).isChecked = true
        findViewById<View>(R.id.btnSubmit).performClick()
        at(R.id.verifyIdentityInfoFragment)
    }

    /** Identity verification from the account screen's row: the form filled, a picture picked, sent; the code step. */
    private fun identityCodeStep(): IdentityVerificationActivity {
        val (main, tab) = othersTab()
        tab.findViewById<View>(R.id.livEditUserInfo).performClick()
        val account = opened(main.get(), UserAccountActivity::class.java)
        account.findViewById<View>(R.id.livIdentityVerificaion).performClick()
        val screen = opened(account, IdentityVerificationActivity::class.java)
        // The edit button shows once the verification status has loaded; an unverified account
        // shows the pre-verification layout checked next.
        waitFor("the status: not verified, editable") { screen.findViewById<View>(R.id.btnEdit).isShown }
        assertTrue(screen.findViewById<View>(R.id.layoutPreVerification).isShown)
        screen.findViewById<View>(R.id.btnMoreInfo).performClick()
        waitForText(screen, "Why verify") // the guide (authenticationGuide)
        screen.findViewById<View>(R.id.btnStart).performClick()
        screen.at(R.id.identityVerificationFormFragment)
        // All four form fields are filled before the picture, so the disabled continue below is
        // due to the picture alone.
        mapOf(R.id.edtName to "Sara", R.id.edtLastName to "Ahmadi", R.id.edtNationalId to "0499370899", R.id.edtShebaNumber to "820540102680020817909002")
            .forEach { (id, text) -> screen.findViewById<CustomEditText>(id).text = text }
        assertFalse(screen.findViewById<View>(R.id.btnContinue).isEnabled) // no picture yet
        val picture = Uri.parse("content://media/external/images/face.png")
        // The content resolver is given three bytes for the picture Uri, so the screen can open
        // the stream it reads when the picture is picked.
        shadowOf(context.contentResolver).registerInputStream(picture, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        screen.findViewById<View>(R.id.selectImageFrame).performClick()
        // The picker request is answered with RESULT_OK and the Uri as data, as a gallery app
        // would return it.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
        assertTrue(screen.findViewById<View>(R.id.btnContinue).isEnabled)
        screen.findViewById<View>(R.id.btnContinue).performClick()
        screen.confirm()
        return screen
    }

    @Test
    fun aNewNameIsKeptByTheServerAndShownBackOnTheOthersTab() {
        val (main, tab) = othersTab()
        // The others tab's row opens the account screen, and that screen's own row of the same id
        // opens the edit form.
        tab.findViewById<View>(R.id.livEditUserInfo).performClick()
        val account = opened(main.get(), UserAccountActivity::class.java)
        account.findViewById<View>(R.id.livEditUserInfo).performClick()
        val edit = opened(account, EditUserInfoActivity::class.java)
        edit.findViewById<CustomEditText>(R.id.etFullname).setText("Sara Ahmadi")
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        // The form finishes only after the change succeeds, so the server value is read after
        // this.
        waitFor("the screen closed after the change") { edit.isFinishing }
        assertEquals("Sara Ahmadi", dm.getUserInfo().blockingFirst().data!!.name)
        // Pausing and resuming makes the main screen show the kept account again, so the toolbar
        // title shows the new name.
        main.pause().resume()
        assertEquals("Sara Ahmadi", main.get().mToolbar.binding.tvTitle.text.toString())
    }

    @Test
    fun anEmptyNameIsNotSent() {
        val (main, _) = othersTab()
        // Pressing the toolbar title starts the edit form for a result, the second way into it.
        main.get().mToolbar.binding.textContainer.performClick()
        val edit = Robolectric.buildActivity(EditUserInfoActivity::class.java, shadowOf(main.get()).nextStartedActivityForResult.intent).setup().get()
        edit.findViewById<CustomEditText>(R.id.etFullname).setText("")
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        // The form shows the required-name error, and since it stays open the name was not sent.
        waitForText(edit, context.getString(R.string.edituserinfo_name_is_requried))
        assertFalse(edit.isFinishing)
    }

    @Test
    fun aPasswordIsSetWithTheCodeSentToTheUsersNumber() {
        val (main, tab) = othersTab()
        val (screen, request) = openPasswordRow(main.get(), tab)
        // The default is true, so a false result proves the extra is present and false for an
        // account without a password.
        assertFalse(request.getBooleanExtra("HAS_PASS", true))
        // An empty current password is typed, since none exists yet; the screen then asks for a
        // code sent to the number.
        screen.type("", "secret-42", "secret-42")
        waitFor("the code row") { screen.findViewById<View>(R.id.llVerify).visibility == View.VISIBLE }
        val boxes = mutableListOf<EditText>()
        fun collect(v: View) {
            if (v is EditText) boxes.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(screen.findViewById(R.id.etCode))
        // Each digit of the code the server issued goes into its own box; a code longer than the
        // boxes would throw IndexOutOfBoundsException.
        server.lastCodeFor(phone).forEachIndexed { i, digit -> boxes[i].setText(digit.toString()) }
        waitFor("the password set") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The finished screen's result is handed to the main screen, which then retitles the row
        // from setting to changing the password.
        shadowOf(main.get()).receiveResult(request, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        waitFor("the row titled for a change") { shownTexts(main.get()).contains(context.getString(R.string.text_change_pass)) }
        assertTrue(dm.getUserInfo().blockingFirst().data!!.isPasswordSet)
    }

    @Test
    fun thePasswordIsChangedWithTheCurrentOne() {
        // A code is requested and then used to set "old-pass-1", so the account has a password
        // before the tab loads.
        dm.requestOtp(PhoneRequest(phone).toMap()).blockingFirst()
        dm.submitOtpPassword(SetPasswordRequest(phone, server.lastCodeFor(phone), "old-pass-1")).blockingFirst()
        val (main, tab) = othersTab()
        val (screen, request) = openPasswordRow(main.get(), tab)
        // The default is false, so true shows the row sent HAS_PASS true once a password exists.
        assertTrue(request.getBooleanExtra("HAS_PASS", false))
        screen.type("old-pass-1", "new-pass-2", "new-pass-2")
        waitForText(screen, "Your password was changed.")
        waitFor("the screen closed") { screen.isFinishing }
    }

    @Test
    fun aWrongCurrentPasswordOrADifferentRepeatIsRefused() {
        dm.requestOtp(PhoneRequest(phone).toMap()).blockingFirst()
        dm.submitOtpPassword(SetPasswordRequest(phone, server.lastCodeFor(phone), "old-pass-1")).blockingFirst()
        val (main, tab) = othersTab()
        val (screen, _) = openPasswordRow(main.get(), tab)
        screen.type("old-pass-1", "new-pass-2", "new-pass-3")
        // A repeat that differs is caught on the form itself, so the field error is read with no
        // wait.
        assertEquals(context.getString(R.string.error_password_mismatch_short), screen.findViewById<EditText>(R.id.etNewPassRepeat).error.toString())
        screen.type("wrong-pass", "new-pass-2", "new-pass-2")
        // A wrong current password is only refused after the request, hence the wait, and the
        // screen stays open.
        waitForText(screen, "The current password is wrong")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun thePinIsSetThenChangedAfterTheCurrentOne() {
        val (main, tab) = othersTab()
        // With no PIN stored, the row opens the PIN entry screen first, and the settings screen
        // opens after a PIN is entered.
        tab.findViewById<View>(R.id.loginPass).performClick()
        val first = opened(main.get(), UserPassActivity::class.java)
        first.enter("1234")
        val settings = opened(first, UserPassSettingActivity::class.java)
        assertTrue(dm.isPassMode("1234"))
        // The change chain runs current PIN, new PIN, then the repeat, each on its own
        // UserPassActivity started by the previous one.
        settings.findViewById<View>(R.id.cnt_middle).performClick()
        val current = opened(settings, UserPassActivity::class.java)
        current.enter("1234")
        val new = opened(current, UserPassActivity::class.java)
        new.enter("5678")
        val again = opened(new, UserPassActivity::class.java)
        again.enter("5678")
        opened(again, UserPassSettingActivity::class.java)
        assertTrue(dm.isPassMode("5678"))
    }

    @Test
    fun aWrongCurrentPinOrADifferentRepeatIsShownAsWrong() {
        dm.setPassMode("1234")
        val (main, tab) = othersTab()
        tab.findViewById<View>(R.id.loginPass).performClick()
        val settings = opened(main.get(), UserPassSettingActivity::class.java)
        settings.findViewById<View>(R.id.cnt_middle).performClick()
        val current = opened(settings, UserPassActivity::class.java)
        current.enter("4321")
        // A wrong current PIN shows the failure view and starts nothing; nextStartedActivity is
        // read at once, so only a start made during the click would be seen.
        assertEquals(View.VISIBLE, current.findViewById<View>(R.id.fail_passes).visibility)
        assertNull(shadowOf(current).nextStartedActivity)
        current.enter("1234")
        val new = opened(current, UserPassActivity::class.java)
        new.enter("5678")
        val again = opened(new, UserPassActivity::class.java)
        // A repeat that differs from "5678" fails in the same way, with no next screen started.
        again.enter("5670")
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.fail_passes).visibility)
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun theLockSwitchKeepsItsSettingAndTheFingerprintOneNeedsASensor() {
        // With a PIN already stored, the row goes straight to the settings screen.
        dm.setPassMode("1234")
        val (main, tab) = othersTab()
        tab.findViewById<View>(R.id.loginPass).performClick()
        val settings = opened(main.get(), UserPassSettingActivity::class.java)
        assertFalse(settings.switchOf(R.id.loginWithPass))
        settings.findViewById<View>(R.id.loginWithPass).performClick()
        // A fresh settings screen reads the stored setting, so a true switch here proves the click
        // was saved, not just drawn.
        val again = Robolectric.buildActivity(UserPassSettingActivity::class.java).setup().get()
        assertTrue(again.switchOf(R.id.loginWithPass))
        again.findViewById<View>(R.id.fingerprint).performClick()
        // The test expects no usable fingerprint sensor here: the screen shows the error and
        // leaves the switch off.
        waitForText(again, context.getString(R.string.error_open_fingerprint))
        assertFalse(again.switchOf(R.id.fingerprint))
        again.findViewById<View>(R.id.loginWithPass).performClick()
        assertFalse(Robolectric.buildActivity(UserPassSettingActivity::class.java).setup().get().switchOf(R.id.loginWithPass))
    }

    @Test
    fun withTheLockOnTheLauncherAsksThePinAndTheRightOneOpensTheMainScreen() {
        lockOn("1234")
        // With the lock on, the launcher starts the lock screen instead of the main screen.
        val lock = opened(Robolectric.buildActivity(LandingActivity::class.java).setup().get(), FingerPrintActivity::class.java)
        // The lock screen checks the PIN as it is typed, with no button, so the main screen must
        // already be started after the text is set.
        lock.findViewById<EditText>(R.id.etpass).setText("1234")
        assertEquals(MainActivity::class.java.name, shadowOf(lock).nextStartedActivity?.component?.className)
    }

    @Test
    fun aWrongPinIsShownAsWrongAndAForgottenOneLeadsToSignIn() {
        lockOn("1234")
        val lock = opened(Robolectric.buildActivity(LandingActivity::class.java).setup().get(), FingerPrintActivity::class.java)
        lock.findViewById<EditText>(R.id.etpass).setText("4321")
        assertEquals(View.VISIBLE, lock.findViewById<View>(R.id.fail_pass).visibility)
        assertNull(shadowOf(lock).nextStartedActivity)
        // Forgetting the PIN asks for confirmation in a dialog; its button_fortune leads to the
        // sign-in screen.
        lock.findViewById<View>(R.id.txt_forget_pass).performClick()
        dialogWith(R.id.button_fortune).findViewById<View>(R.id.button_fortune).performClick()
        assertEquals(AuthActivity::class.java.name, shadowOf(lock).nextStartedActivity?.component?.className)
    }

    @Test
    fun theIdentityIsSentFromTheAccountScreenAndConfirmedWithTheTextedCode() {
        val screen = identityCodeStep()
        // The phone number shown on the code step tells the user where the code went.
        waitForText(screen, phone) // where the code went
        screen.typeCode(server.lastVerificationCodeFor(phone)!!)
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        // A right code moves to the result step and the server's status becomes "verifying".
        screen.at(R.id.mVerificationResultFragment)
        waitForText(screen, context.getString(R.string.label_verifying))
        assertEquals("verifying", dm.getUserInfo().blockingFirst().data!!.verificationStatus)
        // edited from the result: the form holds what was sent, the picture on file is kept
        screen.findViewById<View>(R.id.btnEdit).performClick()
        screen.at(R.id.identityVerificationFormFragment)
        assertEquals("Ahmadi", screen.findViewById<CustomEditText>(R.id.edtLastName).text)
        // Continue is enabled without a new pick because the picture sent before is kept.
        waitFor("continue without a new picture") { screen.findViewById<View>(R.id.btnContinue).isEnabled }
        screen.findViewById<View>(R.id.btnContinue).performClick()
        screen.confirm()
    }

    @Test
    fun aShortOrWrongVerificationCodeIsRefusedOnTheCodeStep() {
        val screen = identityCodeStep()
        // "123" is shorter than the code, so it is refused on the screen with the input error
        // before any request.
        screen.typeCode("123")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        waitForText(screen, context.getString(R.string.input_err_verify_code))
        val right = server.lastVerificationCodeFor(phone)!!
        // A five-digit code is picked that cannot be the issued one: "00000", or "11111" when the
        // issued code is "00000".
        screen.typeCode(if (right == "00000") "11111" else "00000")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        waitForText(screen, "The verification code is not correct")
        // After the refusal the screen stays on the code step and the status on the server stays
        // "unverified".
        assertEquals(R.id.verifyIdentityInfoFragment, screen.navController.currentDestination?.id)
        assertEquals("unverified", dm.getUserInfo().blockingFirst().data!!.verificationStatus)
    }

    @Test
    fun theSupportChatFromTheOthersTabIsHandedTheUsersDataAndLastPayment() {
        // The card purchase leaves a transaction, so there is a last payment to hand to the chat.
        creditBoughtByCard("50000")
        // The Crisp session is reset so values left by an earlier test cannot satisfy the checks
        // below.
        Crisp.Session.reset()
        val (main, _) = othersTab()
        var info: View? = null
        // The info icon is found by its tag, the drawable id it shows.
        waitFor("the info icon") { info = main.get().mToolbar.binding.rootContainer.findViewWithTag(R.drawable.ic_info); info != null }
        // The dialogs already shown are noted, so the last check counts only dialogs opened by the
        // click.
        val dialogs = ShadowDialog.getShownDialogs().toSet()
        info!!.performClick()
        opened(main.get(), CrispActivity::class.java)
        // The newest transaction's tracking number, page 0 with no filters; the wait below also
        // requires it to be non-null.
        val last = dm.getTransactions(HashMap(), 0).blockingFirst().data!!.transactions!![0].internalTrackingNumber
        waitFor("the last payment handed over") { last != null && Crisp.Session.getData()["t1_number"] == last }
        assertEquals(phone, Crisp.User.getPhone())
        assertEquals(dm.getUserInfo().blockingFirst().data!!.credit.amount.toString(), Crisp.Session.getData()["credit_toman"])
        assertEquals("unverified", Crisp.Session.getData()["verification_status"])
        assertTrue(ShadowDialog.getShownDialogs().none { it !in dialogs && it.isShowing }) // nothing over the chat
    }

    @Test
    fun aForgottenPinIsDroppedOnceTheUserSignedInAgainAndTheNextLaunchAsksNone() {
        lockOn("1234")
        val lock = opened(Robolectric.buildActivity(LandingActivity::class.java).setup().get(), FingerPrintActivity::class.java)
        lock.findViewById<View>(R.id.txt_forget_pass).performClick()
        dialogWith(R.id.button_fortune).findViewById<View>(R.id.button_fortune).performClick()
        val auth = opened(lock, AuthActivity::class.java)
        // Confirming the forgotten PIN only opens sign-in; the PIN and the lock stay set until the
        // user has signed in again.
        assertTrue(dm.hasPassMode() && dm.setting.isEnabled) // forgot alone opens nothing
        waitFor("the number step") { auth.authNavHost.navController.currentDestination?.id == R.id.preRegisterFragment }
        auth.findViewById<CustomEditText>(R.id.edtPhone).text = phone
        auth.findViewById<View>(R.id.btnContinue).performClick()
        waitFor("the code step") { auth.authNavHost.navController.currentDestination?.id == R.id.verifyFragment }
        auth.typeCode(server.lastCodeFor(phone))
        waitFor("signed in") { shadowOf(auth).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // After the sign-in with a fresh code, both the PIN and the lock flag are cleared.
        assertFalse(dm.hasPassMode() || dm.setting.isEnabled)
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        // The next launch goes to the main screen directly, with no lock screen between.
        waitFor("the main screen without the lock") { shadowOf(landing).nextStartedActivity?.component?.className == MainActivity::class.java.name }
    }
}
