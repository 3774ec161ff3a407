/*
 * Binds the motion toolbar layout, which has no variables. sViewsWithIds gives four view ids slots
 * 1 to 4 of the array built by mapBindings(), and slot 0 holds the root MotionLayout. The
 * three-argument constructor casts each slot into the matching base-class field. The dirty flag
 * only records whether a rebind is pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CustomToolbar;

public class MotionToolbarFragmentBinding extends MotionToolbarBinding {

    @androidx.annotation.Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each put pairs a view id with its slot index, and these indices must agree with the
        // casts in the three-argument constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362462, 1);
        sViewsWithIds.put(2131362461, 2);
        sViewsWithIds.put(2131362326, 3);
        sViewsWithIds.put(2131362464, 4);
    }

    /**
     * -1 makes hasPendingBindings() report pending work until executeBindings() clears it.
     */
    public long mDirtyFlags = -1L;

    public MotionToolbarFragmentBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Requests five slots: the root plus the four tagged views listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        // With nothing to push into views, clearing the flag is the whole pass.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        markDirtyAndRebind();
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        // Because there are no variables, every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Sets the flag to 1 before requesting a rebind, so hasPendingBindings() returns true until
     * executeBindings() runs.
     */
    public void markDirtyAndRebind() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    public MotionToolbarFragmentBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root, Object[] bindings) {
        // Slot order differs from parameter order: the image is slot 3, the content frame slot 2,
        // the toolbar slot 1 and the bottom frame slot 4.
        super(bindingComponent, root, 0
                , (MotionLayout) bindings[0]
                , (ImageView) bindings[3]
                , (FrameLayout) bindings[2]
                , (CustomToolbar) bindings[1]
                , (FrameLayout) bindings[4]
                );
        // Clears the root MotionLayout's tag before setRootTag() attaches this binding to root.
        this.motionLayout.setTag(null);
        setRootTag(root);
        // Runs after all fields and tags are set, since it ends by calling requestRebind().
        markDirtyAndRebind();
    }
}
