/*
 * Drives the card-to-card transfer screen by turning view requests into encrypted calls and
 * sending the replies back to a CardTransferMvpView. Each request object is serialised to JSON
 * with Gson, passed through EncryptionUtil.encrypt and wrapped in a body type before it is sent.
 * The resulting subscription is observed on the UI scheduler and added to the shared
 * CompositeDisposable. The view gets showRetry before a call, and a reply leads to showEmpty plus
 * a result callback. Destination-card checks are handed straight to the repository without
 * subscribing.
 */
package app.ui.cardtransfer.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.model.ActionResponse
import app.data.model.ErrorResponse
import app.data.model.moneytransfer.CardTransferRequest
import app.data.model.moneytransfer.CardTransferRequest.CardTransferRequestBody
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest.MoneyTransferFinalizeBody
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.data.model.moneytransfer.MoneyTransferInitiateRequest.MoneyTransferInitiateBody
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.MoneyTransferResult
import app.network.api.ApiService
import app.network.api.BaseObserver
import app.persian.utils.EncryptionUtil
import app.persian.utils.SchedulerProvider
import app.ui.cardtransfer.view.CardTransferMvpView
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

class CardTransferPresenter<V : CardTransferMvpView> constructor(
    dataManager: BillRepository, schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CardTransferMvpPresenter<V> {


    /**
     * Sends the source card number as an encrypted CardTransferRequest through
     * performRequestCardPassword. Any reply, even one whose data is null, ends in showEmpty and
     * onTransferSuccess, since handleData never inspects the ActionResponse.
     */
    override fun verifySourceCard(identifier: String,sourceCardNumber: String) {
        view?.showRetry()

        compositeDisposable.add(
            ApiService.DefaultCalls
                .performRequestCardPassword(
                    dataManager,
                    identifier,
                    CardTransferRequestBody(EncryptionUtil.encrypt(Gson().toJson(
                        CardTransferRequest(
                            sourceCardNumber
                        ),CardTransferRequest::class.java)))
                )
                .observeOn(schedulerProvider.ui)
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(data: ActionResponse?) {
                        view?.showEmpty()
                        view?.onTransferSuccess()

                    }


                })
        )
    }

    /**
     * Makes no view update and no subscription; the identifier and card number go unchanged to the
     * repository.
     */
    override fun verifyDestinationCard(identifier: String, destinationCardNumber: String) {

        dataManager.addDestinationCard(identifier,destinationCardNumber)
    }

    /**
     * The serialised request is encrypted and submitted along with the key from EncryptionUtil,
     * and the reply is observed on the UI scheduler.
     */
    override fun initiateTransfer(moneyTransferInitiateRequest: MoneyTransferInitiateRequest) {

        view?.showRetry()

        compositeDisposable.add(
            dataManager
                .submitTransactionSecret(
                    EncryptionUtil.getKey()?:"",
                    MoneyTransferInitiateBody(EncryptionUtil.encrypt(Gson().toJson(moneyTransferInitiateRequest, MoneyTransferInitiateRequest::class.java)))
                )
                .observeOn(schedulerProvider.ui)
                .subscribeWith(object : BaseObserver<MoneyTransferInitiateResponse>(view,false,true) {
                    override fun handleData(data: MoneyTransferInitiateResponse?) {
                        view?.showEmpty()
                        if (data != null) {
                            // A non-null response must carry its inner data, because the !! throws
                            // when that field is null.
                            view?.showInitiateResult(data.data!!)
                        }
                    }


                })
        )



    }

    /**
     * The finalize request is serialised using its runtime class, encrypted and sent under the
     * given identifier. A non-null result goes to showTransferResult, and errors go through the
     * onError override below.
     */
    override fun finalizeTransfer(identifier: String, moneyTransferFinalizeRequest: MoneyTransferFinalizeRequest) {


        view?.showRetry()

        compositeDisposable.add(
            ApiService.DefaultCalls
                .performMoneyTransferFinalize(
                    dataManager,
                    identifier,
                    MoneyTransferFinalizeBody(EncryptionUtil.encrypt(Gson().toJson(moneyTransferFinalizeRequest)))
                )
                .observeOn(schedulerProvider.ui)
                .subscribeWith(object : BaseObserver<MoneyTransferResult>(view,false,true) {
                    override fun handleData(data: MoneyTransferResult?) {
                        view?.showEmpty()
                        if (data != null) {
                            view?.showTransferResult(data)
                        }

                    }

                    // showEmpty runs first, so the view leaves its loading state whatever kind of
                    // error arrives.
                    override fun onError(t: Throwable) {
                        view?.showEmpty()

                        // HTTP failures carry an error body for the view; anything else goes to the default handling
                        try {
                            // A non-HTTP Throwable makes this cast throw ClassCastException, which
                            // the catch turns into the default handling; malformed JSON in the
                            // error body takes the same path.
                            val httpException = t as HttpException

                            // An HTTP error with no error body yields null here, and
                            // showTransferError still receives that null. string() consumes the
                            // body, so it can be read only once.
                            val errorResponse = httpException.response()?.errorBody()?.string()?.let {
                                Gson()
                                    .fromJson(
                                        it,
                                        ErrorResponse::class.java
                                    )
                            }

                            view?.showTransferError(
                                errorResponse
                            )
                        } catch (exception: Exception) {
                            super.onError(t)
                        }
                    }

                })
        )


    }
}
