/*
 * Gives typed access to the tabbed screen's views. inflate builds R.layout.view_tabed_activity and
 * passes it to bind. bind looks up the back icon, the tab and pager frames and the custom toolbar
 * below the root, then hands them to the private constructor. Here each field has the same name as
 * its view's id.
 */
package ir.mimelin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.mimelin.android.R;
import ir.mimelin.android.widget.CustomToolbar;

/**
 * View binding of the view_tabed_activity layout (what the view-binding compiler would generate),
 * used by TabedActivityView: the views the code reads, looked up by id in the inflated layout.
 */
public final class ViewTabedActivityBinding implements ViewBinding {

    /**
     * The MotionLayout bind was given, which getRoot returns; a root of any other type fails the
     * cast in bind.
     */
    @NonNull
    private final MotionLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final FrameLayout mTabLayoutFrame;

    @NonNull
    public final CustomToolbar mToolbar;

    @NonNull
    public final FrameLayout mViewPagerFrame;

    private ViewTabedActivityBinding(@NonNull MotionLayout rootView
            , @NonNull ImageView ivBack
            , @NonNull FrameLayout mTabLayoutFrame
            , @NonNull CustomToolbar mToolbar
            , @NonNull FrameLayout mViewPagerFrame
    ) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.mTabLayoutFrame = mTabLayoutFrame;
        this.mToolbar = mToolbar;
        this.mViewPagerFrame = mViewPagerFrame;
    }

    @Override
    @NonNull
    public MotionLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewTabedActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against the parent only for its layout params and attaches in the next step. So
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_tabed_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewTabedActivityBinding bind(@NonNull View rootView) {
        // These lookups must stay in the order of the constructor's parameters.
        return new ViewTabedActivityBinding((MotionLayout) rootView
                , (ImageView) findRequired(rootView, R.id.ivBack)
                , (FrameLayout) findRequired(rootView, R.id.mTabLayoutFrame)
                , (CustomToolbar) findRequired(rootView, R.id.mToolbar)
                , (FrameLayout) findRequired(rootView, R.id.mViewPagerFrame)
        );
    }

    /** Throws, as generated bindings do, when the layout lacks a view the code needs. */
    @NonNull
    private static View findRequired(@NonNull View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        // Fails at bind time with the missing id's resource name, rather than leaving a NonNull
        // field null.
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
