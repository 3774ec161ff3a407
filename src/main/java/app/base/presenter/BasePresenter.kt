/*
 * Shared presenter for the payment screens: it starts repository calls and hands their answers to
 * the attached view. Most purchase operations follow one path. They check sign-in, call showRetry
 * on the view, build the repository stream composed with schedulerProvider.ioToMain(), subscribe a
 * BaseObserver, and add that observer to compositeDisposable. onDetach and detachView both clear
 * compositeDisposable, which disposes every observer still running, and onDetach also drops the
 * view. Answers reach the screen through getView() read at delivery time, and the repeat and
 * confirm methods resend a purchase by calling the matching perform method.
 */
package app.base.presenter

import android.content.Context
import androidx.lifecycle.MutableLiveData
import retrofit2.Response
import app.data.model.AccountResponse
import app.network.model.ActionResponse
import app.bill.BillRepository
import app.bill.request.BillMobileInfoRequest
import app.bill.request.BillPaymentRequest
import app.flight.model.FlightInfo
import app.flight.model.FlightRequest
import ir.mimelin.android.data.model.api.ticket.TicketLinkResponse
import app.glide.PaymentView
import app.network.api.BaseObserver
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.TransactionsResponse
import app.recurrent.user.UserPhoneNumber
import insurance.model.MyInsuranceItem
import insurance.response.DanaPdfResponse
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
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
import transaction.item.TransactionListResponse
import transaction.item.WithdrawalItem
import transaction.item.WithdrawalResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

abstract class BasePresenter<V : PaymentView>(
    @JvmField protected val dataManager: BillRepository,
    val schedulerProvider: SchedulerProvider,
    @JvmField protected val compositeDisposable: CompositeDisposable
) : MvpPresenter<V> {

    /**
     * Holds the screen from attachView until onDetach. Every call on it goes through ?., so when
     * it is null the call is simply skipped.
     */
    @JvmField
    protected var view: V? = null

    /**
     * Open, so a subclass can supply the view another way. The methods here read the view through
     * it at the moment they need it, except where the field is passed straight to a BaseObserver
     * constructor, which takes the value current at subscription.
     */
    open fun getView(): V? {
        return view
    }


    /**
     * The view sees info first, even when it is null, and non-null data is then stored as the user
     * info. Example: success true, data null and signed in, so clearData wipes and refreshes the
     * repository and showLoading follows. With info null (a failed call or signed out), only
     * onPaymentResult(null) runs.
     */
    open fun handleResponse(info: AccountResponse?) {
        getView()?.onPaymentResult(info)
        info?.data?.apply {
            dataManager.setUserInfo(this)
        }

        if (info?.success == true && info.data == null && dataManager.isBillEnabled) {
            clearData()
            getView()?.showLoading()
        }
    }

    /**
     * Only stores the view; onAttach is a separate, empty hook here.
     */
    override fun attachView(view: V) {
        this.view = view
    }

    /**
     * Sends request.mapData to payUtilityBill. On data, the view gets the request, productInfo,
     * the result and the setting as read at that moment. When signed out,
     * showMustLoginDialog(true) runs and no request is made.
     */
    override fun performMapTransaction(
        request: BillPaymentRequest,
        productInfo: ProductResponse.ProductInfo?
    ) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()

        val mapTransaction = dataManager
            .payUtilityBill(request.mapData)
            .compose(schedulerProvider.ioToMain())

        // The observer takes view as it is now, while handleData reads getView() again when the
        // answer arrives.
        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showBillDetail(request, productInfo, data, dataManager.setting)
            }
        }

        mapTransaction.subscribeWith(callback)
        // Adding the observer here lets onDetach or detachView dispose it, so an answer for a
        // screen that has gone is never delivered.
        compositeDisposable.add(callback)
    }

    /**
     * Clears everything in the repository and then refreshes it. handleResponse and both logout
     * callbacks rely on this pair.
     */
    override fun clearData() {
        dataManager.clearAll()
        dataManager.refresh()
    }

    /**
     * Reports success through returnInfo as Pair(identifier, true). postValue lets the answer be
     * set from any thread, and LiveData observers see it on the main thread. On null data a fixed
     * string resource is shown and nothing is posted. When signed out, the no-argument
     * showMustLoginDialog() is used, unlike the purchase methods.
     */
    override fun delete(identifier: String, returnInfo: MutableLiveData<Pair<String, Boolean>>) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog()
            return
        }
        getView()?.showRetry()
        val transactionDetailsFlight = dataManager
            .cancelTransaction(identifier)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<ActionResponse>(view) {

            override fun handleData(data: ActionResponse?) {
                if (data != null) {
                    getView()?.showMessage(data.info.orEmpty())
                    returnInfo.postValue(Pair(identifier, true))
                } else {
                    getView()?.showMessageRes(2131887531)
                }
            }
        }

        transactionDetailsFlight.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> =
        dataManager.getSavedDestinationCards()

    /**
     * When signed in, getUserInfo runs and both data and error end in handleResponse, the error
     * with null. When signed out, handleResponse(null) is called directly, so the view gets
     * onPaymentResult in each branch.
     */
    override fun fetchAccountInfo() {
        if (dataManager.isBillEnabled) {
            val userInfo = dataManager.getUserInfo().compose(schedulerProvider.ioToMain())
            val callback = object : BaseObserver<AccountResponse>(view) {
                // super.onError keeps BaseObserver's own error handling before the view is told
                // with null.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    handleResponse(null)
                }

                override fun handleData(data: AccountResponse?) {
                    handleResponse(data)
                }
            }
            userInfo.subscribeWith(callback)
            compositeDisposable.add(callback)
        } else {
            handleResponse(null)
        }
    }

    override fun onAttach() {
    }

    /**
     * Only clears local data through dataManager.clear(); no server call is made, unlike
     * fetchUserData.
     */
    override fun logout() {
        dataManager.clear()
    }

    /**
     * The sign-in check comes before the null check. A signed-out user with a null request still
     * sees the login dialog, while a signed-in null request does nothing. Only request.titleValue
     * is sent to addCredit.
     */
    override fun performAddCreditTransaction(request: IncreaseCreditItem?) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        Logger.log("BasePresenter performAddCreditTransaction")
        if (request != null) {
            getView()?.showRetry()

            val addCredit = dataManager
                .addCredit(request.titleValue)
                .compose(schedulerProvider.ioToMain())

            val callback = AddCreditCallback(request, view, true, true, this)

            addCredit.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * Logs before the sign-in check. A null view is only logged: the booking still goes out, and
     * its answer shows nothing unless a view is attached by the time it arrives.
     */
    override fun performFlightTransaction(request: FlightRequest?, flightInfo: FlightInfo) {
        Logger.log("BasePresenter performFlightTransaction")
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        if (request != null) {

            if (getView() == null) {
                Logger.log("BasePresenter, getView is null")
            }
            getView()?.showRetry()

            val performFlightTransaction = dataManager
                .bookFlight(request)
                .compose(schedulerProvider.ioToMain())
            val callback = FlightTransactionCallback(request, view, true, true, this, flightInfo)
            performFlightTransaction.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * No sign-in check is made here. The two true flags are the showMessage and showErrorDialog
     * arguments of BaseObserver, as the callback classes below name them.
     */
    override fun fetchTransaction(identifier: String) {
        getView()?.showRetry()

        val getTransaction = dataManager
            .getTransaction(identifier)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<TransactionListResponse>(view, true, true) {

            override fun handleData(data: TransactionListResponse?) {
                getView()?.showEmpty()
                // A null body, a null list or an empty list passes null to showTransaction.
                getView()?.showTransaction(data?.data?.transactions?.firstOrNull())
            }
        }

        getTransaction.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Only request.price is sent to payBodyInsurance; item travels unchanged to the view together
     * with the result.
     */
    override fun performInsuranceTransaction(request: InsuranceSelectionItem, item: MyInsuranceItem) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()

        val selectInsurance = dataManager
            .payBodyInsurance(request.price)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showInsurancePurchaseDetail(request, item, data, dataManager.setting)
            }
        }

        selectInsurance.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Sends request.price to payThirdPartyInsurance, and the whole request goes to
     * showThirdPartyDetail along with the result.
     */
    override fun performThirdPartyRequest(request: ThirdPartyInsuranceItem) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()

        val thirdPartyInsurance = dataManager
            .payThirdPartyInsurance(request.price)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showThirdPartyDetail(request, data, dataManager.setting)
            }
        }

        thirdPartyInsurance.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Ends the session on the server using the stored deviceUid. In either outcome, clearData runs
     * and the view gets logoutAndFinish.
     */
    override fun fetchUserData() {

        getView()?.showRetry()
        val deviceUid = dataManager.deviceUid
        val logout = dataManager
            .logout(deviceUid)
            .compose(schedulerProvider.ioToMain())

        // The local session is cleared whether the request fails or completes
        val callback = object : DisposableObserver<Response<ActionResponse>>() {
            // With a Retrofit Response type, an HTTP error status still arrives here as a value
            // rather than through onError. The body is ignored, so only completion or a failure of
            // the call itself decides the next step.
            override fun onNext(t: Response<ActionResponse>) {}

            override fun onError(e: Throwable) {
                getView()?.showEmpty()
                clearData()
                getView()?.logoutAndFinish()
            }

            override fun onComplete() {
                getView()?.showEmpty()
                clearData()
                getView()?.logoutAndFinish()
            }
        }

        logout.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Reads the setting, applies enabled(enabled) to that object and stores it back, then returns
     * isEnabled from the same object. isFlagEnabled reads isActive, a different property.
     */
    override fun setFlagEnabled(enabled: Boolean): Boolean {
        val setting = dataManager.setting
        setting.enabled(enabled)
        dataManager.setting = setting
        return setting.isEnabled
    }

    /**
     * The callback here gets getView() rather than the view field. When the request has no source,
     * nothing is shown and no request is made.
     */
    override fun performWithdrawalTransaction(request: WithdrawalItem) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        Logger.log("BasePresenter performWithdrawalTransaction")

        val source = request.source

        // No request is made when the withdrawal has no source IBAN. The IBAN and the amount are
        // what get sent.
        if (source != null) {
            getView()?.showRetry()

            val withdraw = dataManager
                .withdrawCredit(source.iban, request.amount)
                .compose(schedulerProvider.ioToMain())

            val callback = WithdrawalCallback(getView(), true, true, this, request)

            withdraw.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * Sends amount and charityId to donateCharity; ChargeCallback then shows the purchase details.
     */
    override fun performChargeTransaction(request: ChargeRequest?) {

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        if (request != null) {

            getView()?.showRetry()

            val donateCharity = dataManager
                .donateCharity(request.amount, request.charityId)
                .compose(schedulerProvider.ioToMain())

            val callback = ChargeCallback(request, view, this)

            donateCharity.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * Sends transaction.identifier to addShortcut. TransactionActionCallback only calls
     * hideProgress when data arrives.
     */
    override fun addToQuickAccess(transaction: Transaction?) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        if (transaction != null) {
            getView()?.showRetry()

            val transactionAction = dataManager
                .addShortcut(transaction.identifier)
                .compose(schedulerProvider.ioToMain())

            val callback = TransactionActionCallback(view, this)

            transactionAction.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * Unlike addToQuickAccess, no sign-in check is made; a null transaction does nothing. compose
     * and subscribe are chained on one line but keep the same order.
     */
    override fun removeFromQuickAccess(transaction: Transaction?) {
        if (transaction != null) {
            getView()?.showRetry()
            val callback = TransactionActionCallback(view, this)
            dataManager.deleteShortcut(transaction.identifier).compose(schedulerProvider.ioToMain()).subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * Makes the same payThirdPartyInsurance(price) call as performThirdPartyRequest and
     * performInsuranceCancel. They differ only in the request type and in which view method
     * receives the result.
     */
    override fun performThirdPartyPayment(request: InsuranceSelectionItem) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()
        val thirdPartyInsurance = dataManager
            .payThirdPartyInsurance(request.price)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showThirdPartyInsuranceDetail(request, data, dataManager.setting)
            }
        }

        thirdPartyInsurance.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * No sign-in check is made here. A null paymentId is sent as an empty string, and the view
     * gets data.data.info, or null when any level is missing.
     */
    override fun performPaymentVerification(request: BillPaymentRequest) {
        getView()?.showRetry()

        val billInfo = dataManager
            .inquireBill(request.billId, request.paymentId.orEmpty())
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<ProductResponse>(view) {
            override fun handleData(data: ProductResponse?) {
                getView()?.showEmpty()
                getView()?.showBillInfoDetail(request, data?.data?.info)
            }
        }

        billInfo.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * view is cleared before compositeDisposable.clear(), so any callback still delivering during
     * teardown finds no view.
     */
    override fun onDetach() {
        Logger.log("BasePresenter , onDetach ")
        view = null
        compositeDisposable.clear()
    }

    /**
     * The setting is read before clearPassMode and written after it with enabled(false) applied,
     * so the stored value is the setting from before the clear with enabled turned off.
     */
    override fun clearFlag() {
        val setting = dataManager.setting

        dataManager.clearPassMode()
        dataManager.setting = setting
            .enabled(false)
    }

    /**
     * Fetches a PDF link for identifier with getDanaPdf. It passes identifier and the link, which
     * is null when any level of the answer is missing, to downloadSignupPdf.
     */
    override fun requestDownload(identifier: String) {
        Logger.log("BasePresenter getMehrDanaPdfDownloadLink")
        getView()?.showRetry()

        val getDanaPdf = dataManager
            .getDanaPdf(identifier)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<DanaPdfResponse>(view) {


            override fun handleData(data: DanaPdfResponse?) {
                getView()?.showEmpty()
                getView()?.downloadSignupPdf(identifier, data?.data?.link)
            }
        }
        getDanaPdf.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Returns its argument unchanged; it is open so that a subclass may decide differently.
     */
    open fun isEnabled(enabled: Boolean): Boolean {
        return enabled
    }

    /**
     * Uses request.bodyPrice rather than a price field for payBodyInsurance, and shows the result
     * with showPurchaseDetail.
     */
    override fun performBillRequest(request: BodyInsuranceItem) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()
        val selectBodyInsuranceIran = dataManager
            .payBodyInsurance(request.bodyPrice)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showPurchaseDetail(request, data, dataManager.setting)
            }
        }

        selectBodyInsuranceIran.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Makes the same payUtilityBill(mapData) call as performMapTransaction, but shows the result
     * with showBillDetails together with the given details.
     */
    override fun performCredit(request: BillMobileInfoRequest, details: BillDetails?) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()
        val httpRequest = dataManager
            .payUtilityBill(request.mapData)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showBillDetails(request, details, data, dataManager.setting)
            }
        }

        httpRequest.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Makes the same payBodyInsurance(price) call as performInsuranceTransaction, without an item,
     * and shows the result with showBodyInsuranceDetail.
     */
    override fun performInsurancePayment(request: InsuranceSelectionItem) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)

            return
        }
        getView()?.showRetry()
        val selectBodyInsuranceIran = dataManager
            .payBodyInsurance(request.price)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showBodyInsuranceDetail(request, data, dataManager.setting)
            }
        }

        selectBodyInsuranceIran.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Removes selected.phone on the server. When data is null or success is false, only showEmpty
     * runs.
     */
    override fun deleteFavoriteNumber(selected: UserPhoneNumber, position: Int) {

        getView()?.showRetry()
        val deleteFavoriteNumber = dataManager
            .deleteFavoriteNumber(selected.phone)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<PhoneInfoResponse>(view) {
            override fun handleData(data: PhoneInfoResponse?) {
                getView()?.showEmpty()
                if (data != null && data.success) {

                    getView()?.showMessage(Base.get().getString(R.string.favorite_number_delete))
                    // On success, the saved user info takes the server's returned ids as its
                    // favorite numbers and is stored again, and showFavoriteDeleted tells the list
                    // which position to drop. If getSavedUserInfo returns null, setFavoriteNumbers
                    // is skipped and setUserInfo receives null.
                    val userInfo = dataManager.getSavedUserInfo()
                    userInfo?.setFavoriteNumbers(data.data?.ids)
                    dataManager.setUserInfo(userInfo)
                    getView()?.showFavoriteDeleted(selected, position)
                }
            }
        }

        deleteFavoriteNumber.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Makes the same payThirdPartyInsurance(request.price) call as performThirdPartyPayment; item
     * goes with the result to showInsuranceItemDetail.
     */
    override fun performInsuranceCancel(request: InsuranceSelectionItem, item: MyInsuranceItem) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        getView()?.showRetry()
        val thirdPartyInsurance = dataManager
            .payThirdPartyInsurance(request.price)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<InsuranceResult>(view) {
            override fun handleData(data: InsuranceResult?) {
                getView()?.showEmpty()
                getView()?.showInsuranceItemDetail(request, item, data, dataManager.setting)
            }
        }

        thirdPartyInsurance.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * result must carry data.paymentId, because !! throws NullPointerException here when any level
     * is null. The first transaction of the answer is shown, as in fetchTransaction.
     */
    override fun fetchPaymentTransaction(result: InsuranceResult?) {
        getView()?.showRetry()
        val paymentTransaction = dataManager
            .getTransaction(result?.data?.paymentId!!)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<TransactionListResponse>(view, true, true) {
            override fun handleData(data: TransactionListResponse?) {
                getView()?.showEmpty()
                getView()?.showTransaction(data?.data?.transactions?.firstOrNull())
            }
        }
        paymentTransaction.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * The paymentId from result starts the payment through initParsianPayment, and the
     * TokenResponse goes to openMplActivity. result and its data and paymentId must all be
     * non-null for !! to pass.
     */
    override fun payInApp(result: InsuranceResult?) {
        Logger.log("BasePresenter onInAppClick")
        getView()?.showRetry()
        val initParsianPayment = dataManager
            .initParsianPayment(result!!.data!!.paymentId!!)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<TokenResponse>(view) {
            override fun handleData(data: TokenResponse?) {
                getView()?.showEmpty()
                getView()?.openMplActivity(data)
            }
        }
        initParsianPayment.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Needs result's paymentId and the token inside data, and both are sent to
     * validateParsianPayment. In the callback, the handleData parameter named data shadows this
     * method's data.
     */
    override fun verifyPayment(result: InsuranceResult?, data: TokenResponse?) {
        Logger.log("BasePresenter , onVerifyPayment")

        getView()?.showRetry()
        val validateParsianPayment = dataManager
            .validateParsianPayment(result!!.data!!.paymentId!!, data!!.data!!.token!!)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<TransactionListResponse>(view, true, true) {
            override fun handleData(data: TransactionListResponse?) {
                getView()?.showEmpty()
                getView()?.showTransaction(data?.data?.transactions?.firstOrNull())
            }
        }
        validateParsianPayment.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Follows the same order as performFlightTransaction: it logs, checks sign-in, ignores a null
     * request and only logs a null view.
     */
    override fun performTopUpTransaction(request: MobileTopUpTransactionRequest?) {
        Logger.log("BasePresenter perform Topup Transaction")

        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        if (request != null) {
            if (getView() == null) {
                Logger.log("BasePresenter, getView is null")
            }
            getView()?.showRetry()
            val payMobileTopup = dataManager
                .payMobileTopup(request.mapData)
                .compose(schedulerProvider.ioToMain())

            val callback = TopUpTransactionCallback(request, view, true, true, this)

            payMobileTopup.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * Returns setting.isActive. canPayWithCredit, isWalletEnabled, hasPendingRequest, hasWallet
     * and isDirectPayment all return this same value.
     */
    override fun isFlagEnabled(): Boolean {
        return dataManager.setting.isActive
    }

    /**
     * No sign-in check is made here. The link answer and the transaction itself go to
     * onTicketDownloadLink.
     */
    override fun downloadTicket(transaction: Transaction) {
        Logger.log("BasePresenter onGenerateTicketDownLoadLinkClick")
        getView()?.showRetry()

        val ticketDownload = dataManager
            .getTicketDownloadLink(transaction.identifier)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<TicketLinkResponse>(view) {
            override fun handleData(data: TicketLinkResponse?) {
                getView()?.showEmpty()
                getView()?.onTicketDownloadLink(transaction, data)
            }
        }

        ticketDownload.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * Checks sign-in before logging, ignores a null request and sends request.mapData to
     * payMobileInternet.
     */
    override fun performInternetTransaction(request: NetPackageTransactionRequest?) {
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        Logger.log("BasePresenter performInternetTransaction")
        if (request != null) {
            getView()?.showRetry()

            val internetPackage = dataManager
                .payMobileInternet(request.mapData)
                .compose(schedulerProvider.ioToMain())
            val callback = InternetTransactionCallback(request, view, true, true, this)
            internetPackage.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    fun getCompositeDisposable(): CompositeDisposable {
        return compositeDisposable
    }

    fun getDataManager(): BillRepository {
        return dataManager
    }

    /**
     * True from attachView until onDetach; detachView leaves the view attached, so it stays true
     * after that.
     */
    fun hasView(): Boolean {
        return view != null
    }

    /**
     * Runs only when signed in. The id is stored locally before the server call, so it is kept
     * even if registration fails. The body has five keys: notificationId, provider, bundleId,
     * uniqueId and distributionChannel, the last taken from a string resource.
     */
    override fun registerPushToken(id: String) {
        if (dataManager.isBillEnabled) {
            dataManager.setNotificationId(id)
            val uniqueId = dataManager.deviceUid
            val notificationId = HashMap<String, String>()
            notificationId["notificationId"] = id
            notificationId["provider"] = "firebase"
            notificationId["bundleId"] = "ir.mimelin.android"
            notificationId["uniqueId"] = uniqueId
            notificationId["distributionChannel"] =
                Base.get().getString(R.string.distribution_channel)
            val registerNotificationId = dataManager
                .registerNotificationId(notificationId)
                .compose(schedulerProvider.ioToMain())

            val callback = PushTokenCallback()

            registerNotificationId.subscribeWith(callback)
            compositeDisposable.add(callback)
        }
    }

    /**
     * The screens' own steps; a presenter whose screen has one overrides it. The others load what
     * their onAttach loads.
     */
    override fun loadData() {
        onAttach()
    }

    /**
     * These overrides do nothing here. Members declared override in this abstract class stay open,
     * so a screen that needs one supplies it in its subclass.
     */
    override fun onCancelClick() {
    }

    override fun onBookClick() {
    }

    override fun checkPassMode(password: String) {
    }

    override fun reset() {
    }

    override fun saveValue(value: String) {
    }

    override fun attachContext(context: Context) {
    }

    /**
     * A receipt or the screen's end: the requests under way end, so their answers reach no
     * screen, while the view stays attached for the screen's next purchase and the receipt's
     * repeat. onDetach is the screen's end.
     */
    override fun detachView() {
        compositeDisposable.clear()
    }

    /**
     * The transaction is deleted on the server; the sheet that asked for it gets no answer.
     */
    override fun cancelTransaction(transaction: Transaction) {
        delete(transaction.identifier, MutableLiveData())
    }

    /**
     * Returns isBillEnabled, the same check that every guarded method makes.
     */
    override fun isSignedIn(): Boolean {
        return dataManager.isBillEnabled
    }

    /**
     * The purchase sheets ask these whether the credit (wallet) payment starts selected: that is
     * the stored flag of the setting (isFlagEnabled).
     */
    override fun canPayWithCredit(): Boolean {
        return isFlagEnabled()
    }

    override fun isWalletEnabled(): Boolean {
        return isFlagEnabled()
    }

    override fun hasPendingRequest(): Boolean {
        return isFlagEnabled()
    }

    override fun hasWallet(): Boolean {
        return isFlagEnabled()
    }

    override fun isDirectPayment(): Boolean {
        return isFlagEnabled()
    }

    /**
     * The saved destination cards are read from the preferences on every getSavedDestinationCards
     * call, so nothing has to be loaded ahead.
     */
    override fun loadSavedDestinationCards() {
    }

    /**
     * After a transaction was shown the account (its credit) is read again.
     */
    override fun onTransactionShown() {
        fetchAccountInfo()
    }

    /**
     * Pays the transaction of result from the user's credit and shows the paid transaction.
     */
    override fun payWithCredit(result: InsuranceResult?) {
        // Unlike fetchPaymentTransaction, a missing payment id returns quietly before showRetry,
        // so the view shows nothing.
        if (!dataManager.isBillEnabled) {
            getView()?.showMustLoginDialog(true)
            return
        }
        val paymentId = result?.data?.paymentId ?: return
        getView()?.showRetry()
        val payCredit = dataManager
            .payCredit(paymentId)
            .compose(schedulerProvider.ioToMain())

        val callback = object : BaseObserver<TransactionListResponse>(view, true, true) {
            override fun handleData(data: TransactionListResponse?) {
                getView()?.showEmpty()
                getView()?.showTransaction(data?.data?.transactions?.firstOrNull())
            }
        }
        payCredit.subscribeWith(callback)
        compositeDisposable.add(callback)
    }

    /**
     * A purchase is repeated by sending its request again.
     */
    override fun repeatTopUp(request: MobileTopUpTransactionRequest?) {
        performTopUpTransaction(request)
    }

    override fun repeatPackage(request: NetPackageTransactionRequest?) {
        performInternetTransaction(request)
    }

    /**
     * The null check is needed because performMapTransaction takes a non-null request. The other
     * nullable repeats pass the value on to methods that check for null themselves.
     */
    override fun repeatBillPayment(request: BillPaymentRequest?, productInfo: ProductResponse.ProductInfo?) {
        if (request != null) {
            performMapTransaction(request, productInfo)
        }
    }

    override fun repeatBillInfo(request: BillMobileInfoRequest, details: BillDetails?) {
        performCredit(request, details)
    }

    override fun repeatCharge(request: ChargeRequest?) {
        performChargeTransaction(request)
    }

    override fun repeatIncreaseCredit(request: IncreaseCreditItem?) {
        performAddCreditTransaction(request)
    }

    override fun repeatWithdrawal(request: WithdrawalItem) {
        performWithdrawalTransaction(request)
    }

    /**
     * The withdrawal confirmed on its request sheet is sent.
     */
    override fun confirm(request: WithdrawalItem) {
        performWithdrawalTransaction(request)
    }

    /**
     * Leaving the account: the server session ends and the local data is cleared
     * (fetchUserData), then the stored cards are removed (logout).
     */
    override fun onExitConfirmed() {
        fetchUserData()
    }

    /**
     * Only calls logout, which clears local data without the server call that onExitConfirmed
     * starts.
     */
    override fun onExit() {
        logout()
    }

    /**
     * The named callbacks hold the presenter and read its current view and setting when data
     * arrives. The view given to BaseObserver is only the one current when the callback was built.
     */
    private class AddCreditCallback constructor(
        private val request: IncreaseCreditItem,
        view: PaymentView?,
        showMessage: Boolean,
        showErrorDialog: Boolean,
        private val presenter: BasePresenter<*>
    ) : BaseObserver<InsuranceResult>(view, showMessage, showErrorDialog) {

        override fun handleData(data: InsuranceResult?) {
            presenter.getView()?.showEmpty()
            presenter.getView()?.showAddCreditDetail(request, data, presenter.dataManager.setting)
        }
    }

    private class ChargeCallback constructor(
        private val request: ChargeRequest,
        view: PaymentView?,
        private val presenter: BasePresenter<*>
    ) : BaseObserver<InsuranceResult>(view) {

        override fun handleData(data: InsuranceResult?) {
            presenter.getView()?.showEmpty()
            presenter.getView()?.showPurchaseDetails(request, data, presenter.dataManager.setting)
        }
    }

    /**
     * Shows showInQueueDialog with the original item and the result.
     */
    private class WithdrawalCallback constructor(
        view: PaymentView?,
        showMessage: Boolean,
        showErrorDialog: Boolean,
        private val presenter: BasePresenter<*>,
        private val item: WithdrawalItem
    ) : BaseObserver<WithdrawalResult>(view, showMessage, showErrorDialog) {

        override fun handleData(data: WithdrawalResult?) {
            presenter.getView()?.showEmpty()
            presenter.getView()?.showInQueueDialog(item, data)
        }
    }

    /**
     * Carries flightInfo alongside the request, so the purchase detail can show both.
     */
    private class FlightTransactionCallback constructor(
        private val request: FlightRequest,
        view: PaymentView?,
        showMessage: Boolean,
        showErrorDialog: Boolean,
        private val presenter: BasePresenter<*>,
        private val flightInfo: FlightInfo
    ) : BaseObserver<InsuranceResult>(view, showMessage, showErrorDialog) {

        override fun handleData(data: InsuranceResult?) {
            presenter.getView()?.showEmpty()
            presenter.getView()?.showFlightPurchaseDetail(request, flightInfo, data, presenter.dataManager.setting)
        }
    }

    /**
     * Shared by addToQuickAccess and removeFromQuickAccess. On data it only calls hideProgress and
     * never showEmpty.
     */
    private class TransactionActionCallback constructor(
        view: PaymentView?,
        private val presenter: BasePresenter<*>
    ) : BaseObserver<TransactionsResponse>(view) {

        override fun handleData(data: TransactionsResponse?) {
            presenter.getView()?.hideProgress()
        }
    }

    /**
     * Records the mobile number as used before showing the invoice. A null mobile skips the record
     * but still shows the invoice.
     */
    private class TopUpTransactionCallback constructor(
        private val request: MobileTopUpTransactionRequest,
        view: PaymentView?,
        showMessage: Boolean,
        showErrorDialog: Boolean,
        private val presenter: BasePresenter<*>
    ) : BaseObserver<InsuranceResult>(view, showMessage, showErrorDialog) {

        override fun handleData(data: InsuranceResult?) {
            presenter.getView()?.showEmpty()
            if (request.mobile != null) {
                presenter.dataManager.addUsedNumber(request.mobile!!)
            }
            presenter.getView()?.showTopUpInvoice(request, data, presenter.dataManager.setting)
        }
    }

    /**
     * Records the mobile number the same way as TopUpTransactionCallback, then shows the package
     * details.
     */
    private class InternetTransactionCallback constructor(
        private val request: NetPackageTransactionRequest,
        view: PaymentView?,
        showMessage: Boolean,
        showErrorDialog: Boolean,
        private val presenter: BasePresenter<*>
    ) : BaseObserver<InsuranceResult>(view, showMessage, showErrorDialog) {

        override fun handleData(data: InsuranceResult?) {
            presenter.getView()?.showEmpty()
            if (request.mobile != null) {
                presenter.dataManager.addUsedNumber(request.mobile!!)
            }

            presenter.getView()?.showPackageDetails(request, data, presenter.dataManager.setting)
        }
    }

    // The outcome of the push token registration is not used
    private class PushTokenCallback : DisposableObserver<Any>() {
        override fun onNext(t: Any) {}

        override fun onError(e: Throwable) {}

        override fun onComplete() {}
    }
}
