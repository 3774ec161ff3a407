/*
 * Holds the views of an inflated money-transfer initiate form: inflate inflates the layout and
 * optionally attaches it, then bind casts the root and picks out the amount and card fields, bank
 * list and continue button by id, failing fast if any is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.R;
import ir.mimelin.android.widget.CustomEditText;

/**
 * View binding of the fragment_money_transfer_initiate layout (what the view-binding compiler
 * would generate), used by MoneyTransferInitiateFragment: the views the code reads, looked up by
 * id in the inflated layout. The root scroll view is also scrollContainer.
 */
public final class FragmentMoneyTransferInitiateBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final CustomEditText edtAmount;

    @NonNull
    public final CustomEditText edtDestinationCard;

    @NonNull
    public final CustomEditText edtSourceCard;

    @NonNull
    public final RecyclerView rvBank;

    /**
     * Not looked up by id: bind passes the root itself, so this and getRoot give the same view.
     */
    @NonNull
    public final NestedScrollView scrollContainer;

    /**
     * Filled from the view with id btnContinue, not an id named after this field.
     */
    @NonNull
    public final MaterialButton submitButton;

    private FragmentMoneyTransferInitiateBinding(@NonNull NestedScrollView rootView
            , @NonNull CustomEditText edtAmount
            , @NonNull CustomEditText edtDestinationCard
            , @NonNull CustomEditText edtSourceCard
            , @NonNull RecyclerView rvBank
            , @NonNull NestedScrollView scrollContainer
            , @NonNull MaterialButton submitButton
    ) {
        this.rootView = rootView;
        this.edtAmount = edtAmount;
        this.edtDestinationCard = edtDestinationCard;
        this.edtSourceCard = edtSourceCard;
        this.rvBank = rvBank;
        this.scrollContainer = scrollContainer;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoneyTransferInitiateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false so layout params still come from parent; attaching happens by
        // hand below and then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_money_transfer_initiate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoneyTransferInitiateBinding bind(@NonNull View rootView) {
        // Every cast assumes the layout's view types; a root that is not a NestedScrollView, or a
        // child of another type, makes bind throw ClassCastException.
        return new FragmentMoneyTransferInitiateBinding((NestedScrollView) rootView
                , (CustomEditText) findRequired(rootView, R.id.edtAmount)
                , (CustomEditText) findRequired(rootView, R.id.edtDestinationCard)
                , (CustomEditText) findRequired(rootView, R.id.edtSourceCard)
                , (RecyclerView) findRequired(rootView, R.id.rvBank)
                , (NestedScrollView) (NestedScrollView) rootView
                , (MaterialButton) findRequired(rootView, R.id.btnContinue)
        );
    }

    /** Throws, as generated bindings do, when the layout lacks a view the code needs. */
    @NonNull
    private static View findRequired(@NonNull View rootView, int id) {
        // Searches the views under rootView for the id.
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // A missing view fails at bind time with the id's resource name rather than later as a
            // null field.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
