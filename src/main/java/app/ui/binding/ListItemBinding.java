/*
 * Binds a list item layout that includes a toolbar, with no variables, to ListItemBaseBinding's
 * views. mapBindings fills eight slots using sViewsWithIds. The array constructor passes slots 1
 * to 7 to the parent by position, keeps slot 0 as the root and calls markDirtyFlag2. Afterwards
 * dirtyFlags is the only state: markDirtyFlag2 sets it and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.ListItemView;

public class ListItemBinding extends ListItemBaseBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362820, 1);
            sViewsWithIds.put(2131362922, 2);
            sViewsWithIds.put(2131361937, 3);
            sViewsWithIds.put(2131362455, 4);
            sViewsWithIds.put(2131362074, 5);
            sViewsWithIds.put(2131362370, 6);
            sViewsWithIds.put(2131362236, 7);
    }

    public long dirtyFlags = -1L;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 8 slots: the root at 0 plus the ids mapped to 1 through 7.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // In the order the parent constructor declares them, slot 3 is cast to ImageView, 5 to
            // a nested ConstraintLayout, 7 and 4 to ListItemView, 6 to AppCompatTextView, 1 to
            // Toolbar and 2 to TextView. A type mismatch fails here with ClassCastException.
            super(bindingComponent, root, 0
                    , (ImageView) bindings[3]
                    , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                    , (ListItemView) bindings[7]
                    , (AppCompatTextView) bindings[6]
                    , (ListItemView) bindings[4]
                    , (androidx.appcompat.widget.Toolbar) bindings[1]
                    , (TextView) bindings[2]
            );
            // Slot 0 becomes rootLayout; its tag is cleared and setRootTag records this binding on
            // root.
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
            // Any non-zero value reads as pending, so 0x2 works the same as 1 for
            // hasPendingBindings.
            this.dirtyFlags = 0x2L;
        }
            requestRebind();
    }
}
