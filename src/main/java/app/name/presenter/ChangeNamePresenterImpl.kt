/*
 * Shows the cached profile when the view attaches and sends name changes to the server. A
 * successful change also patches the cached profile to match what was sent. The screen then closes
 * after a short delay.
 */
package app.name.presenter

import android.os.Handler
import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.model.ActionResponse
import app.di.edituser.ReferView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R

class ChangeNamePresenterImpl<V : ReferView>(dataManager: BillRepository,
                                             schedulerProvider: SchedulerProvider,
                                             disposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, disposable), ChangeNamePresenter<V> {
    override fun onAttach() {
        super.onAttach()

        val contact = dataManager.getSavedUserInfo()
        view?.showReferResult(contact, dataManager.phone)
    }

    override fun changeName(fullname: String) {
        // With billing disabled, no request is made; showEmpty and hideLoading are called so the
        // view is not left waiting.
        if (!dataManager.isBillEnabled) {
            view?.apply {
                showEmpty()
                hideLoading()
            }
            return
        }

        view?.showLoading()

        // Only the new name is sent, under the key "name".
        val fields = HashMap<String, String>()
        fields["name"] = fullname

        compositeDisposable.add(dataManager.updateUserInfo(fields)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<ActionResponse>(view) {
                    override fun handleData(response: ActionResponse?) {
                        view?.showEmpty()

                        // Without success nothing more happens here. On success, the server's info
                        // text is preferred over the bundled success string.
                        if (response != null && response.isSuccess) {
                            view?.showMessage(response.info ?: Base.get().getString(R.string.successfully_saved))
                            // Patches the saved profile instead of refetching it. If no profile is
                            // cached, the name assignment is skipped.
                            val userFields = dataManager.getSavedUserInfo()
                            userFields?.name = fullname
                            dataManager.setUserInfo(userFields)

                            // finish runs 2000 ms later so the message can be seen first. The view
                            // is read again at that point, so a detached view is skipped.
                            Handler().postDelayed({
                                view?.finish()
                            }, 2000)
                        }
                    }
                }))
    }

}
