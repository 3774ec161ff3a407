package app.glide

import app.data.model.AccountResponse
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import ir.talrolor.android.data.model.api.flight.FlightTicket
import insurance.model.MyInsuranceItem
import product.response.BillDetails
import product.response.ProductResponse
import token.response.TokenResponse
import transaction.item.BodyInsuranceItem
import app.client.android.data.model.api.insurance.body.BodyRecipientRequest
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

interface PaymentView {

    fun onRequestError(title: String, message: String)
    fun showEmpty()
    fun showRetry()
    fun onRetryClick()
    fun showSuccess()
    fun showSuccessById(id: Int)
    fun finish()
    fun showError(message: String)
    fun showErrorMessage(message: String, cancelable: Boolean)
    fun showWarningById(id: Int)
    fun showInfoMessage(message: String)
    fun hideProgress()
    fun showLoading()
    fun validateText(validate: String): Boolean
    fun showMustLoginDialog(ml: Boolean = false)
    fun showTransaction(transaction: Transaction)
    fun showChargeResult(chargeItem: InsuranceSelectionItem, result: InsuranceResult, setting: PurchaseSetting)
    fun showTopUpResult(chargeItem: NetPackageTransactionRequest, result: InsuranceResult, setting: PurchaseSetting)
    fun openIdentifierUrl(url: String, identifier: String)
    fun onGatewayPay(url: String)
    fun showPaymentUrl(resultPrintItem: IncreaseCreditItem, result: InsuranceResult, setting: PurchaseSetting)
    fun showInsurancePurchaseResult(chargeItem: InsuranceSelectionItem, insuranceItem: MyInsuranceItem, result: InsuranceResult, setting: PurchaseSetting)
    fun showPaymentRequestResult(chargeItem: InsuranceSelectionItem, result: InsuranceResult, setting: PurchaseSetting)
    fun showPaymentResult(chargeItem: ChargeRequest, result: InsuranceResult, setting: PurchaseSetting)
    fun showTicketResult(resultPrintItem: WithdrawalItem, bodyRecipientRequest: BodyRecipientRequest)
    fun showBillPaymentResult(chargeItem: BillMobileInfoRequest, billDetails: BillDetails, result: InsuranceResult, setting: PurchaseSetting)
    fun showTopUpPaymentResult(chargeItem: MobileTopUpTransactionRequest, result: InsuranceResult, setting: PurchaseSetting)
    fun showLoginPrompt()
    fun onPhoneNumberSelected(it: UserPhoneNumber, position: Int)
    fun showThirdPartyResult(request: ThirdPartyInsuranceItem, result: InsuranceResult, setting: PurchaseSetting)
    fun handlePaymentResult(result: AccountResponse)
    fun openMplActivity(organTokenResponse: TokenResponse)
    fun showRequestBodyResult(request: BodyInsuranceItem, result: InsuranceResult, setting: PurchaseSetting)
    fun showLinkResult(savedState: Transaction, it: FlightTicket)
    fun showBillInfoResult(request: BillPaymentRequest,product: ProductResponse.ProductInfo, result: InsuranceResult, setting: PurchaseSetting)
    fun showBillInfoDetail(request: BillPaymentRequest, product: ProductResponse.ProductInfo)
    fun showInsuranceResult(request: InsuranceSelectionItem, accountResponse: MyInsuranceItem, result: InsuranceResult, setting: PurchaseSetting)
    fun showFlightResult(request: FlightRequest,accountResponse: FlightInfo, result: InsuranceResult, setting: PurchaseSetting)
    fun showTopUpAmount(amount: Int)
}
