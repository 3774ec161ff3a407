/*
 * Static helpers that write a Gson instance and a presenter straight into LandingActivity's
 * fields. The two calls are independent, and each stores its argument as given, null included.
 */
package app.landing.di;

import com.google.gson.Gson;

import app.mvp.actionbutton.ActionButtonMvpPresenter;

import ir.mimelin.android.ui.landing.view.LandingActivity;

/**
 * Sets the injected members of {@link LandingActivity}.
 */
public final class LandingActivityInjector {

    public static void injectGson(LandingActivity activity, Gson gson) {
        activity.gson = gson;
    }

    public static void injectPresenter(LandingActivity activity, ActionButtonMvpPresenter<ActionButtonView> presenter) {
        activity.mPresenter = presenter;
    }
}
