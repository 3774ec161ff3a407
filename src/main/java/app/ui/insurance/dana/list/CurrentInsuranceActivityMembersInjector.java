/*
 * Stores an InsuranceListMvpPresenter for InsuranceListMvpView in a CurrentInsuranceActivity's
 * presenter field through one static method that keeps no state.
 */
package app.ui.insurance.dana.list;

import ir.mimelin.android.ui.vitrin.insurance.dana.currentinsurances.CurrentInsuranceActivity;

@SuppressWarnings("all")
public final class CurrentInsuranceActivityMembersInjector {
  public static void injectPresenter(
      CurrentInsuranceActivity instance,
      InsuranceListMvpPresenter<InsuranceListMvpView> presenter) {
    instance.presenter = presenter;
  }
}
