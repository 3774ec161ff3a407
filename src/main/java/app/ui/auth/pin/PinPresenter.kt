package app.ui.auth.pin

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.userpass.PinView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * The app PIN ("user pass") steps of UserPassActivity. The PIN is kept only on the device, as the
 * pass mode of the preferences; nothing goes to the server.
 */
class PinPresenter<V : PinView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable) {

    /**
     * Stores the entry as the PIN (the first step of a new PIN, before it is confirmed).
     */
    fun savePassword(pin: String) {
        dataManager.setPassMode(pin)
    }

    /**
     * The current PIN, asked before a change: a match goes on to the new PIN.
     */
    fun checkPassword(pin: String) {
        if (dataManager.isPassMode(pin)) {
            view?.showPinSuccess()
        } else {
            view?.showPinError()
        }
    }

    /**
     * The repeated new PIN: it must match the one saved in the step before.
     */
    fun submitPin(pin: String) {
        if (dataManager.isPassMode(pin)) {
            view?.navigateNext()
        } else {
            view?.showPinError()
        }
    }

    /**
     * A forgotten PIN is replaced by logging in again.
     */
    fun forgetPassword() {
        view?.showLoginPrompt()
    }
}
