/*
 * Writes the given fragment DispatchingAndroidInjector into a HealthyActivity's
 * fragmentDispatchingAndroidInjector field; the one static method holds no state and does no
 * checks.
 */
package di.insurance.healthy;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.insurance.healthy.HealthyActivity;

@SuppressWarnings("all")
public final class HealthyActivityMembersInjector {
  public static void injectFragmentInjector(HealthyActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }
}
