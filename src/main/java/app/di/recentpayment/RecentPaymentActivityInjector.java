/*
 * Gives a RecentPaymentActivity its transaction-filter presenter by direct field assignment.
 */
package app.di.recentpayment;

import app.transaction.filter.TransactionFilterMvpPresenter;

import ir.mimelin.android.ui.vitrin.myItems.recentPayment.view.RecentPaymentActivity;

/** Member injection for {@link RecentPaymentActivity}. */
public final class RecentPaymentActivityInjector {

    /**
     * Assigns the presenter, typed to TransactionFilterMvpView, to mPresenter, so the activity
     * holds this same instance.
     */
    public static void injectViewModelFactory(RecentPaymentActivity recentPaymentActivity,
                                              TransactionFilterMvpPresenter<TransactionFilterMvpView> presenter) {
        recentPaymentActivity.mPresenter = presenter;
    }
}
