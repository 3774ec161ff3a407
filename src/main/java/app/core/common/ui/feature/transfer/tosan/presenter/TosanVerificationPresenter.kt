package app.core.common.ui.feature.transfer.tosan.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.glide.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of TosanVerificationFragment, the Tosan transfer form (origin card, destination IBAN,
 * amount). The form checks its input itself and sends nothing yet, so attachView, loadData and
 * the rest are those of BasePresenter; V only names the screen it serves, which attaches as a
 * PaymentView.
 */
class TosanVerificationPresenter<V>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<PaymentView>(dataManager, schedulerProvider, compositeDisposable)
