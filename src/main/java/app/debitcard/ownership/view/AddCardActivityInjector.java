/*
 * Hands dependencies to an AddCardActivity by writing them straight into its fields: a fragment
 * injector and a presenter typed for OwnershipView.
 */
package app.debitcard.ownership.view;

import androidx.fragment.app.Fragment;

import app.debitcard.ownership.presenter.OwnershipPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity;

public final class AddCardActivityInjector {
  /**
   * Overwrites any earlier fragment injector, and stores the value without a null check.
   */
  public static void injectAndroidInjector(AddCardActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  public static void injectPresenter(AddCardActivity instance,
      OwnershipPresenter<OwnershipView> presenter) {
    instance.mPresenter = presenter;
  }
}
