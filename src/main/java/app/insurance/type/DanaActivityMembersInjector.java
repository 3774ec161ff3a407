/*
 * Hands a DanaActivity the Dagger DispatchingAndroidInjector for fragments by writing it into
 * fragmentDispatchingAndroidInjector; nothing else is stored or checked.
 */
package app.insurance.type;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.insurance.dana.DanaActivity;

@SuppressWarnings("all")
public final class DanaActivityMembersInjector {
  public static void injectFragmentInjector(
      DanaActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }
}
