/*
 * Each test runs one donation from CharityActivity through the purchase sheet to its outcome. It
 * then checks the receipt title or the started activity, and the wallet balance in rial. donate
 * leaves the sheet open for pay; the tests pass 0 where the wallet is debited and 1 where
 * payByCard follows.
 */
package ir.mimelin.android

import android.content.Intent
import android.view.View
import ir.mimelin.android.data.model.api.charity.Charity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.vitrin.charities.institutes.charity.view.CharityActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The checkout through a donation (CharityActivity, as the charity list opens it): the
 * purchase sheet, then the wallet credit or the card (the MPL stand-in), then the receipt.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest : AppTest() {

    /** Donates [toman] to a charity of the catalogue, up to the purchase sheet. */
    private fun donate(toman: String): CharityActivity {
        val charity = Charity("ch-101", "mehr-children", "Mehr Children's Home", sheba = "IR820540102680020817909002")
        val intent = Intent(context, CharityActivity::class.java).putExtra("charity", charity)
        // The charity comes in the intent as the list sends it, and the amount is typed before pay
        // is pressed.
        val activity = Robolectric.buildActivity(CharityActivity::class.java, intent).setup().get()
        activity.findViewById<CustomEditText>(R.id.edtAmount).setText(toman)
        activity.findViewById<View>(R.id.btnPay).performClick()
        return activity
    }

    @Test
    fun aDonationPaidFromEnoughCreditShowsTheReceiptAndDebitsTheWallet() {
        creditBoughtByCard("50000")
        donate("20000")
        pay(0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        // 50,000 toman is 500,000 rial; the 20,000 toman donation takes 200,000, leaving 300,000.
        assertEquals(300_000L, walletRial())
    }

    @Test
    fun aShortCreditSendsTheUserToTheWalletWithTheShortfall() {
        creditBoughtByCard("5000")
        val activity = donate("20000")
        pay(0)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WalletActivity::class.java.name, next.component?.className)
        // The shortfall is given in rial: 200,000 needed less the 50,000 held is 150,000, and the
        // wallet is left untouched.
        assertEquals("150000", next.getStringExtra("creditNeedToIncrease"))
        assertEquals(50_000L, walletRial())
    }

    @Test
    fun aCardPaymentThatTheBankDoesNotConfirmShowsTheFailure() {
        val activity = donate("20000")
        pay(1)
        payByCard(activity, bankConfirms = false)
        assertEquals(context.getString(R.string.transaction_failed), receiptTitle())
    }

    @Test
    fun aCardPaymentThatTheBankConfirmsShowsTheReceipt() {
        val activity = donate("20000")
        pay(1)
        payByCard(activity, bankConfirms = true)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        // Paid by card and never credited, so the wallet stays at zero.
        assertEquals(0L, walletRial())
    }
}
