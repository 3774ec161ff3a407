/*
 * Runs the cards list of the cards tab: adding, editing and deleting a card, and adding and
 * editing an IBAN, each through an add screen the list starts for a result. Robolectric only
 * records started activities. So runForResult builds the screen from the recorded intent, lets the
 * test fill it, and hands its result back to the list, which the test then reads. rowOption and
 * tap reach a row's options by the text the row shows. Server-side state is checked through dm
 * after the screen work.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.ExpireDateEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Cards and IBANs: the cards tab of the home grid's money-transfer row. */
@RunWith(RobolectricTestRunner::class)
class CardsTest : AppTest() {

    /** The cards list as the home grid's "all cards" item opens it. */
    private fun cardsList(): CardsListActivity = Robolectric.buildActivity(
        CardsListActivity::class.java,
        Intent(context, CardsListActivity::class.java).putExtra("title", "cards").putExtra("page", "0")
    ).setup().get()

    /** Runs the screen that [from] started for a result and hands the result back. */
    private fun <T : Activity> runForResult(from: Activity, type: Class<T>, fill: (T) -> Unit) {
        // nextStartedActivityForResult takes the recorded start off Robolectric's queue, so it is
        // polled until the list has started the screen.
        var started: Intent? = null
        waitFor("${type.simpleName} started") {
            started = shadowOf(from).nextStartedActivityForResult?.intent
            started != null
        }
        assertEquals(type.name, started!!.component?.className)
        // Building from the very intent the list sent lets its extras, as for an edit, reach the
        // screen.
        val screen = Robolectric.buildActivity(type, started).setup().get()
        fill(screen)
        // fill must end with a submit that finishes the screen; otherwise this wait never ends,
        // and the result is handed back only after it.
        waitFor("${type.simpleName} done") { screen.isFinishing }
        // receiveResult calls the list's onActivityResult with the screen's result code and data,
        // as Android would when the screen returns.
        shadowOf(from).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Opens the options of the row that shows [text] and picks the option titled [option]. */
    private fun rowOption(list: CardsListActivity, text: String, option: Int) {
        // Tapping the row's text opens its options, then the last dialog still showing is searched
        // for the option's title.
        list.findViewById<RecyclerView>(R.id.rv).withText(text)!!.tap()
        var found: View? = null
        waitFor("the option") {
            found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView?.withText(context.getString(option))
            found != null
        }
        found!!.tap()
    }

    /** A tap on the view: the nearest one up from it that takes taps. */
    private fun View.tap() {
        var v: View? = this
        // Climbs from the view through its parents to the first one with a click listener; v!!
        // throws if none has one.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    /**
     * findViewsWithText collects TextViews whose text contains [text], ignoring case. This returns
     * the first in tree order, or null if there is none.
     */
    private fun View.withText(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    @Test
    fun aCardIsAddedEditedKeepingItsExpiryAndDeletedAndTheListFollowsAtOnce() {
        val list = cardsList()
        list.findViewById<View>(R.id.fabCard).performClick()
        runForResult(list, AddCardActivity::class.java) {
            it.findViewById<EditText>(R.id.etCard).setText("6104337712345678")
            it.findViewById<EditText>(R.id.etOwnerName).setText("Sara Ahmadi")
            // Typed as four digits; the list shows it as 05/12.
            it.findViewById<ExpireDateEditText>(R.id.etExpire).setText("0512")
            it.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitForText(list, "Sara Ahmadi")

        rowOption(list, "Sara Ahmadi", R.string.debit_card_list_add_copy) // the edit option
        // Only the owner name is changed; the expiry is not retyped and must survive the edit.
        runForResult(list, AddCardActivity::class.java) {
            it.findViewById<EditText>(R.id.etOwnerName).setText("Sara Karimi")
            it.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitForText(list, "Sara Karimi")
        assertFalse(shownTexts(list).contains("Sara Ahmadi"))
        assertTrue(shownTexts(list).contains("05/12")) // the expiry, not touched in the edit, kept

        rowOption(list, "Sara Karimi", R.string.delete)
        dialogWith(R.id.spannableTextView).findViewById<View>(R.id.button).performClick()
        waitFor("the card gone") { !shownTexts(list).contains("Sara Karimi") }
    }

    @Test
    fun aShortCardNumberIsRefused() {
        val list = cardsList()
        list.findViewById<View>(R.id.fabCard).performClick()
        var started: Intent? = null
        // Uses the same polling as runForResult, done inline so the add screen can still be read
        // after the refused submit.
        waitFor("the add screen") { shadowOf(list).nextStartedActivityForResult?.intent.also { started = it } != null }
        val add = Robolectric.buildActivity(AddCardActivity::class.java, started).setup().get()
        // Twelve digits, where the card added in the first test had sixteen.
        add.findViewById<EditText>(R.id.etCard).setText("610433771234")
        add.findViewById<EditText>(R.id.etOwnerName).setText("Sara Ahmadi")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        waitForText(add, context.getString(2131886850))
        // The screen stays open after the refusal.
        assertFalse(add.isFinishing)
    }

    @Test
    fun anIbanAddedFromTheListStaysAfterTheAccountIsReadAgain() {
        val list = cardsList()
        list.findViewById<View>(R.id.fabSheba).performClick()
        runForResult(list, AddShebaActivity::class.java) {
            it.findViewById<CustomEditText>(R.id.etFirstName).setText("Sara")
            it.findViewById<CustomEditText>(R.id.etLastName).setText("Ahmadi")
            // Typed without the IR prefix; the list shows the number with IR in front.
            it.findViewById<EditText>(R.id.etNumber).setText("760120000001234567890123")
            it.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitForText(list, "IR760120000001234567890123")
        // Reads the IBAN back from the user data through dm, not only from the list.
        assertEquals("Sara", dm.getUserInfo().blockingFirst().data!!.ibans!!.single().firstName)
    }

    @Test
    fun anEditedIbanIsSavedOnTheServerAndInTheList() {
        val iban = "IR760120000001234567890123"
        // Saves the IBAN on the server, then stores the fresh user info, so the list opened
        // afterwards already has it.
        dm.updateBankIban(iban, "Sara", "Ahmadi", "mellat").blockingFirst()
        dm.setUserInfo(dm.getUserInfo().blockingFirst().data)
        val list = cardsList()
        waitForText(list, iban)
        rowOption(list, iban, R.string.debit_card_list_add_copy) // the edit option
        runForResult(list, AddShebaActivity::class.java) {
            // Only the first name changes; the list shows first and last name joined, as the wait
            // below expects.
            it.findViewById<CustomEditText>(R.id.etFirstName).setText("Sima")
            it.findViewById<View>(R.id.btnSubmit).performClick()
        }
        waitForText(list, "Sima Ahmadi")
        assertEquals("Sima", dm.getUserInfo().blockingFirst().data!!.ibans!!.single().firstName)
    }
}
