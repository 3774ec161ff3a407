/*
 * Feeds the numbers screen: on attach it reads the saved favorites, the used numbers and the
 * default phone from dataManager and hands all three to showSections. Selecting an entry removes
 * it from the used numbers. Deleting a favorite calls the server, then replaces the locally saved
 * favorites with the list the server returns.
 */
package app.di.numbers

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.recurrent.user.PhoneInfoResponse
import app.recurrent.user.UserPhoneNumber
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.util.ArrayList

class FavoriteListPresenterImpl<V : SectionView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FavoriteListPresenter<V> {

    override fun onAttach() {
        showFavoriteList()
    }

    /**
     * showCount gets the position only when removeUsedNumber reports that it removed something;
     * otherwise the view is not touched.
     */
    override fun onFavoriteSelected(userPhoneNumber: UserPhoneNumber, position: Int) {
        if (dataManager.removeUsedNumber(userPhoneNumber))
            view?.showCount(position)
    }

    fun showFavoriteList() {
        val userInfo = dataManager.getSavedUserInfo()
        // Missing user info or favorites list falls back to an empty list
        val favoriteNumbers: ArrayList<UserPhoneNumber> = userInfo?.favoriteNumbers ?: ArrayList()

        val usedDataResponse = dataManager.usedNumbers
        val usedNumbers = usedDataResponse.list
        val phone = dataManager.phone
        view?.showSections(favoriteNumbers, usedNumbers, phone)
    }

    /**
     * Deletes by the number string; on success the saved favorites become the server's list, and
     * the view switches to the tab at position.
     */
    override fun deleteFavoriteNumber(userPhoneNumber: UserPhoneNumber, position: Int) {
        view?.showRetry()
        compositeDisposable.add(
                dataManager.deleteFavoriteNumber(userPhoneNumber.number)
                        .compose(schedulerProvider.e())
                        .subscribeWith(object : BaseObserver<PhoneInfoResponse>(view) {
                            override fun handleData(response: PhoneInfoResponse?) {
                                // showEmpty runs for every response, successful or not; the
                                // message and the local update follow only on success.
                                view?.showEmpty()
                                if (response != null && response.success) {
                                    view?.showMessage(Base.getInstance().getString(R.string.favorite_number_delete))
                                    var userInfo = dataManager.getSavedUserInfo()
                                    userInfo?.favoriteNumbers = response.data?.favoriteNumbers
                                    dataManager.setUserInfo(userInfo)
                                    view?.setSelectedTab(position)
                                }
                            }

                        }))
    }
}
