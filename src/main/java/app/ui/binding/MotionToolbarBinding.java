/*
 * Holds direct references to the five views of a toolbar layout built around a MotionLayout: the
 * motion layout, an image, a content frame, a custom toolbar and a bottom frame. Concrete
 * subclasses fill these fields from the inflated view tree. The static inflate() methods go
 * through ViewDataBinding.inflateInternal() with a fixed layout id and cast the result to this
 * type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CustomToolbar;

public abstract class MotionToolbarBinding extends ViewDataBinding {

    @androidx.annotation.NonNull
    public final MotionLayout motionLayout;
    @androidx.annotation.NonNull
    public final ImageView imageView;
    @androidx.annotation.NonNull
    public final FrameLayout contentFrame;
    @androidx.annotation.NonNull
    public final CustomToolbar toolbar;
    @androidx.annotation.NonNull
    public final FrameLayout bottomFrame;

    /**
     * The fields are final and set only here, after super() has run, so a subclass must supply
     * every view in its constructor call; localFieldCount passes straight to ViewDataBinding.
     */
    public MotionToolbarBinding(Object label, View root, int localFieldCount
                                    , MotionLayout motionLayout
                                    , ImageView imageView
                                    , FrameLayout contentFrame
                                    , CustomToolbar toolbar
                                    , FrameLayout bottomFrame
                                    ) {
        super(label, root, localFieldCount);
        this.motionLayout = motionLayout;
        this.imageView = imageView;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
        this.bottomFrame = bottomFrame;
    }

    @androidx.annotation.NonNull
    public static MotionToolbarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form, using DataBindingUtil.getDefaultComponent() as the binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    @Deprecated
    public static MotionToolbarBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // This cast throws ClassCastException if inflateInternal() returns a binding that is not a
        // MotionToolbarBinding.
        return (MotionToolbarBinding) ViewDataBinding.inflateInternal(inflater, 2131558667, root, attachToRoot, bindingComponent);
    }
}
