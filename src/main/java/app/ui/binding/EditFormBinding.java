/*
 * Binds the edit form layout, with no variables, to the fields EditListBinding declares.
 * mapBindings fills six slots using sViewsWithIds. The array constructor passes them on by
 * position, clears the root's tag and marks the binding dirty, which schedules a first rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.widget.CustomEditText;

public class EditFormBinding extends EditListBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362646, 1);
            sViewsWithIds.put(2131362181, 2);
            sViewsWithIds.put(2131362169, 3);
            sViewsWithIds.put(2131362166, 4);
            sViewsWithIds.put(2131361980, 5);
    }

    public long dirtyFlags = -1L;

    public EditFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 6 slots: the root at 0 plus the ids mapped to 1 through 5.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public EditFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slot 0 goes to the parent as the NestedScrollView, so this class declares no root
            // field and clears the tag through the inherited scrollContainer instead. Slots 5 down
            // to 1 fill the button, the three inputs and the list.
            super(bindingComponent, root, 0
                    , (MaterialButton) bindings[5]
                    , (CustomEditText) bindings[4]
                    , (CustomEditText) bindings[3]
                    , (CustomEditText) bindings[2]
                    , (NestedScrollView) bindings[0]
                    , (RecyclerView) bindings[1]
            );
            this.scrollContainer.setTag(null);
            setRootTag(root);
            markDirty();
    }

    @Override
    public void executeBindings() {
            // Takes the same lock as markDirty, so clearing and setting the flags never
            // interleave; with no variables, nothing else is written.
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
            // There are no observed fields, so change notifications never schedule a rebind.
            return false;
    }

    public void markDirty() {
            synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
            requestRebind();
    }
}
