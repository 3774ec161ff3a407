/*
 * Has a single static method that writes a fragment injector into a BillFinesActivity; there is no
 * presenter to set.
 */
package app.di.billfines;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity;

public final class BillFinesActivityInjector {
  public static void injectAndroidInjector(BillFinesActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }
}
