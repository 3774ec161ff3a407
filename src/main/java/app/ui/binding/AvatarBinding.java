package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import app.slider.view.SliderPresenter;

public class AvatarBinding extends SingleImageBinding {

    @androidx.annotation.Nullable
    public static final ViewDataBinding.d_2 sIncludes = null;
    @androidx.annotation.Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * -1 sets every bit. g() acts when either low bit (0x3) is set, and markDirtyAndRebind sets
     * 0x2.
     */
    public long dirtyFlags = -1L;

    public AvatarBinding(@androidx.annotation.NonNull d.l.e_2 bindingComponent, @androidx.annotation.NonNull View root) {
        // Array size 1: only the image at slot 0, so no id map is needed.
        this(bindingComponent, root, r(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public void g() {
        // Copying and clearing under the lock means a mark made while binding survives for the
        // next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SliderPresenter localPresenter = this.presenter;

        if ((dirtyFlags & 0x3L) != 0 && localPresenter != null) {
            localPresenter.getHeroImageUrl();
            // not expected to be reached: the getter above does not return normally
            throw null;
        }
        // Reached with a null presenter, and then null is passed for the avatar image.
        if ((dirtyFlags & 0x3L) != 0) {
            d.l.j.a.a(this.avatarImage, null);
        }
    }

    @Override
    public boolean n() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirtyAndRebind() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        u();
    }

    public AvatarBinding(@androidx.annotation.NonNull d.l.e_2 bindingComponent, @androidx.annotation.NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[0]
        );
        this.avatarImage.setTag(null);
        v(root);
        markDirtyAndRebind();
    }
}
