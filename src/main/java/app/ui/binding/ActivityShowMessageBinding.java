/*
 * Gives the message screen typed, non-null references to 21 of its layout's views. A subclass
 * constructor passes the binding component, root view and local field count straight to
 * ViewDataBinding, then the views in a fixed parameter order. Each view is stored once in a final
 * field, several under a different name. The static inflate methods build the layout through
 * ViewDataBinding and return the binding, whose fields callers then read.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.R;
import ir.mimelin.android.widget.CustomToolbar;

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView;

/**
 * Base for the message screen layout (activity_show_message). Fields are final and set once from
 * the constructor arguments of VoicePlayerBinding, which come in the order of the layout ids
 * (call, copy_and_call, ..., voicePlayerViewFrame).
 */
public abstract class ActivityShowMessageBinding extends ViewDataBinding {

    /**
     * Filled from the call parameter, so code after the layout's call button reads it as
     * actionButton.
     */
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final AppCompatButton copyAndCall;
    @NonNull
    public final LinearLayout downloadLayout;
    @NonNull
    public final AppCompatTextView downloader;
    @NonNull
    public final AppCompatTextView fileSize;
    @NonNull
    public final ImageView playButton;
    @NonNull
    public final LinearLayout layoutTvInfo;
    @NonNull
    public final CustomToolbar toolbar;
    /**
     * Holds the messageCard argument, a CardView rather than a button.
     */
    @NonNull
    public final CardView moreButton;
    @NonNull
    public final ImageView messageImage;
    @NonNull
    public final LinearLayout pinLayout;
    @NonNull
    public final FrameLayout playFrame;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatButton shareButton;
    @NonNull
    public final TextView tvDescription;
    @NonNull
    public final AppCompatTextView tvInfo;
    @NonNull
    public final TextView tvTime;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final CardView videoFrame;
    @NonNull
    public final VideoView videoView;
    @NonNull
    public final VoicePlayerView voicePlayerViewFrame;

    /**
     * Arguments are matched by position only, and several neighbours share a type: call,
     * copyAndCall and share are all AppCompatButton; tvDescription, tvTime and tvTitle are
     * TextView; messageCard and videoFrame are CardView. Swapping two of them in a caller still
     * compiles but puts the wrong view in each field.
     */
    public ActivityShowMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatButton call
            , AppCompatButton copyAndCall
            , LinearLayout downloadLayout
            , AppCompatTextView downloader
            , AppCompatTextView fileSize
            , ImageView ivPlay
            , LinearLayout layoutTvInfo
            , CustomToolbar mToolbar
            , CardView messageCard
            , ImageView messageImage
            , LinearLayout pinLayout
            , FrameLayout playFrame
            , ProgressBar progressBar
            , AppCompatButton share
            , TextView tvDescription
            , AppCompatTextView tvInfo
            , TextView tvTime
            , TextView tvTitle
            , CardView videoFrame
            , VideoView videoView
            , VoicePlayerView voicePlayerViewFrame
    ) {
            // Java requires the super call first, and the final fields below can only be assigned
            // here, once each.
            super(_bindingComponent, _root, _localFieldCount);
            // call opens the pin's gate, ivPlay starts the video, the message card opens the
            // options sheet and share shares the pin.
            this.actionButton = call;
            this.copyAndCall = copyAndCall;
            this.downloadLayout = downloadLayout;
            this.downloader = downloader;
            this.fileSize = fileSize;
            this.playButton = ivPlay;
            this.layoutTvInfo = layoutTvInfo;
            this.toolbar = mToolbar;
            this.moreButton = messageCard;
            this.messageImage = messageImage;
            this.pinLayout = pinLayout;
            this.playFrame = playFrame;
            this.progressBar = progressBar;
            this.shareButton = share;
            this.tvDescription = tvDescription;
            this.tvInfo = tvInfo;
            this.tvTime = tvTime;
            this.tvTitle = tvTitle;
            this.videoFrame = videoFrame;
            this.videoView = videoView;
            this.voicePlayerViewFrame = voicePlayerViewFrame;
    }

    @NonNull
    public static ActivityShowMessageBinding inflate(@NonNull LayoutInflater inflater) {
            // Hands off to the two-argument form with the default binding component from
            // DataBindingUtil.
            return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToParent false, so the root is not added to any view;
     * the caller places getRoot() itself, for example as the activity content. The cast throws
     * ClassCastException if the returned binding is not of this type.
     */
    @NonNull
    @Deprecated
    public static ActivityShowMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
            // The mapper gives VoicePlayerBinding for this layout.
            return (ActivityShowMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_show_message, null, false, bindingComponent);
    }
}
