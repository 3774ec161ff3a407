package ir.mimelin.android.ui.base.view

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import ir.mimelin.android.R
import app.ui.common.TripType
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import insurance.model.MyInsuranceItem
import transaction.item.InsuranceResult
import transaction.item.InsuranceSelectionItem
import transaction.item.ThirdPartyInsuranceItem
import transaction.item.TransactionRequest
import transaction.item.WithdrawalItem
import token.response.TokenResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.prefs.PurchaseSetting
import ir.mimelin.android.data.network.errors.ErrorCodes
import app.base.presenter.MvpPresenter
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.SimpleBottomSheetBuilder
import app.ui.dialog.SpannableSheet
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.useful.FlightPurchaseDetailBottomSheet
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider
import ir.mimelin.android.ui.widgets.StackWidgetOriginCardProvider
import ir.mimelin.android.ui.widgets.WidgetQuickAccessProvider
import ir.mimelin.android.utils.CommonUtils
import ir.mimelin.android.utils.ContentUtils
import app.persian.utils.Logger
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannableText
import org.jetbrains.anko.intentFor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import app.glide.MvpView

/**
 * Base activity that shows purchase and transaction sheets. It keeps the last request, result and
 * setting in fields so that sheet and dialog callbacks can act on them later.
 */
abstract class BaseActivity : AppCompatActivity(), MvpView, PurchaseDetailBottomSheet.PurchaseDetailCallback,
    TransactionResultDialog.TransactionResultListener, TransactionDialog.TransactionActionListener,
    DetailSheetBuilder.ButtonClickListener {
    @JvmField
    var snackbar: Snackbar? = null
    @JvmField
    var setting: PurchaseSetting? = null
    @JvmField
    var flightInfo: FlightInfo? = null
    @JvmField
    var contentState: TokenResponse? = null
    @JvmField
    var presenter: MvpPresenter<*>? = null
    @JvmField
    var request: TransactionRequest? = null
    @JvmField
    var result: InsuranceResult? = null
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun showInsurancePurchaseDetail(
        request: InsuranceSelectionItem, myInsuranceItem: MyInsuranceItem,
        result: InsuranceResult?, setting: PurchaseSetting
    ) {
        // The fields are overwritten on every call so the sheet's callbacks act on the most recent
        // purchase.
        this.result = result
        this.request = request
        this.setting = setting
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(getString(R.string.get_third_part_detail))
        // Without a presenter the user is treated as signed out.
        sheet.setPaymentInfo(result, presenter?.isSignedIn() ?: false)
        sheet.setPayEnabled(result?.verifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.verifyData?.isCreditSufficient ?: false,
            result?.verifyData?.creditShortfall ?: "",
            result?.verifyData?.paymentInfo ?: ""
        )
        sheet.setShowSecondButton(false)
        sheet.addRow(
            DetailRow(
                getString(R.string.social_network),
                value = myInsuranceItem.insureCompanyName
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_kind),
                value = myInsuranceItem.title
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_amount),
                isSpannable = true,
                spannableValue = myInsuranceItem.waitingTransactionAmountToman.toSmallSpannablePrice()
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_id),
                value = myInsuranceItem.receiptNumber.toString(),
                isSmall = true
            )
        )
        sheet.show()
    }

    fun showRequestDetail(request: WithdrawalItem) {
        this.request = request
        val sheet = SimpleBottomSheetBuilder(this)
        sheet.setOnButtonClickListener(object : SimpleBottomSheetBuilder.ButtonClickListener {
            override fun onButtonClick() {
                // Confirms the captured parameter rather than the request field, which a later
                // call may replace.
                getPresenter()?.confirm(request)
            }
        })
        sheet.setMessage(this.request?.title)
        sheet.addRow(
            DetailRow(
                getString(R.string.request_detail_bank),
                value = request.source?.bankName,
                valueFont = R.font.bold
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.request_detail_card_number),
                value = request.source?.cardNumber,
                valueFont = R.font.bold
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.request_detail_card_holder),
                value = request.source?.holderName,
                valueFont = R.font.bold
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.price_amount),
                isSpannable = true,
                spannableValue = (request.amount.toInt() / 10).toString().toSpannableText()
            )
        )
        sheet.show()
    }

    fun saveViewAsImage(view: View, fileName: String?) {
        var out: FileOutputStream? = null
        try {
            val storage = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pics")
            storage.mkdirs()
            // out is a var captured by the lambda so the finally block can close whatever stream
            // was opened.
            captureViewBitmap(view) { bitmap ->
                val file = File.createTempFile(CommonUtils.generateUuid(), ".png", storage)
                out = FileOutputStream(file)
                // PNG is lossless, so the quality argument 50 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, out)
                out?.flush()
                callShowImage(this, file, fileName)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            showMessageRes(R.string.error_image_save)
        } finally {
            // A failed close is only printed, because the image may already have been handed on.
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun showFlightPurchaseDetail(
        request: FlightRequest, flightInfo: FlightInfo,
        result: InsuranceResult?, setting: PurchaseSetting
    ) {
        this.result = result
        this.request = request
        this.flightInfo = flightInfo
        this.setting = setting

        // Pays straight away when the credit covers the purchase
        if (setting != null && setting.isEnabled && result != null) {
            val verifyData = result.verifyData
            if (verifyData != null && verifyData.isPayEnabled) {
                if (verifyData.isCreditSufficient) {
                    // Returning here means no purchase sheet is shown for a payment that the
                    // credit already covers.
                    onCreditPaid()
                    return
                } else {
                    // When credit is short, the top-up prompt is shown and execution falls
                    // through, so the purchase sheet still opens as well.
                    showTopUpAmount(R.string.message_flight_payment_or_topup_details)
                }
            }
        }

        val sheet = FlightPurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(getString(R.string.detail_purchase_flight))
        sheet.setPaymentInfo(result)
        sheet.setPayEnabled(result?.verifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.verifyData?.isCreditSufficient ?: true,
            result?.verifyData?.paymentInfo ?: ""
        )
        // flightInfo was just set from a non-null parameter, so these non-null assertions cannot
        // fail within this call.
        sheet.setFlightInfo(this.flightInfo!!)
        // Rows follow a fixed order: the departure flight, then its adult, child and infant
        // passengers. Round trips repeat the same order for the return flight.
        sheet.addItem(FlightPurchaseDetailBottomSheet.Item(1, this.flightInfo!!.departureFlight))
        sheet.addItems(this.flightInfo!!.adultPassengers.flatMap {
            listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.departureFlight, it))
        })
        sheet.addItems(this.flightInfo!!.childPassengers.flatMap {
            listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.departureFlight, it))
        })
        sheet.addItems(this.flightInfo!!.infantPassengers.flatMap {
            listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.departureFlight, it))
        })
        if (this.flightInfo?.tripType == TripType.ROUND_TRIP) {
            sheet.addItem(FlightPurchaseDetailBottomSheet.Item(1, this.flightInfo!!.returnFlight))
            sheet.addItems(this.flightInfo!!.adultPassengers.flatMap {
                listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.returnFlight, it))
            })
            sheet.addItems(this.flightInfo!!.childPassengers.flatMap {
                listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.returnFlight, it))
            })
            sheet.addItems(this.flightInfo!!.infantPassengers.flatMap {
                listOf(FlightPurchaseDetailBottomSheet.Item(2, this.flightInfo!!.returnFlight, it))
            })
        }
        sheet.show()
    }


    override fun showErrorSnackbar(error: String, code: String) {
        snackbar?.let { if (it.isShown) it.dismiss() }
        // Codes listed in ErrorCodes.errorCodes require authorization. They hide the title, offer
        // the authorize and repeat actions, and use the full layout. Any other code gets the
        // compact layout.
        val isAuthorizationRequired = code in ErrorCodes.errorCodes
        // Skips the dialog while the activity is finishing, since it could no longer be attached
        // to this window.
        if (!isFinishing) {
            TransactionResultDialog(this).apply {
                setTransaction(null)
                setButtonListener(this@BaseActivity)
                setErrorMessage(error)
                setHideTitle(isAuthorizationRequired)
                setShowAuthorize(isAuthorizationRequired)
                setShowRepeat(isAuthorizationRequired)
                setCompactLayout(!isAuthorizationRequired)
                setShowActions(false)
            }.show2()
        }
    }

    // Refreshes the home screen widgets
    override fun hideProgress() {
        StackWidgetOriginCardProvider.updateWidgets(this.application)
        StackWidgetDestCardProvider.updateWidgets(this.application)
        WidgetQuickAccessProvider.updateWidgets(this.application)
    }

    override fun showTransaction(transaction: Transaction?) {
        // Logs the whole transaction serialized as JSON, or "null" when it is absent.
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity showResultDialog ${Gson().toJson(transaction)}")
        transaction?.let {
            // The first matching flag wins, so a transaction flagged both as top-up and as bill is
            // shown as a top-up. A transaction matching no flag shows nothing.
            when {
                it.isTopUp -> {
                    showTransactionSummary(it)
                    Bundle().apply {
                        putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                        // paymentDetails and isPayed must be non-null for top-ups and bills; a
                        // null value throws here.
                        if (it.paymentDetails?.isPayed!!)
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Success_TopUpTransaction"
                            )
                        else
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Fail_TopUpTransaction"
                            )
                        // mFirebaseAnalytics is lateinit and must be assigned before any top-up or
                        // bill transaction reaches this method.
                        mFirebaseAnalytics.logEvent(
                            FirebaseAnalytics.Event.SELECT_CONTENT,
                            this
                        )
                    }

                }
                // This branch and those after the bill branch record no analytics event.
                it.isMobileInternetPackage -> {
                    showTransactionSummary3(it)
                }

                it.isBill -> {
                    // Mobile bills use the payment detail view; all other bills use the summary.
                    if (it.info?.bill?.isMobile == true)
                        showPaymentDetail(it)
                    else
                        showTransactionSummary2(it)
                    Bundle().apply {
                        putString(FirebaseAnalytics.Param.CONTENT_TYPE, "transaction_result")
                        if (it.paymentDetails?.isPayed!!)
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Success_BillTransaction"
                            )
                        else
                            putString(
                                FirebaseAnalytics.Param.ITEM_NAME,
                                "Fail_BillTransaction"
                            )
                        mFirebaseAnalytics.logEvent(
                            FirebaseAnalytics.Event.SELECT_CONTENT,
                            this
                        )
                    }
                }
                it.isCharity -> {
                    showTransactionResult2(it)
                }
                it.isMoneyTransfer -> {
                    showTransactionDetail(it)
                }
                it.isAddCredit -> {
                    showTransactionDetails2(it)
                }
                it.isAirlineTicket -> {
                    showTransactionDetails(it)
                }
                it.isInsurance -> {
                    showTransactionDetail2(it)
                }
            }
        } ?: run {
            TransactionResultDialog(this).apply {
                setTransaction(null)
                setButtonListener(this@BaseActivity)
                setCompactLayout(true)
                setShowActions(false)
            }.show2()
        }
    }

    override fun onDelete(identifier: String) {
        val sheet = SpannableSheet(this)
        sheet.setButtonTint(ContentUtils.getColor(this, R.color.mainRed))
        sheet.setButtonText(R.string.yellow_deal_accept_title)
        sheet.setIconTint(ContentUtils.getColor(this, R.color.mainRed))
        sheet.setDescription(getString(R.string.remove_transaction_description))
        sheet.setOnDoneClickListener(object : SpannableSheet.OnDoneClickListener {
            override fun onDoneClick() {
                // Deletion runs only after the user confirms in the sheet.
                getPresenter()?.delete(identifier, getPairLiveData())
            }
        })
        sheet.show()
    }

    override fun showError(message: String) {
        showMessage2(message)
    }

    override fun onRefund() {
        openUrl("https://payments.example/idcp", true)
    }

    override fun onAuthorize() {
        startActivity(intentFor<IdentityVerificationActivity>())
    }

    override fun showThirdPartyDetail(
        requestThirdParty: ThirdPartyInsuranceItem,
        result: InsuranceResult?, setting: PurchaseSetting
    ) {
        this.result = result
        this.request = requestThirdParty
        this.setting = setting
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(requestThirdParty.title)
        sheet.setPaymentInfo(result, presenter?.isSignedIn() ?: false)
        sheet.setPayEnabled(result?.verifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.verifyData?.isCreditSufficient ?: false,
            result?.verifyData?.creditShortfall ?: "",
            result?.verifyData?.paymentInfo ?: ""
        )
        sheet.setShowSecondButton(false)
        sheet.addRow(
            DetailRow(
                getString(R.string.social_network),
                value = requestThirdParty.bodyInfo?.insureCompanyName
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_kind),
                value = requestThirdParty.bodyInfo?.title
            )
        )
        // The quantity row is added only for a positive quantity. thirdPartyInfo must be non-null
        // here and in the rows below.
        if (requestThirdParty.thirdPartyInfo?.quantity!! > 0)
            sheet.addRow(
                DetailRow(
                    getString(R.string.service_count),
                    isSpannable = true,
                    spannableValue = requestThirdParty.thirdPartyInfo!!.quantity.toString()
                        .toSmallSpannablePrice()
                )
            )
        sheet.addRow(
            DetailRow(
                getString(R.string.service_term),
                value = getString(if (requestThirdParty.thirdPartyInfo!!.isInstallment) R.string.installment else R.string.cash)
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.amount_total),
                isSpannable = true,
                spannableValue = requestThirdParty.thirdPartyInfo!!.totalAmount.toString()
                    .toSmallSpannablePrice()
            )
        )
        sheet.addRow(
            DetailRow(
                getString(R.string.insurance_id),
                value = (requestThirdParty.price).toString(), isSmall = true
            )
        )
        sheet.show()
    }

    interface ActionCallback {
        fun onAction()
    }
}
