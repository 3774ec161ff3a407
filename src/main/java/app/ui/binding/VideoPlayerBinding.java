/*
 * Binds a full-screen video layout, with no variables, to FullScreenVideoBinding's views.
 * mapBindings fills five slots using sViewsWithIds. The array constructor passes every slot, root
 * included, to the parent, clears the inherited root's tag and marks the binding dirty. After
 * that, dirtyFlags alone records whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CustomToolbar;
import app.client.core.databinding.FullScreenVideoBinding;

public class VideoPlayerBinding extends FullScreenVideoBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362462, 1);
            sViewsWithIds.put(2131362990, 2);
            sViewsWithIds.put(2131362343, 3);
            sViewsWithIds.put(2131362592, 4);
    }

    public long dirtyFlags = -1L;

    public VideoPlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 5 slots: the root at 0 plus the ids mapped to 1 through 4.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public VideoPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slot 0 goes to the parent as the FrameLayout argument, so this class declares no
            // root field of its own. Slots 3, 1, 4 and 2 become the ImageView, CustomToolbar,
            // ProgressBar and VideoView.
            super(bindingComponent, root, 0
                    , (ImageView) bindings[3]
                    , (CustomToolbar) bindings[1]
                    , (ProgressBar) bindings[4]
                    , (FrameLayout) bindings[0]
                    , (VideoView) bindings[2]
            );
            // rootLayout here is the inherited field.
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
            return false;
    }

    public void markDirty() {
            synchronized (this) {
            // Any non-zero value means pending; executeBindings resets it to 0.
            this.dirtyFlags = 1L;
        }
            requestRebind();
    }
}
