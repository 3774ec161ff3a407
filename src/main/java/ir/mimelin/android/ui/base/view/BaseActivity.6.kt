package ir.mimelin.android.ui.base.view

import android.Manifest
import android.annotation.TargetApi
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import ir.mimelin.android.R
import app.bill.request.BillPaymentRequest
import ir.mimelin.android.data.model.api.mpl.MplHelper
import insurance.model.MyInsuranceItem
import product.response.ProductResponse.ProductInfo
import transaction.item.InsuranceResult
import transaction.item.InsuranceSelectionItem
import transaction.item.TransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.prefs.PurchaseSetting
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import app.glide.PaymentView
import app.base.presenter.MvpPresenter
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import app.persian.utils.Logger
import ir.mimelin.android.utils.NetworkUtils
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.toSmallSpannablePrice
import org.jetbrains.anko.intentFor
import java.io.File
import java.util.Locale

abstract class BaseActivity : AppCompatActivity(), PaymentView, PurchaseDetailBottomSheet.PurchaseDetailCallback,TransactionResultDialog.TransactionResultListener
    , TransactionDialog.TransactionActionListener, DetailSheetBuilder.ButtonClickListener {
    var toast: Toast? = null
    var isBusy = false
    var loadingDialog: Dialog? = null
    var request: TransactionRequest? = null
    var result: InsuranceResult? = null
    var setting: PurchaseSetting? = null
    var mplHelper: MplHelper? = null
    var presenter: MvpPresenter<*>? = null
    var pendingIdentifier: String = ""

    interface ActionCallback {
        fun onAction()
    }

    companion object {
        var allowRefresh: Boolean = false

        private const val REQUEST_PDF_STORAGE_PERMISSION = 10002
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        // requestPermissions exists only from API 23. Below that nothing is requested and no
        // result callback follows. This does not matter for onConfirmed, because hasPermission
        // already returns true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun showLoading() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showLoading")
        showEmpty()
        showSuccess()
        loadingDialog = PersianTextUtils.createDialog(this)
        // Not cancelable, so Back or an outside touch cannot dismiss it while work is running.
        loadingDialog?.setCancelable(false)
    }

    override fun downloadSignupPdf(identifier: String, url: String?) {
        // Only null is rejected here. An empty URL string still goes to downloadFile.
        if (url == null) {
            showMessageRes(R.string.invalid_file_path)
        }
        else {
            downloadFile(
                Uri.parse(url),
                getString(R.string.mehr_dana_signup_form_pdf),
                "",
                "mehr-dana.pdf"
            )
        }
    }

    override fun onConfirmed(identifier: String) {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            presenter?.requestDownload(identifier)
        } else {
            // Only the latest identifier is kept. A second confirm before the permission result
            // arrives replaces the first.
            pendingIdentifier = identifier
            requestPermissionsCompat(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PDF_STORAGE_PERMISSION
            )
        }
    }

    override fun openAddBill(mTransaction: Transaction?) {
        val intent = Intent(this , AddBillActivity::class.java)
        var barcode = ""
        var billId = ""
        var phone = ""
        var type = ""
        // Every field stays an empty string when the transaction or its bill info is null.
        if (mTransaction != null) {
            type = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.billType ?: ""
            } else {
                ""
            }
            barcode = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.carBarcode ?: ""
            } else {
                ""
            }
            billId = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.billId ?: ""
            } else {
                ""
            }

            phone = if (mTransaction.info?.bill != null) {
                mTransaction.info?.bill?.phone ?: ""
            } else {
                ""
            }
        }
        // Without a bill type no screen is opened, even when a bill ID or barcode was found.
        if (type != "") {
            intent.putExtra("type", type)
            intent.putExtra("barcode", barcode)
            // A non-empty phone number takes precedence and is sent under the "billId" key in
            // place of the bill ID.
            if (phone != ""){
                intent.putExtra("billId", phone)
            }
            else{
                intent.putExtra("billId", billId)
            }
            startActivity(intent)
        }
    }

    override fun openActivityOnTokenExpire() {
        // The flag lives in the companion object, so it is shared by every activity. After the
        // first token expiry only the session is cleared, and the login screen is not started
        // again.
        if (!allowRefresh) {
            allowRefresh = true
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return to
            // screens that belonged to the expired session.
            startActivity(
                intentFor<AuthActivity>().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        val currentPresenter = presenter
        if (currentPresenter != null) {
            currentPresenter.clearUserSession()
            currentPresenter.clearCachedData()
        } else {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire mPresenter is null")
        }
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity openActivityOnTokenExpire")
    }

    override fun showMessageRes(resId: Int) {
        val msg = getString(resId)
        showMessage2(msg)
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    /////                        Permission                                                   */
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @TargetApi(Build.VERSION_CODES.M)
    fun hasPermission(permission: String): Boolean {
        // Before API 23 permissions are granted at install time, so every permission counts as
        // held.
        val hasPermission =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        return hasPermission
    }

    open val isOnline: Boolean
        get() = NetworkUtils.isConnected(applicationContext)

    /**
     * Logs and shows the given message.
     *
     * @param message The message to be displayed
     */
    override fun showMessage(message: String) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity ,  showMessage($message)")
        showMessage2(message)
    }

    override fun showError(resId: Int) {
        showMessageRes(resId)
    }

    open fun enableView(view: View) {
        if (!view.isEnabled) view.isEnabled = true
    }

    fun setLanguage(language: String) {
        val myLocale = Locale(language)
        // This changes the process-wide default locale, which also affects locale-dependent
        // formatting such as String.format elsewhere.
        Locale.setDefault(myLocale)
        val config = Configuration()
        // LocaleList is only available from API 24. Older versions take a single locale through
        // setLocale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales = LocaleList(
            myLocale
        ) else config.setLocale(myLocale)
        baseContext.createConfigurationContext(config)
    }


    fun shareImage(imageFile: File, caption: String) {
        val intent = Intent(Intent.ACTION_SEND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                val uri: Uri = FileProvider.getUriForFile(
                    applicationContext, "ir.mimelin.android.provider", imageFile)
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            } catch (e: Exception) {
                // Used when the provider cannot map the file, for example when it lies outside the
                // provider's configured paths.
                val photoURI = Uri.fromFile(imageFile)
                intent.putExtra(Intent.EXTRA_STREAM, photoURI)
            }
        } else {
            val photoURI = Uri.fromFile(imageFile)
            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
        }
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, caption)
        startActivity(Intent.createChooser(intent, "Share image using"))
    }

    override fun logoutAndFinish() {
        // The session is cleared and the login screen started before this activity finishes. When
        // allowRefresh is already set, this only clears data and closes.
        openActivityOnTokenExpire()
        finish()
    }

    fun inject() {
        dagger.android.AndroidInjection.inject(this)
    }

    // Shows the returned message, or the message that belongs to the returned error type
    open fun handleMplIntentResponse(resultCode: Int, data: Intent) {
        // Absent extras read as status 0 and errorType 0. Result codes outside 1 to 9 show
        // nothing.
        val message = data.getStringExtra("message")
        val status = data.getIntExtra("status", 0)
        val errorType = data.getIntExtra("errorType", 0)
        Logger.log(
            "ir.mimelin.android.ui.base.view.BaseActivity handleMplIntentResponse resultCode=" + resultCode
        )
        when (resultCode) {
            // Codes 1 and 3 show the message only for a nonzero status. A null message is shown as
            // an empty string.
            1 -> if (status != 0) {
                showMessage2(message ?: "")
            }
            2 -> {
                // An errorType that errorMessageRes maps to 0 has no resource and shows nothing.
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            3 -> if (status != 0) {
                showMessage2(message ?: "")
            }

            4 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            5 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            6 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            // Unlike codes 1 and 3, code 7 needs both a nonzero status and a non-null message.
            7 -> if (status != 0 && message != null) {
                showMessage2(message)
            }

            8 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }

            9 -> {
                val resErrorId = MplHelper.errorMessageRes(errorType)
                if (resErrorId != 0) showMessageRes(resErrorId)
            }
        }
    }

    override fun showBillInfoDetail(request: BillPaymentRequest, billInfo: ProductInfo?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showBillInfoDetail")
    }

    fun attachPresenter(presenter: MvpPresenter<*>?) {
        this.presenter = presenter
    }

    fun attachMplHelper(mplHelper: MplHelper?) {
        this.mplHelper = mplHelper
    }

    override fun onAddQuickAccessClick(transaction: Transaction?, flag: Boolean) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onAddQuickAccessClick ")
        presenter?.addToQuickAccess(transaction)
    }

    /**
     * Show body insurance purchase details
     */
    override fun showBodyInsuranceDetail(
        request: InsuranceSelectionItem,
        result: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        // Stored so that sheet callbacks handled by this activity can read the current selection.
        // Each call overwrites the previous values.
        this.result = result
        this.request = request
        this.setting = setting

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        val bottomSheet = sheet.apply {
            setTitle(request.title)

            // With no presenter, the sheet is told there is no pending request.
            setPaymentInfo(result, presenter?.hasPendingRequest() ?: false)

            // Missing result or verify data disables payment and reports credit as insufficient,
            // with empty shortfall and description.
            setPayEnabled(result?.paymentVerifyData?.payEnabled ?: false)
            setCredit(
                result?.paymentVerifyData?.creditSufficient ?: false,
                result?.paymentVerifyData?.creditShortfall ?: "",
                result?.paymentVerifyData?.description ?: ""
            )
            setShowSecondButton(false)

            addRow(DetailRow(
                label = getString(R.string.insurance_first_burden),
                value = request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.companyName
            ))

            addRow(DetailRow(
                label = getString(2131886897),
                value = request.bodyInsuranceInfo?.name
            ))

            // Car brand, model and construction year
            addRow(DetailRow(
                label = getString(R.string.title),
                value = String.format(
                    "%s - %s - %s",
                    request.bodyInsuranceInfo?.carBrand?.name.toString(),
                    request.bodyInsuranceInfo?.carModel?.name.toString(),
                    getString(2131887054, request.bodyInsuranceInfo?.carConstructionYear?.year.toString())
                )
            ))

            // A null isExpress counts as false. If the city or delivery info is missing, the row
            // is shown with no value.
            if (request.bodyInsuranceInfo?.isExpress == true) {
                addRow(DetailRow(
                    label = getString(2131886693),
                    isEmphasized = true,
                    valueSpannable = request.bodyInsuranceInfo?.city?.expressDelivery?.let {
                        toSmallSpannablePrice(it.price.toString())
                    }
                ))
            }

            addRow(DetailRow(
                label = getString(2131887247),
                value = getString(if (request.bodyInsuranceInfo?.isInstallment == true) 2131886880 else 2131886358)
            ))

            addRow(DetailRow(
                label = getString(2131886727),
                isEmphasized = true,
                valueSpannable = request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.let {
                    toSmallSpannablePrice(it.finalPrice.toString())
                }
            ))

            // Installment amount is basePrice times the first installment's ratio, truncated to an
            // integer. For example, 1200000 × 0.25 shows 300000. A missing basePrice gives 0, and
            // a missing ratio falls back to 1.0, which shows the full base price.
            if (request.bodyInsuranceInfo?.isInstallment == true) {
                val basePrice =
                    (request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.basePrice ?: 0).toFloat()
                val ratio =
                    request.bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.installments?.get(0)?.ratio ?: 1.0f
                addRow(DetailRow(
                    label = getString(2131887290),
                    isEmphasized = true,
                    valueSpannable = toSmallSpannablePrice((basePrice * ratio).toInt().toString())
                ))
            }

            addRow(DetailRow(
                label = getString(R.string.payment_ref_number),
                value = "${request.receiptNumber}",
                isUltraEmphasized = true
            ))
        }
        bottomSheet.show()
    }

    /**
     * Show insurance item purchase details
     */
    override fun showInsuranceItemDetail(
        request: InsuranceSelectionItem,
        myInsuranceItem: MyInsuranceItem,
        result: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        // Stored so that sheet callbacks handled by this activity can read the current selection.
        // Each call overwrites the previous values.
        this.result = result
        this.request = request
        this.setting = setting

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        val bottomSheet = sheet.apply {
            setTitle(getString(R.string.purchase_detail_title))

            setPaymentInfo(result, presenter?.hasPendingRequest() ?: false)

            setPayEnabled(result?.paymentVerifyData?.payEnabled ?: false)
            setCredit(
                result?.paymentVerifyData?.creditSufficient ?: false,
                result?.paymentVerifyData?.creditShortfall ?: "",
                result?.paymentVerifyData?.description ?: ""
            )
            setShowSecondButton(false)
            
            // Add rows using myInsuranceItem data
            addRow(DetailRow(
                label = getString(R.string.insurance_first_burden),
                value = myInsuranceItem.insureCompanyName
            ))

            addRow(DetailRow(
                label = getString(R.string.title),
                value = myInsuranceItem.title
            ))

            addRow(DetailRow(
                label = getString(R.string.payment_amount),
                isEmphasized = true,
                valueSpannable = toSmallSpannablePrice(myInsuranceItem.waitingTransactionAmountToman)
            ))

            addRow(DetailRow(
                label = getString(R.string.payment_ref_number),
                value = "${myInsuranceItem.receiptNumber}",
                isUltraEmphasized = true
            ))
        }
        bottomSheet.show()
    }
}
