/*
 * Binds the guided list layout, with no variables, to GuidedListBinding's fields. mapBindings
 * fills nine slots using sViewsWithIds. The array constructor casts each slot to its parameter
 * type, keeps slot 0 as the ConstraintLayout root, clears its tag and marks the binding dirty.
 * After that, dirtyFlags alone tracks whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.widget.ListItemView;

public class GuidedListItemBinding extends GuidedListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362951, 1);
            sViewsWithIds.put(2131362266, 2);
            sViewsWithIds.put(2131362572, 3);
            sViewsWithIds.put(2131362992, 4);
            sViewsWithIds.put(2131362033, 5);
            sViewsWithIds.put(2131362993, 6);
            sViewsWithIds.put(2131362121, 7);
            sViewsWithIds.put(2131361980, 8);
    }

    public long dirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    public GuidedListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 9 slots: the root at 0 plus the ids mapped to 1 through 8.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public GuidedListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Each of slots 1 to 8 is passed exactly once, and a slot whose view has another type
            // fails at its cast with ClassCastException. Slot 5 becomes firstItem, 7 secondItem, 3
            // thirdItem, 1 titleText, 4 and 6 the two dividers, and 8 actionButton.
            super(bindingComponent, root, 0
                    , (MaterialButton) bindings[8]
                    , (ListItemView) bindings[5]
                    , (ListItemView) bindings[7]
                    , (Guideline) bindings[2]
                    , (ListItemView) bindings[3]
                    , (TextView) bindings[1]
                    , (View) bindings[4]
                    , (View) bindings[6]
            );
            this.rootLayout = (ConstraintLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
            // Called last, after every field is set, so the rebind it schedules sees a complete
            // binding.
            markDirty();
    }

    @Override
    public void executeBindings() {
            synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
            synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
            markDirty();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // There are no observed fields, so change notifications never trigger a rebind.
            return false;
    }

    public void markDirty() {
            synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
            requestRebind();
    }
}
