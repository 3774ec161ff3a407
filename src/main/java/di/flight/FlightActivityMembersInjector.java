/*
 * Writes the given fragment DispatchingAndroidInjector into a FlightActivity's
 * fragmentDispatchingAndroidInjector field; the one static method holds no state and does no
 * checks.
 */
package di.flight;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.flight.FlightActivity;

@SuppressWarnings("all")
public final class FlightActivityMembersInjector {
  public static void injectFragmentInjector(
      FlightActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }
}
