/*
 * Writes a BankPresenter for CharityListView into a CharityActivity's mPresenter field; the one
 * static method keeps no state of its own.
 */
package app.charity.contract.list;

import app.bank.presenter.BankPresenter;

import ir.mimelin.android.ui.vitrin.charities.institutes.charity.view.CharityActivity;

@SuppressWarnings("all")
public final class CharityActivityMembersInjector {
  public static void injectPresenter(CharityActivity instance,
      BankPresenter<CharityListView> presenter) {
    instance.mPresenter = presenter;
  }
}
