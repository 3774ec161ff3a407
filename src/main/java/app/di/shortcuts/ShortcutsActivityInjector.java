/*
 * Sets a ShortcutsActivity's fragment injector and ShortcutPresenter fields; both methods only
 * assign and create nothing.
 */
package app.di.shortcuts;

import androidx.fragment.app.Fragment;

import app.shortcut.presenter.ShortcutPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsActivity;

public final class ShortcutsActivityInjector {
  public static void injectAndroidInjector(ShortcutsActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter must be typed for ShortcutView, and a later call replaces an earlier one.
   */
  public static void injectPresenter(ShortcutsActivity instance,
      ShortcutPresenter<ShortcutView> presenter) {
    instance.mPresenter = presenter;
  }
}
