/*
 * Holds one static method that stores a fragment injector in a BillUtilityActivity's field; the
 * activity gets no presenter through this class.
 */
package app.di.billutility;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity;

public final class BillUtilityActivityInjector {
  public static void injectAndroidInjector(BillUtilityActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }
}
