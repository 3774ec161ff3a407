/*
 * Fills two fields of a CharitiesActivity: the fragment DispatchingAndroidInjector goes into
 * fragmentDispatchingAndroidInjector, and a CharitiesPresenter for HistoryView goes into
 * mPresenter. Each static method writes one field on its own, so the two calls may run in either
 * order.
 */
package app.ui.history;

import androidx.fragment.app.Fragment;

import app.dashboard.presenter.CharitiesPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.charities.view.CharitiesActivity;

@SuppressWarnings("all")
public final class CharitiesActivityMembersInjector {
  public static void injectFragmentInjector(CharitiesActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }

  public static void injectDelegate(CharitiesActivity instance,
      CharitiesPresenter<HistoryView> delegate) {
    instance.mPresenter = delegate;
  }
}
