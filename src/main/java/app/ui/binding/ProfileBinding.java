/*
 * Declares the views of a profile layout, plus inflate helpers. The layout has name, phone, email
 * and address rows, a toolbar and images. A subclass maps the layout and passes views by position,
 * and the constructor copies them into final fields. inflate hands a fixed layout id to
 * inflateInternal and casts the result.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CircleImageView;

public abstract class ProfileBinding extends ViewDataBinding {

    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ImageView coverImage;
    /**
     * rootContainer is filled from the first constructor argument and footerLayout from the tenth.
     */
    @NonNull
    public final LinearLayout rootContainer, footerLayout;
    @NonNull
    public final TextView addressText, emailText, phoneText, nameText;
    @NonNull
    public final LinearLayout addressLayout, emailLayout, phoneLayout, nameLayout;
    @NonNull
    public final ImageView profileImage;
    @NonNull
    public final Toolbar toolbar;

    /**
     * Views are matched by position only. The four LinearLayout row arguments and the four
     * TextView arguments each share a type, so swapping two of them at a call site compiles but
     * binds the wrong row.
     */
    public ProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout container
            , ImageView infoButton
            , ImageView profileImage
            , ImageView coverImage
            , CircleImageView avatarImage
            , LinearLayout nameLayout
            , LinearLayout phoneLayout
            , LinearLayout emailLayout
            , LinearLayout addressLayout
            , LinearLayout footerLayout
            , Toolbar toolbar
            , TextView nameText
            , TextView phoneText
            , TextView emailText
            , TextView addressText
            , ConstraintLayout parent
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            // container is kept as rootContainer, and parent, the last argument, as contentLayout.
            this.rootContainer = container;
            this.profileImage = profileImage;
            this.coverImage = coverImage;
            this.avatarImage = avatarImage;
            this.nameLayout = nameLayout;
            this.phoneLayout = phoneLayout;
            this.emailLayout = emailLayout;
            this.addressLayout = addressLayout;
            this.footerLayout = footerLayout;
            this.toolbar = toolbar;
            this.nameText = nameText;
            this.phoneText = phoneText;
            this.emailText = emailText;
            this.addressText = addressText;
            this.contentLayout = parent;
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            // Uses the default binding component, which is null unless one has been set.
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
            // Throws ClassCastException if the binding inflated for this id is not a
            // ProfileBinding.
            return (ProfileBinding) ViewDataBinding.inflateInternal(inflater, 2131558579, root, attachToRoot, bindingComponent);
    }
}
