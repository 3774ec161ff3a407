/*
 * Binds an image-and-title layout, with no variables, to ImageTextBinding. mapBindings fills three
 * slots using sViewsWithIds. The array constructor passes slots 1 and 2 to the parent, keeps slot
 * 0 as the root and calls markDirtyFlag2 to schedule the first rebind.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageTextItemBinding extends ImageTextBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362306, 1);
            sViewsWithIds.put(2131362870, 2);
    }

    public long dirtyFlags = -1L;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ImageTextItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 3 slots: the root at 0 plus the two mapped ids.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ImageTextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Passes 1 as the observed-field count. onFieldChange still returns false, so a change
            // reported for that field never schedules a rebind.
            super(bindingComponent, root, 1
                    , (ImageView) bindings[1]
                    , (TextView) bindings[2]
            );
            this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
            markDirtyFlag2();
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
            // Takes the same path as the constructor: set the flag, then request a rebind.
            markDirtyFlag2();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
    }

    public void markDirtyFlag2() {
            synchronized (this) {
            // Sets 0x2 rather than 1. hasPendingBindings only tests for non-zero, so either value
            // means pending, and executeBindings clears every bit.
            this.dirtyFlags = 0x2L;
        }
            requestRebind();
    }
}
