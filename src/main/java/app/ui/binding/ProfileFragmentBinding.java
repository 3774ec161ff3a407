/*
 * Binds the profile layout, which has no variables, so binding only keeps a pending flag.
 * sViewsWithIds gives sixteen view ids slots 1 to 16 of the array from mapBindings(), and slot 0
 * is the root LinearLayout, kept in rootLayout. The three-argument constructor casts each slot
 * into the ProfileBinding field expected at that parameter position. invalidateAll() and the
 * constructor set the flag and request a rebind, and executeBindings() clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CircleImageView;

public class ProfileFragmentBinding extends ProfileBinding {

    @androidx.annotation.Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each put pairs a view id with its slot; changing a slot number here requires changing
        // the matching cast in the constructor, or the wrong view, possibly of the wrong type, is
        // cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362821, 1);
        sViewsWithIds.put(2131362689, 2);
        sViewsWithIds.put(2131362329, 3);
        sViewsWithIds.put(2131362857, 4);
        sViewsWithIds.put(2131362326, 5);
        sViewsWithIds.put(2131362640, 6);
        sViewsWithIds.put(2131362281, 7);
        sViewsWithIds.put(2131363009, 8);
        sViewsWithIds.put(2131362300, 9);
        sViewsWithIds.put(2131362846, 10);
        sViewsWithIds.put(2131362629, 11);
        sViewsWithIds.put(2131362792, 12);
        sViewsWithIds.put(2131362922, 13);
        sViewsWithIds.put(2131362916, 14);
        sViewsWithIds.put(2131362431, 15);
        sViewsWithIds.put(2131362345, 16);
    }

    /**
     * Starts at -1 so that hasPendingBindings() reports pending work until executeBindings() first clears it.
     */
    public long mDirtyFlags = -1L;
    @androidx.annotation.NonNull
    public final LinearLayout rootLayout;

    public ProfileFragmentBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Requests 17 slots: the root in slot 0 plus the sixteen entries above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no variables there is nothing to push into views, so clearing the flag is all
            // executeBindings() does.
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
        // With no variables, every id is reported as unhandled by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is 0, so this always
        // reports no change.
        return false;
    }

    /**
     * Sets flag 1 before requestRebind(), so hasPendingBindings() already reports true while the
     * rebind is pending.
     */
    public void markDirtyAndRebind() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    public ProfileFragmentBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root, Object[] bindings) {
        // Arguments follow the ProfileBinding constructor's parameter order, not slot order; for
        // example, the first view passed is slot 7 and the toolbar is slot 1.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[7]
                , (ImageView) bindings[9]
                , (ImageView) bindings[5]
                , (ImageView) bindings[3]
                , (CircleImageView) bindings[16]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[12]
                , (Toolbar) bindings[1]
                , (TextView) bindings[10]
                , (TextView) bindings[4]
                , (TextView) bindings[14]
                , (TextView) bindings[13]
                , (ConstraintLayout) bindings[8]
                );
        // Slot 0 is the root itself; it is kept in this class rather than passed to the
        // superclass.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag() attaches this binding to root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after every field is assigned, because it sets the flag and then calls requestRebind().
        markDirtyAndRebind();
    }
}
