/*
 * Wraps an inflated list_fragment_view layout: inflate builds the view tree, attaches it only on
 * request, and bind picks out the empty state, list and swipe-refresh views by id into final
 * fields, failing fast when one is absent.
 */
package app.core.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.mimelin.android.R;
import ir.mimelin.android.widget.EmptyStateView;

/**
 * View binding of the list_fragment_view layout (what the view-binding compiler would generate),
 * used by MessagesFragment: the views the code reads, looked up by id in the inflated layout.
 */
public final class ListFragmentViewBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EmptyStateView emptyState;

    @NonNull
    public final RecyclerView rv;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    private ListFragmentViewBinding(@NonNull RelativeLayout rootView
            , @NonNull EmptyStateView emptyState
            , @NonNull RecyclerView rv
            , @NonNull SwipeRefreshLayout swipeRefreshLayout
    ) {
        this.rootView = rootView;
        this.emptyState = emptyState;
        this.rv = rv;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListFragmentViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated with attach false so the root's layout params still come from parent; it
        // is added by hand below only when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.list_fragment_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListFragmentViewBinding bind(@NonNull View rootView) {
        // The root is cast to RelativeLayout and each found child to its field's type, so a layout
        // whose views differ in type makes bind throw ClassCastException.
        return new ListFragmentViewBinding((RelativeLayout) rootView
                , (EmptyStateView) findRequired(rootView, R.id.emptyState)
                , (RecyclerView) findRequired(rootView, R.id.rv)
                , (SwipeRefreshLayout) findRequired(rootView, R.id.swipeRefreshLayout)
        );
    }

    /** Throws, as generated bindings do, when the layout lacks a view the code needs. */
    @NonNull
    private static View findRequired(@NonNull View rootView, int id) {
        // The lookup runs below rootView, so the ids must belong to views inside this layout.
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the numeric id into its readable resource name for the
            // message.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
