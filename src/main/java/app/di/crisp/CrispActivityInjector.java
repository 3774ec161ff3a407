/*
 * Gives a CrispActivity its presenter, a TransactionHistoryContract over TransactionHistoryView,
 * stored in the field presenter.
 */
package app.di.crisp;

import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity;

public final class CrispActivityInjector {
  public static void injectPresenter(CrispActivity instance,
      TransactionHistoryContract<TransactionHistoryView> presenter) {
    instance.presenter = presenter;
  }
}
