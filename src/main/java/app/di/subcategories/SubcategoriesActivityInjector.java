/*
 * Assigns a SubcategoriesActivity's fragment injector and a TransactionsPresenter; each static
 * method writes one field and returns nothing.
 */
package app.di.subcategories;

import androidx.fragment.app.Fragment;

import app.transactions.presenter2.TransactionsPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity;

public final class SubcategoriesActivityInjector {
  public static void injectAndroidInjector(SubcategoriesActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter is typed for TransactionListView, and the stored reference is the caller's own
   * object, so the activity and the caller share it.
   */
  public static void injectPresenter(SubcategoriesActivity instance,
      TransactionsPresenter<TransactionListView> presenter) {
    instance.mPresenter = presenter;
  }
}
