/*
 * Fills an AddShebaActivity's fragment injector and ShebaEditPresenter fields through static
 * setters, so those fields must be accessible from this package.
 */
package app.di.addsheba;

import androidx.fragment.app.Fragment;

import app.sheba.edit.presenter.ShebaEditPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity;

public final class AddShebaActivityInjector {
  public static void injectAndroidInjector(AddShebaActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter is typed for ShebaEditView and lands in mPresenter unchanged.
   */
  public static void injectPresenter(AddShebaActivity instance,
      ShebaEditPresenter<ShebaEditView> presenter) {
    instance.mPresenter = presenter;
  }
}
