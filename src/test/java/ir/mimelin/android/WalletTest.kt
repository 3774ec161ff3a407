/*
 * Each test builds MainActivity under Robolectric, opens the wallet through the toolbar chip and
 * clicks through its fragments. Account changes made outside the screens, such as credit, IBANs
 * and donations, go through blocking calls. Amounts are typed in toman. credit.current and the
 * value walletRial returns are ten times larger, so 50000 toman bought reads as 500,000.
 */
package ir.mimelin.android

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.credit.increase.ui.IncreaseCreditFragment
import app.persian.utils.PersianTextUtils
import app.withdrawal.view.WithdrawalFragment
import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.widget.CustomEditText
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wallet: adding credit and withdrawing it, from the main screen's wallet chip. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : AppTest() {

    /**
     * Both withdrawal tests add this IBAN. The refusal test then deletes the same value, so the
     * screen's listed entry names an IBAN the account no longer holds.
     */
    private val iban = "IR760120000001234567890123"

    /** The wallet screen as the main screen's toolbar chip opens it. */
    private fun openWallet(main: MainActivity): WalletActivity {
        // Robolectric does not launch the started activity; the click only records its intent.
        // That intent is read back, checked and built into a WalletActivity, so the wallet gets
        // the same extras.
        main.mToolbar.binding.wallet.performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(WalletActivity::class.java, next).setup().get()
    }

    /**
     * Gives the view of the first attached fragment of type F. first throws when no such fragment
     * exists, and requireView throws when its view is not created yet, so a missing tab fails at
     * once.
     */
    private inline fun <reified F> WalletActivity.page(): View =
        supportFragmentManager.fragments.first { it is F }.requireView()

    /** A tap on a row of a list that takes taps as touches (RecyclerItemTouchListener). */
    /** The withdrawal tab with the user's IBAN picked and [toman] typed, submitted. */
    private fun withdraw(wallet: WalletActivity, toman: String) {
        wallet.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager).currentItem = 0
        val page = wallet.page<WithdrawalFragment>()
        page.findViewById<View>(R.id.tvSheba).performClick()
        // Opening the IBAN field shows a dialog listing the account's IBANs. Row 0 is the only one
        // held, the one the test added.
        tap(dialogWith(R.id.recycler).findViewById(R.id.recycler), 0)
        page.findViewById<CustomEditText>(R.id.edtAmount).setText(toman)
        page.findViewById<View>(R.id.btnSubmit).performClick()
    }

    @Test
    fun creditAddedByCardRaisesTheWalletThatTheMainScreenShows() {
        // The controller is kept, not just the activity, so the test can pause and resume it at
        // the end.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val wallet = openWallet(main.get())
        val page = wallet.page<IncreaseCreditFragment>()
        val presets = page.findViewById<RecyclerView>(R.id.rv)
        // The presets arrive asynchronously, so a click made before any row exists would fail.
        waitFor("the presets") { presets.childCount > 0 }
        presets.getChildAt(0).performClick() // "10 thousand toman"
        assertEquals("10000", page.findViewById<CustomEditText>(R.id.edtAmount).text)
        page.findViewById<View>(R.id.btnSubmit).performClick()
        pay(0) // the card: the wallet can't pay into itself
        payByCard(wallet, bankConfirms = true)
        assertEquals(context.getString(R.string.credit_increase_success), receiptTitle())
        // The 10,000 toman paid shows up as 100,000 in credit.current.
        waitFor("the account read again") { dm.getSavedUserInfo()?.credit?.current == 100_000 }
        // Pausing and resuming runs MainActivity's resume path again before the toolbar amount is
        // read.
        main.pause().resume()
        assertEquals(PersianTextUtils.formatNumberWithSeparators(10_000), main.get().mToolbar.binding.tvAmount.text.toString())
    }

    @Test
    fun aWithdrawalToTheUsersIbanIsQueuedAndDebitsTheWallet() {
        creditBoughtByCard("50000")
        // blockingFirst waits for the first result, so the IBAN is on the account before the
        // screens read it.
        dm.addBankIban(iban, "Sara", "Ahmadi", "mellat").blockingFirst()
        walletRial() // the account with the IBAN, as the main screen keeps it
        val wallet = openWallet(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        withdraw(wallet, "20000")
        dialogWith(R.id.verify).findViewById<View>(R.id.verify).performClick()
        waitFor("the withdrawal queued") { shownTexts(wallet).contains(context.getString(R.string.in_the_queue_to_do)) }
        // The credit was 500,000 and the queued 20,000 toman takes 200,000, so the wallet is
        // debited while the withdrawal is only queued.
        assertEquals(300_000L, walletRial())
    }

    @Test
    fun theStatementListsTheWalletsMovementsNewestFirst() {
        creditBoughtByCard("50000")
        // The donation is paid from the credit after the card purchase, so it is the newer of the
        // two movements.
        dm.payCredit(dm.donateCharity("20000", "ch-101").blockingFirst().data!!.paymentId!!).blockingFirst()
        val wallet = openWallet(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        wallet.findViewById<View>(R.id.btnAccountDetail).performClick()
        val next = shadowOf(wallet).nextStartedActivity
        val statement = Robolectric.buildActivity(UserIncomeInfoActivity::class.java, next).setup().get()
        waitFor("the movements") { shownTexts(statement).any { it.startsWith("Donation to") } }
        // Only the two movement titles are kept, in screen order. The donation was made second, so
        // it must come first.
        val titles = shownTexts(statement).filter { it.startsWith("Donation to") || it.startsWith("Increase credit") }
        assertEquals(listOf("Donation to Mehr Children's Home", "Increase credit 50000 toman"), titles)
    }

    @Test
    fun aWithdrawalAboveTheCreditOrToAnIbanNoLongerHeldIsRefused() {
        creditBoughtByCard("50000")
        dm.addBankIban(iban, "Sara", "Ahmadi", "mellat").blockingFirst()
        walletRial()
        val wallet = openWallet(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // 60,000 toman against the 50,000 held: the refusal comes without any confirmation being
        // clicked.
        withdraw(wallet, "60000")
        waitForText(wallet, context.getString(2131886460)) // more than the credit: the screen's own check
        dm.deleteBankIban(iban).blockingFirst() // removed elsewhere; this screen still lists it
        // The form is reused. 20000 is within the credit, so only the deleted IBAN can cause the
        // refusal awaited below.
        wallet.page<WithdrawalFragment>().findViewById<CustomEditText>(R.id.edtAmount).setText("20000")
        wallet.page<WithdrawalFragment>().findViewById<View>(R.id.btnSubmit).performClick()
        dialogWith(R.id.verify).findViewById<View>(R.id.verify).performClick()
        waitForText(wallet, "is not one of yours")
        // Neither withdrawal debited anything, so the balance stays at the 500,000 bought.
        assertEquals(500_000L, walletRial())
    }
}
