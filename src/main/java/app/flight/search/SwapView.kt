/*
 * Presenter contract with a single operation taking an origin and destination airport.
 */
package app.flight.search

import app.base.presenter.MvpPresenter
import app.flight.model.Airport
import app.glide.PaymentView

interface SwapView<V : PaymentView> : MvpPresenter<V> {
    fun swapItems(origin: Airport, destination: Airport)
}
