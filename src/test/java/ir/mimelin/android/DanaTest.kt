/*
 * Exercises the Mehr-e-Dana request flow and three insurance introductions, each entered through
 * the intent a served banner yields and the manifest resolves. entrance drives the introduction
 * page up to sending a national id. form waits until the server has opened a request and the
 * detail page shows. pickFirst and download fill that page and catch the file handed to the
 * download manager. Server state is seeded or read back through dm with blockingFirst, so the
 * screens are compared against stored data.
 */
package ir.mimelin.android

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.LoggedInMode
import ir.mimelin.android.ui.vitrin.insurance.dana.DanaActivity
import ir.mimelin.android.ui.vitrin.insurance.dana.DanaView
import ir.mimelin.android.ui.vitrin.insurance.dana.currentinsurances.CurrentInsuranceActivity
import ir.mimelin.android.ui.vitrin.insurance.dana.detail.DanaDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.disasters.DisastersActivity
import ir.mimelin.android.ui.vitrin.insurance.healthy.HealthyActivity
import ir.mimelin.android.ui.vitrin.insurance.personal.PersonalActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import ir.mimelin.android.widget.InputSelectable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/**
 * Mehr-e-Dana and the health, personal and disaster introductions, each
 * opened from its home banner (the showcase's link through the manifest), against the replacement
 * server's requests and places (stubs/server dana.json).
 */
@RunWith(RobolectricTestRunner::class)
class DanaTest : AppTest() {

    /**
     * Ten digits; the validation test shows that eight are refused.
     */
    private val nationalId = "0012345678"

    /** The activity the served banner of [target] opens: its link as ProductsFragment builds it, routed by the manifest. */
    private fun <T : Activity> fromBanner(target: String, type: Class<T>): T {
        // Takes the first slider banner whose action targets the screen; first throws if none is
        // served, which fails the test early.
        val banner = dm.getServiceElements("showcase", mapOf("type" to "slider")).blockingFirst().result!!.banks!!
            .first { it.action?.target == target }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("app://vitrin.example/$target"))
        // The banner's extras are copied onto the link, so the activity gets the parameters the
        // showcase would pass.
        banner.action?.extras?.forEach { link.putExtra(it.key, it.value) }
        // Checking the resolved activity proves that the manifest routes this link, not merely
        // that the class can be built.
        assertEquals(type.name, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(type, link).setup().get()
    }

    /**
     * A matching root is returned alone and not searched inside, so same-typed views nested under
     * a match are missed. Otherwise each child is searched in order.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** The Dana screen's page now showing. */
    private fun page(dana: DanaActivity): Fragment =
        (dana.supportFragmentManager.findFragmentByTag("nav_host_fragment") as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /** The introduction's third-party item, then the national id typed and sent. */
    private fun entrance(id: String): DanaActivity {
        val dana = fromBanner("dana", DanaActivity::class.java)
        waitForText(dana, "Pick an insurance, give the national id")
        // The insurance list is told apart from other lists by its five items, and position 0 is
        // tapped.
        tap(views(page(dana).requireView(), RecyclerView::class.java).first { it.adapter?.itemCount == 5 }, 0)
        // single() fails when the page holds anything but exactly one field or button.
        views(page(dana).requireView(), HSTextInputLayout::class.java).single().setText(id)
        views(page(dana).requireView(), HSButton::class.java).single().performClick()
        return dana
    }

    /** The request's form, once the server opened the request. */
    private fun form(): Pair<DanaActivity, View> {
        val dana = entrance(nationalId)
        // The detail page replaces the introduction only after the server answers, hence the wait.
        waitFor("the request's form") { page(dana) is DanaDetailFragment }
        return dana to page(dana).requireView()
    }

    /** Opens [selector]'s sheet once it has the choices and picks the first. */
    private fun pickFirst(selector: View) {
        var list: RecyclerView? = null
        waitFor("the choices") {
            // Each pass reopens the sheet. An empty list gets its sheet dismissed, so the next
            // latest dialog is a fresh one rather than a stale one.
            selector.performClick()
            list = views(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java).single()
            (list!!.adapter!!.itemCount > 0).also { if (!it) ShadowDialog.getLatestDialog().dismiss() }
        }
        tap(list!!, 0)
    }

    /** The download [activity] handed to the download manager. */
    private fun download(activity: Activity): DownloadManager.Request {
        // The shadow records enqueued requests instead of downloading them.
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        waitFor("the download") { downloads.requestCount == 1 }
        return downloads.getRequest(0)
    }

    @Test
    fun aRequestIsOpenedAndCompletedAndItsConfirmationDownloadsTheForm() {
        // With storage permission granted, confirming goes on to download instead of asking.
        shadowOf(context as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (dana, form) = form()
        val fields = views(form, HSTextInputLayout::class.java)
        // The first field is pre-filled with the id sent on the introduction; the next three are
        // first name, last name and mobile.
        assertEquals(nationalId, fields[0].getText())
        fields[1].setText("سارا")
        fields[2].setText("رضایی")
        fields[3].setText("09121234567")
        // The first two selectable inputs are destructured as province and city.
        val (province, city) = views(form, InputSelectable::class.java)
        pickFirst(province)
        pickFirst(city)
        views(form, HSButton::class.java).single().performClick()
        // Submitting opens a confirmation dialog whose action button sends the form.
        dialogWith(R.id.action_btn).findViewById<View>(R.id.action_btn).performClick()

        val sheet = dialogWith(R.id.detailContainer)
        assertEquals(context.getString(R.string.your_request_confirmed), sheet.findViewById<TextView>(R.id.header).text.toString())
        sheet.findViewById<View>(R.id.close).performClick()
        // The download URI is read directly. ISO-8859-1 maps every byte to one character, so the
        // binary PDF decodes without loss and its text can be searched.
        val pdf = String(URL(shadowOf(download(dana)).uri.toString()).readBytes(), Charsets.ISO_8859_1)
        // The server holds exactly one request, and its tracking code must appear in the file.
        val request = dm.getDanaInsurances().blockingFirst().data!!.items!!.single()
        assertTrue(pdf.startsWith("%PDF"))
        assertTrue(pdf.contains("Tracking code: ${request.code}") && pdf.contains("National id: $nationalId") && pdf.contains("City: Tehran"))
    }

    @Test
    fun myInsurancesListsTheRequestWithItsTrackingCodeAndItsSheetDownloadsTheForm() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Seeds an opened and completed request through dm, so this test does not depend on the
        // form.
        val opened = dm.createDanaInsurance(mapOf("insuranceType" to "personal", "nationalId" to nationalId)).blockingFirst().data!!.items!![0]
        dm.updateDanaInsurance(opened.getIdentifier(), mapOf("firstName" to "سارا", "lastName" to "رضایی",
            "mobileNumber" to "09121234567", "provinceCode" to "4", "cityCode" to "402")).blockingFirst()
        val dana = fromBanner("dana", DanaActivity::class.java)
        views(dana.window.decorView, DanaView::class.java).single().ivCurrentInsuranceList.performClick()
        val next = shadowOf(dana).nextStartedActivity
        assertEquals(CurrentInsuranceActivity::class.java.name, next.component?.className)

        val mine = Robolectric.buildActivity(CurrentInsuranceActivity::class.java, next).setup().get()
        val rows = views(mine.window.decorView, RecyclerView::class.java).single()
        // Waits for the single seeded request; its row must show the type label and the tracking
        // code.
        waitFor("the user's request") { rows.adapter?.itemCount == 1 }
        assertTrue(shownTexts(mine).containsAll(listOf("Personal accident (Mehr-e-Dana)", opened.code)))
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialogWith(R.id.btnConfirm).findViewById<View>(R.id.btnConfirm).performClick()
        // The file is addressed by the request's identifier.
        assertTrue(shadowOf(download(mine)).uri.toString().endsWith("/files/mehreDana/${opened.getIdentifier()}.pdf"))
    }

    @Test
    fun anEmptyOrShortNationalIdIsNotSent() {
        // An empty id is refused on the page itself with the blank error.
        val dana = entrance("")
        val field = views(page(dana).requireView(), HSTextInputLayout::class.java).single()
        assertEquals(context.getString(R.string.cannot_blank), field.error?.toString())
        // Eight digits get the national-id error. The server's list stays empty, so neither
        // attempt was sent.
        field.setText("12345678")
        views(page(dana).requireView(), HSButton::class.java).single().performClick()
        assertEquals(context.getString(R.string.error_national_id), field.error?.toString())
        assertTrue(dm.getDanaInsurances().blockingFirst().data!!.items!!.isEmpty())
    }

    @Test
    fun aFormWithoutTheFirstNameOrTheProvinceIsNotSent() {
        val (_, form) = form()
        val fields = views(form, HSTextInputLayout::class.java)
        val submit = views(form, HSButton::class.java).single()
        // An empty submit fails first on the first name, at index 1.
        submit.performClick()
        assertEquals(context.getString(R.string.msg_enter_first_name), fields[1].error?.toString())
        fields[1].setText("سارا")
        fields[2].setText("رضایی")
        fields[3].setText("09121234567")
        submit.performClick()
        // With every text field filled, the missing province shows as error mode on the first
        // selectable input.
        assertTrue(views(form, InputSelectable::class.java)[0].isErrorMode())
    }

    @Test
    fun aGuestIsAskedToLogInBeforeARequestOrTheList() {
        dm.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_GUEST)
        entrance(nationalId)
        // Dismissed, so the next dialogWith finds the prompt raised by the list screen and not
        // this one.
        dialogWith(R.id.button_fortune).dismiss()
        Robolectric.buildActivity(CurrentInsuranceActivity::class.java).setup()
        dialogWith(R.id.button_fortune)
    }

    @Test
    fun theHealthPersonalAndDisasterBannersOpenTheirIntroductions() {
        // The two string resources that each introduction must show.
        val screens = mapOf(
            HealthyActivity::class.java to listOf(R.string.suplementary_insurance, R.string.social_insurance),
            PersonalActivity::class.java to listOf(R.string.travel_insurance, R.string.life_insurance),
            DisastersActivity::class.java to listOf(R.string.fire_insurance, R.string.earthquake_insurance),
        )
        for ((target, type) in listOf("healthy" to HealthyActivity::class.java, "personal" to PersonalActivity::class.java,
                "disasters" to DisastersActivity::class.java)) {
            val screen = fromBanner(target, type)
            // waitForText also covers items that are filled in after the screen loads.
            for (item in screens.getValue(type)) waitForText(screen, context.getString(item))
        }
    }
}
