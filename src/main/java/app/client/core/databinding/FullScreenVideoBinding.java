package app.client.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.R;
import ir.mimelin.android.widget.CustomToolbar;

/**
 * Base for the full-screen video layout (activity_full_screen_video), used by
 * FullScreenVideoActivity. Fields are final and set once from the constructor arguments of
 * app.ui.binding.VideoPlayerBinding, the binding the mapper gives for this layout; the root
 * FrameLayout is rootLayout.
 */
public abstract class FullScreenVideoBinding extends ViewDataBinding {

    @NonNull
    public final ImageView actionButton;
    @NonNull
    public final CustomToolbar toolbar;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final VideoView videoView;

    public FullScreenVideoBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView ivPlay
            , CustomToolbar mToolbar
            , ProgressBar progressBar
            , FrameLayout root
            , VideoView videoView
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.actionButton = ivPlay;
            this.toolbar = mToolbar;
            this.progressBar = progressBar;
            this.rootLayout = root;
            this.videoView = videoView;
    }

    @NonNull
    public static FullScreenVideoBinding inflate(@NonNull LayoutInflater inflater) {
            return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FullScreenVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
            // The mapper gives VideoPlayerBinding for this layout.
            return (FullScreenVideoBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_full_screen_video, null, false, bindingComponent);
    }
}
