/*
 * Holds direct references to the thirteen views of the money-transfer finalize layout. inflate
 * builds the layout and passes it to bind, which finds each child by id, casts it to its widget
 * type and hands them all to the private constructor. Binding stops with an exception when any id
 * is missing, so a half-filled binding never exists. getRoot returns the NestedScrollView root for
 * the fragment to show.
 */
package app.shared.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import ir.mimelin.android.R;
import ir.mimelin.android.widget.ExpireDateEditText;

/**
 * View binding of the fragment_money_transfer_finalize layout (what the view-binding compiler
 * would generate), used by MoneyTransferFinalizeFragment: the views the code reads, looked up by
 * id in the inflated layout.
 */
public final class FragmentMoneyTransferFinalizeBinding implements ViewBinding {

    /**
     * The layout's root. bind casts the inflated root to this type, so the layout must keep a
     * NestedScrollView at its top.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Bound to the view with id btnTransfer, not btnConfirm. Renaming either side needs the
     * matching change in bind.
     */
    @NonNull
    public final MaterialButton btnConfirm;

    @NonNull
    public final Button btnDynamicPass;

    @NonNull
    public final AppCompatEditText edtCVV2;

    @NonNull
    public final ExpireDateEditText edtExpireDate;

    @NonNull
    public final AppCompatEditText edtPass;

    /**
     * Bound to the id ivSourceBankLogo, so the field and id names differ here too.
     */
    @NonNull
    public final ImageView imgSourceBank;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvDestinationBankName;

    @NonNull
    public final TextView tvDestinationCardNumber;

    @NonNull
    public final TextView tvDestinationCardOwnerName;

    @NonNull
    public final TextView tvSourceBankName;

    @NonNull
    public final TextView tvSourceOwnerCardNumber;

    /**
     * Its parameter order must match the argument order in bind. Six TextViews and two
     * AppCompatEditTexts share types, so a swap would still compile but wire the wrong view.
     */
    private FragmentMoneyTransferFinalizeBinding(@NonNull NestedScrollView rootView
            , @NonNull MaterialButton btnConfirm
            , @NonNull Button btnDynamicPass
            , @NonNull AppCompatEditText edtCVV2
            , @NonNull ExpireDateEditText edtExpireDate
            , @NonNull AppCompatEditText edtPass
            , @NonNull ImageView imgSourceBank
            , @NonNull TextView tvAmount
            , @NonNull TextView tvDestinationBankName
            , @NonNull TextView tvDestinationCardNumber
            , @NonNull TextView tvDestinationCardOwnerName
            , @NonNull TextView tvSourceBankName
            , @NonNull TextView tvSourceOwnerCardNumber
    ) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnDynamicPass = btnDynamicPass;
        this.edtCVV2 = edtCVV2;
        this.edtExpireDate = edtExpireDate;
        this.edtPass = edtPass;
        this.imgSourceBank = imgSourceBank;
        this.tvAmount = tvAmount;
        this.tvDestinationBankName = tvDestinationBankName;
        this.tvDestinationCardNumber = tvDestinationCardNumber;
        this.tvDestinationCardOwnerName = tvDestinationCardOwnerName;
        this.tvSourceBankName = tvSourceBankName;
        this.tvSourceOwnerCardNumber = tvSourceOwnerCardNumber;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoneyTransferFinalizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false lets the root's layout params come from the parent. The
        // view is added only below, when asked. When attachToParent is true, parent must be
        // non-null or addView fails.
        View root = inflater.inflate(R.layout.fragment_money_transfer_finalize, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoneyTransferFinalizeBinding bind(@NonNull View rootView) {
        // Each cast throws ClassCastException if the layout declares a different widget type under
        // that id.
        return new FragmentMoneyTransferFinalizeBinding((NestedScrollView) rootView
                , (MaterialButton) findRequired(rootView, R.id.btnTransfer)
                , (Button) findRequired(rootView, R.id.btnDynamicPass)
                , (AppCompatEditText) findRequired(rootView, R.id.edtCVV2)
                , (ExpireDateEditText) findRequired(rootView, R.id.edtExpireDate)
                , (AppCompatEditText) findRequired(rootView, R.id.edtPass)
                , (ImageView) findRequired(rootView, R.id.ivSourceBankLogo)
                , (TextView) findRequired(rootView, R.id.tvAmount)
                , (TextView) findRequired(rootView, R.id.tvDestinationBankName)
                , (TextView) findRequired(rootView, R.id.tvDestinationCardNumber)
                , (TextView) findRequired(rootView, R.id.tvDestinationCardOwnerName)
                , (TextView) findRequired(rootView, R.id.tvSourceBankName)
                , (TextView) findRequired(rootView, R.id.tvSourceOwnerCardNumber)
        );
    }

    /** Throws, as generated bindings do, when the layout lacks a view the code needs. */
    @NonNull
    private static View findRequired(@NonNull View rootView, int id) {
        View view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The message carries the full resource name, in the form package:id/tvAmount, so it
            // shows which view the layout lacks.
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
