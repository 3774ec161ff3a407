package ir.mimelin.android.ui.profile.sections.identityVerification.self.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the identity verification host. The host only sets up its toolbar and navigation;
 * everything else comes from BasePresenter and the contract.
 */
class IdentityVerificationPresenter<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IdentityVerificationMvpPresenter<V>
