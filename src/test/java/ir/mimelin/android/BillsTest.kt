/*
 * Runs the bill screens in Robolectric against the server's bill data, one test per flow. Each
 * test opens a screen with the extras the app passes, types into fields it finds among the shown
 * views, presses the inquiry button, waits for result rows and pays one. The helpers here open
 * screens and find views. Waiting, paying and the receipt and wallet checks come from AppTest.
 * Tests that pay from the credit first buy credit by card, so each wallet figure is what is left
 * after that purchase and the payment.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.CompletionInfo
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bill.inquiry.SelnoRelFragment as LandlineBillFragment
import app.bill.request.BillRequest
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.BillUtilityInquiryFragment
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.BillUtilityInquiryFragment.BillType as UtilityType
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSEditText
import ir.mimelin.android.widget.MyItemsCardView
import ir.mimelin.android.ui.vitrin.bill.inquiry.presenter.SelnoRelFragment as MobileBillFragment
import app.selnorel.presenter.SelnoRelFragment as FinesBarcodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * Bills, each from the screen the app opens it from, against the replacement server's
 * bills (stubs/server bills.json): paying by bill id and payment id, the saved bills, a
 * mobile number's bills, a landline's, a car's fines and the water, electricity and
 * gas bills.
 */
@RunWith(RobolectricTestRunner::class)
class BillsTest : AppTest() {

    /** A water bill of the server's data: 125 000 rial by its payment id. */
    private val waterBill = "1117853200113"
    private val waterPayment = "12550373"

    /**
     * Builds the activity from the given intent and runs setup, which in Robolectric takes it
     * through create, start and resume until it is visible. Its views therefore exist, and its
     * first loads have started, by the time this returns.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** The home grid's bill items: BillActivity on the tab its "page" extra names. */
    private fun billTab(page: Int): BillActivity =
        open(BillActivity::class.java, Intent(context, BillActivity::class.java).putExtra("page", page.toString()))

    /** The shown views of [type] under [root]. */
    private fun <T : View> views(root: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        // Walks depth first from the root, counting the root itself. A view counts only if it is
        // of the type and isShown, so views under gone or invisible parents are never collected,
        // even though the walk still goes into those groups.
        fun walk(v: View) {
            if (type.isInstance(v) && v.isShown) found.add(type.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    /**
     * Does the same search with the class taken from the type argument, as in
     * views<TextView>(root).
     */
    private inline fun <reified T : View> views(root: View): List<T> = views(root, T::class.java)

    /** The pay-by-ids tab with the ids typed and the inquiry pressed. */
    private fun inquire(billId: String, paymentId: String): BillActivity {
        // Page 1 is the tab with the bill id and payment id fields. Both ids are set before the
        // click so the inquiry reads them.
        val bills = billTab(1)
        bills.findViewById<CustomEditText>(R.id.etBillId).setText(billId)
        bills.findViewById<CustomEditText>(R.id.etPayId).setText(paymentId)
        bills.findViewById<View>(R.id.btnInquiry).performClick()
        return bills
    }

    /** The saved bills of the "my bills" tab: their rows. */
    private fun savedRows(bills: Activity) = views<MyItemsCardView.FavoriteItemView>(bills.window.decorView)

    @Test
    fun aBillFoundByItsIdsIsPaidFromTheCredit() {
        // Pays from the credit: the 375 000 asserted at the end is 500 000 less the bill's 125
        // 000.
        creditBoughtByCard("50000")
        val bills = inquire(waterBill, waterPayment)
        val rows = bills.findViewById<RecyclerView>(R.id.rv)
        // The row comes from the server reply, so the test polls until the list has laid it out
        // instead of reading it at once.
        waitFor("the bill's row") { rows.childCount == 1 }
        val row = rows.getChildAt(0)
        assertEquals(context.getString(R.string.title_inquiry_bill_payment), row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(PersianTextUtils.formatNumberWithSeparators(125_000L), row.findViewById<TextView>(R.id.tvPrice).text.toString())

        row.findViewById<View>(R.id.btnBuy).performClick()
        val sheet = dialogWith(R.id.rvPayWay)
        // The payment sheet names the bill's type from its id, showing the preview title filled
        // with the water string.
        assertEquals(true, views<TextView>(sheet.window!!.decorView).any {
            it.text.toString() == context.getString(R.string.bill_preview_title, context.getString(R.string.water))
        })
        // Pay way 0 takes from the credit, as the wallet drop below shows; the receipt title then
        // reports success.
        pay(0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        assertEquals(375_000L, walletRial())
    }

    @Test
    fun anEmptyBillIdOrPaymentIdIsNotSent() {
        // With the bill id empty, the error is on the field right after the click, before any
        // reply could come, so no wait is needed.
        val bills = inquire("", waterPayment)
        assertEquals(context.getString(R.string.err_is_empty), bills.findViewById<CustomEditText>(R.id.etBillId).error)
        bills.findViewById<CustomEditText>(R.id.etBillId).setText(waterBill)
        bills.findViewById<CustomEditText>(R.id.etPayId).setText("")
        bills.findViewById<View>(R.id.btnInquiry).performClick()
        // For the empty payment id, the test waits for the same message on screen and then checks
        // that no row came back.
        waitForText(bills, context.getString(R.string.err_is_empty))
        assertEquals(0, bills.findViewById<RecyclerView>(R.id.rv).childCount)
    }

    @Test
    fun aBillIdTheServerRefusesShowsItsMessage() {
        // This id differs from the water bill's only in its last digit. The server's own message
        // is shown as it stands and no row is added.
        val bills = inquire("1117853200114", waterPayment)
        waitForText(bills, "The bill id 1117853200114 is not valid")
        assertEquals(0, bills.findViewById<RecyclerView>(R.id.rv).childCount)
    }

    @Test
    fun aBillSavedFromTheAddFormIsListedInMyBillsAndOpensItsInquiry() {
        // Opens the add form for the water type. Its first HSEditText takes the bill id and its
        // second the title, by their order in the view tree.
        val add = open(AddBillActivity::class.java, Intent(context, AddBillActivity::class.java).putExtra("type", "water"))
        val fields = views<HSEditText>(add.window.decorView)
        fields[0].setText(waterBill)
        fields[1].setText("Home water")
        // single() fails if the form shows anything other than exactly one HSButton.
        views<HSButton>(add.window.decorView).single().performClick()
        // Saving closes the form with RESULT_OK; the wait covers the server round trip.
        waitFor("the form to close") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)

        // Tab 0 lists the saved bills as it opens, so the bill saved above must appear there.
        val bills = billTab(0)
        waitFor("the saved bill") { savedRows(bills).isNotEmpty() }
        assertEquals(true, views<TextView>(savedRows(bills).single()).any { it.text.toString() == "Home water" })
        savedRows(bills).single().performClick()
        // Tapping the row starts the utility screen on page 2, which utilityTab maps to water,
        // with the saved bill id. Robolectric only records this start; the activity is not run.
        val next = shadowOf(bills).nextStartedActivity
        assertEquals(BillUtilityActivity::class.java.name, next.component?.className)
        assertEquals("2", next.getStringExtra("page"))
        assertEquals(waterBill, next.getStringExtra("bill_id"))
    }

    @Test
    fun aDeletedSavedBillLeavesTheList() {
        // Saves a bill straight through dm, blocking for the first reply, so it exists before the
        // tab loads.
        dm.inquireUserBills(BillRequest().apply { type = "water"; title = "Home water"; billId = waterBill }).blockingFirst()
        val bills = billTab(0)
        waitFor("the saved bill") { savedRows(bills).isNotEmpty() }
        // The row's delete control is the first of its shown ImageViews that has a click listener.
        // Its confirmation dialog is found by its message view and accepted.
        views<ImageView>(savedRows(bills).single()).first { it.hasOnClickListeners() }.performClick()
        dialogWith(R.id.spannableTextView).findViewById<View>(R.id.button).performClick()
        waitFor("the list without it") { savedRows(bills).isEmpty() }
        // Checks the server's list as well, not only the screen.
        assertFalse(dm.getUserBills().blockingFirst().data!!.bills!!.any { it.billTitle == "Home water" })
    }

    /** The phone bills' mobile tab (as the services tab opens it) with [number] typed and the inquiry pressed. */
    private fun inquireMobile(number: String): Pair<BillPhoneActivity, View> {
        // Page 0 opens the mobile tab, whose fragment is found by its class among the screen's
        // fragments.
        val phoneBills = open(BillPhoneActivity::class.java, Intent(context, BillPhoneActivity::class.java).putExtra("page", "0"))
        val tab = phoneBills.supportFragmentManager.fragments.first { it is MobileBillFragment }.requireView()
        tab.findViewById<CustomEditText>(R.id.etNumber).setText(number)
        tab.findViewById<View>(R.id.btnInquiry).performClick()
        return phoneBills to tab
    }

    @Test
    @Config(qualifiers = "h1280dp") // the rows sit below the form: a screen tall enough to show them
    fun aMobileNumbersTwoBillsArePaidOneAfterTheOtherByCardThenFromTheCreditEachWithItsReceipt() {
        // The first bill is paid by card, so only the second bill comes from the credit: 500 000
        // less the 348 000 asserted leaves 152 000 for it.
        creditBoughtByCard("50000")
        val (phoneBills, tab) = inquireMobile("09121234567")
        val rows = tab.findViewById<RecyclerView>(R.id.rvBillInfo)
        waitFor("the number's two bills") { rows.childCount == 2 }
        val row = rows.getChildAt(0)
        assertEquals(context.getString(R.string.title_inquiry_service_bill) + " - Mid-term", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(PersianTextUtils.formatNumberWithSeparators(84_000L), row.findViewById<TextView>(R.id.tvPrice).text.toString())

        row.findViewById<View>(R.id.btnBuy).performClick()
        // The payment sheet shows the number being paid for.
        assertEquals(true, views<TextView>(dialogWith(R.id.rvPayWay).window!!.decorView).any { it.text.toString() == "09121234567" })
        // Pay way 1 leads into the card flow, which payByCard completes with the bank confirming.
        // The receipt dialog is then found by its details view.
        pay(1)
        payByCard(phoneBills, bankConfirms = true)
        val first = dialogWith(R.id.ll_details)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        // Closes the first receipt before the second row is paid, so only the second payment's
        // receipt is open when its title is read.
        first.dismiss()

        rows.getChildAt(1).findViewById<View>(R.id.btnBuy).performClick()
        pay(0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        assertEquals(348_000L, walletRial())
    }

    @Test
    fun aTooShortMobileNumberIsNotSent() {
        // Seven digits where a full number has eleven: the number check shows its message and
        // nothing is listed.
        val (phoneBills, tab) = inquireMobile("0912123")
        waitForText(phoneBills, context.getString(R.string.incorrect_cellphone_number))
        assertEquals(0, tab.findViewById<RecyclerView>(R.id.rvBillInfo).childCount)
    }

    @Test
    fun aLandlinesBillIsPaidFromTheCredit() {
        creditBoughtByCard("50000")
        // Page 1 opens the landline tab, whose fragment class differs from the mobile tab's.
        val phoneBills = open(BillPhoneActivity::class.java, Intent(context, BillPhoneActivity::class.java).putExtra("page", "1"))
        val tab = phoneBills.supportFragmentManager.fragments.first { it is LandlineBillFragment }.requireView()
        tab.findViewById<CustomEditText>(R.id.etNumber).setText("02188776655")
        tab.findViewById<View>(R.id.btnInquiry).performClick()
        val rows = tab.findViewById<RecyclerView>(R.id.rvBillInfo)
        waitFor("the landline's bill") { rows.childCount == 1 }
        val row = rows.getChildAt(0)
        // The title carries the bill's period after a dash. The wallet check below is 500 000 less
        // the 52 000 bill.
        assertEquals(context.getString(R.string.title_inquiry_utility_bill) + " - 1405/02", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(PersianTextUtils.formatNumberWithSeparators(52_000L), row.findViewById<TextView>(R.id.tvPrice).text.toString())

        row.findViewById<View>(R.id.btnBuy).performClick()
        pay(0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        assertEquals(448_000L, walletRial())
    }

    /** The fines screen as the services tab opens it (no extras: the barcode tab), [barcode] typed and the inquiry pressed. */
    private fun inquireFines(barcode: String): Pair<BillFinesActivity, FinesBarcodeFragment> {
        // With no extras the screen opens on its barcode tab. The fragment is kept with its type
        // so fineRows can compare adapters.
        val fines = open(BillFinesActivity::class.java, Intent(context, BillFinesActivity::class.java))
        val tab = fines.supportFragmentManager.fragments.first { it is FinesBarcodeFragment } as FinesBarcodeFragment
        // Requires exactly one field and one button on the tab.
        views<CustomEditText>(tab.requireView()).single().setText(barcode)
        views<HSButton>(tab.requireView()).single().performClick()
        return fines to tab
    }

    /** The fine rows of the barcode tab. */
    private fun fineRows(tab: FinesBarcodeFragment) = views<RecyclerView>(tab.requireView()).single { it.adapter === tab.adapter }

    @Test
    @Config(qualifiers = "h1280dp") // the rows sit below the form: a screen tall enough to show them
    fun aCarsFineIsPaidFromTheCredit() {
        // The wallet check below is 500 000 less the 200 000 fine.
        creditBoughtByCard("50000")
        val (fines, tab) = inquireFines("1234567890")
        val rows = fineRows(tab)
        waitFor("the car's two fines") { rows.childCount == 2 }
        // Once the fines arrive, the reply's car text is shown on the screen.
        assertEquals(true, shownTexts(fines).contains("12 B 345 - 67"))
        // The second row is the no-parking fine, taken in the order the list lays out its rows.
        val row = rows.getChildAt(1)
        assertEquals("No parking", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(PersianTextUtils.formatNumberWithSeparators(200_000L), row.findViewById<TextView>(R.id.tvPrice).text.toString())

        row.findViewById<View>(R.id.btnBuy).performClick()
        pay(0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        assertEquals(300_000L, walletRial())
    }

    @Test
    fun anEmptyOrUnknownBarcodeOrACarWithoutFinesShowsNoFines() {
        // For an empty barcode, no reply is awaited; the list is checked at once.
        val emptyTab = inquireFines("").second
        assertEquals(0, fineRows(emptyTab).childCount)

        val (unknown, unknownTab) = inquireFines("1234567899")
        waitForText(unknown, "No car has the barcode 1234567899")
        assertEquals(0, fineRows(unknownTab).childCount)

        // A barcode whose car has no fines answers with the bad-bill message rather than an empty
        // list.
        val (clean, cleanTab) = inquireFines("1234567891")
        waitForText(clean, context.getString(R.string.err_bad_bill))
        assertEquals(0, fineRows(cleanTab).childCount)
    }

    /** The utility bills screen as the services tab opens it on [type]'s tab ("page" 0 gas, 1 electricity, 2 water). */
    private fun utilityTab(type: UtilityType): Pair<BillUtilityActivity, View> {
        // The page is the type's index in this list; indexOf gives -1 for any type not in it,
        // which would be sent as page "-1".
        val page = listOf(UtilityType.BILL_GAS, UtilityType.BILL_ELEC, UtilityType.BILL_WATER).indexOf(type)
        val utility = open(BillUtilityActivity::class.java, Intent(context, BillUtilityActivity::class.java).putExtra("page", page.toString()))
        // The screen holds several utility fragments, so the wanted one is picked by its BILL_TYPE
        // argument; single() fails if none or more than one match.
        val tab = utility.supportFragmentManager.fragments.filterIsInstance<BillUtilityInquiryFragment>()
            .single { it.arguments?.getSerializable("BILL_TYPE") == type }.requireView()
        return utility to tab
    }

    /** The result rows of a utility tab. */
    private fun utilityRows(tab: View) = views<RecyclerView>(tab).single { it.adapter is app.ui.common.BillInfoAdapter }

    @Test
    @Config(qualifiers = "h1280dp") // the rows sit below the form: a screen tall enough to show them
    fun aWaterBillIsPaidFromTheCredit() {
        creditBoughtByCard("50000")
        val tab = utilityTab(UtilityType.BILL_WATER).second
        // The tab has one id field and one button; the water bill is looked up by its bill id
        // alone.
        views<CustomEditText>(tab).single().setText(waterBill)
        views<HSButton>(tab).single().performClick()
        val rows = utilityRows(tab)
        waitFor("the bill's row") { rows.childCount == 1 }
        val row = rows.getChildAt(0)
        assertEquals(context.getString(R.string.title_inquiry_bill_payment), row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(PersianTextUtils.formatNumberWithSeparators(125_000L), row.findViewById<TextView>(R.id.tvPrice).text.toString())

        row.findViewById<View>(R.id.btnBuy).performClick()
        pay(0)
        assertEquals(context.getString(R.string.bill_pay_success), receiptTitle())
        // The same 125 000 bill as the pay-by-ids test, so the same 375 000 is left.
        assertEquals(375_000L, walletRial())
    }

    @Test
    fun aSavedBillPickedFromTheSuggestionsFillsTheIdField() {
        // Saved first so the id field can offer it as a suggestion.
        dm.inquireUserBills(BillRequest().apply { type = "water"; title = "Home water"; billId = waterBill }).blockingFirst()
        val field = views<AutoCompleteTextView>(utilityTab(UtilityType.BILL_WATER).second).single()
        // The suggestions load after the tab opens, so the test waits until the adapter holds at
        // least one.
        waitFor("the saved bill offered") { (field.adapter?.count ?: 0) > 0 }
        // AutoCompleteTextView acts on onCommitCompletion only while its popup is showing, which
        // is why the drop-down is opened and checked first. Position 0 then picks the first
        // suggestion, and its text replaces the field's.
        field.showDropDown()
        assertTrue(field.isPopupShowing)
        field.onCommitCompletion(CompletionInfo(0, 0, null))
        assertEquals(waterBill, field.text.toString())
    }

    @Test
    fun aUtilityBillIdTheServerRefusesShowsItsMessage() {
        // Puts the water bill's id on the electricity tab; the server refuses it with a message
        // naming the wrong type.
        val (electricity, elecTab) = utilityTab(UtilityType.BILL_ELEC)
        views<CustomEditText>(elecTab).single().setText(waterBill)
        views<HSButton>(elecTab).single().performClick()
        waitForText(electricity, "The id $waterBill is no electricity bill")
        assertEquals(0, utilityRows(elecTab).childCount)

        val (gas, gasTab) = utilityTab(UtilityType.BILL_GAS)
        // An id with no gas bill behind it brings the server's message and no row.
        views<CustomEditText>(gasTab).single().setText("4567890001038")
        views<HSButton>(gasTab).single().performClick()
        waitForText(gas, "No gas bill 4567890001038")
        assertEquals(0, utilityRows(gasTab).childCount)
    }
}
