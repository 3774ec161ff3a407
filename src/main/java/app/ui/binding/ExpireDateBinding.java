/*
 * Declares the typed views of a form layout that holds an ExpireDateEditText, plus inflate
 * helpers. A subclass maps the layout into slots and passes one view per constructor parameter.
 * The constructor copies them into final fields, which callers then read directly. inflate hands a
 * fixed layout id to inflateInternal and casts the returned binding to this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.widget.ExpireDateEditText;

public abstract class ExpireDateBinding extends ViewDataBinding {

    @NonNull
    public final Button primaryButton;
    @NonNull
    public final MaterialButton materialButton;
    @NonNull
    public final AppCompatEditText firstEditText;
    @NonNull
    public final ExpireDateEditText expireDateEditText;
    @NonNull
    public final AppCompatEditText secondEditText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final TextView detailText;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;

    /**
     * Parameters are matched only by position. The six TextView arguments share one type, so
     * reordering them at a call site still compiles but puts, for example, the caption view into
     * detailText.
     */
    public ExpireDateBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button button
            , MaterialButton materialButton
            , CardView parent
            , ConstraintLayout panelTopLayout
            , AppCompatEditText firstEditText
            , ExpireDateEditText expireDateEditText
            , AppCompatEditText secondEditText
            , ImageView imageView
            , TextView captionText
            , TextView detailText
            , TextView footerText
            , TextView labelText
            , TextView subtitleText
            , TextView titleText
            , ImageView toolbarImage
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            // The parameter named button is stored as primaryButton.
            this.primaryButton = button;
            this.materialButton = materialButton;
            this.firstEditText = firstEditText;
            this.expireDateEditText = expireDateEditText;
            this.secondEditText = secondEditText;
            this.imageView = imageView;
            this.captionText = captionText;
            this.detailText = detailText;
            this.footerText = footerText;
            this.labelText = labelText;
            this.subtitleText = subtitleText;
            this.titleText = titleText;
    }


    @NonNull
    public static ExpireDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            // Delegates with DataBindingUtil's default component, which is null unless one was
            // set.
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ExpireDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
            // This overload is marked deprecated. The cast throws ClassCastException if the
            // binding created for this layout id is not an ExpireDateBinding.
            return (ExpireDateBinding) ViewDataBinding.inflateInternal(inflater, 2131558541, root, attachToRoot, bindingComponent);
    }
}
