/*
 * Runs a card-to-card transfer in stages. submitTransfer sends the blind transfer request. A
 * successful result's transaction id then starts a payment call that returns a token, and
 * openMplActivity on the view receives the token, the result and the caller's cards and
 * description. verifyPayment reads the transaction id from that same result and the token from
 * that same response, sends both for validation and shows the first returned transaction. Every
 * request is observed on the UI scheduler and tracked in compositeDisposable. The cards and
 * description are only carried through to the view; none of the requests here use them.
 */
package app.ui.transfer.card

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.moneytransfer.MoneyTransferView
import app.network.api.BaseObserver
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import token.response.TokenResponse
import transaction.item.InsuranceResult
import transaction.item.TransactionListResponse

class TransferPresenterImpl<V : MoneyTransferView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), TransferPresenter<V> {

    public override fun onAttach() {
        super.onAttach()
    }

    private fun startMplFlow(
        result: InsuranceResult,
        sourceCard: DebitCard?,
        destinationCard: DebitCard?,
        description: String?
    ) {

        // Throws NullPointerException when the result has no data or id; this is reached only
        // after isSuccess was true.
        val uniqueId: String = result.data?.transactionId!!
        compositeDisposable.add(
            dataManager.initParsianPayment(uniqueId)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<TokenResponse>(view, hideLoading = false) {
                    // The token may be null and is passed to the view unchanged.
                    override fun handleData(t: TokenResponse?) {
                        view?.showEmpty()
                        view?.openMplActivity(
                            tokenResponse = t,
                            paymentResponse = result,
                            sourceCard = sourceCard,
                            destinationCard = destinationCard,
                            description = description
                        )
                    }
                })
        )
    }

    override fun submitTransfer(
        sourceCard: DebitCard?,
        destinationCard: DebitCard?,
        description: String?
    ) {
        // With bills disabled, only showLoading is called and no request is sent.
        if (!dataManager.isBillEnabled) {
            view?.showLoading()
            return
        }

        view?.showRetry()

        compositeDisposable.add(
            dataManager.transferCardToCardBlind()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<InsuranceResult>(view, hideLoading = false) {

                    override fun handleData(result: InsuranceResult?) {
                        // When hasView() is false the result is dropped, so no payment starts
                        // without a view.
                        if (!hasView()) return
                        if (result?.isSuccess == true) {
                            startMplFlow(
                                result = result,
                                sourceCard = sourceCard,
                                destinationCard = destinationCard,
                                description = description
                            )
                        } else {
                            // A null or unsuccessful result shows the default API error string.
                            view?.showEmpty()
                            view?.showError(Base.get().getString(R.string.api_default_error))

                        }
                    }
                })
        )

    }

    override fun verifyPayment(insuranceResult: InsuranceResult?, tokenResponse: TokenResponse?) {

        Logger.log("MoneyTransferPresenter , onVerifyPayment")

        view?.showRetry()
        // Both !! assertions throw NullPointerException before any request when the transaction id
        // or the token is missing, so the result and token handed to openMplActivity carry what
        // this needs.
        val uniqueId: String = insuranceResult?.data?.transactionId!!
        val token: String = tokenResponse?.data?.token!!
        compositeDisposable.add(
            dataManager.validateParsianPayment(uniqueId, token)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<TransactionListResponse>(
                    view,
                    showErrorDialog = true,
                    showMessage = false
                ) {
                    override fun handleData(t: TransactionListResponse?) {
                        // A null data or transaction list, and an empty list, give null.
                        view?.showTransaction(t?.data?.transactions?.firstOrNull())
                    }
                })
        )
    }

}
