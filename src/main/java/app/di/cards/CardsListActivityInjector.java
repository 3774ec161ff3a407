/*
 * Puts a fragment injector and a presenter into a CardsListActivity's fields; the presenter type,
 * BillServiceContract over PaymentView, is the type CardsProvidesFactory yields.
 */
package app.di.cards;

import androidx.fragment.app.Fragment;

import app.glide.PaymentView;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.cards.CardsListActivity;

public final class CardsListActivityInjector {
  public static void injectAndroidInjector(CardsListActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Any BillServiceContract for PaymentView fits, including the BillServicePresenter that the
   * factory passes through as this type.
   */
  public static void injectPresenter(CardsListActivity instance,
      BillServiceContract<PaymentView> presenter) {
    instance.mPresenter = presenter;
  }
}
