/*
 * Fills a RefundActivity with its fragment DispatchingAndroidInjector and a PaymentPresenter for
 * PaymentView, the latter going into mPresenter although the method is called injectDelegate; the
 * two static setters share no state and may run in either order.
 */
package app.ui.payment2;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import app.glide.PaymentView;
import app.payment.base.PaymentPresenter;

import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity;

@SuppressWarnings("all")
public final class RefundActivityMembersInjector {
  public static void injectFragmentInjector(
      RefundActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
    instance.fragmentDispatchingAndroidInjector = fragmentInjector;
  }

  public static void injectDelegate(RefundActivity instance, PaymentPresenter<PaymentView> delegate) {
    instance.mPresenter = delegate;
  }
}
