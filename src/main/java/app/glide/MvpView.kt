package app.glide

/**
 * The screen contract under the name used by BaseActivity, the recurring-payment and charity
 * payment views and the flight search; it adds nothing to PaymentView, so a view typed as MvpView
 * can be attached to any BasePresenter.
 */
interface MvpView : PaymentView
