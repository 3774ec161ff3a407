/*
 * Writes a MoneyTransferActivity's Fragment injector and presenter straight into its fields, with
 * one static method per member.
 */
package app.di.moneytransfer;

import androidx.fragment.app.Fragment;

import app.ui.transfer.card.TransferPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity;

/** Member injection for {@link MoneyTransferActivity}. */
public final class MoneyTransferActivityInjector {
    /**
     * Stores the Fragment-typed dispatching injector in fragmentDispatchingAndroidInjector.
     */
    public static void injectAndroidInjector(MoneyTransferActivity moneyTransferActivity, DispatchingAndroidInjector<Fragment> androidInjector) {
        moneyTransferActivity.fragmentDispatchingAndroidInjector = androidInjector;
    }

    /**
     * Stores the TransferPresenter bound to MoneyTransferView in the activity's mPresenter field.
     */
    public static void injectViewModelFactory(MoneyTransferActivity moneyTransferActivity, TransferPresenter<MoneyTransferView> mPresenter) {
        moneyTransferActivity.mPresenter = mPresenter;
    }
}
