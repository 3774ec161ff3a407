/*
 * An injectable presenter that adds no behaviour of its own: it passes the data manager,
 * schedulers and disposable bag to BasePresenter and fulfils CharityPresenterContract.
 */
package app.charity.presenter.base

import app.base.presenter.BasePresenter
import app.bill.AppDataManager
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * It is generic over any PaymentView, so one class can back different charity screens.
 */
class CharityBasePresenter<V : PaymentView> @Inject constructor(
    dataManager: AppDataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CharityPresenterContract<V>
