/*
 * Static helpers that assign a fragment injector and a presenter directly to MainActivity's
 * fields. There is no check, so whatever is passed, null included, is stored as given.
 */
package app.main.di;

import androidx.fragment.app.Fragment;

import app.mvp.messagesubmit.MessageSubmitMvpPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.main.view.MainActivity;

/**
 * Sets the injected members of {@link MainActivity}.
 */
public final class MainActivityInjector {

    public static void injectFragmentInjector(MainActivity activity, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        activity.fragmentDispatchingAndroidInjector = fragmentInjector;
    }

    public static void injectPresenter(MainActivity activity, MessageSubmitMvpPresenter<MessageView> presenter) {
        // The presenter's type argument is MessageView, so the activity field must accept that
        // exact parameterized type.
        activity.mPresenter = presenter;
    }

}
