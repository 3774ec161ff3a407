/*
 * Places a PaymentPresenter for PaymentView into an AddRecurrentActivity's mPresenter field
 * through one static method with no state of its own.
 */
package app.payment.view;

import app.payment.presenter.PaymentPresenter;

import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.view.AddRecurrentActivity;

@SuppressWarnings("all")
public final class AddRecurrentActivityMembersInjector {
  public static void injectPresenter(AddRecurrentActivity instance,
      PaymentPresenter<PaymentView> presenter) {
    instance.mPresenter = presenter;
  }
}
