/*
 * Binds a presenter's image URL into the single avatar ImageView inherited from
 * SingleImageBinding. setVariable() stores the presenter and sets bit 0x1, while
 * markDirtyAndRebind(), used by the constructor and invalidateAll(), sets 0x2; both then request a
 * rebind. executeBindings() takes and clears the flags under the lock, then sets the image from
 * the presenter or clears it when there is none.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.slider.presenter.SliderPresenter;

import ir.mimelin.android.BR;

public class AvatarBinding extends SingleImageBinding {

    @androidx.annotation.Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * -1 sets every bit. executeBindings() acts when either low bit (0x3) is set, and markDirtyAndRebind sets
     * 0x2.
     */
    public long dirtyFlags = -1L;

    public AvatarBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Maps the root into a one-slot view array with no includes and no id table, so the image
        // view lands in bindings[0].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags under the lock, so a flag set during the view work triggers
        // another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SliderPresenter localPresenter = this.presenter;

        // When flags are set and a presenter exists, the URL from getHeroImageUrl() goes to the
        // image, and the early return skips the clearing branch below.
        if ((dirtyFlags & 0x3L) != 0 && localPresenter != null) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.avatarImage, localPresenter.getHeroImageUrl());
            return;
        }
        // Reached with set flags only when the presenter is null; passing a null URI string clears
        // the image.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.avatarImage, (String) null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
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
        // Any other variable id returns false, telling the caller this binding does not handle it.
        if (BR.presenter == variableId) {
            this.presenter = (SliderPresenter) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(BR.presenter);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Assigns 0x2 rather than OR-ing it in, which replaces a pending 0x1; either bit passes the
     * 0x3 test, so the next pass still updates the image.
     */
    public void markDirtyAndRebind() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public AvatarBinding(@androidx.annotation.NonNull androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[0]
        );
        // Clears the image view's tag before setRootTag() attaches this binding to root.
        this.avatarImage.setTag(null);
        setRootTag(root);
        markDirtyAndRebind();
    }
}
