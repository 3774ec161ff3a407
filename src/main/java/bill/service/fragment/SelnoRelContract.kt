package bill.service.fragment

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the pay-by-bill-id screen (BillServiceFragment): the inquiry and the payment it
 * uses are MvpPresenter's own (performPaymentVerification, performMapTransaction).
 */
interface SelnoRelContract<V : PaymentView> : MvpPresenter<V>
