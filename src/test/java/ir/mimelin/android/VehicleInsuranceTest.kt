/*
 * Robolectric tests walk VehicleActivity's navigation steps for third party and car body policies,
 * up to the checkout sheet and then into MyInsurancesActivity. step waits for the nav host's top
 * fragment to have a view. field reads private fields by reflection using their declared names, so
 * renaming one of them breaks these tests only at run time. pick clicks a selectable field and
 * taps a row in the sheet it opens. The third party helpers must run in order (open, carPicked,
 * historyGiven, quoteChosen, quoteOrdered, documentsSent), because each step waits for data that
 * the previous step loaded.
 */
package ir.mimelin.android

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.LoggedInMode
import com.alirezaafkar.sundatepicker.components.DateItem
import com.yalantis.ucrop.UCrop
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.detail.VehicleBodyDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents.VehicleBodyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.preview.VehicleBodyPreviewFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.result.VehicleBodyResultFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.detail.VehiclePartyDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents.VehiclePartyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.history.VehiclePartyHistoryFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.preview.VehiclePartyPreviewFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.result.VehiclePartyResultFragment
import ir.mimelin.android.utils.NumberUtils
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.ImageSelectorView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.bannerslider.ArrowButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import javax.imageio.ImageIO

/**
 * Vehicle insurance: the third party and car body steps of VehicleActivity as the home
 * grid opens it, from the car to the checkout sheet, and the order in MyInsurancesActivity.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleInsuranceTest : AppTest() {

    /** Asia Insurance's yearly quote for a 1395 Samand, cover 1, no-claim 10% + 5%, one life and one financial damage. */
    private val price = 3_149_250L

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /**
     * The search is depth-first with the root first and children in order, so indexes such as [2]
     * and first follow the layout's order.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> =
        (if (type.isInstance(root)) listOf(type.cast(root)!!) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it), type) } else emptyList())

    private inline fun <reified F : Fragment> VehicleActivity.step(): F {
        var step: F? = null
        // While a different fragment is on top, the as? cast yields null, so the wait also covers
        // navigation transitions; view != null means the fragment's view has been created.
        waitFor("the step ${F::class.simpleName}") { step = navHostFragment.childFragmentManager.fragments.lastOrNull() as? F; step?.view != null }
        return step!!
    }

    /** Opens a selectable field's sheet and picks its row at [position]. */
    private fun pick(fragment: Fragment, input: String, position: Int) {
        fragment.field<View>(input).performClick()
        // The latest dialog is the sheet the click just opened. single() fails if that sheet holds
        // no RecyclerView or more than one.
        tap(views(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java).single(), position)
    }

    /** The home grid's insurance item, then the introduction's item [item] (0 third party, 1 car body). */
    private fun open(item: Int = 0): VehicleActivity {
        val vehicle = Robolectric.buildActivity(VehicleActivity::class.java, Intent(context, VehicleActivity::class.java)).setup().get()
        waitForText(vehicle, "Vehicle insurance")
        // The introduction's list is identified as the only RecyclerView with exactly four rows;
        // item then picks the row.
        tap(views(vehicle.window.decorView, RecyclerView::class.java).single { it.adapter?.itemCount == 4 }, item)
        return vehicle
    }

    /** The car and its former insurer (Asia Insurance), submitted. */
    private fun carPicked(vehicle: VehicleActivity) {
        val detail = vehicle.step<VehiclePartyDetailFragment>()
        // Both lists must be loaded before any sheet can offer rows to pick.
        waitFor("the cars and insurers") { detail.field<List<*>>("carTypes").isNotEmpty() && detail.field<List<*>>("insureCompanies").isNotEmpty() }
        // Each number is a row position in that field's sheet; the quote checked against price
        // depends on these choices.
        listOf("inputCarType" to 0, "inputCarBrand" to 0, "inputCarModel" to 0, "inputConstructionYear" to 3, "inputFormerCompany" to 1)
            .forEach { (input, row) -> pick(detail, input, row) }
        detail.field<View>("submit").performClick()
    }

    /** The former policy's dates, discounts and damages, submitted. */
    private fun historyGiven(vehicle: VehicleActivity) {
        val history = vehicle.step<VehiclePartyHistoryFragment>()
        // onDateSet is called directly instead of through the date picker. The first argument
        // chooses which date field is set, and the two calls are one year apart.
        history.onDateSet(1, Calendar.getInstance(), 1, 1, 1397)
        history.onDateSet(2, Calendar.getInstance(), 1, 1, 1398)
        waitFor("the discounts and damages") {
            listOf("thirdPartyDiscountItems", "driverDiscountItems", "thirdPartyLifeItems", "thirdPartyFinancialItems", "driverLifeItems")
                .all { history.field<List<*>>(it).isNotEmpty() }
        }
        // The discount lists load only after both dates are set, which is why the wait above comes
        // between the dates and these picks.
        pick(history, "inputThirdPartyDiscount", 2)
        pick(history, "inputDriverDamageDiscount", 1)
        // Former-insurance use is toggled before the damage counts are picked.
        history.liHasFormerInsuranceUse.performClick()
        listOf("inputFinancialDamageCount" to 1, "inputLifeDamageCount" to 1, "inputDriverDamageCount" to 0).forEach { (input, row) -> pick(history, input, row) }
        history.submit.performClick()
    }

    /** The first insurer's yearly quote chosen (paid at once): its preview. */
    private fun quoteChosen(vehicle: VehicleActivity): VehiclePartyPreviewFragment {
        carPicked(vehicle)
        historyGiven(vehicle)
        val list = views(vehicle.step<VehiclePartyResultFragment>().requireView(), RecyclerView::class.java).single()
        waitFor("the quotes") { list.findViewHolderForAdapterPosition(0) != null }
        // primaryButton is a private field of the row's item view, so it is read by reflection
        // like the fragment fields.
        list.findViewHolderForAdapterPosition(0)!!.itemView.field<View>("primaryButton").performClick()
        return vehicle.step()
    }

    /** The quote ordered from the preview: the documents step. */
    private fun quoteOrdered(vehicle: VehicleActivity): VehiclePartyDocumentFragment {
        quoteChosen(vehicle).btnSubmit.performClick()
        return vehicle.step()
    }

    /** A crop result handed to the documents step: the picture [number] (1 to 3) uploaded at once. */
    private fun pictureCropped(documents: VehiclePartyDocumentFragment, number: Int, bytes: ByteArray) {
        val file = File(context.cacheDir, "picture-$number.png").apply { writeBytes(bytes) }
        // The request code is 120 + 10 × number, so pictures 1, 2 and 3 use 130, 140 and 150;
        // bodyDocuments reuses 130 and 140.
        documents.onActivityResult(120 + 10 * number, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)))
    }

    /**
     * An 8×8 RGB image is encoded to PNG with ImageIO on the JVM and shared by every upload.
     */
    private val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    /** The holder, pictures, delivery and addresses given and submitted: the checkout sheet. */
    private fun documentsSent(documents: VehiclePartyDocumentFragment) {
        mapOf("etName" to "Sara Ahmadi", "etLandNumber" to "02188776655", "etMobilePhone" to phone, "etAddress" to "12 Azadi St",
            "etBimenameAddress" to "12 Azadi St").forEach { (input, text) -> documents.field<HSTextInputLayout>(input).setText(text) }
        documents.field<View>("rtWomen").performClick()
        documents.onDateSet(1, Calendar.getInstance(), 5, 6, 1370)
        (1..3).forEach { pictureCropped(documents, it, png) }
        // Submitting waits until all three uploads have succeeded and the zone list has loaded,
        // because the zone sheets need that list.
        waitFor("the pictures and zones") {
            listOf("isCarCardFrontUploaded", "isCarCardBackUploaded", "isFormerPolicyUploaded").all { documents.field<Boolean>(it) } &&
                documents.field<List<*>>("zoneList").isNotEmpty()
        }
        listOf("iZone" to 0, "iCity" to 0, "iDistrict" to 2, "iDeliveryDay" to 0, "iDayTimes" to 1).forEach { (input, row) -> pick(documents, input, row) }
        documents.field<View>("btnSubmit").performClick()
    }

    @Test
    fun aThirdPartyPolicyIsOrderedToTheCheckoutAndListedInMyInsurances() {
        val vehicle = open()
        documentsSent(quoteOrdered(vehicle))
        dialogWith(R.id.rvPayWay)
        // The expected text is price formatted through the same toSmallSpannablePrice the app
        // uses.
        waitForText(vehicle, price.toString().toSmallSpannablePrice().toString())

        val mine = Robolectric.buildActivity(MyInsurancesActivity::class.java, Intent(context, MyInsurancesActivity::class.java)).setup().get()
        waitForText(mine, "Iran Khodro Samand 1395")
        // The order row shows price with thousands separators inside the payment_price_toman
        // string.
        waitForText(mine, context.getString(R.string.payment_price_toman, NumberUtils.formatNumberWithSeparators(price)))
    }

    @Test
    fun anOrderIsPaidFromMyInsurancesByContinuingItsPayment() {
        documentsSent(quoteOrdered(open()))
        // The checkout sheet is dismissed unpaid, so the order stays open to be paid from
        // MyInsurancesActivity.
        dialogWith(R.id.rvPayWay).dismiss()
        // Credit is bought before paying, so the wallet can cover the order.
        creditBoughtByCard("4000000")
        val mine = Robolectric.buildActivity(MyInsurancesActivity::class.java, Intent(context, MyInsurancesActivity::class.java)).setup().get()
        val list = views(mine.window.decorView, RecyclerView::class.java).single()
        waitFor("the order") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialogWith(R.id.confirm_pay).findViewById<View>(R.id.confirm_pay).performClick()
        pay(0)
        assertEquals("Paid: the policy is being issued", receiptTitle())
        // Worked number: 40,000,000 − 3,149,250 × 10 = 40,000,000 − 31,492,500 = 8,507,500.
        assertEquals(40_000_000L - price * 10, walletRial())
    }

    /** A car body quote ordered, its holder, birth date and car card pictures given: the documents step with its zones. */
    private fun bodyDocuments(): Pair<VehicleActivity, VehicleBodyDocumentFragment> {
        val vehicle = open(1)
        val detail = vehicle.step<VehicleBodyDetailFragment>()
        waitFor("the cars") { detail.field<List<*>>("carTypes").isNotEmpty() }
        listOf("inputCarType" to 0, "inputCarBrand" to 0, "inputCarModel" to 0, "inputConstructionYear" to 3).forEach { (input, row) -> pick(detail, input, row) }
        // The car price field is a composite view; its private inputView is read by reflection to
        // set the text.
        detail.field<View>("inputCarPrice").field<EditText>("inputView").setText("400000000")
        detail.field<View>("submit").performClick()
        val list = views(vehicle.step<VehicleBodyResultFragment>().requireView(), RecyclerView::class.java).single()
        waitFor("the invoices") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.field<View>("primaryButton").performClick()
        vehicle.step<VehicleBodyPreviewFragment>().field<View>("submitButton").performClick()

        val documents = vehicle.step<VehicleBodyDocumentFragment>()
        mapOf("etName" to "سارا احمدی", "etLandNumber" to "02188776655", "etMobilePhone" to phone, "etVisitAddress" to "12 Azadi St",
            "etAddress" to "12 Azadi St", "etBimenameAddress" to "12 Azadi St").forEach { (input, text) -> documents.field<HSTextInputLayout>(input).setText(text) }
        documents.field<View>("rtWomen").performClick()
        // Day, month and year are set through popup menus by item index (4, 5 and 30), each chosen
        // through the menu's click listener.
        listOf("tvDay" to 4, "tvMonth" to 5, "tvYear" to 30).forEach { (field, item) ->
            documents.field<View>(field).performClick()
            ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(item)) }
        }
        // Codes 130 and 140 are the same ones pictureCropped uses for pictures 1 and 2, here for
        // the car card pictures.
        listOf(130, 140).forEach { documents.onActivityResult(it, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(File(context.cacheDir, "body-$it.png").apply { writeBytes(png) }))) }
        val info = documents.field<BodyInsuranceInfo>("bodyInfo")
        // The upload flags live on the bodyInfo object and are compared with == true because they
        // are nullable.
        waitFor("the pictures and zones") { info.isDocumentCarCardBackUploaded == true && info.isDocumentCarCardFrontUploaded == true && documents.field<List<*>>("zoneList").isNotEmpty() }
        return vehicle to documents
    }

    @Test
    fun aCarBodyPolicyIsOrderedToTheCheckout() {
        val (vehicle, documents) = bodyDocuments()
        listOf("iZone" to 0, "iCity" to 0, "iDistrict" to 2, "iVisitDay" to 0, "iVisitTime" to 0, "iDeliveryDay" to 0, "iDayTimes" to 0)
            .forEach { (input, row) -> pick(documents, input, row) }
        documents.field<View>("btnSubmit").performClick()
        dialogWith(R.id.rvPayWay)
        // Asia Insurance's yearly quote: 400,000,000 toman x 12 per mille, less its 5%.
        waitForText(vehicle, "4560000".toSmallSpannablePrice().toString())
    }

    @Test
    fun aCarBodyPolicyDeliveredExpressNeedsNoDeliveryDay() {
        val (_, documents) = bodyDocuments()
        listOf("iZone" to 0, "iCity" to 0, "iDistrict" to 2, "iVisitDay" to 0, "iVisitTime" to 0).forEach { (input, row) -> pick(documents, input, row) }
        // Express delivery is switched on in place of the delivery day and time picks, and submit
        // must still reach the checkout.
        documents.field<View>("liExpressAvailable").performClick() // Tehran delivers express
        documents.field<View>("btnSubmit").performClick()
        dialogWith(R.id.rvPayWay)
    }

    @Test
    fun aBodyDiscountsExpiryDateIsKeptInTheStepsSavedState() {
        val detail = open(1).step<VehicleBodyDetailFragment>()
        waitFor("the body discounts") { detail.field<List<*>>("carBodyDiscounts").isNotEmpty() }
        detail.field<View>("btnChooseDiscounts").performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Index 2 follows the depth-first order of views() within the sheet.
        views(sheet, CheckableListItemView::class.java)[2].performClick() // "have a body discount"
        views(sheet, ArrowButton::class.java).first { it.isShown }.performClick()
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.getItem(0)) }
        views(sheet, HSButton::class.java).single { it.textRes == R.string.bill_car_bodyish_discount_choose_expire_date }.performClick()
        // Idling the main looper lets the expiry date dialog appear before its positive button is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        views(sheet, HSButton::class.java).single { it.textRes == R.string.confirm }.performClick()
        // The arguments bundle goes through a Parcel round trip, so BodyInsuranceInfo must survive
        // serialization, not just stay in memory.
        val saved = Parcel.obtain().apply { writeBundle(detail.requireArguments()); setDataPosition(0) }.readBundle(javaClass.classLoader)!!
        // The expected year is whatever a fresh DateItem holds, and it is compared with the year
        // of the saved expiry date.
        assertEquals(DateItem().year, (saved.getSerializable("info") as BodyInsuranceInfo).mCarBodyInsuranceExpiryDate!!.year)
    }

    @Test
    fun aMissingFieldKeepsTheDetailAndHistorySteps() {
        val vehicle = open()
        val detail = vehicle.step<VehiclePartyDetailFragment>()
        detail.field<View>("submit").performClick()
        // Submitting an empty detail step marks the car type field as an error.
        assertTrue(detail.field<InputSelectable>("inputCarType").isErrorMode())
        carPicked(vehicle)
        val history = vehicle.step<VehiclePartyHistoryFragment>()
        history.onDateSet(1, Calendar.getInstance(), 1, 1, 1397)
        history.onDateSet(2, Calendar.getInstance(), 1, 1, 1398)
        history.submit.performClick()
        // With dates set but no discount picked, the history step flags the discount field.
        assertTrue(history.inputThirdPartyDiscount.isErrorMode())
        shadowOf(Looper.getMainLooper()).idle()
        // After the looper is idled, the history step is still on top, so the failed submit did
        // not navigate.
        assertTrue(vehicle.navHostFragment.childFragmentManager.fragments.last() is VehiclePartyHistoryFragment)
    }

    @Test
    fun aPictureTheServerRefusesIsLeftToRetry() {
        val documents = quoteOrdered(open())
        pictureCropped(documents, 1, "not a picture".toByteArray())
        val tile = documents.field<ImageSelectorView>("imageSelectorCarCardFront")
        waitFor("the tile to retry") { tile.isRetryMode() }
        // The error text from the server fake is shown, and the tile switches to retry mode.
        waitForText(documents.requireActivity(), "The file is not a PNG or JPEG picture")
    }

    @Test
    fun aGuestOrderingIsAskedToLogIn() {
        val preview = quoteChosen(open())
        // Guest mode is set only after the preview is reached, so only the submit click runs as a
        // guest.
        dm.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_GUEST)
        preview.btnSubmit.performClick()
        dialogWith(R.id.button_fortune)
    }
}
