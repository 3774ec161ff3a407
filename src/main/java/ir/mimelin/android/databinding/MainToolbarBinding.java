/*
 * Gives typed access to the main toolbar's views. inflate builds R.layout.main_toolbar and passes
 * it to bind, which looks up every required view below the root and hands them all to the private
 * constructor; the public fields then stay fixed for the binding's life. Several fields are not
 * named after their view's id: avatarImage is ivProfile, coverImage is ivBin, emailText is
 * tvSubtitle, profileImage is ivBack and rootContainer is iconsContainer. So when the layout's ids
 * change, the lookups in bind must follow them, not the field names.
 */
package ir.mimelin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.mimelin.android.R;

/**
 * View binding of the main_toolbar layout (what the view-binding compiler would generate), used by
 * MainToolbar: the views the code reads, looked up by id in the inflated layout. The inner
 * LinearLayout with id root is the field root; getRoot() is the outer LinearLayout.
 */
public final class MainToolbarBinding implements ViewBinding {

    /**
     * The view bind was given, cast to LinearLayout; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final LinearLayout llProfileContainer;

    @NonNull
    public final ImageView profileImage;

    @NonNull
    public final LinearLayout rightIconContainer;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final LinearLayout rootContainer;

    @NonNull
    public final LinearLayout selectMessageLayout;

    @NonNull
    public final LinearLayout textContainer;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvAmount;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ConstraintLayout wallet;

    /**
     * Parameters come in the same order as the lookups in bind. Many of them share a type, so
     * swapping two would still compile and would wire the wrong view to a field.
     */
    private MainToolbarBinding(@NonNull LinearLayout rootView
            , @NonNull ImageView avatarImage
            , @NonNull ImageView coverImage
            , @NonNull TextView emailText
            , @NonNull LinearLayout llProfileContainer
            , @NonNull ImageView profileImage
            , @NonNull LinearLayout rightIconContainer
            , @NonNull LinearLayout root
            , @NonNull LinearLayout rootContainer
            , @NonNull LinearLayout selectMessageLayout
            , @NonNull LinearLayout textContainer
            , @NonNull Toolbar toolbar
            , @NonNull TextView tvAmount
            , @NonNull TextView tvCount
            , @NonNull TextView tvTitle
            , @NonNull ConstraintLayout wallet
    ) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.emailText = emailText;
        this.llProfileContainer = llProfileContainer;
        this.profileImage = profileImage;
        this.rightIconContainer = rightIconContainer;
        this.root = root;
        this.rootContainer = rootContainer;
        this.selectMessageLayout = selectMessageLayout;
        this.textContainer = textContainer;
        this.toolbar = toolbar;
        this.tvAmount = tvAmount;
        this.tvCount = tvCount;
        this.tvTitle = tvTitle;
        this.wallet = wallet;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root gets layout params that suit it. Attaching is left
        // to the next step, so when attachToParent is true the parent must not be null.
        View root = inflater.inflate(R.layout.main_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainToolbarBinding bind(@NonNull View rootView) {
        // Casts rootView to LinearLayout and each found view to its field's type. A layout whose
        // views change type fails here with a ClassCastException rather than later in use.
        return new MainToolbarBinding((LinearLayout) rootView
                , (ImageView) findRequired(rootView, R.id.ivProfile)
                , (ImageView) findRequired(rootView, R.id.ivBin)
                , (TextView) findRequired(rootView, R.id.tvSubtitle)
                , (LinearLayout) findRequired(rootView, R.id.llProfileContainer)
                , (ImageView) findRequired(rootView, R.id.ivBack)
                , (LinearLayout) findRequired(rootView, R.id.rightIconContainer)
                , (LinearLayout) findRequired(rootView, R.id.root)
                , (LinearLayout) findRequired(rootView, R.id.iconsContainer)
                , (LinearLayout) findRequired(rootView, R.id.selectMessageLayout)
                , (LinearLayout) findRequired(rootView, R.id.textContainer)
                , (Toolbar) findRequired(rootView, R.id.toolbar)
                , (TextView) findRequired(rootView, R.id.tvAmount)
                , (TextView) findRequired(rootView, R.id.tvCount)
                , (TextView) findRequired(rootView, R.id.tvTitle)
                , (ConstraintLayout) findRequired(rootView, R.id.wallet)
        );
    }

    /** Throws, as generated bindings do, when the layout lacks a view the code needs. */
    @NonNull
    private static View findRequired(@NonNull View rootView, int id) {
        // Searches the children of rootView and their descendants, not rootView itself. A root
        // that is not a ViewGroup yields null and so fails the first lookup.
        View view = ViewBindings.findChildViewById(rootView, id);
        // A missing view stops binding at once, with the absent id's resource name in the message,
        // instead of leaving null in a field marked NonNull.
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
