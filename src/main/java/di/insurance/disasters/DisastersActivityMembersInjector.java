/*
 * Writes the given fragment DispatchingAndroidInjector into a DisastersActivity's
 * fragmentDispatchingAndroidInjector field; the one static method holds no state and does no
 * checks.
 */
package di.insurance.disasters;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.insurance.disasters.DisastersActivity;

@SuppressWarnings("all")
public final class DisastersActivityMembersInjector {
  public static void injectFragmentInjector(DisastersActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }
}
