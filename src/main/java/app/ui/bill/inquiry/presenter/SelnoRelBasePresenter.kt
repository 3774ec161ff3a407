/*
 * A generic presenter for any PaymentView. It passes its repository, scheduler provider and
 * disposable container to BasePresenter, declares no members of its own, and also implements
 * SelnoRelBaseMvpPresenter.
 */
package app.ui.bill.inquiry.presenter

import app.base.presenter.BasePresenter
import app.glide.PaymentView
import app.bill.BillRepository
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SelnoRelBasePresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SelnoRelBaseMvpPresenter<V>
