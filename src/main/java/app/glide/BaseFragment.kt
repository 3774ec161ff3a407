package app.glide

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.base.presenter.MvpPresenter
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import app.data.model.AccountResponse
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import app.prefs.PurchaseSetting
import app.recurrent.user.UserPhoneNumber
import dagger.android.support.AndroidSupportInjection
import insurance.model.MyInsuranceItem
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import me.yokeyword.fragmentation.ISupportFragment
import product.response.BillDetails
import product.response.ProductResponse
import token.response.TokenResponse
import transaction.item.BodyInsuranceItem
import transaction.item.ChargeRequest
import transaction.item.IncreaseCreditItem
import transaction.item.InsuranceResult
import transaction.item.InsuranceSelectionItem
import transaction.item.NetPackageTransactionRequest
import transaction.item.ThirdPartyInsuranceItem
import transaction.item.TransactionRequest
import transaction.item.WithdrawalItem
import transaction.item.WithdrawalResult

/**
 * Base of the app's fragments. It is injected when attached, keeps the hosting BaseActivity while
 * attached and calls initViews once the view exists. The purchase sheets, dialogs and messages
 * belong to the activity: every PaymentView call, and the helpers below, go to the hosting
 * activity. While the fragment is not attached to a BaseActivity these calls do nothing (and the
 * ones that answer something answer false or an empty value).
 */
abstract class BaseFragment : Fragment(), PaymentView, ISupportFragment {

    private var mActivity: BaseActivity? = null

    /**
     * The hosting activity while attached, null before onAttach and after onDetach.
     */
    fun getBaseActivity(): BaseActivity? = mActivity

    /**
     * Property form of getBaseActivity.
     */
    val baseActivity: BaseActivity?
        @JvmName("baseActivity") get() = mActivity

    /**
     * Injection runs before super.onAttach. A fragment with no injector bound is only logged, so it
     * still attaches (its members are then set by whoever creates it), as BaseActivity does for
     * activities.
     */
    override fun onAttach(context: Context) {
        try {
            AndroidSupportInjection.inject(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onAttach(context)
        if (context is BaseActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    /**
     * Subclasses attach their presenter before calling super, so initViews already finds it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Sets up the views of the fragment's layout; runs once per created view.
     */
    open fun initViews(view: View) {
    }

    /**
     * Hands the fragment's presenter to the hosting activity, whose purchase sheets and payment
     * callbacks use it.
     */
    fun setPresenter(presenter: MvpPresenter<*>?) {
        mActivity?.setPresenter(presenter)
    }

    /**
     * The request of the purchase the fragment starts. The hosting activity keeps it (see
     * BaseActivity.setPendingRequest) for its sheets and for the fetch after the payment page.
     */
    var requestBody: TransactionRequest?
        get() = mActivity?.pendingRequest
        @JvmName("assignRequestBody")
        set(value) = setRequestBody(value)

    fun setRequestBody(requestBody: TransactionRequest?) {
        mActivity?.setPendingRequest(requestBody)
    }

    /**
     * Whether the user is signed in, as the presenter held by the hosting activity reports it;
     * false without one.
     */
    fun isLoggedIn(): Boolean {
        return mActivity?.basePresenter?.isSignedIn() ?: false
    }

    /**
     * Property form of isLoggedIn().
     */
    val isLoggedIn: Boolean
        @JvmName("loggedIn") get() = isLoggedIn()

    /**
     * The device's ANDROID_ID (BaseActivity.androidId); empty while not attached.
     */
    fun getDeviceId(): String {
        return mActivity?.androidId ?: ""
    }

    /**
     * Checked against this fragment's context; false while the fragment is not attached.
     */
    fun hasPermission(permission: String): Boolean {
        val context = context ?: return false
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requested through the fragment, so the result reaches this fragment's
     * onRequestPermissionsResult.
     */
    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        requestPermissions(permissions, requestCode)
    }

    /**
     * Opens the system picker for an image; the picked image's Uri comes back in
     * onActivityResult(requestCode, ..., data.data).
     */
    fun openImagePicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(Intent.createChooser(intent, null), requestCode)
    }

    /**
     * Reads the phone number and name of a contact picked with ACTION_PICK (see
     * BaseActivity.readContactFromIntent).
     */
    fun parseActivityResult(data: Intent?): UserPhoneNumber? {
        return mActivity?.readContactFromIntent(data)
    }

    fun showMessage(resId: Int) {
        mActivity?.showMessageRes(resId)
    }

    /**
     * Opens the result dialog that matches the transaction's kind (BaseActivity.showTransaction).
     */
    fun showTransactionDialog(transaction: Transaction?) {
        mActivity?.showTransaction(transaction)
    }

    fun showTransactionSummary(transaction: Transaction?) {
        mActivity?.showTransactionSummary(transaction)
    }

    /**
     * Repeats a saved shortcut's purchase (BaseActivity.repeatShortcut).
     */
    fun openShortcut(transaction: Transaction) {
        mActivity?.repeatShortcut(transaction)
    }

    /**
     * Same as openShortcut.
     */
    fun openTransactionShortcut(transaction: Transaction) {
        openShortcut(transaction)
    }

    /**
     * Shows the withdrawal request sheet; its button confirms the request through the activity's
     * presenter (BaseActivity.showRequestDetail).
     */
    fun openTicketDetail(request: WithdrawalItem) {
        mActivity?.showRequestDetail(request)
    }

    /**
     * Shown when a service needs a signed-in user: the login prompt.
     */
    fun showPaymentYesToSeeYourBalance() {
        mActivity?.showLoginPrompt()
    }

    /**
     * Shows the message with an action button; the callback runs when the button is pressed.
     */
    fun showDialogMessage(message: String, buttonTitle: Int, callback: BaseActivity.ActionCallback) {
        mActivity?.showActionMessage(message, buttonTitle, callback)
    }

    fun showDialogById(resId: Int, buttonTitle: Int, callback: BaseActivity.ActionCallback) {
        mActivity?.showActionMessage(resId, buttonTitle, callback)
    }

    /**
     * Used by the share items of the card sheets: the text goes to the system share chooser.
     */
    fun showToast(text: String) {
        mActivity?.shareText(text)
    }

    // PaymentView: every call goes to the hosting activity.

    override fun onRequestError(title: String, message: String) {
        mActivity?.onRequestError(title, message)
    }

    override fun showEmpty() {
        mActivity?.showEmpty()
    }

    override fun showRetry() {
        mActivity?.showRetry()
    }

    override fun onRetryClick() {
        mActivity?.onRetryClick()
    }

    override fun showSuccess() {
        mActivity?.showSuccess()
    }

    override fun showSuccessById(id: Int) {
        mActivity?.showSuccessById(id)
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun showError(message: String) {
        mActivity?.showError(message)
    }

    override fun showErrorMessage(message: String, cancelable: Boolean) {
        mActivity?.showErrorMessage(message, cancelable)
    }

    override fun showWarningById(id: Int) {
        mActivity?.showWarningById(id)
    }

    override fun showInfoMessage(message: String) {
        mActivity?.showInfoMessage(message)
    }

    override fun hideProgress() {
        mActivity?.hideProgress()
    }

    override fun showLoading() {
        mActivity?.showLoading()
    }

    override fun validateText(validate: String): Boolean {
        return mActivity?.validateText(validate) ?: false
    }

    override fun showMustLoginDialog(ml: Boolean) {
        mActivity?.showMustLoginDialog(ml)
    }

    override fun showTransaction(transaction: Transaction?) {
        mActivity?.showTransaction(transaction)
    }

    override fun showBodyInsuranceDetail(request: InsuranceSelectionItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showBodyInsuranceDetail(request, result, setting)
    }

    override fun showPackageDetails(request: NetPackageTransactionRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showPackageDetails(request, result, setting)
    }

    override fun downloadSignupPdf(identifier: String, url: String?) {
        mActivity?.downloadSignupPdf(identifier, url)
    }

    override fun onGatewayPay(url: String) {
        mActivity?.onGatewayPay(url)
    }

    override fun showAddCreditDetail(request: IncreaseCreditItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showAddCreditDetail(request, result, setting)
    }

    override fun showInsurancePurchaseDetail(request: InsuranceSelectionItem, insuranceItem: MyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showInsurancePurchaseDetail(request, insuranceItem, result, setting)
    }

    override fun showThirdPartyInsuranceDetail(request: InsuranceSelectionItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showThirdPartyInsuranceDetail(request, result, setting)
    }

    override fun showPurchaseDetails(request: ChargeRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showPurchaseDetails(request, result, setting)
    }

    override fun showInQueueDialog(request: WithdrawalItem, result: WithdrawalResult?) {
        mActivity?.showInQueueDialog(request, result)
    }

    override fun showBillDetails(request: BillMobileInfoRequest, billInfo: BillDetails?, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showBillDetails(request, billInfo, result, setting)
    }

    override fun showTopUpInvoice(request: MobileTopUpTransactionRequest, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showTopUpInvoice(request, result, setting)
    }

    override fun showLoginPrompt() {
        mActivity?.showLoginPrompt()
    }

    override fun onPhoneNumberSelected(it: UserPhoneNumber, position: Int) {
        mActivity?.onPhoneNumberSelected(it, position)
    }

    override fun showThirdPartyDetail(request: ThirdPartyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showThirdPartyDetail(request, result, setting)
    }

    override fun onPaymentResult(result: AccountResponse?) {
        mActivity?.onPaymentResult(result)
    }

    override fun openMplActivity(mplTokenResponse: TokenResponse?) {
        mActivity?.openMplActivity(mplTokenResponse)
    }

    override fun showPurchaseDetail(request: BodyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showPurchaseDetail(request, result, setting)
    }

    override fun onTicketDownloadLink(transaction: Transaction, linkResponse: TicketLinkResponse?) {
        mActivity?.onTicketDownloadLink(transaction, linkResponse)
    }

    override fun showBillDetail(request: BillPaymentRequest, product: ProductResponse.ProductInfo?, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showBillDetail(request, product, result, setting)
    }

    override fun showBillInfoDetail(request: BillPaymentRequest, product: ProductResponse.ProductInfo?) {
        mActivity?.showBillInfoDetail(request, product)
    }

    override fun showInsuranceItemDetail(request: InsuranceSelectionItem, insuranceItem: MyInsuranceItem, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showInsuranceItemDetail(request, insuranceItem, result, setting)
    }

    override fun showFlightPurchaseDetail(request: FlightRequest, flightInfo: FlightInfo, result: InsuranceResult?, setting: PurchaseSetting) {
        mActivity?.showFlightPurchaseDetail(request, flightInfo, result, setting)
    }

    override fun showTopUpAmount(amount: Int) {
        mActivity?.showTopUpAmount(amount)
    }

    override fun showMessage(message: String) {
        mActivity?.showMessage(message)
    }

    override fun showMessageRes(resId: Int) {
        mActivity?.showMessageRes(resId)
    }

    override fun showError(resId: Int) {
        mActivity?.showError(resId)
    }

    override fun showErrorSnackbar(error: String, code: String) {
        mActivity?.showErrorSnackbar(error, code)
    }

    override fun logoutAndFinish() {
        mActivity?.logoutAndFinish()
    }

    override fun copyToClipboard(text: String): Boolean {
        return mActivity?.copyToClipboard(text) ?: false
    }

    override fun openUrl(url: String, isInAppBrowser: Boolean) {
        mActivity?.openUrl(url, isInAppBrowser)
    }

    override fun hideKeyboard() {
        mActivity?.hideKeyboard()
    }

    override fun hideLoading() {
        mActivity?.hideLoading()
    }
}
