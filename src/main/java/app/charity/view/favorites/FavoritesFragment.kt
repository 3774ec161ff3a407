/*
 * Shows the user's recurrent payments in a single FavoriteItemCard inside a plain LinearLayout.
 * onCreateView builds the card, initViews attaches the presenter and starts the fetch, and the
 * presenter answers through showFavorites. favoriteCard is lateinit and is set only in
 * onCreateView, so showFavorites must not run before the view is created. Edit and add actions are
 * forwarded to the host activity, and the presenter is detached in onDestroyView.
 */
package app.charity.view.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.bill.remote.model.charities.CharitiesResponse
import app.charity.presenter.favorites.CharitiesPresenter
import app.glide.BaseFragment
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.charities.view.CharitiesActivity
import ir.mimelin.android.widget.FavoriteItemCard
import javax.inject.Inject

class FavoritesFragment : BaseFragment(), FavoritesView {

    @Inject
    lateinit var presenter: CharitiesPresenter<FavoritesView>
    private lateinit var favoriteCard: FavoriteItemCard

    override fun showFavorites(list: List<CharitiesResponse.CharitiesResponseItem>) {
        // Each response item is wrapped as a recurrent-payment data item, which is the element
        // type the card accepts.
        val data = list.map { FavoriteItemCard.DataItem.RecurrentPaymentItem(it) }
        favoriteCard.setDataList(data)
    }

    override fun initViews(view: View) {
        presenter.attachView(this)
        presenter.fetchCharities()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = LinearLayout(context).apply {
            setBackgroundColor(ContextCompat.getColor(this.context, R.color.bg_main))
        }
        favoriteCard = FavoriteItemCard(requireContext()).apply {
            setOnDeleteClickListener { }
            // Edit and add clicks reach the host only when it is a CharitiesActivity; for any
            // other host the as? cast gives null and the click does nothing.
            setOnEditClickListener { (this@FavoritesFragment.requireActivity() as? CharitiesActivity)?.showFavoriteTab(it) }
            setOnAddClickListener { (this@FavoritesFragment.requireActivity() as? CharitiesActivity)?.reloadFavorites() }

            // These are resource ids that the card uses for its title and for its empty-state text
            // and icon.
            emptyStateDesc = R.string.history_info
            emptyStateTitle = R.string.no_item_to_show
            emptyStateDrawableRes = R.drawable.ic_charity_64
            title = R.string.favorites_orgs
            titleIconRes = R.drawable.ic_addcard_1
        }
        // The card is added with full width, wrapped height and 16f margins.
        layout.addView(
            favoriteCard,
            LayoutParamsHelper.linearMargins(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent(), 16f, 16f, 16f)
        )
        return layout
    }

    override fun onDestroyView() {
        // This undoes the attachView call made in initViews.
        presenter.onDetach()
        super.onDestroyView()
    }
}
