/*
 * Declares the views of a layout with three ListItemViews, a title, an action button and two
 * divider views, plus inflate helpers. The constructor stores the views a subclass passes by
 * position. inflate hands a fixed layout id to inflateInternal and casts the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.widget.ListItemView;

public abstract class GuidedListBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton actionButton;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final View dividerView;
    @NonNull
    public final ListItemView firstItem;
    @NonNull
    public final ListItemView secondItem;
    @NonNull
    public final ListItemView thirdItem;
    @NonNull
    public final TextView titleText;

    /**
     * The two plain View parameters come last: view becomes dividerView and view2 becomes
     * bottomDivider, so their order at the call site decides which divider is which.
     */
    public GuidedListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , MaterialButton actionButton
            , ListItemView firstItem
            , ListItemView secondItem
            , Guideline horizontalGuideline
            , ListItemView thirdItem
            , TextView titleText
            , View view
            , View view2
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.actionButton = actionButton;
            this.firstItem = firstItem;
            this.secondItem = secondItem;
            this.thirdItem = thirdItem;
            this.titleText = titleText;
            this.dividerView = view;
            this.bottomDivider = view2;
    }

    @NonNull
    public static GuidedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            // Uses the default binding component, which is null unless one has been set.
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static GuidedListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
            // Throws ClassCastException if the binding inflated for this id is not a
            // GuidedListBinding.
            return (GuidedListBinding) ViewDataBinding.inflateInternal(inflater, 2131558549, root, attachToRoot, bindingComponent);
    }
}
