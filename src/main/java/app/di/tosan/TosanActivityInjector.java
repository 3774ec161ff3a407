/*
 * Supplies a TosanActivity with its Fragment dispatching injector through a single static setter.
 */
package app.di.tosan;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.moneytransfer.tosan.TosanActivity;

/** Member injection for {@link TosanActivity}. */
public final class TosanActivityInjector {
    /**
     * Writes the injector into the activity's androidInjector field, replacing any earlier value.
     */
    public static void injectAndroidInjector(TosanActivity tosanActivity, DispatchingAndroidInjector<Fragment> androidInjector) {
        tosanActivity.androidInjector = androidInjector;
    }
}
