package app.ui.transfer.guide

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * The contract of GuidePresenter: only what every presenter has.
 */
interface GuideMvpPresenter<V : PaymentView> : MvpPresenter<V>
