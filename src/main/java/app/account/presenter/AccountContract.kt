package app.account.presenter

import app.base.presenter.MvpPresenter
import app.ui.payment.PaymentView

/**
 * Presenter of the profile tab host (ProfileFragment): on attach it shows the credit and the user
 * name, and the settings' notice on the first tab.
 */
interface AccountContract<V : PaymentView> : MvpPresenter<V>
