package app.income.di;

import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity;

/**
 * Sets the injected members of {@link UserIncomeInfoActivity}.
 */
public final class UserIncomeInfoActivityInjector {

    /**
     * Writes the field directly, so activity.mPresenter must stay visible outside its package.
     */
    public static void injectPresenter(UserIncomeInfoActivity activity, TransactionsMvpPresenter<TransactionsMvpView> presenter) {
        activity.mPresenter = presenter;
    }

}
