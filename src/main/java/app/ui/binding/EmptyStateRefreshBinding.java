/*
 * Binds the empty-state layout, with no variables, to EmptyStateBinding's fields. mapBindings
 * fills four slots using sViewsWithIds. The array constructor passes slots 3, 2 and 1 to the
 * parent, keeps slot 0 as the RelativeLayout root and marks the binding dirty. After that only
 * dirtyFlags changes: markDirty sets it and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.mimelin.android.widget.EmptyStateView;

public class EmptyStateRefreshBinding extends EmptyStateBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362754, 1);
            sViewsWithIds.put(2131362645, 2);
            sViewsWithIds.put(2131362183, 3);
    }

    public long dirtyFlags = -1L;
    @NonNull
    public final RelativeLayout rootLayout;

    public EmptyStateRefreshBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 4 slots: the root at 0 plus the three mapped ids.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public EmptyStateRefreshBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slots are passed in reverse: 3 becomes emptyState, 2 recyclerList and 1
            // refreshLayout, so the table order and the field order differ.
            super(bindingComponent, root, 0
                    , (EmptyStateView) bindings[3]
                    , (RecyclerView) bindings[2]
                    , (SwipeRefreshLayout) bindings[1]
            );
            this.rootLayout = (RelativeLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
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
            // Reads under the same lock that markDirty writes under, so a flag set on another
            // thread is seen here.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
            markDirty();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
            // There are no variables, so every id is reported as not handled.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
    }

    public void markDirty() {
            synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
            requestRebind();
    }
}
