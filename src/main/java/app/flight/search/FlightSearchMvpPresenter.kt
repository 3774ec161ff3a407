package app.flight.search

import app.glide.MvpView

/**
 * The search page's presenter: SwapView's swapItems (stores the picked airports) plus the call
 * the page makes once its views are set up.
 */
interface FlightSearchMvpPresenter<V : MvpView> : SwapView<V> {
    fun onViewReady()
}
