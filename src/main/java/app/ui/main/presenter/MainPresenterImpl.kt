/*
 * Handles the main screen's login, register and guest choices by forwarding them to the view.
 * Attaching a view immediately checks for saved bills or an enabled bill and, if either holds,
 * asks the view to show the login-required prompt.
 */
package app.ui.main.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.splash.MainView
import app.persian.utils.LoggedInMode
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class MainPresenterImpl<V : MainView> constructor(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable),
    MainPresenter<V> {

    /**
     * Guest mode is stored first, and the login-required prompt is then shown unconditionally.
     */
    override fun continueAsGuest() {
        dataManager.setLoggedInMode(LoggedInMode.LOGGED_IN_MODE_GUEST)
        view?.showLoginRequired()
    }

    private fun checkAndPromptLogin() {
        if (dataManager.hasSavedBills() || dataManager.isBillEnabled) {
            view?.showLoginRequired()
        }
    }

    /**
     * Because onAttach(view) calls attachView first, this check runs before the no-argument
     * onAttach.
     */
    override fun attachView(view: V) {
        super.attachView(view)
        checkAndPromptLogin()
    }

    override fun onLoginClicked() {
        view?.openLoginScreen()
    }

    override fun onRegisterClicked() {
        view?.openRegisterScreen()
    }
}
