/*
 * Writes the fragment injector and a ChangeNamePresenter into an EditUserInfoActivity, each
 * through its own static method with no checks.
 */
package app.di.edituser;

import androidx.fragment.app.Fragment;

import app.name.presenter.ChangeNamePresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity;

public final class EditUserInfoActivityInjector {
  public static void injectAndroidInjector(EditUserInfoActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter is parameterised with ReferView and replaces mPresenter as passed.
   */
  public static void injectPresenter(EditUserInfoActivity instance,
      ChangeNamePresenter<ReferView> presenter) {
    instance.mPresenter = presenter;
  }
}
