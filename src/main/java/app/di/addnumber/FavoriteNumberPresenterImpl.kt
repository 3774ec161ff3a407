/*
 * Saves a favorite phone number for the user, either adding it or editing the list, depending on
 * the isEdit flag passed to updateFavoriteNumber. That method checks isBillEnabled first; when it
 * is false, the view is asked for a login dialog and nothing is sent. Each request is added to
 * compositeDisposable and run through schedulerProvider.e(). On success the result is written back
 * into the saved user info, and 1500 ms later the view is told the number was saved.
 */
package app.di.addnumber

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.UserPhoneNumber
import android.os.Handler
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R

class FavoriteNumberPresenterImpl<V : FavoriteNumberView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FavoriteNumberPresenter<V> {

    /**
     * Sends the number to updateFavoriteNumbers; on success the number is appended to the locally
     * saved favorites rather than taken from the response.
     */
    fun addFavoriteNumber(userPhoneNumber: UserPhoneNumber) {
        view?.showRetry()
        compositeDisposable.add(
                dataManager.updateFavoriteNumbers(userPhoneNumber)
                        .compose(schedulerProvider.e())
                        .subscribeWith(object : BaseObserver<PhoneInfoResponse>(view) {
                            override fun handleData(response: PhoneInfoResponse?) {
                                view?.showEmpty()
                                if (response != null && response.success) {
                                    view?.showMessage(Base.getInstance().getString(R.string.favorite_number_added))
                                    var userInfo = dataManager.getSavedUserInfo()
                                    userInfo?.favoriteNumbers?.add(userPhoneNumber)
                                    dataManager.setUserInfo(userInfo)
                                    // The delay lets the success message show for 1.5 seconds
                                    // before onFavoriteNumberSaved runs.
                                    Handler().postDelayed({ view?.onFavoriteNumberSaved(userPhoneNumber) }, 1500)
                                }
                            }
                        })
        )
    }

    /**
     * Edit path: on success the saved favorites are replaced wholesale by the list in
     * response.data, so a null data or list leaves the saved favorites null.
     */
    fun editFavoriteNumber(userPhoneNumber: UserPhoneNumber) {
        view?.showRetry()
        compositeDisposable.add(
                dataManager.getFavoriteNumbers(userPhoneNumber)
                        .compose(schedulerProvider.e())
                        .subscribeWith(object : BaseObserver<PhoneInfoResponse>(view) {
                            override fun handleData(response: PhoneInfoResponse?) {
                                view?.showEmpty()
                                if (response != null && response.success) {
                                    view?.showMessage(Base.getInstance().getString(R.string.favorite_number_edited))
                                    var userInfo = dataManager.getSavedUserInfo()
                                    userInfo?.favoriteNumbers = response.data?.favoriteNumbers
                                    dataManager.setUserInfo(userInfo)
                                    Handler().postDelayed({ view?.onFavoriteNumberSaved(userPhoneNumber) }, 1500)
                                }
                            }

                        }))
    }

    override fun updateFavoriteNumber(userPhoneNumber: UserPhoneNumber, isEdit: Boolean) {
        // Without bill access no request is made, and the view gets showEmpty plus
        // showMustLoginDialog(true).
        if (!dataManager.isBillEnabled) {
            view?.showEmpty()
            view?.showMustLoginDialog(true)
            return
        }
        if (isEdit) {
            editFavoriteNumber(userPhoneNumber)
        } else {
            addFavoriteNumber(userPhoneNumber)
        }
    }

}
