/*
 * Supplies an AddNumberActivity with its fragment injector and a FavoriteNumberPresenter by
 * assigning its fields directly; nothing is created or checked here.
 */
package app.di.addnumber;

import androidx.fragment.app.Fragment;


import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity;

public final class AddNumberActivityInjector {
  public static void injectAndroidInjector(AddNumberActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Replaces mPresenter, so after a second call only the last presenter is kept.
   */
  public static void injectPresenter(AddNumberActivity instance,
      FavoriteNumberPresenter<FavoriteNumberView> presenter) {
    instance.mPresenter = presenter;
  }
}
