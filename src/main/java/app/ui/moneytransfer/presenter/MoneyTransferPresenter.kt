/*
 * Backs the money-transfer screen that lists saved debit cards. On attach it reads every card from
 * the repository and hands them to the DebitCardsView, and refresh repeats that step. It also
 * fetches transactions, verifies a payment and starts a transfer, each as an RxJava call observed
 * on the UI scheduler and added to the shared CompositeDisposable. Cards are read synchronously,
 * while the network calls report back through BaseObserver callbacks.
 */
package app.ui.moneytransfer.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.data.model.moneytransfer.MoneyTransferInitiateRequest.MoneyTransferInitiateBody
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.TransactionsResponse
import app.network.api.BaseObserver
import app.persian.utils.EncryptionUtil
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import app.ui.debitcard.list.DebitCardsView
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import token.response.TokenResponse
import transaction.item.InsuranceResult
import transaction.item.TransactionListResponse

class MoneyTransferPresenter<V : DebitCardsView> constructor(
    dataManager: BillRepository, schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MoneyTransferMvpPresenter<V> {

    /**
     * Does nothing, not even showRetry, while the repository reports bills disabled.
     */
    override fun loadTransactions() {
        if (!dataManager.isBillEnabled)
            return

        view?.showRetry()

        compositeDisposable.add(
            dataManager.getAvailableBanks()
                .observeOn(schedulerProvider.ui)
                .subscribeWith(object : BaseObserver<TransactionsResponse>(view,false,true) {
                    override fun handleData(data: TransactionsResponse?) {
                        // A null reply or null transactions list skips showTransactions, but
                        // showEmpty below still runs.
                        data?.transactions?.let { view?.showTransactions(it) }

                        view?.showEmpty()

                    }


                })
        )
    }

    override fun removeDebitCard(debitCard: DebitCard) {
        dataManager.insert(debitCard)
    }


    override fun refresh() {
        // Calling onAttach again also reruns BasePresenter.onAttach, not only the card reload.
        onAttach()
    }

    override fun onAttach() {
        super.onAttach()
        // Read on the calling thread with no subscription; the cast throws ClassCastException
        // unless the repository returns an ArrayList.
        val allCards = dataManager.getAllCards()
        view?.showDebitCards(allCards as ArrayList<DebitCard>)
    }

    override fun verifyPayment(paymentResponse: InsuranceResult?, tokenResponse: TokenResponse?) {

        Logger.log("MoneyTransferPresenter , onVerifyPayment")


        view?.showRetry()

        // Both the verify-data identifier and the token must be present, since each !! throws
        // NullPointerException before the request is built.
        compositeDisposable.add(
            dataManager.validateParsianPayment(
                paymentResponse?.paymentVerifyData?.identifier!!,
                tokenResponse?.data?.token!!
            )
                .observeOn(schedulerProvider.ui)
                .subscribeWith(object : BaseObserver<TransactionListResponse>(view,false,true) {
                    override fun handleData(data: TransactionListResponse?) {
                        // Shows only the first transaction, or null when the list is empty or any
                        // level of the reply is null; showEmpty is not called here.
                        view?.showTransaction(data?.data?.transactions?.firstOrNull())
                    }

                })
        )
    }

    /**
     * Submits the same encrypted request as CardTransferPresenter.initiateTransfer, but sends the
     * reply data to showCardInfo instead.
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
                        // showEmpty runs only for a non-null response, so a null body leaves the
                        // progress from showRetry on screen. A null data field skips showCardInfo.
                        if (data != null) {
                            data.data?.let { view?.showCardInfo(it) }
                            view?.showEmpty()
                        }
                    }


                })
        )



    }



}
