package ir.mimelin.android.ui.base.view

import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import androidx.lifecycle.MutableLiveData
import ir.mimelin.android.R
import app.data.model.AccountResponse
import app.bill.request.BillMobileInfoRequest
import transaction.item.BodyInsuranceItem
import transaction.item.InsuranceResult
import ir.mimelin.android.data.model.api.purchase.QueueResult
import transaction.item.TransactionRequest
import transaction.item.WithdrawalItem
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import token.response.TokenResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.recurrent.user.UserPhoneNumber
import app.prefs.PurchaseSetting
import app.base.presenter.MvpPresenter
import app.ui.dialog.DetailSheetBuilder
import app.ui.dialog.ListBottomSheet
import app.ui.dialog.TransactionDialog
import app.ui.dialog.TransactionResultDialog
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.timestamp
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannablePrice
import app.glide.PaymentView

abstract class BaseActivity : AppCompatActivity(),
    PaymentView,
    PurchaseDetailBottomSheet.PurchaseDetailCallback,
    TransactionResultDialog.TransactionResultListener,
    TransactionDialog.TransactionActionListener,
    DetailSheetBuilder.ButtonClickListener {

    private var loadingDialog: Dialog? = null
    private var isBusy: Boolean = false
    private var setting: PurchaseSetting? = null
    private var contentState: TokenResponse? = null
    private var presenter: MvpPresenter<*>? = null
    private var request: TransactionRequest? = null
    private var result: InsuranceResult? = null

    fun showTransactionDetail2(transaction: Transaction) {
        // The presenter is detached but the field still holds it, so later presenter?. calls in
        // this class still reach the same instance.
        presenter?.detachView()

        val dialog = TransactionResultDialog(this).apply {
            setTransaction(transaction)
            setButtonListener(this@BaseActivity)
            setShowActions(false)
            setCompactLayout(false)

            // 6a. Package/Service Row
            addRow(
                DetailRow(
                    label = getString(R.string.service_name_label),
                    value = "${transaction.persianDescription} ${transaction.info?.insurance?.persianInsuranceType ?: ""} ${transaction.info?.insurance?.insuranceCompanyName ?: ""}"
                )
            )

            // 6b. Price Row
            addRow(
                DetailRow(
                    label = getString(R.string.payable_amount),
                    isPrice = true,
                    valuePrice = transaction.info?.insurance?.finalPriceToman?.toString()?.toSpannablePrice(),
                )
            )
            // 6b. Date Row
            addRow(
                DetailRow(
                    label = getString(R.string.operation_date),
                    value = transaction.formattedIssuedAt,
                    mIcon = R.drawable.ic_user_date
                )
            )

            // 4. Serial Row
            addRow(
                DetailRow(
                    label = getString(R.string.transaction_number),
                    value = transaction.internalTrackingNumber,
                    showCopy = true
                )
            )

            // 5. Tracking Code Row
            addRow(
                DetailRow(
                    label = getString(R.string.tracking_code),
                    value = transaction.paymentDetails?.trackingCode,
                    showCopy = true
                )
            )

            // A null installment flag counts as false, so the purchase type shows as cash.
            addRow(
                DetailRow(
                    label = getString(R.string.title_purchase_type),
                    value = getString(if (transaction.info?.insurance?.isHasInstallment == true)  R.string.installments else  R.string.cash),
                )
            )

            // The installment row is added only for installment purchases. It shows the first
            // installment's amount, and an empty list leaves the value null.
            if(transaction.info?.insurance?.isHasInstallment == true)
            addRow(
                DetailRow(
                    label = getString(R.string.installments_plus_advance),
                    isPrice = true,
                    valuePrice = transaction.info?.insurance?.installments?.firstOrNull()?.amountToman?.toString()?.toSmallSpannablePrice()
                )
            )

            // Kotlin's nullable toString turns a null receiptId into the text "null" rather than
            // leaving the row empty.
            addRow(
                DetailRow(
                    label = getString(R.string.receipt_id),
                    value = transaction.info?.insurance?.receiptId.toString(),
                    showCopy = true
                )
            )

        }


        dialog.show2()

    }

    override fun onTicketDownloadLink(transaction: Transaction, linkResponse: TicketLinkResponse?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity, downloadTicket from url : ${linkResponse?.data?.url}")
        downloadFile(Uri.parse(linkResponse?.data?.url), transaction.title2, "", "ticket.pdf")
    }

    override fun showPurchaseDetail(
        requestBody: BodyInsuranceItem,
        result: InsuranceResult?,
        setting: PurchaseSetting
    ) {
        // These fields outlive the sheet. onGatewayPay reads result and setting, and
        // showPaymentDetail checks request, so they must be stored before the sheet can fire
        // callbacks.
        this.result = result
        this.request = requestBody
        this.setting = setting
        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(requestBody.title)
        // A null presenter counts as not direct payment.
        sheet.setPaymentInfo(result, presenter?.isDirectPayment() ?: false)
        // When result or its verify data is missing, the pay button is disabled and credit is
        // treated as insufficient, with empty texts.
        sheet.setPayEnabled(result?.paymentVerifyData?.isPayEnabled ?: false)
        sheet.setCredit(
            result?.paymentVerifyData?.isCreditSufficient ?: false,
            result?.paymentVerifyData?.creditShortfall ?: "",
            result?.paymentVerifyData?.creditMessage ?: ""
        )

        sheet.setShowSecondButton(false)

        sheet.addRow(
            DetailRow(
                label = getString(R.string.insurance_company),
                value = requestBody.bodyInfo?.insureCompanyName
            )
        )

        sheet.addRow(
            DetailRow(
                label = getString(R.string.title),
                value = requestBody.bodyInfo?.title,
            )
        )

        // requestBody.mobileInfo and its creditShortfall must both be non-null, because the !!
        // throws NullPointerException otherwise. The credit row is added only when the shortfall
        // is strictly positive.
        if (requestBody.mobileInfo?.creditShortfall!! > 0)
            sheet.addRow(
                DetailRow(
                    label = getString(R.string.credit_balance),
                    isPrice = true,
                    valuePrice = requestBody.mobileInfo?.creditShortfall.toString()
                        .toSmallSpannablePrice(),

                    )
            )
        sheet.addRow(
            DetailRow(
                label = getString(R.string.title_purchase_type),
                value = getString(if (requestBody.mobileInfo?.isCreditOnly!!) R.string.installments else R.string.cash),
            )
        )
        sheet.addRow(
            DetailRow(
                label = getString(R.string.payable_credit),
                isPrice = true,
                valuePrice = requestBody.mobileInfo?.creditUsed.toString().toSmallSpannablePrice(),
            )
        )

        sheet.addRow(
            DetailRow(
                label = getString(R.string.receipt_id),
                value = requestBody.bodyPrice.toString(),
                showCopy = true
            )
        )

        sheet.show()
    }


    /**
     * Payment target order: a non-blank paymentUrl comes first. Otherwise, two or more gateways
     * open a chooser. Exactly one gateway, or none, falls back to defaultUrl, or to "" when that
     * is missing. isBusy is set just before each openUrl call, and never on the chooser path until
     * an item is picked.
     */
    override fun onGatewayPay(paymentUrl: String) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onInternetPayingClick")
            if (!paymentUrl.isNullOrBlank()) {
                isBusy = true
                openUrl(paymentUrl, setting?.isInAppBrowser == true)
            } else if (result?.paymentVerifyData?.gateways?.items?.isNotEmpty() == true)
                // Reaching this branch means result, paymentVerifyData, gateways and items are all
                // non-null and non-empty, so the !! chain cannot throw here.
                if (result!!.paymentVerifyData!!.gateways!!.items!!.size > 1) {

                    val sheet = ListBottomSheet(this)
                    sheet.setTitle(getString(R.string.select_payment_gateway))
                    sheet.setItems(result!!.paymentVerifyData!!.gateways!!.items!!)
                    sheet.setOnItemClickListener(object :
                        ListBottomSheet.ItemClickListener {
                        override fun onItemClick(position: Int) {
                            isBusy = true
                            openUrl(
                                getPaymentResponse()!!.paymentVerifyData!!.gateways!!.items!![position].url,
                                setting?.isInAppBrowser == true
                            )
                        }
                    })
                    sheet.show()
                } else {
                    // With a single gateway, defaultUrl is opened rather than that gateway's own
                    // url.
                    isBusy = true
                    openUrl(
                        result?.paymentVerifyData?.defaultUrl ?: "",
                        setting?.isInAppBrowser == true
                    )

                }
            else {
                isBusy = true
                openUrl(
                    result?.paymentVerifyData?.defaultUrl ?: "",
                    setting?.isInAppBrowser == true
                )

            }

    }


    open fun showTransactionSummary3(transaction: Transaction?) {
        presenter?.detachView()

        val dialog = TransactionResultDialog(this).apply {
            setTransaction(transaction)
            setButtonListener(this@BaseActivity)

            // 6a. Package/Service Row
            addRow(
                DetailRow(
                    label = getString(R.string.service_name_label),
                    value = transaction?.persianDescription
                )
            )
            addRow(
                DetailRow(
                    label = getString(R.string.tariff_name),
                    value = transaction?.info?.mobilePackage?.name
                )
            )

            // 6b. Date Row
            addRow(
                DetailRow(
                    label = getString(R.string.operation_date),
                    value = transaction?.formattedIssuedAt,
                    mIcon = R.drawable.ic_user_date
                )
            )

            // 4. Serial Row
            addRow(
                DetailRow(
                    label = getString(R.string.transaction_number),
                    value = transaction?.internalTrackingNumber,
                    showCopy = true
                )
            )

            // 5. Tracking Code Row
            addRow(
                DetailRow(
                    label = getString(R.string.tracking_code),
                    value = transaction?.paymentDetails?.trackingCode,
                    showCopy = true
                )
            )

            addRow(
                DetailRow(
                    label = getString(R.string.pay_amount),
                    isPrice = true,
                    valuePrice = transaction?.priceToman?.toSpannablePrice(),
                )
            )

        }

        dialog.show2()
    }


    override fun hideLoading() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity hideLoading")
        // Any exception from dismiss is swallowed, so hiding the loader never propagates a failure
        // to the caller. Without a shown dialog this does nothing.
        try {
            if (loadingDialog?.isShowing == true)
                loadingDialog?.dismiss()
        } catch (e: Exception) {

        }
    }

    open fun showKeyboard(
        editText: EditText,
    ) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , showKeyboard")
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputMethodManager != null) {
            // toggleSoftInput flips the current keyboard state, so calling it while the keyboard
            // is already visible hides it. The deprecation warning is suppressed because the call
            // is still used.
            @Suppress("DEPRECATION") inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        } else {
            Logger.log("InputMethodManager is null")
        }

    }

    override fun showInQueueDialog(
        request: WithdrawalItem,
        result: QueueResult?
    ) {
        // detach current presenter/view if necessary
        presenter?.detachView()

        // create and configure dialog
        val dialog = TransactionResultDialog(this).apply {
            setShowActions(false)

            setDeleteEnabled(true)

            // Without a transaction, the header comes from setTitle, setIconResId and
            // setColorResId instead of the transaction title.
            setTransaction(null)           // no transaction
            setUseTransactionTitle(false)

            setShowActions(false)

            setErrorMessage(getString(R.string.in_the_queue_to_do_description))

            setTitle(getString(R.string.in_the_queue_to_do))
            setIconResId(R.drawable.ic_warning)
            setColorResId(R.color.colorWarning)

            setButtonListener(this@BaseActivity)
            addRow(
                DetailRow(
                    label = getString(R.string.sadad_id),
                    value = request.title
                )
            )

            addRow(
                DetailRow(
                    label = getString(R.string.operation_date),
                    value = PersianTextUtils.formatTimestamp(timestamp(this@BaseActivity))
                )
            )
            addRow(
                DetailRow(
                    label = getString(R.string.payable_price),
                    isPrice = true,
                    valuePrice = request.amountWithoutLastDigit.toSpannablePrice()
                )
            )

        }

        dialog.show2()
    }

    open fun showPaymentDetail(transaction: Transaction?) {
        // The presenter is detached even when transaction is null. In that case no dialog is shown
        // at all.
        presenter?.detachView()

        if (transaction != null) {

            val dialog = TransactionResultDialog(this).apply {
                setTransaction(transaction)
                setButtonListener(this@BaseActivity)
                setShowActions(false)
                setDeleteEnabled(true)
                setShowSaveBill(true)


                // 6a. Package/Service Row
                addRow(
                    DetailRow(
                        label = getString(R.string.service_name_label),
                        value = transaction.persianDescription
                    )
                )
                // 6b. Bill ID Row
                addRow(
                    DetailRow(
                        label = getString(R.string.bill_identifier),
                        value = transaction.info?.bill?.billId
                    )
                )

                // 6b. Payment ID Row
                addRow(
                    DetailRow(
                        label = getString(R.string.payment_identifier),
                        value = transaction.info?.bill?.paymentId
                    )
                )


                // request is a mutable property, so Kotlin cannot smart-cast it after the is
                // check. The as? below repeats the cast. The row appears only when the last
                // request stored by showPurchaseDetail is a BillMobileInfoRequest.
                if (this@BaseActivity.request is BillMobileInfoRequest)
                    addRow(
                        DetailRow(
                            label = getString(R.string.bill_phone_number),
                            value = (this@BaseActivity.request as? BillMobileInfoRequest)?.phone
                        )
                    )

                // 6b. Date Row
                addRow(
                    DetailRow(
                        label = getString(R.string.operation_date),
                        value = transaction.formattedIssuedAt,
                    )
                )

                // 4. Serial Row
                addRow(
                    DetailRow(
                        label = getString(R.string.transaction_number),
                        value = transaction.internalTrackingNumber,
                        showCopy = true
                    )
                )

                // 5. Tracking Code Row
                addRow(
                    DetailRow(
                        label = getString(R.string.tracking_code),
                        value = transaction.paymentDetails?.trackingCode,
                        showCopy = true
                    )
                )


                addRow(
                    DetailRow(
                        label = getString(R.string.payment_amount),
                        isPrice = true,
                        valuePrice = transaction.priceToman?.toSpannablePrice(),
                    )
                )

            }
            dialog.show2()
        }
    }


    /**
     * The instance is created on first access through getPairLiveData and the same one is returned
     * afterwards. Kotlin's default lazy synchronizes that first creation.
     */
    private val lazyHelper: Lazy<MutableLiveData<Pair<String, Boolean>>> = lazy { MutableLiveData<Pair<String, Boolean>>() }


    fun getPairLiveData(): MutableLiveData<Pair<String, Boolean>> {
        return lazyHelper.value
    }

    /**
     * These callbacks are no-ops here, so subclasses override the ones they need.
     */
    override fun onPhoneNumberSelected(userPhoneNumber: UserPhoneNumber, position: Int) {
    }

    open fun onDefaultAction() {
    }

    override fun onPaymentResult(result: AccountResponse?) {
    }


    interface ActionCallback {
        fun onAction()
    }
}
