package app.ui.transfer.history

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * The contract of HistoryPresenter: only what every presenter has.
 */
interface PresenterHolder<V : PaymentView> : MvpPresenter<V>
