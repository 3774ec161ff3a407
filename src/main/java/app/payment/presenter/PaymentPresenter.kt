/*
 * Declares the payment screen's actions: creating, updating or cancelling a recurrent payment,
 * loading the saved user profile, and loading the charity showcase.
 */
package app.payment.presenter

import app.base.presenter.MvpPresenter
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.payment.view.PaymentView

interface PaymentPresenter<V : PaymentView> : MvpPresenter<V> {

    fun submitPayment(recurrentPaymentRequest: RecurrentPaymentRequest)

    fun submitRecurringPayment(recurrentPaymentRequest: RecurrentPaymentRequest)

    fun loadBalance()

    fun loadHistory()

    fun cancelPayment(id: String)

}
