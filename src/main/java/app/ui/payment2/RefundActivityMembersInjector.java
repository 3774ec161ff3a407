package app.ui.payment2;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity;

@SuppressWarnings("all")
public final class RefundActivityMembersInjector {
  public static void injectFragmentInjector(
      RefundActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentInjector = fragmentInjector;
  }

  /**
   * The delegate parameter ends up in the presenter field.
   */
  public static void injectDelegate(RefundActivity instance, RefundPresenter<Object> delegate) {
    instance.presenter = delegate;
  }
}
