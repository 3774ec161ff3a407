package ir.mimelin.android.ui.base.view

import android.Manifest
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import app.persian.utils.Logger
import app.persian.utils.PersianTextUtils
import ir.mimelin.android.utils.toSmallSpannablePrice
import app.ui.bottomsheet.DetailRow
import app.ui.dialog.ConfirmSheet
import ir.mimelin.android.ui.dialog.ButtonDialog
import ir.mimelin.android.ui.dialog.TransactionActionDialog
import app.ui.dialog.TransactionResultDialog
import app.base.presenter.BasePresenter
import com.google.gson.Gson
import com.top.lib.mpl.view.PaymentInitiator
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import token.response.TokenResponse
import product.response.BillDetails
import ir.mimelin.android.data.model.api.inquiry.bill.BillInfo
import transaction.item.ChargeRequest
import transaction.item.IncreaseCreditItem
import transaction.item.InsuranceResult
import transaction.item.NetPackageTransactionRequest
import transaction.item.TransactionRequest
import transaction.item.WithdrawalItem
import app.prefs.PurchaseSetting
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
import java.util.Random
import org.jetbrains.anko.intentFor
import app.glide.PaymentView

/**
 * Base screen that shows purchase and bill details, repeats past transactions and starts payment.
 * It keeps the last request, result and setting so the sheet and dialog callbacks can act on them.
 */
abstract class BaseActivity : AppCompatActivity(), PaymentView, PurchaseDetailBottomSheet.PurchaseDetailCallback, TransactionResultDialog.TransactionResultListener, TransactionActionDialog.TransactionActionListener, ButtonDialog.ButtonClickListener {

    /**
     * Every presenter call goes through ?., so with no presenter set the actions do nothing.
     */
    var presenter: BasePresenter<*>? = null

    lateinit var transaction: Transaction
    var contentState: TokenResponse? = null
    var request: TransactionRequest? = null
    var setting: PurchaseSetting? = null
    var result: InsuranceResult? = null
    var billInfo: BillInfo? = null
    var billInfo2: BillDetails? = null

    interface ActionCallback {
        fun onAction()
    }


    override fun showMustLoginDialog(comebackToThisActivityAfterLogin: Boolean) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity , showMustLoginDialog comebackToThisActivityAfterLogin=$comebackToThisActivityAfterLogin")
        val sheet = ConfirmSheet(this)
        sheet.setListener(object : ConfirmSheet.ConfirmListener {
            override fun onConfirm() {
                // open_main_activity is the inverse of the flag, so it is false when the user
                // should return to this screen after login.
                this@BaseActivity.startActivity(this@BaseActivity.intentFor<AuthActivity>().putExtra("EXTRA_OPEN_FROM_MAIN_ACTIVITY", true).putExtra("open_main_activity", !comebackToThisActivityAfterLogin))
            }
        })
        sheet.show()
    }


    override fun showPurchaseDetails(request: ChargeRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        this.result = result
        this.request = request
        this.setting = setting
        // Pay with credit right away when it is enabled and sufficient
        if (setting != null && setting.isSuccess && result != null) {
            val description = result.data
            if (description != null) {
                if (description.payEnabled) {
                    if (description.creditSufficient) {
                        onCreditPaid()
                        return
                    } else {
                        showTopUpAmount(R.string.pay_top_up_message)
                    }
                }
            }
        }

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(getString(R.string.purchase_detail))
        // Without a presenter, paying with credit is reported as unavailable.
        sheet.setPaymentInfo(result, presenter?.canPayWithCredit() ?: false)
        sheet.setPayEnabled(result?.data?.payEnabled ?: false)
        // With no result data the sheet treats credit as sufficient and uses empty shortfall and
        // note texts.
        sheet.setCredit(result?.data?.creditSufficient ?: true, result?.data?.creditShortfall
                ?: "", result?.data?.creditNote ?: "")

        sheet.addRow(DetailRow(getString(R.string.title), value = request.charity?.name))
        sheet.addRow(DetailRow(getString(R.string.amount), valueRes = request.amount.toSmallSpannablePrice(), isTitleOnly = true))
        sheet.show()
    }

    override fun showMessage2(message: String) {
        showSnackbar(message, 0, null)
    }

    override fun onCreditPaid() {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onPayWithCreditClick")
        presenter?.payWithCredit(result)
    }

    override fun onClose() {
        // Repeats the last stored request by its runtime type. A type matching no branch does
        // nothing.
        if (request != null) {
            if (request is MobileTopUpTransactionRequest) {
                Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                presenter?.repeatTopUp(request as MobileTopUpTransactionRequest)
            } else if (request is NetPackageTransactionRequest) {
                presenter?.repeatPackage(request as NetPackageTransactionRequest)
            } else if (request is BillPaymentRequest) {
                presenter?.repeatBillPayment(request as BillPaymentRequest, billInfo)
            } else if (request is BillMobileInfoRequest) {
                presenter?.repeatBillInfo(request as BillMobileInfoRequest, billInfo2)
            } else if (request is ChargeRequest) {
                presenter?.repeatCharge(request as ChargeRequest)
            } else if (request is IncreaseCreditItem) {
                presenter?.repeatIncreaseCredit(request as IncreaseCreditItem)
            } else if (request is WithdrawalItem) {
                presenter?.repeatWithdrawal(request as WithdrawalItem)
            }
        }
    }

    override fun showPackageDetails(request: NetPackageTransactionRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        this.request = request
        this.result = result
        this.setting = setting
        // Pay with credit right away when it is enabled and sufficient
        if (setting != null && setting.isSuccess && result != null) {
            val description = result.data
            if (description != null) {
                if (description.payEnabled) {
                    if (description.creditSufficient) {
                        onCreditPaid()
                        return
                    } else {
                        showTopUpAmount(R.string.pay_top_up_message)
                    }
                }
            }
        }

        // Unlike showPurchaseDetails, missing result data ends here without showing any sheet.
        val result2 = result?.data ?: return

        val sheet = PurchaseDetailBottomSheet(this)
        sheet.setCallback(this)
        sheet.setTitle(request.title)
        sheet.setPayEnabled(result2.payEnabled)
        sheet.setPaymentInfo(result, presenter?.canPayWithCredit() ?: false)
        sheet.setCredit(result2.creditSufficient, result2.creditShortfall
                ?: "", result2.creditNote ?: "")

        sheet.addRow(DetailRow(getString(R.string.operator_type), value = request.operator))
        sheet.addRow(DetailRow(getString(R.string.mobile), value = request.mobile?.number))
        sheet.addRow(DetailRow(getString(R.string.title_price), valueRes = (this.request as NetPackageTransactionRequest).priceToman()?.toSmallSpannablePrice(), isTitleOnly = true))
        sheet.show()
    }

    override fun showBillDetails(request: BillMobileInfoRequest, billInfo: BillDetails?, result: InsuranceResult?, setting: PurchaseSetting) {
        this.result = result
        this.request = request
        this.billInfo2 = billInfo
        this.setting = setting

        val packageDetailsBottomSheet = PurchaseDetailBottomSheet(this)
        packageDetailsBottomSheet.setCallback(this)
        packageDetailsBottomSheet.setTitle(request.title)
        packageDetailsBottomSheet.setPaymentInfo(result, presenter?.canPayWithCredit() ?: false)
        packageDetailsBottomSheet.setPayEnabled(result?.data?.payEnabled ?: false)
        packageDetailsBottomSheet.setCredit(result?.data?.creditSufficient
                ?: true, result?.data?.creditShortfall
                ?: "", result?.data?.creditNote ?: "")
        // Integer division drops the last digit, e.g. an amount of 125005 shows as 12500.
        packageDetailsBottomSheet.addRow(DetailRow(getString(R.string.price), valueRes = billInfo2?.amount?.let { "${it.toInt() / 10}".toSmallSpannablePrice() }, isTitleOnly = true))
        packageDetailsBottomSheet.addRow(DetailRow(getString(R.string.mobile), value = request.phone))
        // The delivery status row is added only when the phone value passes the mobile number
        // check.
        if (PersianTextUtils.isMobileNumber(request.phone)) {
            packageDetailsBottomSheet.addRow(DetailRow(getString(R.string.delivery_status), value = request.transportStatus()))
        }
        // An extra row carrying the result's own title is added only when that title is present.
        if (this.result?.data?.title != null) {
            packageDetailsBottomSheet.addRow(DetailRow(this.result?.data?.title, bottomDividerColor = ContextCompat.getColor(this, R.color.hyper_link_text), fontRes = 2131296261))
        }
        packageDetailsBottomSheet.show()
    }

    override fun downloadTicket(transaction: Transaction?) {
        Logger.log("onDownloadTicketClick $transaction")
        if (transaction != null) {
            val paymentDetails = transaction.paymentDetails
            // Only a payment known to be unpaid stops the download. A transaction with no payment
            // details goes on to the permission check.
            if (paymentDetails != null && !paymentDetails.isPayed) {
                showMessageRes(R.string.loyalty_is_active_after_pay)
                return
            }

            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Logger.log(presenter.toString())
                presenter?.downloadTicket(transaction)
            } else {
                this.transaction = transaction
                // The transaction is kept for the permission result handled under request code
                // 10001. It is lateinit, so reading it before this line has run throws.
                requestPermissionsCompat(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10001)
            }
        }
    }

    /**
     * Repeats a saved shortcut. Bills have no branch here, so a bill shortcut does nothing.
     */
    open fun repeatShortcut(shortcut: Transaction) {
        if (shortcut.isTopUp) {
            val req = shortcut.info?.topUp?.toRequest()
            req?.priceRial = shortcut.priceRial
            presenter?.repeatTopUp(req)
        } else if (shortcut.isMobileInternetPackage) {
            val toRequest = shortcut.info?.mobilePackage?.toPurchaseRequest()
            toRequest?.priceRial = shortcut.priceRial
            presenter?.repeatPackage(toRequest)
        } else if (shortcut.isCharity) {
            val req = shortcut.info?.charity?.toPaymentRequest()
            // priceToman must be non-null for charity shortcuts; !! throws otherwise.
            req?.charityName = shortcut.priceToman!!
            presenter?.repeatCharge(req)
        } else if (shortcut.isAddCredit) {
            val creditItem = IncreaseCreditItem().apply { titleValue = shortcut.priceToman!! }
            presenter?.repeatIncreaseCredit(creditItem)
        }
    }

    override fun onRepeat(tx: Transaction?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick")
        if (tx != null) {
            Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick transaction not null")
            if (tx.isTopUp) {
                val req = tx.info?.topUp?.toRequest()
                req?.priceRial = tx.priceRial
                presenter?.repeatTopUp(req)
            } else if (tx.isMobileInternetPackage) {
                val toRequest = tx.info?.mobilePackage?.toPurchaseRequest()
                toRequest?.priceRial = tx.priceRial
                presenter?.repeatPackage(toRequest)
            } else if (tx.isBill) {
                // Mobile bills are not repeated from a transaction; the call ends without any
                // action.
                if (tx.info?.bill?.isMobile == true) {
                    return
                }
                val toRequest = tx.info?.bill?.toPaymentRequest()
                if (presenter != null) {
                    presenter?.repeatBillPayment(toRequest!!, billInfo)
                }
            } else if (tx.isCharity) {
                val req = tx.info?.charity?.toPaymentRequest()
                req?.charityName = tx.priceToman!!
                presenter?.repeatCharge(req)
            } else if (tx.isAddCredit) {
                // A null priceToman becomes an empty string, and an empty value is not sent to the
                // presenter.
                val creditItem = IncreaseCreditItem().apply { titleValue = tx.priceToman ?: "" }
                if (creditItem.titleValue != "") {
                    presenter?.repeatIncreaseCredit(creditItem)
                }
            }
        } else {
            // With no transaction the last stored request is repeated. BillMobileInfoRequest and
            // WithdrawalItem have no branch here, so they do nothing.
            if (request != null) {
                if (request is MobileTopUpTransactionRequest) {
                    Logger.log("ir.mimelin.android.ui.base.view.BaseActivity onRepeatTransactionClick is MobileTopUpTransactionRequest")
                    presenter?.repeatTopUp(request as MobileTopUpTransactionRequest?)
                } else if (request is NetPackageTransactionRequest) {
                    presenter?.repeatPackage(request as NetPackageTransactionRequest?)
                } else if (request is BillPaymentRequest) {
                    presenter?.repeatBillPayment(request as BillPaymentRequest?, billInfo)
                } else if (request is ChargeRequest) {
                    presenter?.repeatCharge(request as ChargeRequest?)
                } else if (request is IncreaseCreditItem) {
                    presenter?.repeatIncreaseCredit(request as IncreaseCreditItem?)
                }
            }
        }
    }

    override fun openMplActivity(mplTokenResponse: TokenResponse?) {
        Logger.log("ir.mimelin.android.ui.base.view.BaseActivity openMplActivity ${Gson().toJson(mplTokenResponse)}")
        this.contentState = mplTokenResponse
        val min = 10000
        val max = 90000
        // nextInt(80001) yields 0..80000, so after adding min the order id falls in 10000..90000
        // inclusive.
        val OrderID = Random().nextInt(max - min + 1) + min
        val intent = Intent(this, PaymentInitiator::class.java)
        intent.putExtra("Type", mplTokenResponse?.data?.type)
        intent.putExtra("Token", mplTokenResponse?.data?.token)
        intent.putExtra("OrderID", OrderID)
        // The payment screen is started with request code 1, so its result comes back to
        // onActivityResult under that code.
        startActivityForResult(intent, 1)
    }

}
