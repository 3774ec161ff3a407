/*
 * Declares everything a view can ask of its presenter: attaching the view and a Context, session
 * and account queries, and the start, verify, repeat and cancel steps of insurance, bill, top-up,
 * internet package, charge, credit, withdrawal, flight and map payments. Every member is abstract,
 * so an implementing class must supply all of them. Apart from the Boolean queries and
 * getSavedDestinationCards, every method returns Unit, so results must reach callers by other
 * means, as delete does through its LiveData.
 */
package app.base.presenter

import android.content.Context
import token.response.TokenResponse
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import app.glide.PaymentView
import app.recurrent.user.UserPhoneNumber
import androidx.lifecycle.MutableLiveData
import insurance.model.MyInsuranceItem
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import kotlin.Pair
import java.util.ArrayList
import product.response.BillDetails
import product.response.ProductResponse.ProductInfo
import transaction.item.BodyInsuranceItem
import transaction.item.ChargeRequest
import transaction.item.IncreaseCreditItem
import transaction.item.InsuranceResult
import transaction.item.InsuranceSelectionItem
import transaction.item.NetPackageTransactionRequest
import transaction.item.ThirdPartyInsuranceItem
import transaction.item.WithdrawalItem

/**
 * V appears only as the parameter of attachView, which lets it be declared in: a presenter for
 * PaymentView can stand where one for a subtype view, such as PhoneVerifyView, is expected.
 */
interface MvpPresenter<in V : PaymentView> {

    fun onAttach()

    fun onDetach()

    fun requestDownload(identifier: String)

    fun logout()

    fun loadData()

    fun onCancelClick()

    /**
     * The result may be null, and the same nullable InsuranceResult is taken by
     * fetchPaymentTransaction, verifyPayment and payWithCredit, so each implementation must handle
     * null.
     */
    fun payInApp(result: InsuranceResult?)

    fun performBillRequest(item: BodyInsuranceItem)

    fun onBookClick()

    fun performInsurancePayment(result: InsuranceSelectionItem)

    fun fetchPaymentTransaction(result: InsuranceResult?)

    fun verifyPayment(result: InsuranceResult?, data: TokenResponse?)

    fun performPaymentVerification(request: BillPaymentRequest)

    fun performThirdPartyPayment(item: InsuranceSelectionItem)

    fun performInsuranceTransaction(item: InsuranceSelectionItem, insuranceType: MyInsuranceItem)

    fun performInsuranceCancel(item: InsuranceSelectionItem, insuranceType: MyInsuranceItem)

    /**
     * request is required while creditInfo may be null; repeatBillInfo takes the same pair of
     * types.
     */
    fun performCredit(request: BillMobileInfoRequest, creditInfo: BillDetails?)

    fun performAddCreditTransaction(item: IncreaseCreditItem?)

    fun performWithdrawalTransaction(item: WithdrawalItem)

    fun downloadTicket(transaction: Transaction)

    fun performFlightTransaction(flightRequest: FlightRequest?, flight: FlightInfo)

    fun performTopUpTransaction(request: MobileTopUpTransactionRequest?)

    fun performInternetTransaction(request: NetPackageTransactionRequest?)

    fun clearFlag()

    fun performChargeTransaction(request: ChargeRequest?)

    fun fetchUserData()

    fun fetchAccountInfo()

    /**
     * Deletes the transaction identifier on the server. Returns nothing; the outcome is delivered
     * through result as a String paired with a Boolean.
     */
    fun delete(identifier: String, result: MutableLiveData<Pair<String, Boolean>>)

    fun fetchTransaction(identifier: String)

    fun deleteFavoriteNumber(number: UserPhoneNumber, position: Int)

    fun setFlagEnabled(flag: Boolean): Boolean

    fun isFlagEnabled(): Boolean

    fun performThirdPartyRequest(item: ThirdPartyInsuranceItem)

    fun registerPushToken(token: String)

    fun checkPassMode(password: String)

    fun reset()

    fun cancelTransaction(transaction: Transaction)

    /**
     * Returns the cards directly as a mutable ArrayList, whereas loadSavedDestinationCards returns
     * Unit.
     */
    fun getSavedDestinationCards(): ArrayList<SavedDestinationCard>

    fun saveValue(value: String)

    fun clearData()

    fun attachView(view: V)

    fun attachContext(context: Context)

    fun performMapTransaction(request: BillPaymentRequest, productInfo: ProductInfo?)

    /**
     * What BaseActivity asks of any presenter: the payment steps of its sheets and dialogs.
     */
    fun addToQuickAccess(transaction: Transaction?)

    /**
     * Like addToQuickAccess, it accepts a null Transaction.
     */
    fun removeFromQuickAccess(transaction: Transaction?)

    fun detachView()

    fun isSignedIn(): Boolean

    fun canPayWithCredit(): Boolean

    fun isWalletEnabled(): Boolean

    fun hasPendingRequest(): Boolean

    fun hasWallet(): Boolean

    fun isDirectPayment(): Boolean

    fun loadSavedDestinationCards()

    fun onTransactionShown()

    fun payWithCredit(result: InsuranceResult?)

    /**
     * Each repeat method takes the same parameter types as some perform method, except
     * repeatBillPayment, whose request may be null while performPaymentVerification and
     * performMapTransaction both require a BillPaymentRequest.
     */
    fun repeatTopUp(request: MobileTopUpTransactionRequest?)

    fun repeatPackage(request: NetPackageTransactionRequest?)

    fun repeatBillPayment(request: BillPaymentRequest?, productInfo: ProductInfo?)

    fun repeatBillInfo(request: BillMobileInfoRequest, details: BillDetails?)

    fun repeatCharge(request: ChargeRequest?)

    fun repeatIncreaseCredit(request: IncreaseCreditItem?)

    fun repeatWithdrawal(request: WithdrawalItem)

    /**
     * confirm, repeatWithdrawal and performWithdrawalTransaction all take a non-null
     * WithdrawalItem.
     */
    fun confirm(request: WithdrawalItem)

    fun onExitConfirmed()

    fun onExit()

}
