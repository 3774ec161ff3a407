/*
 * Tests mobile top-up, internet packages and the favourite numbers list, each opened the way the
 * app opens it and run against the replacement server through the inherited dm and server. The
 * helpers act on the direct top-up tab and search the shown views and showing dialogs by exact
 * text, so the tests press what a user would see. Payments go through the inherited pay and
 * receipt helpers, and balances are read with walletRial and checked in rial while amounts are
 * typed in toman (10 rial each). Favourites are checked both on the list screen and in the account
 * the server returns.
 */
package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.LoggedInMode
import core.app.common.util.formatPrice
import app.recurrent.user.UserPhoneNumber
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.view.NumbersActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.phone.internet.packages.view.InternetPackageActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Mobile top-up, internet packages and favourite numbers, each from the
 * screen the app opens it from, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class TopUpTest : AppTest() {

    /** The home grid's "charge & internet" row: MobileNetAndChargeActivity on the page its item names. */
    private fun chargeScreen(page: String): MobileNetAndChargeActivity = Robolectric.buildActivity(
        MobileNetAndChargeActivity::class.java, Intent(context, MobileNetAndChargeActivity::class.java).putExtra("page", page)
    ).setup().get()

    /**
     * Builds the screen from the given Intent, so its extras and data reach it.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    /** Taps the nearest view up from [view] that takes taps. */
    private fun tap(view: View) {
        var v: View? = view
        // Row texts often take no taps themselves, so the walk goes up to the parent that has a
        // listener; the !! fails the test when no ancestor has one.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun shownText(root: View, text: String): TextView? {
        // Depth-first search for a shown TextView whose text matches exactly; the first match in
        // child order is returned.
        if (root is TextView && root.isShown && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) shownText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Only dialogs still showing are searched, such as an options sheet, so dismissed ones cannot
     * match.
     */
    private fun sheetText(text: String): TextView? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .firstNotNullOfOrNull { shownText(it.window!!.decorView, text) }

    /** The direct tab: a number, then an amount, then buy. */
    private fun topUp(charge: MobileNetAndChargeActivity, number: String, toman: String?, preset: Int? = null): View {
        // The direct tab's fragment must already have its view, so this is called on a screen that
        // has been set up.
        val tab = charge.directFragment.requireView()
        tab.findViewById<CustomEditText>(R.id.etPhone).setText(number)
        // With a null amount the field is left as it is, so a preset can fill it instead.
        toman?.let { tab.findViewById<CustomEditText>(R.id.edtAmount).setText(it) }
        preset?.let {
            val presets = tab.findViewById<RecyclerView>(R.id.rv)
            // Preset rows exist only once the list has laid them out, so the holder at that
            // position is waited for before it is clicked.
            waitFor("the preset amounts") { presets.findViewHolderForAdapterPosition(it) != null }
            presets.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        }
        tab.findViewById<View>(R.id.btnBuy).performClick()
        return tab
    }

    @Test
    fun aTypedNumberIsToppedUpWithAPresetAmountFromCreditJoinsTheRecentNumbersAndASecondIsPaidByCard() {
        creditBoughtByCard("20000")
        // The page extra picks the tab; "2" opens the direct top-up tab.
        val charge = chargeScreen("2") // grid item 0, "up to 10 charge"
        topUp(charge, "09121234567", null, preset = 2) // "5 thousand toman"
        assertEquals("5000", charge.directFragment.requireView().findViewById<CustomEditText>(R.id.edtAmount).text)
        waitForText(charge, formatPrice("5000").toString())
        // The first payment option, which takes the amount from the credit bought above.
        pay(0)
        val first = dialogWith(R.id.ll_details)
        assertEquals(context.getString(R.string.transaction_success), receiptTitle())
        // 20000 toman is 200,000 rial; less the 5000 toman top-up that leaves 150,000 rial.
        assertEquals(150_000L, walletRial())
        assertTrue(dm.usedNumbers.phoneNumbers.any { it.number == "09121234567" && it.type == "mobile" })
        // The receipt dialog is closed so the second purchase's dialogs are the ones found.
        first.dismiss()

        topUp(charge, "09121234567", "10000")
        // The second option pays by card, so the wallet stays at 150,000 rial after the 10000
        // toman top-up.
        pay(1)
        payByCard(charge, bankConfirms = true)
        assertEquals(context.getString(R.string.transaction_success), receiptTitle())
        assertEquals(150_000L, walletRial())
    }

    @Test
    fun aNumberTypedOverAChosenSuggestionIsTheOneToppedUp() {
        creditBoughtByCard("20000")
        val charge = chargeScreen("2")
        charge.directFragment.requireView().findViewById<CustomEditText>(R.id.etPhone)
            .setSelectedUserPhoneNumber(UserPhoneNumber("09121234567", type = "mobile"))
        topUp(charge, "09127654321", "5000")
        pay(0)
        assertEquals(context.getString(R.string.transaction_success), receiptTitle())
        // Only the typed number joins the used numbers; the chosen suggestion does not.
        assertEquals(listOf("09127654321"), dm.usedNumbers.phoneNumbers.map { it.number })
    }

    @Test
    fun aTopUpWaitsForAMobileNumberAndAnAmountTheOperatorSells() {
        // A number that is too short and one not starting with 09 are both refused as incorrect,
        // each on a fresh screen.
        for (wrong in listOf("0912123", "08121234567")) {
            val charge = chargeScreen("2")
            topUp(charge, wrong, "5000")
            waitForText(charge, context.getString(R.string.incorrect_phone))
        }
        val charge = chargeScreen("2")
        topUp(charge, "09121234567", "")
        waitForText(charge, context.getString(R.string.chooseAmount))
        // 1500 toman is refused with a message naming the operator and the amount; the wait covers
        // a reply that may come back from a request.
        topUp(charge, "09121234567", "1500")
        waitForText(charge, "mci does not sell a top-up of 1500 toman")
    }

    @Test
    fun aGuestToppingUpIsAskedToLogIn() {
        // As a guest, a top-up opens the dialog asking the user to log in.
        dm.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_GUEST)
        topUp(chargeScreen("2"), "09121234567", "5000")
        dialogWith(R.id.button_fortune)
    }

    @Test
    fun theOperatorsPackagesForATypedNumberAreListedAndOneIsBought() {
        creditBoughtByCard("20000")
        // Page "1" opens the internet package tab.
        val charge = chargeScreen("1") // grid item 1
        val tab = charge.mobileNetFragment.requireView()
        tab.findViewById<CustomEditText>(R.id.etPhone).setText("09351234567")
        tab.findViewById<View>(R.id.btnGetPackages).performClick()
        // Read at once, so the button must start the package screen during the click.
        val next = shadowOf(charge).nextStartedActivity
        assertEquals(InternetPackageActivity::class.java.name, next.component?.className)
        val packages = open(InternetPackageActivity::class.java, next)
        var row: TextView? = null
        waitFor("the irancell prepaid packages") { shownText(packages.window.decorView, "3 GB, 7 days").also { row = it } != null }
        assertTrue(shownText(packages.window.decorView, "20 GB, 30 days") != null)
        var item: View = row!!
        // The walk goes up from the row's text until a view holds a buy button, the item the text
        // belongs to.
        while (item.findViewById<View>(R.id.btnBuy) == null) item = item.parent as View
        item.findViewById<View>(R.id.btnBuy).performClick()
        pay(0)
        assertEquals(context.getString(R.string.transaction_success), receiptTitle())
        // 200,000 rial of credit less 150,000 rial of package leaves 50,000 rial, so the package
        // cost 15,000 toman.
        assertEquals(50_000L, walletRial())
    }

    @Test
    fun aFavouriteAddedFromMyNumbersIsListedAfterARefreshALandlineOneRenamedAndOneRemoved() {
        // A landline favourite is saved for the account before any screen loads, so it shows in
        // the list.
        dm.updateFavoriteNumbers(UserPhoneNumber("02188776655", "mokhaberat", "phone", "Office")).blockingFirst()
        walletRial() // the profile refresh keeps the server's list
        // The banner link is resolved through the package manager, proving the manifest routes it
        // to NumbersActivity.
        val banner = Intent(Intent.ACTION_VIEW, Uri.parse("app://vitrin.example/numbers"))
        val target = context.packageManager.resolveActivity(banner, 0)!!.activityInfo.name
        assertEquals(NumbersActivity::class.java.name, target)
        // setClassName makes the Intent explicit so it builds that class; banner itself is changed
        // and reused below.
        var numbers = open(NumbersActivity::class.java, banner.setClassName(context, target))
        assertTrue(shownText(numbers.window.decorView, "Office") != null)

        numbers.findViewById<View>(R.id.fab).performClick()
        // The add button starts the form for a result; its request is kept so the result can be
        // handed back.
        var started = shadowOf(numbers).nextStartedActivityForResult
        var form = open(AddNumberActivity::class.java, started.intent)
        form.findViewById<CustomEditText>(R.id.etPhone).setText("09351234567")
        form.findViewById<CustomEditText>(R.id.etName).setText("Sara")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("the form closes") { form.isFinishing }
        // The form's result is handed to the list screen, which then reloads and shows "Sara".
        shadowOf(numbers).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        waitFor("Sara listed") { shownText(numbers.window.decorView, "Sara") != null }
        assertTrue(dm.getUserInfo().blockingFirst().data!!.favoriteNumbers!!.any { it.number == "09351234567" && it.name == "Sara" })

        tap(shownText(numbers.window.decorView, "Office")!!)
        // Tapping a favourite shows an options sheet; its edit option starts the form filled with
        // that number.
        tap(sheetText(context.getString(R.string.edit))!!)
        started = shadowOf(numbers).nextStartedActivityForResult
        form = open(AddNumberActivity::class.java, started.intent)
        form.findViewById<CustomEditText>(R.id.etName).setText("Head office")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor("the form closes") { form.isFinishing }
        val office = dm.getUserInfo().blockingFirst().data!!.favoriteNumbers!!.single { it.number == "02188776655" }
        // Renaming keeps the landline type "phone".
        assertEquals("Head office" to "phone", office.name to office.type)
        // A fresh list screen shows the renamed favourite as loaded again.
        numbers = open(NumbersActivity::class.java, banner)
        assertTrue(shownText(numbers.window.decorView, "Head office") != null)

        tap(shownText(numbers.window.decorView, "Sara")!!)
        tap(sheetText(context.getString(R.string.delete))!!)
        // Deleting from the options sheet removes the row, and the server's list keeps only the
        // landline.
        waitFor("Sara removed") { shownText(numbers.window.decorView, "Sara") == null }
        assertEquals(listOf("02188776655"), dm.getUserInfo().blockingFirst().data!!.favoriteNumbers!!.map { it.number })
    }

    @Test
    fun aFavouriteNeedsAValidNumberAndANameAndIsNotSavedTwice() {
        dm.updateFavoriteNumbers(UserPhoneNumber("09351234567", "irancell", "mobile", "Sara")).blockingFirst()
        // Opened with a plain Intent and no extras, as the package tab's add icon opens it.
        val form = open(AddNumberActivity::class.java, Intent(context, AddNumberActivity::class.java)) // the package tab's add icon
        val number = form.findViewById<CustomEditText>(R.id.etPhone)
        val name = form.findViewById<CustomEditText>(R.id.etName)
        // The checks run in order, one submit each: empty number, then too-short number, then
        // empty name.
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(shownTexts(form).contains(context.getString(R.string.str_error_field_number_empty)))
        number.setText("0935123")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(shownTexts(form).contains(context.getString(R.string.invalid_landline_number)))
        number.setText("09351234567")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(shownTexts(form).contains(context.getString(R.string.str_number_name_empty)))
        name.setText("Sara again")
        form.findViewById<View>(R.id.btnSubmit).performClick()
        // A number already saved is refused even under a new name, so the list still holds one
        // favourite.
        waitForText(form, "The number 09351234567 is saved already")
        assertEquals(1, dm.getUserInfo().blockingFirst().data!!.favoriteNumbers!!.size)
    }
}
