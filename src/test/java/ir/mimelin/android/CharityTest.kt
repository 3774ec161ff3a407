/*
 * Drives the charity screens end to end under Robolectric. Each test opens an activity with the
 * intent the app would send, finds views by their shown text or id, and uses waitFor to poll until
 * the server's replies reach the UI. Activities are never chained for the test: it reads the
 * intent a screen started from that screen's shadow and builds the next activity from it, so every
 * hop is written out. Balances are read through walletRial, and the assertions use ten rial per
 * toman of credit or donation.
 */
package ir.mimelin.android

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.persian.utils.LoggedInMode
import app.ui.common.AmountAdapter
import ir.mimelin.android.data.model.api.charity.Charity
import ir.mimelin.android.ui.vitrin.charities.institutes.charity.view.CharityActivity
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.view.AddRecurrentActivity
import ir.mimelin.android.ui.vitrin.charities.view.CharitiesActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.SpannableTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Charity: donating from the donations tab and the recurrent donations, each
 * from the screen the app opens it from, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class CharityTest : AppTest() {

    /** A charity of the server's catalogue, as the donations tab hands it to CharityActivity. */
    private val mehr = Charity("ch-101", "mehr-children", "Mehr Children's Home", sheba = "IR820540102680020817909002")

    /** The views under [root] (dialogs' windows included when asked) whose text is [text]. */
    private fun textViews(root: View, text: String): List<TextView> {
        // Collects in a depth-first walk, so results follow layout order. Hidden views are kept,
        // and callers filter with isShown when only visible ones count. Matching is exact, so a
        // label with an extra trailing space is not found.
        val found = ArrayList<TextView>()
        fun walk(v: View) {
            if (v is TextView && v.text?.toString() == text) found.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    /**
     * Searches from the decor view, so anything in the activity's own window counts, but views in
     * separate dialog windows do not.
     */
    private fun shows(activity: Activity, text: String) = shows(activity.window.decorView, text)

    /**
     * A null root answers false instead of throwing, so waitFor keeps polling while a tab's list
     * is not yet inflated. At least one matching view must be visible, not merely present.
     */
    private fun shows(root: View?, text: String) = root != null && textViews(root, text).any { it.isShown }

    /** The recurrent tab's list of schedules (the donations tab beside it lists the charities). */
    private fun schedules(charities: CharitiesActivity): View? = charities.findViewById(R.id.myRecurrentList)

    /** Taps the row that shows [text]: the nearest view up from it that takes taps. */
    private fun tapRow(view: View) {
        // Climbs from the label through its parents to the first view with a click listener, since
        // the listener usually sits on the row rather than on its text. The !! throws if the walk
        // reaches the top without finding one.
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun tapItem(list: RecyclerView, position: Int) {
        // RecyclerView binds holders only after a layout pass, so a position's holder can be null
        // just after the adapter is filled. Polling until it exists avoids clicking on null.
        waitFor("item $position of the list") { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Takes the most recent dialog that is still showing and contains the given id, skipping
     * dismissed or unrelated ones shown earlier. It is null while none qualifies.
     */
    private fun lastSheet(has: Int): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(has) != null }

    /**
     * setup() runs create, start and resume and makes the activity visible, so views are laid out
     * and isShown can be true.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The home grid's charity item: CharitiesActivity on the tab the extra "0" names. */
    private fun charitiesTab(tab: Int): CharitiesActivity =
        open(CharitiesActivity::class.java, Intent(context, CharitiesActivity::class.java).putExtra("0", "$tab"))

    /**
     * Null until a view with the id message is in the activity's hierarchy, which the tests take
     * as the sign that the message appeared.
     */
    private fun snackbarText(activity: Activity): String? =
        activity.findViewById<TextView>(R.id.message)?.text?.toString()

    @Test
    fun aCharityOfTheDonationsTabIsPaidWithAPresetAmount() {
        // 50000 toman of credit, which walletRial later reports as 500,000 rial.
        creditBoughtByCard("50000")
        // Tab 2 lists the charities to donate to; tab 1 holds the recurrent schedules.
        val charities = charitiesTab(2)
        waitFor("the donations list") { shows(charities, "Mehr Children's Home") }
        tapRow(textViews(charities.window.decorView, "Mehr Children's Home").first { it.isShown })
        // The list starts CharityActivity for a result. Building it from that same intent
        // reproduces what the app passes.
        val next = shadowOf(charities).nextStartedActivityForResult.intent
        assertEquals(CharityActivity::class.java.name, next.component?.className)
        val charity = open(CharityActivity::class.java, next)
        // The banner gets its listener only once the charity's bank details are loaded, so the
        // presets are not tapped too early.
        waitFor("the bank banner of the sheba") { charity.findViewById<View>(R.id.ivBanner).hasOnClickListeners() }

        tapItem(charity.findViewById(R.id.rvPrice), 1) // "1 thousand toman"
        // Tapping a preset writes its toman value into the amount field.
        assertEquals("1000", charity.findViewById<CustomEditText>(R.id.edtAmount).text)
        charity.findViewById<View>(R.id.btnPay).performClick()
        var sheet: Dialog? = null
        // The sheet is found by its pay-way list, and also captures it while the predicate tests
        // for non-null.
        waitFor("the purchase sheet") { lastSheet(R.id.rvPayWay).also { sheet = it } != null }
        val ways = sheet!!.findViewById<RecyclerView>(R.id.rvPayWay)
        tapItem(ways, 0) // the wallet credit
        sheet!!.findViewById<View>(R.id.btnPay).performClick()
        var title: String? = null
        // Reads the receipt's title on each pass, so the loop ends on the first receipt dialog
        // that has one.
        waitFor("the receipt") {
            title = lastSheet(R.id.ll_details)?.findViewById<TextView>(R.id.tv_title)?.text?.toString()
            title != null
        }
        assertEquals(context.getString(R.string.bill_pay_success), title)
        // 500,000 rial less the 1000 toman donation, which is 10,000 rial, leaves 490,000.
        assertEquals(490_000L, walletRial())
    }

    @Test
    fun anEmptyOrTooSmallAmountIsNotSent() {
        // Opened directly with the charity extra the list would pass, so the list does not have to
        // load first.
        val charity = open(CharityActivity::class.java, Intent(context, CharityActivity::class.java).putExtra("charity", mehr))
        // Paying with an empty amount shows a message instead of the purchase sheet.
        charity.findViewById<View>(R.id.btnPay).performClick()
        waitFor("the message") { snackbarText(charity) != null }
        assertEquals(context.getString(R.string.press_three_number), snackbarText(charity))
        // 150 keeps the button disabled and 200 enables it, so the minimum lies between them.
        charity.findViewById<CustomEditText>(R.id.edtAmount).setText("150")
        assertFalse(charity.findViewById<View>(R.id.btnPay).isEnabled)
        charity.findViewById<CustomEditText>(R.id.edtAmount).setText("200")
        assertTrue(charity.findViewById<View>(R.id.btnPay).isEnabled)
    }

    @Test
    fun aGuestDonatingIsAskedToLogIn() {
        // Guest mode is set before the screen is built, so it is in force at the first tap.
        dm.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_GUEST)
        val charity = open(CharityActivity::class.java, Intent(context, CharityActivity::class.java).putExtra("charity", mehr))
        charity.findViewById<CustomEditText>(R.id.edtAmount).setText("1000")
        charity.findViewById<View>(R.id.btnPay).performClick()
        // The login prompt is recognised by its button_fortune view rather than by its text.
        waitFor("the must-login sheet") { lastSheet(R.id.button_fortune) != null }
    }

    @Test
    fun aScheduleSetFromACharityIsListedOnTheRecurrentTab() {
        val charity = open(CharityActivity::class.java, Intent(context, CharityActivity::class.java).putExtra("charity", mehr))
        val hint = charity.findViewById<SpannableTextView>(R.id.tvContinuesHint)
        (hint.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).first().onClick(hint) }
        // This screen starts the form without expecting a result, unlike the list rows, so
        // nextStartedActivity is read here.
        val next = shadowOf(charity).nextStartedActivity
        val form = open(AddRecurrentActivity::class.java, next)
        waitFor("the charity chosen") { shows(form, "Mehr Children's Home") }

        tapItem(form.findViewById(R.id.rvPrice), 3) // "5 thousand toman"
        tapItem(form.findViewById(R.id.rvPeriod), 1) // weekly
        form.findViewById<View>(R.id.btnPay).performClick()
        // A successful save finishes the form, and the result code is checked after that.
        waitFor("the form closes") { form.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)

        // A fresh CharitiesActivity loads the schedules again, so the new one must come from the
        // saved data.
        val charities = charitiesTab(1)
        waitFor("the schedule listed") { shows(schedules(charities), "Mehr Children's Home") }
        // The row shows the amount with the toman unit and the period label, joined by an Arabic
        // comma.
        assertTrue(shows(schedules(charities), "5000 ${context.getString(R.string.toman)}، هفتگی"))
    }

    @Test
    fun aScheduleIsEditedFromTheRecurrentTabThenCancelled() {
        // Seeds a schedule through the data manager, and blockingFirst waits for the reply so the
        // tab finds it. The form is expected to show this 20000 as 2000, a tenth of it.
        dm.createCharityRecurrent(RecurrentPaymentRequest().apply { charity = "mehr-children"; amount = 20000; period = 1 }).blockingFirst()
        var charities = charitiesTab(1)
        waitFor("the schedule listed") { shows(schedules(charities), "Mehr Children's Home") }
        tapRow(textViews(schedules(charities)!!, "Mehr Children's Home").first { it.isShown })
        var form = open(AddRecurrentActivity::class.java, shadowOf(charities).nextStartedActivityForResult.intent)
        waitFor("the schedule's charity") { shows(form, "Mehr Children's Home") }
        // The period adapter's selection echoes the period 1 sent above.
        assertEquals("1", (form.findViewById<RecyclerView>(R.id.rvPeriod).adapter as AmountAdapter).selected?.value)
        assertEquals("2000", form.findViewById<CustomEditText>(R.id.edtAmount).text)

        form.findViewById<CustomEditText>(R.id.edtAmount).setText("3000")
        // An existing schedule is saved with btnEdit; a new one uses btnPay.
        form.findViewById<View>(R.id.btnEdit).performClick()
        waitFor("the form closes") { form.isFinishing }
        charities = charitiesTab(1)
        waitFor("the changed schedule") { shows(schedules(charities), "3000 ${context.getString(R.string.toman)}، روزانه") }

        tapRow(textViews(schedules(charities)!!, "Mehr Children's Home").first { it.isShown })
        form = open(AddRecurrentActivity::class.java, shadowOf(charities).nextStartedActivityForResult.intent)
        waitFor("the schedule's charity") { shows(form, "Mehr Children's Home") }
        // Disabling asks for confirmation in a sheet whose button confirms.
        form.findViewById<View>(R.id.btnDisable).performClick()
        // No wait here, so the sheet must already be showing; the !! fails the test otherwise.
        lastSheet(R.id.spannableTextView)!!.findViewById<View>(R.id.button).performClick()
        waitFor("the form closes") { form.isFinishing }
        charities = charitiesTab(1)
        // The empty-state text appears once no schedule is left, and the charity's name must be
        // gone from the list.
        waitFor("the empty list") { shows(schedules(charities), context.getString(R.string.audit)) }
        assertFalse(shows(schedules(charities), "Mehr Children's Home"))
    }

    @Test
    fun payWaitsForAnAmountOfTheMinimumAPeriodAndACharity() {
        val charities = charitiesTab(1)
        // fabAdd exists only once the recurrent tab's layout is inflated.
        waitFor("the recurrent tab") { charities.findViewById<View>(R.id.fabAdd) != null }
        charities.findViewById<View>(R.id.fabAdd).performClick()
        val form = open(AddRecurrentActivity::class.java, shadowOf(charities).nextStartedActivityForResult.intent)
        val pay = form.findViewById<View>(R.id.btnPay)
        // The charity picker is the first child of its frame, and it becomes clickable once the
        // charities have loaded.
        val picker = form.findViewById<ViewGroup>(R.id.inputCharityFrame).getChildAt(0)
        waitFor("the charities to pick from") { picker.hasOnClickListeners() }

        form.findViewById<CustomEditText>(R.id.edtAmount).setText("5000")
        // An amount alone is not enough; a charity and a period are needed too.
        assertFalse("no charity, no period", pay.isEnabled)
        picker.performClick()
        // The picker opens as the last showing dialog and lists charities by slug, not by display
        // name.
        val sheet = ShadowDialog.getShownDialogs().last { it.isShowing }
        tapRow(textViews(sheet.window!!.decorView, "mehr-children").first())
        assertFalse("no period", pay.isEnabled)
        tapItem(form.findViewById(R.id.rvPeriod), 2)
        assertTrue(pay.isEnabled)
        form.findViewById<CustomEditText>(R.id.edtAmount).setText("150")
        assertFalse("below the minimum", pay.isEnabled)
        // Eleven digits, above 2,147,483,647, the largest Int, with the minimum met; the button
        // must still be disabled.
        form.findViewById<CustomEditText>(R.id.edtAmount).setText("99999999999")
        assertFalse("more than an amount holds", pay.isEnabled)
    }
}
