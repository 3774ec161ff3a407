/*
 * Holds non-null references to seven views of a layout. A subclass constructor passes the binding
 * component, root and local field count to ViewDataBinding, followed by the views in a fixed
 * order. The class has no inflate method of its own.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.ListItemView;

/**
 * Base for the set-pass layout (activity_set_pass). Fields are final and set once from the
 * constructor arguments of ListItemBinding, in the order of its super call.
 */
public abstract class ListItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView back;
    @NonNull
    public final ConstraintLayout cntMiddle;
    @NonNull
    public final ListItemView fingerprint;
    @NonNull
    public final AppCompatTextView labelPass;
    @NonNull
    public final ListItemView loginWithPass;
    /**
     * The field and the parameter share the spelling toolabr, and code must use it as written.
     */
    @NonNull
    public final Toolbar toolabr;
    @NonNull
    public final TextView tvTitle;

    /**
     * fingerprint and loginWithPass are both ListItemView, so swapping them in the super call
     * compiles yet binds each switch to the other's field.
     */
    public ListItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView back
            , ConstraintLayout cntMiddle
            , ListItemView fingerprint
            , AppCompatTextView labelPass
            , ListItemView loginWithPass
            , Toolbar toolabr
            , TextView tvTitle
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.back = back;
            this.cntMiddle = cntMiddle;
            this.fingerprint = fingerprint;
            this.labelPass = labelPass;
            this.loginWithPass = loginWithPass;
            this.toolabr = toolabr;
            this.tvTitle = tvTitle;
    }
}
