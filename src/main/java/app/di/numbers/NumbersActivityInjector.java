/*
 * Hands a NumbersActivity its fragment injector and a FavoriteListPresenter over SectionView
 * through two independent static field setters.
 */
package app.di.numbers;

import androidx.fragment.app.Fragment;


import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.numbers.view.NumbersActivity;

public final class NumbersActivityInjector {
  public static void injectAndroidInjector(NumbersActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Overwrites mPresenter with the given reference, null included.
   */
  public static void injectPresenter(NumbersActivity instance,
      FavoriteListPresenter<SectionView> presenter) {
    instance.mPresenter = presenter;
  }
}
