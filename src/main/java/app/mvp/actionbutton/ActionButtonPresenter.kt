/*
 * Picks one display state for the action button from the bill repository's flags and stored
 * setting. This runs when a view attaches and on any later call to updateButtons.
 */
package app.mvp.actionbutton

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.landing.di.ActionButtonView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ActionButtonPresenter<V : ActionButtonView> @Inject constructor(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        disposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, disposable), ActionButtonMvpPresenter<V> {


    override fun attachView(view: V) {
        super.attachView(view)
        updateButtons()
    }

    fun updateButtons() {
        val mainInfo = dataManager.setting
        // Branches are tried in order, so saved bills hide the button even when pass mode is
        // active. Once bill is enabled, the button is paid only with pass mode and an active
        // setting; otherwise it is hidden. Only bill disabled with no saved bills reaches the
        // default state.
        when {
            dataManager.hasSavedBills() -> {
                view?.showHiddenState()
            }
            dataManager.isBillEnabled && !dataManager.hasPassMode() -> {
                view?.showHiddenState()
            }
            dataManager.isBillEnabled && dataManager.hasPassMode() && !mainInfo.isActive -> {
                view?.showHiddenState()
            }
            dataManager.isBillEnabled && dataManager.hasPassMode() && mainInfo.isActive -> {
                view?.showPaidState()
            }
            else -> {
                view?.showDefaultState()
            }
        }
    }
}
