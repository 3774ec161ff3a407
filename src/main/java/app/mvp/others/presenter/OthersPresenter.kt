/*
 * Keeps a PurchaseSetting read from dataManager in step with the settings screen. Every update
 * method reads the setting, changes one flag and assigns the whole object back to
 * dataManager.setting. onAttach first pushes the stored values to the view, then lets
 * updateLoginPass recompute the login-pass flag from the pass mode, so that flag always ends up
 * matching hasPassMode. navigateToPassword picks the password screen from the same pass-mode
 * check.
 */
package app.mvp.others.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.mvp.others.view.OthersView
import app.persian.utils.SchedulerProvider
import app.prefs.PurchaseSetting
import io.reactivex.disposables.CompositeDisposable

class OthersPresenter<V : OthersView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OthersMvpPresenter<V> {

    @Override
    override fun attachView(view: V) {
        super.attachView(view)
    }

    // Keeps the stored login-pass flag in sync with the current pass mode
    override fun updateLoginPass() {
        // Both branches store the flag, so it always equals hasPassMode(). For example, a stored
        // true with no pass mode is rewritten as false and the switch is unchecked.
        val setting = dataManager.setting
        if (dataManager.hasPassMode()) {
            setting.isLoginPass = true
            dataManager.setting = setting
        } else {
            setting.isLoginPass = false
            dataManager.setting = setting
        }
        // With no attached view, the ?. call skips only the switch update, and the setting is
        // still written.
        view?.setLoginPassSwitch(setting.isLoginPass)
    }

    override fun updateInAppBrowser(isSwitchChecked: Boolean) {
        val setting = dataManager.setting
        setting.isInAppBrowser = isSwitchChecked
        dataManager.setting = setting
    }

    override fun updatePayWithOneClick(isSwitchChecked: Boolean) {
        val setting: PurchaseSetting = dataManager.setting
        setting.isPayWithOneClick = isSwitchChecked
        dataManager.setting = setting
    }

    override fun navigateToPassword() {
        if (dataManager.hasPassMode()) {
            view?.openUserPassSetting()
        } else {
            view?.openUserPass()
        }
    }

    @Override
    override fun onAttach() {
        val setting: PurchaseSetting = dataManager.setting
        view?.setPayWithOneClick(setting.isPayWithOneClick)
        view?.setInAppBrowserSwitch(setting.isInAppBrowser)
        view?.showUpdateInfo(setting)
        // The stored value is shown first, and the updateLoginPass call below may overwrite both
        // it and the switch.
        view?.setLoginPassSwitch(setting.isLoginPass)
        updateLoginPass()
        val userInfo = dataManager.getSavedUserInfo()
        view?.showUserInfo(userInfo)
    }
}
