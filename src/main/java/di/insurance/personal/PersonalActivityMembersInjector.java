/*
 * Writes the given fragment DispatchingAndroidInjector into a PersonalActivity's
 * fragmentDispatchingAndroidInjector field; the one static method holds no state and does no
 * checks.
 */
package di.insurance.personal;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.insurance.personal.PersonalActivity;

@SuppressWarnings("all")
public final class PersonalActivityMembersInjector {
  public static void injectFragmentInjector(PersonalActivity instance,
      DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }
}
