package ir.mimelin.android.ui.base.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import core.app.common.data.model.api.mpl.MplResult
import core.app.common.data.model.api.payment.PaymentUrlResponse
import transaction.item.TransactionRequest
import app.prefs.PurchaseSetting
import app.base.presenter.MvpPresenter
import app.glide.PaymentView
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.ExitSheet
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import app.persian.utils.Logger
import core.app.common.util.formatPrice
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import org.jetbrains.anko.intentFor

abstract class BaseActivity : AppCompatActivity(), PaymentView, PurchaseDetailBottomSheet.PurchaseDetailCallback,
    TransactionResultDialog.TransactionResultListener, TransactionDialog.TransactionActionListener,
    DetailSheetBuilder.ButtonClickListener {

    private lateinit var remoteConfig: FirebaseRemoteConfig

    private var mToast: Toast? = null

    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Gates the transaction fetch in onResume and is cleared after that fetch runs.
     */
    var isBusy = false
    var setting: PurchaseSetting? = null
    var mplResult: MplResult? = null
    var mPresenter: MvpPresenter<*>? = null
    var request: TransactionRequest? = null
    var paymentUrlResponse: PaymentUrlResponse? = null
    var transaction: Transaction? = null
    var pendingIdentifier: String = ""

    interface ActionCallback {
        fun onAction()
    }

    override fun showTopUpInvoice(
        request: MobileTopUpTransactionRequest,
        paymentUrlResponse: PaymentUrlResponse?,
        setting: PurchaseSetting
    ) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showTopUpInvoice")
        this.request = request
        this.paymentUrlResponse = paymentUrlResponse
        this.setting = setting
        // Credit payment with enough credit skips the sheet: onCreditPaid() runs and the method
        // returns. Without enough credit, the top-up message is shown and the sheet still opens
        // below.
        if (setting.isCreditPaymentEnabled && paymentUrlResponse != null) {
            val data = paymentUrlResponse.data
            if (data != null && data.isCreditPayment) {
                if (data.hasEnoughCredit) {
                    onCreditPaid()
                    return
                }
                showTopUpAmount(2131887777)
            }
        }
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(request.title)
        sheet.setCreditPayment(paymentUrlResponse?.data?.isCreditPayment ?: false)
        // Without a presenter the wallet is treated as absent.
        sheet.setPaymentResponse(paymentUrlResponse, mPresenter?.hasWallet() ?: false)
        // With no response, the sheet is told there is enough credit and both credit strings are
        // empty, so no shortfall is shown.
        sheet.setCreditInfo(
            paymentUrlResponse?.data?.hasEnoughCredit ?: true,
            paymentUrlResponse?.data?.credit ?: "",
            paymentUrlResponse?.data?.neededCredit ?: ""
        )
        if (request.isDirect) {
            sheet.addRow(DetailRow(getString(2131886762), value = request.mobile?.phoneNumber))
            sheet.addRow(
                DetailRow(
                    getString(2131886370),
                    showDivider = true,
                    spannableValue = paymentUrlResponse?.data?.amount?.let { formatPrice((it.toInt() / 10).toString()) }
                )
            )
            sheet.addRow(DetailRow(getString(2131887653), value = request.transportStatus()))
        } else {
            sheet.addRow(
                DetailRow(
                    getString(2131886370),
                    showDivider = true,
                    spannableValue = paymentUrlResponse?.data?.amount?.let { formatPrice((it.toInt() / 10).toString()) }
                )
            )
        }
        sheet.show()
    }

    /**
     * Stores the request that onResume needs before it will fetch a pending transaction.
     */
    fun setPendingRequest(request: TransactionRequest?) {
        this.request = request
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onActivityResult $resultCode ${requestCode == 1}")
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 needs both a result intent and a stored mplResult. The intent is handled
        // before verification, and verification uses the stored paymentUrlResponse and mplResult.
        // If either is missing, only a message is shown.
        if (requestCode == 1) {
            if (data != null && mplResult != null) {
                handleMplIntentResponse(resultCode, data)
                mPresenter?.verifyPayment(paymentUrlResponse, mplResult)
            } else {
                showMessageRes(2131887607)
            }
        }
    }

    /**
     * Everything before super.onCreate() must stay in this order. Window features must be
     * requested before any content is added to the window.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        if (Build.VERSION.SDK_INT >= 21) {
            window.requestFeature(13)
        }
        // allowRefresh lives in the companion object, so this resets it for every activity, not
        // just this one.
        if (this is AuthActivity) {
            allowRefresh = false
        }
        // A bus registration failure is only printed, so activity creation continues without it.
        try {
            registerBus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(18)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings { }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(2132082693)
        // The listener is bound to this activity, so it is dropped once the activity stops and may
        // never run.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                val updated = task.result
                getRemoteConfig().getBoolean("is_flight_enable")
                Logger.log("remoteConfig Boolean " + getRemoteConfig().getBoolean("is_flight_enable"))
            }
            Logger.log("remoteConfig $task")
        }
        // This runs before the fetch finishes, so it logs the defaults or the last activated
        // value, not the fresh one.
        Logger.log("remoteConfig " + remoteConfig.getBoolean("is_flight_enable"))
    }

    /**
     * The toast is cancelled 3000 ms after destroy rather than immediately, so a toast shown just
     * before closing stays visible for that time.
     */
    override fun onDestroy() {
        if (mToast != null) {
            Handler().postDelayed({ mToast?.cancel() }, 3000L)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    /**
     * An empty permissions array skips both branches. Only the first permission name is compared,
     * and each request code maps to its own follow-up action.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10001 && permissions.isNotEmpty()
            && permissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE"
        ) {
            downloadTicket(transaction)
        }
        if (requestCode == 10002 && permissions.isNotEmpty()
            && permissions[0] == "android.permission.WRITE_EXTERNAL_STORAGE"
        ) {
            // pendingIdentifier must already be set before code 10002 is requested. Otherwise
            // onConfirmed receives the empty default.
            onConfirmed(pendingIdentifier)
        }
    }

    override fun onResume() {
        Logger.log(
            "ir.mimelin.android.ui.base.view.BaseActivity onResume " + isBusy + " , " + (request != null) +
                    " , " + (paymentUrlResponse != null)
        )
        super.onResume()
        // Fetch the pending transaction once the activity is shown again
        if (isBusy && request != null && paymentUrlResponse != null) {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity fetch transaction " + (mPresenter != null))
            mPresenter?.fetchTransaction(paymentUrlResponse?.data?.transactionCode ?: "")
            isBusy = false
        }
    }

    override fun takeScreenshot(view: View?, persianDescription: String?) {
        if (view != null) {
            // Without storage permission, the method requests it and returns, so nothing is saved
            // on this call.
            if (!hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                requestPermissionsCompat(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 12346)
                return
            }
            saveViewAsImage(view, getString(2131887486, persianDescription))
        } else {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , view is null for take screen shot")
        }
    }

    /**
     * Stores the response whose transaction code onResume uses for the fetch.
     */
    fun setPendingPaymentUrlResponse(paymentUrlResponse: PaymentUrlResponse?) {
        this.paymentUrlResponse = paymentUrlResponse
    }

    override fun hideKeyboard() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , hideKeyboard")
        val currentFocus = currentFocus
        if (currentFocus != null) {
            val systemService = getSystemService("input_method") as InputMethodManager?
            systemService?.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    override fun increaseCredit(creditNeedsToIncrease: String) {
        startActivity(intentFor<WalletActivity>().putExtra("creditNeedToIncrease", creditNeedsToIncrease))
    }

    open fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "\u0628\u0647 \u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u062f\u0631: "
        )
        intent.putExtra(
            Intent.EXTRA_TEXT,
            text
        )
        startActivity(Intent.createChooser(intent, "\u0627\u0631\u0633\u0627\u0644 \u0628\u0631\u0627\u06cc: "))
    }

    fun showTransactionDetails2(transaction: Transaction?) {
        val rowModel = TransactionResultDialog(this)
        rowModel.setTransaction(transaction)
        rowModel.setDeleteEnabled(true)
        rowModel.setButtonListener(this)

        rowModel.addRow(
            DetailRow(
                getString(2131887639),
                value = transaction?.title
            )
        )
        rowModel.addRow(DetailRow(getString(2131887643), value = transaction?.referenceNumber))
        rowModel.addRow(
            DetailRow(
                getString(2131887641),
                value = transaction?.trackingCode,
                spaceVisible = true
            )
        )
        rowModel.addRow(
            DetailRow(
                getString(2131887637),
                value = transaction?.time?.formatted,
                spaceVisible = true
            )
        )
        rowModel.addRow(
            DetailRow(
                getString(2131887642),
                showDivider = true,
                spannableValue = transaction?.amount?.let { formatPrice(it) }
            )
        )

        rowModel.show2()
        // Here the presenter is notified after the dialog is shown, not before as in the other two
        // summary methods.
        mPresenter?.onTransactionShown()
    }

    open fun showTransactionSummary2(
        transaction: Transaction?
    ) {
        // The presenter is notified even when transaction is null and no dialog is shown. It is
        // notified before the dialog opens.
        mPresenter?.onTransactionShown()
        if (transaction != null) {
            val resultDialog: TransactionResultDialog =
                TransactionResultDialog(this)
            resultDialog.setTransaction(transaction)
            resultDialog.setButtonListener(this)
            resultDialog.setDeleteEnabled(true)
            resultDialog.setShowSaveBill(true)
            resultDialog.setShowActions(false)

            resultDialog.addRow(
                DetailRow(
                    getString(2131887639),
                    value = transaction.title
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131886260),
                    value = transaction.details?.charge?.operator
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887240),
                    value = transaction.details?.charge?.chargeType
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887643),
                    value = transaction.referenceNumber
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887641),
                    value = transaction.trackingCode,
                    spaceVisible = true
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887637),
                    value = transaction.time?.formatted,
                    spaceVisible = true
                )
            )
            resultDialog.addRow(
                DetailRow(
                    getString(2131887237),
                    showDivider = true,
                    spannableValue = transaction.amount?.let { formatPrice(it) }
                )
            )

            resultDialog.show2()
        }
    }

    override fun showExitDialog() {
        val exitSheet = ExitSheet(this)
        exitSheet.setListener(object : ExitSheet.Listener {
            // The exit confirmation is reported before onExit().
            override fun onConfirm() {
                getPresenter()?.onExitConfirmed()
                getPresenter()?.onExit()
            }
        })
        exitSheet.show()
    }

    open fun showTransactionResult2(transaction: Transaction?) {
        mPresenter?.onTransactionShown()
        val rowModel2 = TransactionResultDialog(this)
        rowModel2.setTransaction(transaction)
        rowModel2.setButtonListener(this)

        rowModel2.addRow(
            DetailRow(
                getString(2131887639),
                value = transaction?.title
            )
        )
        rowModel2.addRow(
            DetailRow(
                getString(2131887108),
                value = transaction?.details?.ticket?.number
            )
        )
        rowModel2.addRow(DetailRow(getString(2131887643), value = transaction?.referenceNumber))
        rowModel2.addRow(DetailRow(getString(2131887641), value = transaction?.trackingCode, spaceVisible = true))
        rowModel2.addRow(DetailRow(getString(2131887637), value = transaction?.time?.formatted, spaceVisible = true))
        rowModel2.addRow(DetailRow(getString(2131886565), showDivider = true,
            spannableValue = transaction?.amount?.let { formatPrice(it) }))

        rowModel2.show2()
    }

    override fun onInAppPayingClick() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onInAppPayingClick")
        val response = paymentUrlResponse
        if (response != null) {
            // In-app payment needs a stored response that carries a transaction code. Any other
            // case falls through to the message.
            if (response.data?.transactionCode != null) {
                mPresenter?.payInApp(paymentUrlResponse)
                return
            }
        }
        showMessageRes(2131886676)
    }

    /**
     * Resolves the resource to a string and delegates, so subclasses overriding the String
     * overload cover both.
     */
    open fun showActionMessage(resId: Int, buttonTitle: Int, callback: ActionCallback) {
        val string = getString(resId)
        showActionMessage(string, buttonTitle, callback)
    }

    open fun showActionMessage(message: String, buttonTitle: Int, callback: ActionCallback) {
        showSnackbar(message, buttonTitle, callback)
    }

    companion object {
        /**
         * Shared by all activity instances, not kept per activity.
         */
        var allowRefresh = false
    }
}
