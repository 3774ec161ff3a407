/*
 * Supplies an IdentifierCodeActivity with a fragment injector and a ReferPresenter by assigning
 * its fields directly; nothing here builds or validates them.
 */
package app.di.identifiercode;

import androidx.fragment.app.Fragment;

import app.di.refer.ReferPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity;

public final class IdentifierCodeActivityInjector {
  public static void injectAndroidInjector(IdentifierCodeActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Expects a ReferPresenter typed for ReferListView, imported from the refer package, and puts
   * the reference into mPresenter.
   */
  public static void injectPresenter(IdentifierCodeActivity instance,
      ReferPresenter<ReferListView> presenter) {
    instance.mPresenter = presenter;
  }
}
