/*
 * Declares the empty-state, list and refresh views of a layout as final fields, plus inflate
 * helpers. The constructor only stores the views a subclass passes in. inflate hands a fixed
 * layout id to inflateInternal and casts the binding it returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.mimelin.android.widget.EmptyStateView;

public abstract class EmptyStateBinding extends ViewDataBinding {

    @NonNull
    public final EmptyStateView emptyState;
    @NonNull
    public final RecyclerView recyclerList;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * Order matters: the EmptyStateView comes first, then the RecyclerView, then the
     * SwipeRefreshLayout.
     */
    public EmptyStateBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EmptyStateView emptyStateView
            , RecyclerView recyclerListView
            , SwipeRefreshLayout swipeRefreshLayout
    ) {
            super(_bindingComponent, _root, _localFieldCount);
            this.emptyState = emptyStateView;
            this.recyclerList = recyclerListView;
            this.refreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
            // With a null root, attachToRoot has no effect and the inflated view comes back
            // unattached.
            return (EmptyStateBinding) ViewDataBinding.inflateInternal(inflater, 2131558578, root, attachToRoot, bindingComponent);
    }
}
