/*
 * Robolectric tests drive card-to-card transfers from the transfer tab through to the receipt
 * dialog. submit fills and sends the tab's form. transferScreen catches the activity the tab
 * started for a result and builds it from the same intent. toFinalize chains both for a card that
 * takes the dynamic-password path. Each test hands the transfer screen's result back to the tab by
 * hand with receiveResult and then searches the receipt dialog for text.
 * CardToCardInitiator.nextResult is static state shared across tests, so an @After hook restores
 * it.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.top.lib.mpl.view.CardToCardInitiator
import com.top.lib.mpl.view.PaymentInitiator
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Card-to-card transfer: the home grid's money-transfer item 6, the transfer tab. */
@RunWith(RobolectricTestRunner::class)
class TransferTest : AppTest() {

    private val mellatCard = "6104337712345678" // the user's own card, saved with its expiry
    private val receiverCard = "6219861098765432" // Reza Karimi's, at the banks' stand-in

    @After
    fun resetBankScreen() {
        // nextResult is static, so a test that sets RESULT_OK would leak that outcome into later
        // tests unless it is reset after each one.
        CardToCardInitiator.nextResult = PaymentInitiator.UNPAID
    }

    /** The transfer tab as the home grid opens it, the banks loaded, the form filled and submitted. */
    private fun submit(source: String, destination: String, amount: String): CardsListActivity {
        // The extras match what the home grid sends, and "page" is passed as the string "2", not
        // an int.
        val tab = Robolectric.buildActivity(
            CardsListActivity::class.java,
            Intent(context, CardsListActivity::class.java).putExtra("title", "transfer").putExtra("page", "2")
        ).setup().get()
        // The form is filled only once the bank list has at least one row; while the adapter is
        // still null, itemCount falls back to 0 and the wait continues.
        waitFor("the banks") { (tab.findViewById<RecyclerView>(R.id.rvBank).adapter?.itemCount ?: 0) > 0 }
        tab.findViewById<CustomEditText>(R.id.edtSourceCard).setText(source)
        tab.findViewById<CustomEditText>(R.id.edtDestinationCard).setText(destination)
        tab.findViewById<CustomEditText>(R.id.edtAmount).setText(amount)
        tab.findViewById<View>(R.id.btnContinue).performClick()
        // The tab is returned so callers can look for its dialogs, texts or started activities.
        return tab
    }

    /** The transfer screen [from] started, running. */
    private fun transferScreen(from: Activity): Pair<Intent, MoneyTransferActivity> {
        var started: Intent? = null
        // nextStartedActivityForResult removes the intent it returns, so the lambda keeps it in
        // started; a second call would return the next intent or null.
        waitFor("the transfer screen") { shadowOf(from).nextStartedActivityForResult?.intent.also { started = it } != null }
        assertEquals(MoneyTransferActivity::class.java.name, started!!.component?.className)
        // The original intent is returned as well because receiveResult needs it to match the
        // tab's pending request.
        return started!! to Robolectric.buildActivity(MoneyTransferActivity::class.java, started).setup().get()
    }

    /** Another bank's card: the encrypted steps up to the finalize screen, the dynamic password asked for. */
    private fun toFinalize(): Triple<CardsListActivity, Intent, MoneyTransferActivity> {
        // A fixed ANDROID_ID is in place before MainActivity is built and runs its handshake.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        Robolectric.buildActivity(MainActivity::class.java).setup() // its handshake hands over the server's key
        // Nothing further runs until Base.instance exists and holds a key; the safe call covers
        // the time before Base.instance is set.
        waitFor("the server's key") { Base.instance?.currentKey != null }
        // The card is saved with expiry "08"/"12" and the final flag true, so it counts as the
        // user's own; its owner name is expected on the receipt later.
        dm.insert(DebitCard("mellat", "Sara Ahmadi", mellatCard, "08", "12", true))
        val tab = submit(mellatCard, receiverCard, "300000")
        // The sheet is fetched first, and the receiver's name is then awaited inside it, since the
        // name lookup finishes later.
        val sheet = dialogWith(R.id.verify)
        waitForText(tab, "Reza Karimi")
        sheet.findViewById<View>(R.id.imgVoucherContainer).performClick() // save the receiver's card
        sheet.findViewById<View>(R.id.verify).performClick()
        val (started, transfer) = transferScreen(tab)
        assertTrue(shownTexts(transfer).contains("Reza Karimi"))
        transfer.findViewById<View>(R.id.btnDynamicPass).performClick()
        // This polls the server fake until it has recorded a password for the source card; the
        // tests then read the password back from it.
        waitFor("the dynamic password") { server.lastDynamicPasswordFor(mellatCard) != null }
        // CVV2 is filled last; the rejection tests check that it gets emptied.
        transfer.findViewById<EditText>(R.id.edtCVV2).setText("123")
        return Triple(tab, started, transfer)
    }

    /**
     * The decor view is returned so shows() searches every view in the receipt dialog.
     */
    private fun receipt(): View = dialogWith(R.id.ll_details).window!!.decorView

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case; the
     * result is true if at least one match is found.
     */
    private fun View.shows(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun aParsianCardGoesThroughTheBankScreenAndTheReceiptShowsTheReceiver() {
        val tab = submit("6221061012345678", receiverCard, "250000")
        val (_, transfer) = transferScreen(tab)
        var bank: Intent? = null
        // Each poll removes one started intent, so intents for other activities are skipped until
        // the bank screen's intent turns up.
        waitFor("the bank's transfer screen") {
            bank = shadowOf(transfer).nextStartedActivityForResult?.intent
            bank?.component?.className == CardToCardInitiator::class.java.name
        }
        assertEquals(250000, bank!!.getIntExtra("amount", 0))
        // The server fake must accept the token and destination card that the intent carries,
        // together with the same amount.
        assertTrue(server.confirmCardToCard(bank!!.getStringExtra("Token"), bank!!.getStringExtra("destinationCard"), 250000))
        // This is set before the bank screen is created, so the screen finishes with RESULT_OK and
        // an empty intent.
        CardToCardInitiator.nextResult = PaymentInitiator.Outcome(Activity.RESULT_OK, 0, null, 0)
        val screen = Robolectric.buildActivity(CardToCardInitiator::class.java, bank).create().get()
        shadowOf(transfer).receiveResult(bank, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(receipt().shows("Reza Karimi"))
    }

    @Test
    fun anotherBanksCardIsSentWithTheDynamicPasswordAndTheReceiverIsSaved() {
        val (tab, started, transfer) = toFinalize()
        transfer.findViewById<EditText>(R.id.edtPass).setText(server.lastDynamicPasswordFor(mellatCard))
        transfer.findViewById<View>(R.id.btnTransfer).performClick()
        waitFor("the transfer done") { transfer.isFinishing }
        shadowOf(tab).receiveResult(started, shadowOf(transfer).resultCode, shadowOf(transfer).resultIntent)
        assertTrue(receipt().shows("Sara Ahmadi") && receipt().shows("Reza Karimi"))
        // The receiver's card was saved through the imgVoucherContainer click in toFinalize, and
        // it is stored as not owned by the user.
        assertTrue(dm.getAllCards().any { it.cardNumber == receiverCard && it.ownerName == "Reza Karimi" && !it.isOwnsTheCard })
    }

    @Test
    fun aWrongDynamicPasswordClearsTheCardDataAndKeepsTheScreen() {
        val (_, _, transfer) = toFinalize()
        // Prepending "1" makes the entry one digit longer than the password the server holds, so
        // it cannot match.
        transfer.findViewById<EditText>(R.id.edtPass).setText("1" + server.lastDynamicPasswordFor(mellatCard))
        transfer.findViewById<View>(R.id.btnTransfer).performClick()
        waitFor("the card data cleared") { transfer.findViewById<EditText>(R.id.edtCVV2).text.isEmpty() }
        assertEquals("", transfer.findViewById<EditText>(R.id.edtPass).text.toString())
        // The screen stays open after the rejection, which lets the next test retry on it.
        assertFalse(transfer.isFinishing)
    }

    @Test
    fun aWrongDynamicPasswordCorrectedOnTheSameScreenGoesThrough() {
        val (tab, started, transfer) = toFinalize()
        val password = server.lastDynamicPasswordFor(mellatCard)!!
        transfer.findViewById<EditText>(R.id.edtPass).setText("1$password")
        transfer.findViewById<View>(R.id.btnTransfer).performClick()
        waitFor("the card data cleared") { transfer.findViewById<EditText>(R.id.edtCVV2).text.isEmpty() }
        // The rejection emptied CVV2, so it has to be entered again before the correct password
        // goes through.
        transfer.findViewById<EditText>(R.id.edtCVV2).setText("123")
        transfer.findViewById<EditText>(R.id.edtPass).setText(password)
        transfer.findViewById<View>(R.id.btnTransfer).performClick()
        waitFor("the transfer done") { transfer.isFinishing }
        shadowOf(tab).receiveResult(started, shadowOf(transfer).resultCode, shadowOf(transfer).resultIntent)
        assertTrue(receipt().shows("Reza Karimi"))
    }

    @Test
    fun theSameCardOnBothSidesAndABankNotCoveredAreRefused() {
        val same = submit(mellatCard, mellatCard, "300000")
        waitForText(same, context.getString(R.string.same_destination_and_source_card_number_error))
        val melli = "6037991234567890"
        val notCovered = submit(melli, receiverCard, "300000")
        // The refusal shows the bank's persianName, which is looked up from the card number.
        waitForText(notCovered, DebitCard.findByCardNumber(melli)!!.persianName!!)
        // After a refusal, the tab must not have started the transfer screen.
        assertTrue(shadowOf(notCovered).nextStartedActivityForResult == null)
    }
}
