/*
 * Sets a MyInsurancesActivity's presenter field to a ReceiptPresenter bound to ReceiptView,
 * through one static method that keeps no state.
 */
package app.insurance.receipt;

import ir.mimelin.android.ui.vitrin.insurance.vehicle.myinsurances.MyInsurancesActivity;

@SuppressWarnings("all")
public final class MyInsurancesActivityMembersInjector {
  public static void injectPresenter(MyInsurancesActivity instance,
      ReceiptPresenter<ReceiptView> presenter) {
    instance.presenter = presenter;
  }
}
