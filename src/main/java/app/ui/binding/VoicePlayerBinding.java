/*
 * Binds a message screen layout, with no variables, to ActivityShowMessageBinding's views,
 * including a VideoView and a VoicePlayerView. mapBindings fills 22 slots using sViewsWithIds. The
 * array constructor casts slots 1 to 21 and passes them by position, keeps slot 0 as the
 * LinearLayout root and marks the binding dirty. Afterwards dirtyFlags is the only state:
 * markDirty sets it and requests a rebind, executeBindings clears it, and hasPendingBindings tests
 * it for non-zero.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.mimelin.android.widget.CustomToolbar;

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView;

public class VoicePlayerBinding extends ActivityShowMessageBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers are local to this table: 2131362990 is slot 5 here but slot 2 in
     * VideoPlayerBinding's. SparseIntArray.put replaces the value for a repeated id, so each id
     * appears once.
     */
    public static final SparseIntArray sViewsWithIds;

    // view id -> index in the bindings array
    static {
            sViewsWithIds = new SparseIntArray();
            sViewsWithIds.put(2131362462, 1);
            sViewsWithIds.put(2131362494, 2);
            sViewsWithIds.put(2131362922, 3);
            sViewsWithIds.put(2131362989, 4);
            sViewsWithIds.put(2131362990, 5);
            sViewsWithIds.put(2131362582, 6);
            sViewsWithIds.put(2131362592, 7);
            sViewsWithIds.put(2131362343, 8);
            sViewsWithIds.put(2131362493, 9);
            sViewsWithIds.put(2131362867, 10);
            sViewsWithIds.put(2131363007, 11);
            sViewsWithIds.put(2131362149, 12);
            sViewsWithIds.put(2131362150, 13);
            sViewsWithIds.put(2131362231, 14);
            sViewsWithIds.put(2131362393, 15);
            sViewsWithIds.put(2131362929, 16);
            sViewsWithIds.put(2131362578, 17);
            sViewsWithIds.put(2131362694, 18);
            sViewsWithIds.put(2131362031, 19);
            sViewsWithIds.put(2131362088, 20);
            sViewsWithIds.put(2131362920, 21);
    }

    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public VoicePlayerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
            // 22 slots: the root at 0 plus the ids mapped to 1 through 21.
            this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    public VoicePlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // Each of slots 1 to 21 is passed exactly once, in the order the parent constructor
            // declares its parameters. Slots 19 and 20 lead as AppCompatButtons, 1 is the
            // CustomToolbar, 5 the VideoView, and 11, last, the VoicePlayerView. A view whose type
            // differs from its cast throws ClassCastException here.
            super(bindingComponent, root, 0
                    , (AppCompatButton) bindings[19]
                    , (AppCompatButton) bindings[20]
                    , (LinearLayout) bindings[12]
                    , (AppCompatTextView) bindings[13]
                    , (AppCompatTextView) bindings[14]
                    , (ImageView) bindings[8]
                    , (LinearLayout) bindings[15]
                    , (CustomToolbar) bindings[1]
                    , (CardView) bindings[2]
                    , (ImageView) bindings[9]
                    , (LinearLayout) bindings[17]
                    , (FrameLayout) bindings[6]
                    , (ProgressBar) bindings[7]
                    , (AppCompatButton) bindings[18]
                    , (TextView) bindings[10]
                    , (AppCompatTextView) bindings[16]
                    , (TextView) bindings[21]
                    , (TextView) bindings[3]
                    , (CardView) bindings[4]
                    , (VideoView) bindings[5]
                    , (VoicePlayerView) bindings[11]
            );
            // Slot 0 becomes rootLayout; clearing its tag and calling setRootTag lets the binding
            // be looked up from root.
            this.rootLayout = (LinearLayout) bindings[0];
            this.rootLayout.setTag(null);
            setRootTag(root);
            // Runs after every field is set, so the first rebind it requests sees the finished
            // binding.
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
            // Takes the lock that markDirty writes under, so a flag set on another thread is seen.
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
            this.dirtyFlags = 0x1L;
        }
            requestRebind();
    }
}
