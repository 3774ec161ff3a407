/*
 * Writes the given fragment DispatchingAndroidInjector into a VehicleActivity's
 * fragmentDispatchingAndroidInjector field; the one static method holds no state and does no
 * checks.
 */
package di.insurance.vehicle;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity;

@SuppressWarnings("all")
public final class VehicleActivityMembersInjector {
  public static void injectFragmentInjector(VehicleActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }
}
