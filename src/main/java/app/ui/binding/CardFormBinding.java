/*
 * Binds the card form layout to typed view fields, with no variables. mapBindings fills a 16-slot
 * array using sViewsWithIds. The array constructor casts each slot into ExpireDateBinding's
 * fields, keeps slot 0 as rootLayout and marks the binding dirty. dirtyFlags is the only state:
 * markDirty sets it and requests a rebind, executeBindings clears it, and hasPendingBindings tests
 * it for non-zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.widget.ExpireDateEditText;

public class CardFormBinding extends ExpireDateBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362037, 1);
            sViewsWithIds.put(2131362072, 2);
            sViewsWithIds.put(2131362846, 3);
            sViewsWithIds.put(2131362991, 4);
            sViewsWithIds.put(2131362870, 5);
            sViewsWithIds.put(2131362871, 6);
            sViewsWithIds.put(2131362869, 7);
            sViewsWithIds.put(2131362908, 8);
            sViewsWithIds.put(2131362349, 9);
            sViewsWithIds.put(2131362909, 10);
            sViewsWithIds.put(2131362168, 11);
            sViewsWithIds.put(2131362170, 12);
            sViewsWithIds.put(2131362174, 13);
            sViewsWithIds.put(2131361984, 14);
            sViewsWithIds.put(2131362013, 15);
    }

    /**
     * Starts as -1L, with every bit set, so the binding reads as pending from the start; the
     * constructor's markDirty then replaces it with 1.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final NestedScrollView rootLayout;

    public CardFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 16 is one slot for the root plus the 15 mapped ids, whose slots run from 1 to 15.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public CardFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Slots go to the parent by parameter position, not by index: 14 is the plain Button,
            // 15 the MaterialButton, and 11, 12 and 13 the three edit texts. Each of slots 1 to 15
            // is passed exactly once, and the 0 is the observed-field count.
            super(bindingComponent, root, 0
                    , (Button) bindings[14]
                    , (MaterialButton) bindings[15]
                    , (CardView) bindings[1]
                    , (ConstraintLayout) bindings[2]
                    , (AppCompatEditText) bindings[11]
                    , (ExpireDateEditText) bindings[12]
                    , (AppCompatEditText) bindings[13]
                    , (ImageView) bindings[9]
                    , (TextView) bindings[3]
                    , (TextView) bindings[7]
                    , (TextView) bindings[5]
                    , (TextView) bindings[6]
                    , (TextView) bindings[8]
                    , (TextView) bindings[10]
                    , (ImageView) bindings[4]
            );
            // Slot 0 is the root; its plain tag is cleared, and setRootTag then records this
            // binding on root so it can be looked up from the view.
            this.rootLayout = (NestedScrollView) bindings[0];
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
            // This layout declares no variables, so every id is reported as not handled.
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
