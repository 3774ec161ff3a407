/*
 * Sets the two injected members of a MobileNetAndChargeActivity, a Gson instance and a Fragment
 * injector, by assigning its fields directly.
 */
package app.di.mobilenet;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity;

/** Member injection for {@link MobileNetAndChargeActivity}. */
public final class MobileNetAndChargeActivityInjector {

    /**
     * Shares one Gson instance into the activity's gson field.
     */
    public static void injectGson(MobileNetAndChargeActivity mobileNetAndChargeActivity, Gson gson) {
        mobileNetAndChargeActivity.gson = gson;
    }

    /**
     * Stores the Fragment-typed dispatching injector in fragmentDispatchingAndroidInjector,
     * replacing any earlier value.
     */
    public static void injectAndroidInjector(MobileNetAndChargeActivity mobileNetAndChargeActivity, DispatchingAndroidInjector<Fragment> androidInjector) {
        mobileNetAndChargeActivity.fragmentDispatchingAndroidInjector = androidInjector;
    }

}
