/*
 * Transfer screen presenter contract. It loads earlier passengers, reserves flights and then runs
 * the transfer. It can repeat the transfer with an existing reservation, or reserve only to show a
 * result.
 */
package app.ui.transfer

import app.base.presenter.MvpPresenter
import app.flight.model.FlightInfo
import app.flight.model.TransferRequest

interface TransferPresenter<V : TransferView> : MvpPresenter<V> {

    fun loadItems()

    fun submitRequest(request: TransferRequest, info: FlightInfo)

    /**
     * Books again with the reservation submitRequest already made.
     */
    fun resubmitRequest(request: TransferRequest, info: FlightInfo)

    fun submitInfo(info: FlightInfo)
}
