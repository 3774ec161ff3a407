package ir.mimelin.android

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.bill.AppDataManager
import app.data.model.api.auth.PhoneRequest
import app.di.module.AppModule
import app.network.api.RetrofitApiHelper
import app.network.model.request.LoginRequest
import app.persian.utils.LoggedInMode
import com.google.gson.Gson
import com.top.lib.mpl.view.PaymentInitiator
import ir.mimelin.android.data.model.api.charity.Charity
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.vitrin.charities.institutes.charity.view.CharityActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ReplacementServer

/**
 * The checkout (issue 25) through a donation (CharityActivity, as the charity list opens it): the
 * purchase sheet, then the wallet credit or the card (the MPL stand-in), then the receipt.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private lateinit var server: ReplacementServer
    private lateinit var dm: AppDataManager
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val phone = "09121112233"

    @Before
    fun startServer() {
        LoopbackOnly.install()
        BaseActivity.allowRefresh = false
        PaymentInitiator.nextResult = PaymentInitiator.UNPAID
        server = ReplacementServer.start(0)
        RetrofitApiHelper.baseUrl = server.url()
        dm = signIn()
    }

    @After
    fun stopServer() {
        PaymentInitiator.nextResult = PaymentInitiator.UNPAID
        server.stop()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("not in 10 s: $what")
    }

    /** Signs in as the code login does: the server's code, its tokens kept in the preferences. */
    private fun signIn(): AppDataManager {
        val module = AppModule()
        val prefs = module.provideAppPreferenceHelper(context, Gson())
        val dm = module.provideAppDataManager(
            context, prefs, module.provideRetrofitApiHelper(context, prefs), module.provideDebitCardRepository(context)
        )
        dm.requestOtp(PhoneRequest(phone).toMap()).blockingFirst()
        val login = dm.loginWithOtp(LoginRequest(mobileNumber = phone, verifyCode = server.lastCodeFor(phone)).toMap())
            .blockingFirst()
        dm.clearAll()
        dm.setSession(LoggedInMode.LOGGED_IN_MODE_SERVER, login.data!!.accessToken!!, login.data!!.refreshToken!!, login.data!!.tokenType!!)
        dm.setPhone(phone)
        return dm
    }

    private fun walletRial(): Long = dm.getUserInfo().blockingFirst().data!!.credit.current!!.toLong()

    /** Credit bought by card, which only this test's call to the bank side marks paid. */
    private fun creditBoughtByCard(toman: String) {
        val identifier = dm.addCredit(toman).blockingFirst().data!!.paymentId!!
        assertTrue(server.confirmBankPayment(identifier))
    }

    /** Donates [toman] to a charity of the catalogue and answers the purchase sheet. */
    private fun donate(toman: String): Pair<CharityActivity, Dialog> {
        val charity = Charity("ch-101", "mehr-children", "Mehr Children's Home", sheba = "IR820540102680020817909002")
        val intent = Intent(context, CharityActivity::class.java).putExtra("charity", charity)
        val activity = Robolectric.buildActivity(CharityActivity::class.java, intent).setup().get()
        activity.findViewById<CustomEditText>(R.id.edtAmount).setText(toman)
        activity.findViewById<View>(R.id.btnPay).performClick()
        var sheet: Dialog? = null
        waitFor("the purchase sheet") {
            sheet = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.rvPayWay) != null }
            sheet != null
        }
        return activity to sheet!!
    }

    /** Picks a way to pay (0 credit, 1 card) and presses pay. */
    private fun pay(sheet: Dialog, way: Int) {
        val ways = sheet.findViewById<RecyclerView>(R.id.rvPayWay)
        waitFor("the ways to pay") { ways.childCount > way }
        ways.getChildAt(way).performClick()
        sheet.findViewById<View>(R.id.btnPay).performClick()
    }

    private fun receiptTitle(): String {
        var title: String? = null
        waitFor("the receipt") {
            title = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.ll_details) != null }
                ?.findViewById<TextView>(R.id.tv_title)?.text?.toString()
            title != null
        }
        return title!!
    }

    /** The card path: the MPL screen that the activity starts, its result handed back. */
    private fun payByCard(activity: Activity, bankConfirms: Boolean) {
        var started: Intent? = null
        waitFor("the card payment screen") {
            started = shadowOf(activity).nextStartedActivityForResult?.intent
            started != null
        }
        assertEquals(PaymentInitiator::class.java.name, started!!.component?.className)
        if (bankConfirms) {
            assertTrue(server.confirmBankPayment(started!!.getStringExtra("Token")))
            PaymentInitiator.nextResult = PaymentInitiator.Outcome(Activity.RESULT_OK, 0, null, 0)
        }
        val screen = Robolectric.buildActivity(PaymentInitiator::class.java, started).create().get()
        shadowOf(activity).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    @Test
    fun aDonationPaidFromEnoughCreditShowsTheReceiptAndDebitsTheWallet() {
        creditBoughtByCard("50000")
        val (_, sheet) = donate("20000")
        pay(sheet, 0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        assertEquals(300_000L, walletRial())
    }

    @Test
    fun aShortCreditSendsTheUserToTheWalletWithTheShortfall() {
        creditBoughtByCard("5000")
        val (activity, sheet) = donate("20000")
        pay(sheet, 0)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, next.component?.className)
        assertEquals("150000", next.getStringExtra("creditNeedToIncrease"))
        assertEquals(50_000L, walletRial())
    }

    @Test
    fun aCardPaymentThatTheBankDoesNotConfirmShowsTheFailure() {
        val (activity, sheet) = donate("20000")
        pay(sheet, 1)
        payByCard(activity, bankConfirms = false)
        assertEquals(context.getString(R.string.transaction_failed), receiptTitle())
    }

    @Test
    fun aCardPaymentThatTheBankConfirmsShowsTheReceipt() {
        val (activity, sheet) = donate("20000")
        pay(sheet, 1)
        payByCard(activity, bankConfirms = true)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        assertEquals(0L, walletRial())
    }
}
