package ir.mimelin.android

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import app.bill.AppDataManager
import app.data.model.api.auth.PhoneRequest
import app.di.module.AppModule
import app.network.api.RetrofitApiHelper
import app.network.model.request.LoginRequest
import app.persian.utils.LoggedInMode
import com.google.gson.Gson
import com.top.lib.mpl.view.PaymentInitiator
import ir.mimelin.android.ui.base.view.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ReplacementServer
import java.time.Duration

/**
 * What the screen tests share: the replacement server on loopback with the app pointed at it, a
 * signed-in user, waiting for the server's answers on the main looper, the dialogs and texts the
 * user sees, and the checkout's purchase sheet and card screen.
 */
abstract class AppTest {

    lateinit var server: ReplacementServer
    lateinit var dm: AppDataManager
    val context: Context = ApplicationProvider.getApplicationContext()
    val phone = "09121112233"

    /** Dialogs of earlier tests (Robolectric keeps the list): never this test's. */
    private var earlierDialogs = emptySet<Dialog>()

    @Before
    fun startServer() {
        earlierDialogs = ShadowDialog.getShownDialogs().toSet()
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

    /** Taps the row at [position] of a list, as a finger does. */
    fun tap(list: RecyclerView, position: Int) {
        waitFor("row $position") { (list.findViewHolderForAdapterPosition(position)?.itemView?.height ?: 0) > 0 }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper (delayed posts too) until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("not in 10 s: $what")
    }

    /** Signs in as the code login does: the server's code, its tokens kept in the preferences. */
    fun signIn(phone: String = this.phone, referId: String? = null): AppDataManager {
        val module = AppModule()
        val prefs = module.provideAppPreferenceHelper(context, Gson())
        val dm = module.provideAppDataManager(
            context, prefs, module.provideRetrofitApiHelper(context, prefs), module.provideDebitCardRepository(context)
        )
        dm.requestOtp(PhoneRequest(phone, referId).toMap()).blockingFirst()
        val login = dm.loginWithOtp(LoginRequest(mobileNumber = phone, verifyCode = server.lastCodeFor(phone)).toMap())
            .blockingFirst()
        dm.clearAll()
        dm.setSession(LoggedInMode.LOGGED_IN_MODE_SERVER, login.data!!.accessToken!!, login.data!!.refreshToken!!, login.data!!.tokenType!!)
        dm.setPhone(phone)
        return dm
    }

    /** The next activity that [activity] starts. */
    fun nextStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitFor("${activity.javaClass.simpleName} starts an activity") {
            next = shadowOf(activity).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** The wallet on the server, in rial; the account is kept as the app keeps it. */
    fun walletRial(): Long = dm.getUserInfo().blockingFirst().data!!.also { dm.setUserInfo(it) }.credit.current!!.toLong()

    /** Credit bought by card, which only this test's call to the bank side marks paid. */
    fun creditBoughtByCard(toman: String) {
        val identifier = dm.addCredit(toman).blockingFirst().data!!.paymentId!!
        assertTrue(server.confirmBankPayment(identifier))
        walletRial()
    }

    /** The showing dialog that holds [id]. */
    fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        waitFor("a dialog with ${context.resources.getResourceEntryName(id)}") {
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it !in earlierDialogs && it.isShowing && it.findViewById<View>(id) != null }
            dialog != null
        }
        return dialog!!
    }

    /** Every text the user sees: the activity's window (snackbars too) and the showing dialogs. */
    fun shownTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView && v.isShown) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(activity.window.decorView)
        ShadowDialog.getShownDialogs().filter { it !in earlierDialogs && it.isShowing }.forEach { collect(it.window!!.decorView) }
        return texts
    }

    fun waitForText(activity: Activity, text: String) =
        waitFor("\"$text\" shown") { shownTexts(activity).any { it.contains(text) } }

    /** Picks a way to pay on the purchase sheet (its position in the row) and presses pay. */
    fun pay(way: Int) {
        val sheet = dialogWith(R.id.rvPayWay)
        val ways = sheet.findViewById<RecyclerView>(R.id.rvPayWay)
        waitFor("the ways to pay") { ways.childCount > way }
        ways.getChildAt(way).performClick()
        sheet.findViewById<View>(R.id.btnPay).performClick()
    }

    /** The title of the receipt (TransactionResultDialog). */
    fun receiptTitle(): String = dialogWith(R.id.ll_details).findViewById<TextView>(R.id.tv_title).text.toString()

    /** The card path: the MPL screen that the activity starts, its result handed back. */
    fun payByCard(activity: Activity, bankConfirms: Boolean) {
        var started: Intent? = null
        waitFor("the card payment screen") {
            started = shadowOf(activity).nextStartedActivityForResult?.intent
            started?.component?.className == PaymentInitiator::class.java.name
        }
        if (bankConfirms) {
            assertTrue(server.confirmBankPayment(started!!.getStringExtra("Token")))
            PaymentInitiator.nextResult = PaymentInitiator.Outcome(Activity.RESULT_OK, 0, null, 0)
        }
        val screen = Robolectric.buildActivity(PaymentInitiator::class.java, started).create().get()
        shadowOf(activity).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }
}
