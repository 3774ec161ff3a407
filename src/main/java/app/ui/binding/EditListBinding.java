/*
 * Declares the typed view fields of the edit list layout, plus inflate helpers that return them. A
 * subclass maps the views and passes them to the constructor, which only stores them. inflate goes
 * through ViewDataBinding.inflateInternal with a fixed layout id and casts the result to this
 * type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.widget.CustomEditText;

public abstract class EditListBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton submitButton;
    @NonNull
    public final CustomEditText firstInput;
    @NonNull
    public final CustomEditText secondInput;
    @NonNull
    public final CustomEditText thirdInput;
    @NonNull
    public final NestedScrollView scrollContainer;
    @NonNull
    public final RecyclerView recyclerList;

    /**
     * Arguments are matched by position only: the three CustomEditText parameters share a type, so
     * swapping them at a call site compiles but binds the wrong inputs.
     */
    public EditListBinding(Object _bindingComponent, View _root, int _localFieldCount
            , MaterialButton materialButton
            , CustomEditText firstInput
            , CustomEditText secondInput
            , CustomEditText thirdInput
            , NestedScrollView parent
            , RecyclerView recyclerListView
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.submitButton = materialButton;
            this.firstInput = firstInput;
            this.secondInput = secondInput;
            this.thirdInput = thirdInput;
            this.scrollContainer = parent;
            this.recyclerList = recyclerListView;
    }

    @NonNull
    public static EditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            // Uses DataBindingUtil's default component, which is null unless one has been set.
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
            // The cast throws ClassCastException if the binding inflated for this id is not an
            // EditListBinding.
            return (EditListBinding) ViewDataBinding.inflateInternal(inflater, 2131558542, root, attachToRoot, bindingComponent);
    }
}
