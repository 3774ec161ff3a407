/*
 * Only sets the fragment injector field of a BillPhoneActivity, overwriting whatever it held; no
 * presenter is handed over here.
 */
package app.di.billphone;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity;

public final class BillPhoneActivityInjector {
  public static void injectAndroidInjector(BillPhoneActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }
}
