/*
 * Drives the flight screens as a user would. The search page, airport list, passenger form and
 * refund pages are each built from the intent the previous screen started, and results are handed
 * back with receiveResult. Views are found by walking the whole window and matching text, hint or
 * id, and first throws on no match, so every lookup is also a check. ticket books, and optionally
 * pays for, a flight through dm to seed the server for the tests on tickets, downloads and
 * refunds. Every search and booking uses the one date a week ahead, fixed when the test instance
 * is built.
 */
package ir.mimelin.android

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.shared.data.network.model.flight.ResultModel
import app.flight.model.FlightRequest
import app.flight.model.Passenger
import com.alirezaafkar.sundatepicker.DatePicker
import com.alirezaafkar.sundatepicker.components.JDF
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.ui.useful.FlightPurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListView
import ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment.PassengerRow
import ir.mimelin.android.ui.vitrin.flight.passengers.info.SelectInformationActivity
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import ir.mimelin.android.ui.vitrin.flight.refund.list_of_person.ListOfPersonFragment
import ir.mimelin.android.ui.vitrin.flight.refund.reason.ReasonFragment
import ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund.ResultRefundFragment
import ir.mimelin.android.widget.PassengerCountView
import ir.mimelin.android.widget.PassengerItemView
import ir.mimelin.android.widget.TripTypeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlinx.android.synthetic.main.activity_main.*
import java.net.URL
import java.util.Locale

/**
 * Flights: the search, its results, the passengers and the booking, my
 * tickets and a ticket's download and the refund, each from the screen the app opens it
 * from, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class FlightTest : AppTest() {

    /** A week from today in the Jalali calendar, as the date picker gives it. */
    private val day = JDF().apply { nextDay(7) }
    /**
     * Locale.US keeps the digits ASCII whatever the default locale. Month and day are zero-padded
     * to two digits, so the string matches the field's text that pickDate waits for and is the
     * date given to searchFlights.
     */
    private val date = String.format(Locale.US, "%d-%02d-%02d", day.iranianYear, day.iranianMonth, day.iranianDay)

    /**
     * The root comes first, then each child's subtree in order, so results follow layout order.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private fun Activity.views() = views(window.decorView)
    /**
     * first throws NoSuchElementException when no visible view has exactly this text, so the
     * lookup doubles as an assertion.
     */
    private fun Activity.shown(text: String) = views().first { it is TextView && it.isShown && it.text.toString() == text }
    /**
     * Matches on the hint, so it still finds an input after text has been typed into it.
     */
    private fun Activity.hinted(res: Int) = views().first { it is TextView && it.isShown && it.hint?.toString() == getString(res) }

    /** The search page as the home grid's flight item opens it. */
    private fun searchPage(): FlightActivity = Robolectric.buildActivity(
        FlightActivity::class.java, Intent(context, FlightActivity::class.java).putExtra("extra_page_action", "2")
    ).setup().get()

    /** The airport typed into a field of the airports list as a user types it, listed alone under its shown name, tapped. */
    private fun typeAirport(cities: CitiesListActivity, field: Int, typed: String, shown: String) {
        (cities.hinted(field) as EditText).setText(typed)
        // A lambda, so each poll re-reads the rows as the list refilters on the typed text.
        val rows = { cities.views().filter { it is CitiesListView.CitiesListItemView && it.isShown }.map { it as ViewGroup } }
        // Waits until the filter leaves exactly the expected airport, matched on each row's first
        // child.
        waitFor("$shown listed") { rows().map { (it.getChildAt(0) as TextView).text.toString() } == listOf(shown) }
        // Taps position 0 through the RecyclerView that holds the row, since it is the only row
        // left.
        tap(rows()[0].parent as RecyclerView, 0)
    }

    /** Tehran and Mashhad (or [destination]) typed and picked in the airports list that the origin field opens. */
    private fun pickCities(flight: FlightActivity, destination: Pair<String, String> = "Mashhad" to "mashhad shahid hashemi nejad") {
        flight.hinted(2131887440).performClick()
        val started = shadowOf(flight).nextStartedActivityForResult.intent
        // Robolectric does not launch the started activity, so it is built from the recorded
        // intent.
        val cities = Robolectric.buildActivity(CitiesListActivity::class.java, started).setup().get()
        waitFor("the airports") { cities.views().any { it is CitiesListView.CitiesListItemView } }
        typeAirport(cities, R.string.flight_origin, "Mehrabad", "mehrabad")
        typeAirport(cities, R.string.flight_destination, destination.first, destination.second)
        // Picking the destination finishes the list, so both choices are made before the result
        // goes back.
        assertTrue(cities.isFinishing)
        // Hands the list's result to the search page as the system would on return.
        shadowOf(flight).receiveResult(started, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
    }

    /** The departure date a week ahead picked. */
    private fun pickDate(flight: FlightActivity) {
        flight.hinted(2131887419).performClick()
        var picker: DatePicker? = null
        waitFor("the date picker") {
            // Takes the latest picker fragment and waits until its dialog exists.
            picker = flight.supportFragmentManager.fragments.filterIsInstance<DatePicker>().lastOrNull()
            picker?.dialog != null
        }
        // setDate takes the day, then the month, then the year.
        picker!!.setDate(day.iranianDay, day.iranianMonth, day.iranianYear)
        (picker!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The field must show the chosen date in the same form as date.
        waitFor("the date") { (flight.hinted(2131887419) as TextView).text.toString() == date }
    }

    /** A one-way search a week ahead for an adult and a child; the results page waits for the flights. */
    private fun search(): FlightActivity {
        val flight = searchPage()
        pickCities(flight)
        pickDate(flight)
        // The child counter is told apart from the other counters by its label.
        val child = flight.views().first { it is PassengerCountView && it.findViewById<TextView>(3).text == context.getString(R.string.child_passenger) }
        // With a child added the search asks for two passengers, as the results test checks.
        child.findViewById<View>(6).performClick() // plus
        flight.shown(context.getString(2131887387)).performClick()
        // The results are in once any flight number view appears.
        waitFor("the flights") { flight.views().any { it.id == R.id.tvFlightNumber } }
        return flight
    }

    /** A ticket of Sara Ahmadi on the first Tehran-Mashhad flight a week ahead, booked from the app's client. */
    private fun ticket(paid: Boolean): String {
        // Takes the first departure the server returns, with "-" as the return date of this
        // one-way search; reserving comes before booking.
        val flightId = dm.searchFlights("oneWay", 1, 0, 0, "THR", "MHD", date, "-").blockingFirst().data!!.departures!![0].flightId
        dm.reserveFlight(hashMapOf("departureFlightId" to flightId, "returnFlightId" to "")).blockingFirst()
        val request = FlightRequest().apply {
            this.flightId = flightId
            passengers.add(Passenger("Sara", "Ahmadi", "0012345678", "1370-01-01", "adult", "female"))
        }
        // The booking's payment id is what payCredit needs and what this function returns.
        val identifier = dm.bookFlight(request).blockingFirst().data!!.paymentId!!
        if (paid) {
            // 2,000,000 toman, or 20,000,000 rial, covers the 18,000,000 rial adult fare and
            // leaves 2,000,000 rial.
            creditBoughtByCard("2000000")
            dm.payCredit(identifier).blockingFirst()
        }
        return identifier
    }

    /** The home grid's refund item: my tickets, the first one tapped; its detail dialog. */
    private fun openTicket(): Pair<RefundActivity, android.app.Dialog> {
        val refund = Robolectric.buildActivity(RefundActivity::class.java, Intent(context, RefundActivity::class.java)).setup().get()
        // Opens the first ticket; its detail dialog is found by the download row it contains.
        tap(refund.findViewById(R.id.rvc), 0)
        return refund to dialogWith(R.id.ll_download)
    }

    /**
     * The nav host's last child fragment is the page on top.
     */
    private fun RefundActivity.page(): Fragment =
        supportFragmentManager.findFragmentById(R.id.navHostRefund)!!.childFragmentManager.fragments.last()

    /** The ticket's refund for a personal reason: its passengers' page. */
    private fun passengersToRefund(): RefundActivity {
        val (refund, dialog) = openTicket()
        // The share row of the detail dialog leads into the refund's reasons page.
        dialog.findViewById<View>(R.id.ll_share).performClick()
        waitFor("the reasons") { refund.page() is ReasonFragment }
        (refund.page() as ReasonFragment).binding.thirdItem.performClick() // a personal reason
        (refund.page() as ReasonFragment).binding.actionButton.performClick()
        // Waits for the passengers page and for its list to bind at least one row.
        waitFor("the passengers") { refund.page() is ListOfPersonFragment && refund.findViewById<RecyclerView>(R.id.person_list_rcv).childCount > 0 }
        return refund
    }

    @Test
    fun aSearchListsTheFlightsWithSeatsForThePassengers() {
        val flight = search()
        val numbers = flight.views().filter { it.id == R.id.tvFlightNumber }.map { (it as TextView).text.toString() }
        // Exactly two flights are expected, so the flight with too few seats for two passengers is
        // left out.
        assertEquals(listOf("IR452", "W51066"), numbers) // EP3710 has one seat left
        // shown throws if either count is absent, so these lines are assertions.
        flight.shown(context.getString(R.string.flight_counts, 2))
        flight.shown(context.getString(R.string.passenger_counts, 2))
    }

    @Test
    fun aSearchWithoutOriginOrReturnDateIsNotSent() {
        val flight = searchPage()
        // Searching with nothing picked shows the missing-origin message.
        flight.shown(context.getString(2131887387)).performClick()
        waitForText(flight, context.getString(R.string.label_select_origin))
        // The message goes away on its own; waiting for that keeps a stale message from passing a
        // later check.
        waitFor("the message gone") { !shownTexts(flight).contains(context.getString(R.string.label_select_origin)) }
        pickCities(flight)
        // Round trip without a return date brings up the next message.
        flight.views().first { it is TripTypeView }.performClick() // round trip
        flight.shown(context.getString(2131887387)).performClick()
        waitForText(flight, context.getString(R.string.label_select_return_date))
    }

    @Test
    fun aSearchFromAnAirportToItselfIsNotSent() {
        val flight = searchPage()
        // The same airport at both ends. The message can already appear on picking, so it is
        // waited out before the click must bring it back.
        pickCities(flight, "Mehrabad" to "mehrabad")
        pickDate(flight)
        val same = context.getString(R.string.label_origin_destination_same)
        waitFor("the message gone") { !shownTexts(flight).contains(same) }
        flight.shown(context.getString(2131887387)).performClick()
        waitForText(flight, same)
    }

    /** IR452 chosen, its adult Sara Ahmadi (who travelled before) taken from the previous passengers, the child Ali Ahmadi entered; the purchase sheet. */
    private fun bookForAPreviousAndANewPassenger(): Pair<FlightActivity, android.app.Dialog> {
        val flight = search()
        // The first buy button belongs to the first listed flight.
        flight.views().first { it.id == R.id.btnBuy }.performClick() // IR452
        val rows = { flight.views().filter { it is PassengerItemView && it.isShown }.map { it as PassengerItemView } }
        waitFor("the passengers") { rows().size == 2 }
        // The adult row offers previous passengers only once the server has returned some, which
        // needs a ticket booked earlier.
        waitFor("the previous passengers") { rows()[0].actionButton.isShown }
        rows()[0].actionButton.performClick()
        waitFor("the previous passengers' sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The latest dialog is the previous passengers' sheet, and its first entry is taken.
        tap(views(ShadowDialog.getLatestDialog().window!!.decorView).first { it is RecyclerView } as RecyclerView, 0)
        waitFor("the adult filled") { rows()[0].titleView.text == "Sara Ahmadi" }

        // Tapping the child row opens the passenger form for a result.
        rows()[1].performClick()
        val started = shadowOf(flight).nextStartedActivityForResult.intent
        val form = Robolectric.buildActivity(SelectInformationActivity::class.java, started).setup().get()
        (form.hinted(R.string.label_first_name) as EditText).setText("Ali")
        (form.hinted(R.string.label_last_name) as EditText).setText("Ahmadi")
        (form.hinted(R.string.label_national_id) as EditText).setText("0012345679")
        form.hinted(R.string.birth_date).performClick()
        var picker: DatePicker? = null
        waitFor("the birth date picker") { form.supportFragmentManager.fragments.filterIsInstance<DatePicker>().lastOrNull().also { picker = it }?.dialog != null }
        (picker!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button accepts the picker's default date, and any date fills the field.
        waitFor("the birth date") { (form.hinted(R.string.birth_date) as TextView).text.isNotEmpty() }
        form.shown(context.getString(R.string.man)).performClick()
        // Submits, which finishes the form with the passenger as its result.
        form.shown(context.getString(2131887563)).performClick()
        assertTrue(form.isFinishing)
        // Delivered back by hand, as in pickCities.
        shadowOf(flight).receiveResult(started, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        waitFor("the child filled") { rows()[1].titleView.text == "Ali Ahmadi" }
        // 1,800,000 for the adult and 1,350,000 for the child make 3,150,000 toman.
        flight.shown("3,150,000 toman") // the total in toman, as charged below

        flight.shown(context.getString(2131886431)).performClick()
        // The purchase sheet is found by its credit button.
        val sheet = dialogWith(R.id.credit_button)
        // One price cell per passenger, in passenger order.
        val fares = views(sheet.window!!.decorView).filterIsInstance<FlightPurchaseDetailBottomSheet.PassengersCell>()
        assertEquals(listOf("1,800,000 toman", "1,350,000 toman"), fares.map { it.price.text.toString() })
        return flight to sheet
    }

    @Test
    fun theChosenFlightIsBookedForAPreviousAndANewPassengerAndPaidFromTheCredit() {
        // A booked, unpaid ticket puts the adult among the previous passengers.
        ticket(paid = false) // Sara Ahmadi travelled before
        creditBoughtByCard("4000000")
        val (_, sheet) = bookForAPreviousAndANewPassenger()
        tap(sheet.findViewById(R.id.recyclerView), 0) // the credit tile
        sheet.findViewById<View>(R.id.pay_button).performClick()
        dialogWith(R.id.ll_details)
        // 40,000,000 rial less the two fares in rial, 18,000,000 and 13,500,000, leaves 8,500,000.
        assertEquals(40_000_000L - 18_000_000 - 13_500_000, walletRial())
        val tickets = dm.getTransactions(mapOf("airlineTicket" to true), 0).blockingFirst().data!!.transactions!!
        // The first transaction holds both passengers, and the names are sorted so the check does
        // not depend on their order.
        assertEquals(listOf("Ali Ahmadi", "Sara Ahmadi"), tickets[0].info!!.airlineTicket!!.passengers!!.map { it.name }.sorted())
    }

    @Test
    fun theCreditTileShowsTheShortfallAndOpensTheWalletWithIt() {
        ticket(paid = false)
        // 1,000,000 toman, or 10,000,000 rial, against a 3,150,000 toman total.
        creditBoughtByCard("1000000")
        val (flight, sheet) = bookForAPreviousAndANewPassenger()
        tap(sheet.findViewById(R.id.recyclerView), 0) // the credit tile
        val pay = sheet.findViewById<TextView>(R.id.pay_button)
        // The button shows the shortfall in toman: 3,150,000 less 1,000,000 is 2,150,000.
        assertEquals(context.getString(R.string.one_dot_zero_s_toman_required, "2,150,000"), pay.text.toString())
        pay.performClick()
        val wallet = nextStarted(flight)
        assertEquals(WalletActivity::class.java.name, wallet.component!!.className)
        // The wallet receives the shortfall in rial, 21,500,000, and the balance is left
        // unchanged.
        assertEquals("21500000", wallet.getStringExtra("creditNeedToIncrease"))
        assertEquals(10_000_000L, walletRial())
    }

    @Test
    fun aPassengerWithAnEmptyFieldIsNotTakenBack() {
        // Builds the extras the passenger list sends for an adult at row 0, with an empty
        // passenger.
        val intent = Intent(context, SelectInformationActivity::class.java)
            .putExtra("info", PassengerRow("adult", ResultModel.Item("adult"), 0))
            .putExtra("position", 0)
            .putExtra("passenger", Passenger(type = "adult"))
        val form = Robolectric.buildActivity(SelectInformationActivity::class.java, intent).setup().get()
        (form.hinted(R.string.label_first_name) as EditText).setText("Ali")
        // Only the first name is filled, so submitting must keep the form open and flag the last
        // name.
        form.shown(context.getString(2131887563)).performClick()
        assertFalse(form.isFinishing)
        assertEquals(context.getString(R.string.error_empty_field), (form.hinted(R.string.label_last_name) as EditText).error.toString())
    }

    @Test
    fun aPaidTicketIsDownloadedFromTheServersLink() {
        ticket(paid = true)
        // With storage permission granted, the download is enqueued instead of asking.
        shadowOf(androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (_, dialog) = openTicket()
        dialog.findViewById<View>(R.id.ll_download).performClick()
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount == 1 }
        // Reads the requests with ids 0 and 1 and requires exactly one, whichever id the shadow
        // gave it.
        val request = (0..1L).mapNotNull { downloads.getRequest(it) }.single()
        // The PDF header and the passenger's name are ASCII, so US-ASCII decoding is enough to
        // find them.
        val file = URL(shadowOf(request).uri.toString()).readBytes().toString(Charsets.US_ASCII)
        assertTrue(file.startsWith("%PDF") && file.contains("Sara Ahmadi"))
    }

    @Test
    fun anUnpaidTicketIsNotDownloaded() {
        ticket(paid = false) // my tickets list only paid ones; the transactions tab lists it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the item swaps in the transactions fragment; idling the main looper lets that
        // transaction and its load run before the lookup.
        main.mBottomNavigation.selectedItemId = R.id.navigation_transactions
        shadowOf(Looper.getMainLooper()).idle()
        val tab = main.supportFragmentManager.findFragmentById(R.id.container) as TransactionsFragment
        tap(tab.requireView().findViewById(R.id.rv), 0)
        // For the unpaid ticket, download shows a message instead of enqueuing a file.
        dialogWith(R.id.ll_download).findViewById<View>(R.id.ll_download).performClick()
        waitForText(main, context.getString(R.string.loyalty_is_active_after_pay))
    }

    @Test
    fun aPassengerIsRefundedToTheCreditLessThePenalty() {
        ticket(paid = true)
        val refund = passengersToRefund()
        // Ticks the first passenger, the only one on this ticket.
        refund.findViewById<RecyclerView>(R.id.person_list_rcv).getChildAt(0).findViewById<CheckBox>(R.id.check).performClick()
        refund.findViewById<CheckBox>(R.id.cbTerms).performClick()
        refund.findViewById<View>(R.id.btn_accept_rule).performClick()
        // The pay-back options appear once the refund is priced.
        waitFor("the ways to pay back") { refund.findViewById<View>(R.id.charge7030)?.isShown == true }
        refund.findViewById<View>(R.id.charge7030).performClick()
        refund.findViewById<View>(R.id.onlineRefund).performClick()
        waitFor("the refund's result") { refund.page() is ResultRefundFragment }
        // 20,000,000 less the 18,000,000 fare leaves 2,000,000, and the refund adds back 80% of
        // the fare, 14,400,000, for 16,400,000.
        assertEquals(20_000_000L - 18_000_000 + 14_400_000, walletRial()) // 20% penalty a week ahead
    }

    @Test
    fun aRefundNeedsTheRulesAcceptedAndAPassengerChosen() {
        ticket(paid = true)
        val refund = passengersToRefund()
        // The accept button stays disabled until the terms box is ticked.
        assertFalse(refund.findViewById<View>(R.id.btn_accept_rule).isEnabled)
        refund.findViewById<CheckBox>(R.id.cbTerms).performClick()
        // With the terms accepted but no passenger ticked, the click shows a message and leaves
        // the passengers page in place.
        refund.findViewById<View>(R.id.btn_accept_rule).performClick()
        waitForText(refund, "شما باید حداقل یک مسافر انتخاب کنید")
        assertTrue(refund.page() is ListOfPersonFragment)
    }
}
