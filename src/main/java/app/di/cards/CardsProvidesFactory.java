/*
 * Produces a BillServiceContract bound to PaymentView: get() pulls a BillServicePresenter from its
 * provider and passes it, with the module, to provideCardsPresenter. There the module's
 * providePresenter runs with its result dropped, and the same presenter object comes back after a
 * null check.
 */
package app.di.cards;

import app.glide.PaymentView;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CardsProvidesFactory implements Factory<BillServiceContract<PaymentView>> {
  private final BillServicePresenterProvider module;

  private final Provider<BillServicePresenter<PaymentView>> paymentPresenterProvider;

  public CardsProvidesFactory(BillServicePresenterProvider module,
                              Provider<BillServicePresenter<PaymentView>> paymentPresenterProvider) {
    this.module = module;
    this.paymentPresenterProvider = paymentPresenterProvider;
  }

  @Override
  public BillServiceContract<PaymentView> get() {
    // Each call asks the provider again, so whether instances repeat depends on how that provider
    // is scoped.
    return provideCardsPresenter(module, paymentPresenterProvider.get());
  }

  public static BillServiceContract<PaymentView> provideCardsPresenter(BillServicePresenterProvider instance,
                                                                       BillServicePresenter<PaymentView> paymentPresenter) {
    // The module is still called, but the given presenter itself is checked and returned.
    instance.providePresenter(paymentPresenter);
    // A null presenter makes this throw NullPointerException with the given message instead of
    // returning null.
    Preconditions.checkNotNull(paymentPresenter, "Cannot return null from a non-@Nullable @Provides method");
    return paymentPresenter;
  }
}
