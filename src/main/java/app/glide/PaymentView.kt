/*
 * Declares the callbacks that presenters use to drive a payment screen: loading and progress
 * state, errors and messages, login prompts, and one detail call per purchase type. Implementers
 * such as IncomeTabsFragment hold no presenter state here. Presenters only call these methods and
 * read the Boolean results of validateText and copyToClipboard.
 */
package app.glide

import app.data.model.AccountResponse
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import insurance.model.MyInsuranceItem
import product.response.BillDetails
import product.response.ProductResponse
import token.response.TokenResponse
import transaction.item.BodyInsuranceItem
import transaction.item.WithdrawalResult
import transaction.item.ChargeRequest
import transaction.item.IncreaseCreditItem
import transaction.item.InsuranceResult
import transaction.item.InsuranceSelectionItem
import transaction.item.NetPackageTransactionRequest
import transaction.item.ThirdPartyInsuranceItem
import transaction.item.WithdrawalItem
import app.recurrent.user.UserPhoneNumber
import app.prefs.PurchaseSetting
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction

/**
 * What a screen shows for the presenters: BasePresenter's requests end in one of the show...Detail
 * calls (the purchase sheets of BaseActivity), BaseObserver's errors in showMessage,
 * showErrorSnackbar, showError(resId) and showTopUpAmount. BaseFragment hands each call to its
 * activity.
 */
interface PaymentView {

    /**
     * Takes a separate title and message. The other error calls below take either a single string
     * or a resource id.
     */
    fun onRequestError(title: String, message: String)
    fun showEmpty()
    fun showRetry()
    /**
     * This is a click handler, not a display call, so it is the one place here where the screen
     * reports back to the presenter after showRetry.
     */
    fun onRetryClick()
    fun showSuccess()
    fun showSuccessById(id: Int)
    fun finish()
    /**
     * This overload takes the text itself. The showError(resId) overload further down takes a
     * string resource instead.
     */
    fun showError(message: String)
    /**
     * Callers that leave out cancelable get true, so the message can be dismissed unless they pass
     * false.
     */
    fun showErrorMessage(message: String, cancelable: Boolean = true)
    fun showWarningById(id: Int)
    fun showInfoMessage(message: String)
    fun hideProgress()
    fun showLoading()
    /**
     * Returns whether the given text passes the screen's check, so presenters can decide before
     * sending a request.
     */
    fun validateText(validate: String): Boolean
    /**
     * Called with no argument, ml is false.
     */
    fun showMustLoginDialog(ml: Boolean = false)
    fun showTransaction(transaction: Transaction?)
    /**
     * As with most of the purchase calls below, result is nullable and the PurchaseSetting is
     * passed along untouched, so the screen must handle a missing result.
     */
    fun showBodyInsuranceDetail(request: InsuranceSelectionItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun showPackageDetails(request: NetPackageTransactionRequest, result: InsuranceResult?, setting: PurchaseSetting)
    fun downloadSignupPdf(identifier: String, url: String?)
    fun onGatewayPay(url: String)
    fun showAddCreditDetail(request: IncreaseCreditItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun showInsurancePurchaseDetail(request: InsuranceSelectionItem, insuranceItem: MyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun showThirdPartyInsuranceDetail(request: InsuranceSelectionItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun showPurchaseDetails(request: ChargeRequest, result: InsuranceResult?, setting: PurchaseSetting)
    /**
     * Withdrawals use their own WithdrawalResult and get no PurchaseSetting, unlike the purchase
     * sheets around it.
     */
    fun showInQueueDialog(request: WithdrawalItem, result: WithdrawalResult?)
    fun showBillDetails(request: BillMobileInfoRequest, billInfo: BillDetails?, result: InsuranceResult?, setting: PurchaseSetting)
    fun showTopUpInvoice(request: MobileTopUpTransactionRequest, result: InsuranceResult?, setting: PurchaseSetting)
    /**
     * FingerprintPresenter calls this when fingerprint scanning is cancelled.
     */
    fun showLoginPrompt()
    fun onPhoneNumberSelected(it: UserPhoneNumber, position: Int)
    fun showThirdPartyDetail(request: ThirdPartyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun onPaymentResult(result: AccountResponse?)
    fun openMplActivity(mplTokenResponse: TokenResponse?)
    fun showPurchaseDetail(request: BodyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun onTicketDownloadLink(transaction: Transaction, linkResponse: TicketLinkResponse?)
    fun showBillDetail(request: BillPaymentRequest, product: ProductResponse.ProductInfo?, result: InsuranceResult?, setting: PurchaseSetting)
    /**
     * Same request as showBillDetail but with no result or setting, so it shows information only.
     */
    fun showBillInfoDetail(request: BillPaymentRequest, product: ProductResponse.ProductInfo?)
    fun showInsuranceItemDetail(request: InsuranceSelectionItem, insuranceItem: MyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting)
    fun showFlightPurchaseDetail(request: FlightRequest, flightInfo: FlightInfo, result: InsuranceResult?, setting: PurchaseSetting)
    fun showTopUpAmount(amount: Int)
    fun showMessage(message: String)
    fun showMessageRes(resId: Int)
    fun showError(resId: Int)
    fun showErrorSnackbar(error: String, code: String)
    fun logoutAndFinish()
    /**
     * Returns whether the copy happened, so the caller can choose what feedback to give.
     */
    fun copyToClipboard(text: String): Boolean
    /**
     * The flag picks whether the url opens inside the app or outside it.
     */
    fun openUrl(url: String, isInAppBrowser: Boolean)
    fun hideKeyboard()
    fun hideLoading()

    /**
     * A saved number was removed (BasePresenter.deleteFavoriteNumber). Only screens that list the
     * numbers have something to update.
     */
    fun showFavoriteDeleted(number: UserPhoneNumber, position: Int) {
    }
}
