package app.payment.impl

/**
 * Presenter of the refund reason screen. The screen only picks the reason and moves on, so the
 * presenter offers nothing of its own.
 */
interface ReasonPresenter<V>
