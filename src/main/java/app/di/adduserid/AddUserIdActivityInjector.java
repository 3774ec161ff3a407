/*
 * Gives an AddUserIdActivity its fragment injector and a GuidePresenter by direct field writes,
 * one static method each.
 */
package app.di.adduserid;

import androidx.fragment.app.Fragment;

import app.guide.presenter2.GuidePresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity;

public final class AddUserIdActivityInjector {
  public static void injectAndroidInjector(AddUserIdActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Only a presenter parameterised with GuideView fits here, and the reference is stored without
   * any check.
   */
  public static void injectPresenter(AddUserIdActivity instance,
      GuidePresenter<GuideView> presenter) {
    instance.mPresenter = presenter;
  }
}
