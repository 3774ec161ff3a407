package app.di.edituser;

import androidx.fragment.app.Fragment;

import app.name.presenter.UserInfoPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity;

/**
 * Direct field writes into EditUserInfoActivity; renaming either field or making it non-public
 * breaks this class at compile time.
 */
public final class EditUserInfoActivityInjector {
  public static void injectAndroidInjector(EditUserInfoActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }

  public static void injectPresenter(EditUserInfoActivity instance,
      UserInfoPresenter<ReferView> presenter) {
    instance.presenter = presenter;
  }
}
