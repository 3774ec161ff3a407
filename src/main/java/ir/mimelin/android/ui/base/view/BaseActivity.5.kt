package ir.mimelin.android.ui.base.view

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.bill.request.BillPaymentRequest
import product.response.ProductResponse.ProductInfo
import token.response.TokenResponse
import ir.mimelin.android.data.model.api.transaction.AddCreditRequest
import transaction.item.InsuranceResult
import transaction.item.InsuranceSelectionItem
import ir.mimelin.android.data.model.api.transaction.Transaction
import transaction.item.TransactionRequest
import app.recurrent.user.UserPhoneNumber
import app.prefs.PurchaseSetting
import app.base.presenter.MvpPresenter
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.flight.myticket.MyTicketFragmentDirections
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import app.persian.utils.Logger
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannablePrice
import org.jetbrains.anko.browse
import app.glide.PaymentView

abstract class BaseActivity : AppCompatActivity() ,PaymentView, PurchaseDetailBottomSheet.PurchaseDetailCallback , TransactionResultDialog.TransactionResultListener , TransactionDialog.TransactionActionListener , DetailSheetBuilder.ButtonClickListener {


    @JvmField
    var setting: PurchaseSetting? = null

    @JvmField
    var contentState: TokenResponse? = null


    @JvmField
    var presenter: MvpPresenter<*>? = null

    @JvmField
    var request: TransactionRequest? = null

    @JvmField
    var billInfo: ProductInfo? = null

    @JvmField
    var result: InsuranceResult? = null

    lateinit var remoteConfig: com.google.firebase.remoteconfig.FirebaseRemoteConfig


    interface ActionCallback {
        fun onAction()
    }


    /**
     * Returns null only when there is no intent or the resolver gives no cursor. Any other failure
     * is caught, so a UserPhoneNumber is still returned, with an empty number and name.
     */
    fun readContactFromIntent(data: Intent?): UserPhoneNumber? {
        var number = ""
        var name = ""
        if (data == null) {
            return null
        }
        try {
            val uriContact = data.data
            val cursor = contentResolver.query(uriContact!!, null, null, null, null)
                ?: return null
            // The result of moveToFirst is not checked. On an empty cursor the getString below
            // throws, and the outer catch leaves the number empty.
            cursor.moveToFirst()
            val numberIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val nameIndex =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            number = cursor.getString(numberIndex)
            // The name is read in its own try so that a missing display-name column still keeps
            // the number already read.
            try {
                name = cursor.getString(nameIndex)
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Normalize the country code prefix to a leading zero
        number = number.replace("-", "").replace(" ", "")
        // Dashes and spaces are gone by now, so "+98 912-345-6789" becomes "+989123456789" and
        // then "09123456789". After any one rewrite the number starts with "0", so the later
        // checks cannot fire again.
        if (number.startsWith("0098")) number = number.replaceFirst("0098", "0")
        if (number.startsWith("98")) number = number.replaceFirst("98", "0")
        if (number.startsWith("+98")) number = number.replaceFirst("+98", "0")


        return UserPhoneNumber(
            number, name = name
        )
    }


    /**
     * If no activity can handle the custom tab intent, the call falls back to browse. The
     * error message is shown only when that also returns false.
     */
    override fun openUrl(url: String, isInAppBrowser: Boolean) {
        if (isInAppBrowser) {
            try {
                val builder = androidx.browser.customtabs.CustomTabsIntent.Builder()
                builder.setToolbarColor(getColorCompat(this, 2131099754))
                builder.setSecondaryToolbarColor(getColorCompat(this, 2131099757))
                builder.setStartAnimations(this, 2130772027, R.anim.slide_out_left)
                builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                val customTabsIntent = builder.build()
                val uri = Uri.parse(url)
                customTabsIntent.launchUrl(this, uri)
            } catch (ex: ActivityNotFoundException) {
                if (!browse(url, true)) {
                    showMessageRes(R.string.router_url_address_error)
                }
            }
        } else {
            if (!browse(url, true)) {
                showMessageRes(R.string.router_url_address_error)
            }
        }
    }

    /**
     * The file is saved in the public Downloads folder under fileName. The MIME type is always set
     * to PDF, whatever the uri serves.
     */
    fun downloadFile(uri: Uri, title: String?, description: String?, fileName: String?) {
        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(uri)
        // Downloads are allowed on both mobile data and Wi-Fi.
        request.setAllowedNetworkTypes(
            DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI
        )
        request.setTitle(title)
        request.setDescription(description)
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        request.setMimeType("application/pdf")
        downloadManager.enqueue(request)
    }


    /**
     * The SuppressLint silences the lint check on hardware identifiers. The value is read through
     * Base.instance's resolver, not this activity's.
     */
    @get:SuppressLint("HardwareIds")
    val androidId: String
        get() = Settings.Secure.getString(
            Base.instance.contentResolver,
            Settings.Secure.ANDROID_ID
        )

    /**
     * The view must already be measured. A zero width or height makes createBitmap throw. The
     * callback runs synchronously on the caller's thread.
     */
    fun captureViewBitmap(view: View, callback: (Bitmap) -> Unit) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.layout(view.left, view.top, view.right, view.bottom)
        view.draw(canvas)
        callback(bitmap)
    }

    override fun showBillDetail(
        request: BillPaymentRequest,
        paymentInfo: ProductInfo?,
        paymentResponse: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        // These are kept on the activity so that the sheet's callbacks and the getters below work
        // on the purchase currently shown.
        this.result = paymentResponse

        this.request = request
        this.billInfo = paymentInfo
        this.setting = setting
        val bottomSheet = PurchaseDetailBottomSheet(this)
        bottomSheet.setCallback(this)
        bottomSheet.setTitle(paymentInfo?.typeTitle)
        // Without a presenter, the wallet is treated as disabled.
        bottomSheet.setPaymentInfo(paymentResponse, presenter?.isWalletEnabled() ?: false)

        bottomSheet.setPayEnabled(paymentResponse?.data?.payEnabled ?: false)
        // When the response has no creditEnabled, credit is shown for bills and added credit but
        // hidden for third-party insurance.
        bottomSheet.setCredit(
            paymentResponse?.data?.creditEnabled ?: true,
            paymentResponse?.data?.creditTitle ?: "",
            paymentResponse?.data?.creditDescription ?: ""
        )

        bottomSheet.addRow(
            DetailRow(
                getString(R.string.payment),
                highlighted = true,
                spannableValue = paymentInfo?.priceToman?.toSpannablePrice()
            )
        )
        bottomSheet.show()
    }

    override fun showThirdPartyInsuranceDetail(
        request: InsuranceSelectionItem,
        paymentResponse: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        this.result = paymentResponse
        this.request = request
        this.setting = setting
        val bottomSheet = PurchaseDetailBottomSheet(this)
        bottomSheet.setCallback(this)
        bottomSheet.setTitle(request.title)
        bottomSheet.setPaymentInfo(paymentResponse, presenter?.isWalletEnabled() ?: false)
        bottomSheet.setPayEnabled(paymentResponse?.data?.payEnabled ?: false)
        bottomSheet.setCredit(
            paymentResponse?.data?.creditEnabled ?: false,
            paymentResponse?.data?.creditTitle ?: "",
            paymentResponse?.data?.creditDescription ?: ""
        )


        // The insurance sheet shows only the main pay button.
        bottomSheet.setShowSecondButton(false)


        var insuranceInfo = request.thirdPartyInfo
        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.third_party_insurance_company_title),
                value = insuranceInfo?.getSelectedPartyInsuranceInvoice()?.companyName
            )
        )

        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.thid_party_insurance_owner_title),
                value = insuranceInfo?.getName()
            )
        )

        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.third_party_insurance_car_info_title),
                value = String.format(
                    "%s - %s - %s", insuranceInfo?.getCarBrand()?.title.toString(),
                    insuranceInfo?.getCarModel()?.title.toString(),
                    getString(R.string.third_party_insurance_car_year,
                        insuranceInfo?.getCarConstructionYear()?.year.toString())
                )
            )
        )

        bottomSheet.addRow(
            DetailRow(
                getString(R.string.old_insurance_expired_date),
                value = insuranceInfo?.getFormerInsuranceEndDate()?.formattedDate
            )
        )
        // The delivery price row appears only for express orders.
        if (insuranceInfo?.isExpress() == true) {
            bottomSheet.addRow(
                DetailRow(
                    this.getString(R.string.third_party_insurance_city_title),
                    highlighted = true,
                    spannableValue = insuranceInfo.getCity()?.delivery
                        ?.let { it.price.toString() }?.toSmallSpannablePrice()
                )
            )
        }



        bottomSheet.addRow(
            DetailRow(
                this.getString(R.string.payment_type),
                value = this.getString(
                    if (insuranceInfo?.isInstallment() == true) R.string.pay_installment_desc else R.string.pay_cach_desc)
            )
        )

        bottomSheet.addRow(
            DetailRow(
                getString(R.string.third_party_insurance_payment),
                highlighted = true,
                spannableValue = insuranceInfo?.getSelectedPartyInsuranceInvoice()?.priceDetail
                    ?.let { it.totalPrice.toString() }?.toSmallSpannablePrice()
            )
        )


        // The first installment is the base price times the first installment's ratio. For
        // example, a base price of 1000000 with a ratio of 0.3 shows 300000. A missing price
        // counts as 0, and a missing ratio counts as 1, so the full base price is shown.
        if (insuranceInfo?.isInstallment() == true) {
            bottomSheet.addRow(
                DetailRow(
                    this.getString(R.string.pref_insurance_inst_item),
                    highlighted = true,
                    spannableValue = ((insuranceInfo
                        .getSelectedPartyInsuranceInvoice()?.priceDetail?.basePrice ?: 0).toFloat() *
                            (insuranceInfo.getSelectedPartyInsuranceInvoice()
                            ?.installments?.get(0)?.ratio ?: 1f))
                        .toInt().toString().toSmallSpannablePrice()
                )
            )
        }
        // The receipt id is copyable so that the user can paste the booking code elsewhere.
        bottomSheet.addRow(
            DetailRow(
                getString(R.string.booking_code),
                value = insuranceInfo?.getReceiptId()?.toString(),
                copyable = true
            )
        )
        bottomSheet.show()
    }

    val basePresenter: MvpPresenter<*>?
        get() = presenter

    val paymentHandler: TokenResponse?
        get() = contentState

    val paymentResponse: InsuranceResult?
        get() = result

    /**
     * The enabled state is only written when it would change, so an already disabled view is left
     * untouched.
     */
    open fun disableView(view: View) {
        if (view.isEnabled) {
            view.isEnabled = false
        }
    }


    override fun showAddCreditDetail(
        request: AddCreditRequest,
        paymentResponse: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        Logger.d("ir.mimelin.android.ui.base.view.BaseActivity showAddCreditInvoice")
        this.request = request
        this.result = paymentResponse
        this.setting = setting
        val bottomSheet = PurchaseDetailBottomSheet(this)
        bottomSheet.setCallback(this)
        bottomSheet.setTitle(request.title)
        // Only the add-credit sheet sets cancelable here. The others keep the sheet's own default.
        bottomSheet.setCancelable(true)
        bottomSheet.setPaymentInfo(paymentResponse, presenter?.isWalletEnabled() ?: false)
        bottomSheet.setPayEnabled(paymentResponse?.data?.payEnabled ?: false)
        bottomSheet.setCredit(
            paymentResponse?.data?.creditEnabled ?: true,
            paymentResponse?.data?.creditTitle ?: "",
            paymentResponse?.data?.creditDescription ?: ""
        )


        bottomSheet.addRow(
            DetailRow(
                getString(R.string.bill_price),
                highlighted = true,
                spannableValue = request.priceValue?.toSpannablePrice()
            )
        )
        bottomSheet.addRow(
            DetailRow(
                paymentResponse?.data?.message ?: "",
                highlighted = true
            )
        )

        bottomSheet.show()
    }

    /**
     * Sharing acts only inside RefundActivity. A null transaction or any other activity does
     * nothing.
     */
    override fun onShare(it: Transaction?) {
        if (it == null) {
            return
        }
        if (this is RefundActivity) {
            // The ticket detail opens on "departure" when a departure travel exists, and on
            // "return" otherwise.
            val frHtml =
                MyTicketFragmentDirections.actionToTicketDetail(it.identifier, if (it.info?.airlineTicket?.travels?.departure != null) "departure" else "return")
            androidx.navigation.Navigation.findNavController(this, 2131362514).navigate(frHtml)
        }
    }

    /**
     * Returns false when the clipboard service is unavailable, so that callers can skip the
     * "copied" message.
     */
    override fun copyToClipboard(text: String): Boolean {
        val clipboard: ClipboardManager? = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip =
            ClipData.newPlainText("7030", text)
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip)
            return true
        }
        return false
    }

    override fun showTransactionDetails(it: Transaction?, dataList: ArrayList<DetailRow>) {
        it?.run {
            // A paid transaction with at least one row opens the detail dialog. Otherwise the
            // description is shared and copied. Nothing happens when the transaction or its
            // description is null.
            if (paymentDetails != null && paymentDetails!!.isPayed && dataList.size > 0) {
                val dialog = TransactionDialog(this@BaseActivity)
                dialog.addItems(dataList)
                dialog.setTransaction(it)
                dialog.setListener(this@BaseActivity)
                dialog.show()
            } else {
                val summary = it.description

                summary?.let { des ->
                    shareText(des)
                    if (copyToClipboard(des)) showTopUpAmount(R.string.add_to_clipboard)

                }
            }

        }
    }

}
