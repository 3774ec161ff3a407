/*
 * Drives the transfer screen through repository calls that run on the io scheduler and report on
 * the ui scheduler. loadItems and submitInfo share a counter of pending calls, so the view gets
 * one showRetry when the first starts and one showEmpty when the last ends. submitRequest reserves
 * the flights, copies the reservation id and total price onto the FlightInfo, attaches departure
 * and return legs to the TransferRequest, and hands both to performFlightTransaction.
 * resubmitRequest repeats only that last preparation and hand-off.
 */
package app.ui.transfer

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.flight.model.FlightInfo
import app.model.api.flight.PassengerListResponse
import app.flight.model.ReserveFlightRequest
import app.flight.model.ReserveFlightResponse
import app.flight.model.TransferRequest
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import app.ui.common.TripType
import io.reactivex.disposables.CompositeDisposable

class TransferPresenterImpl<V : TransferView>
        (
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        TransferPresenter<V> {


    // number of loads in flight; the loading state is shown for the first and cleared after the last
    private var pendingCount = 0

    /**
     * Example: loadItems moves the counter from 0 to 1 and calls showRetry. A submitInfo started
     * meanwhile moves it to 2 without a call. The first to finish brings it to 1, and the second
     * brings it to 0 and calls showEmpty.
     */
    override fun loadItems() {

        pendingCount++

        if (pendingCount == 1) view?.showRetry()

        compositeDisposable.add(
                dataManager.getPreviousPassengers()
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .doOnError {
                            pendingCount--
                            if (pendingCount == 0) view?.showEmpty()
                        }
                        .subscribeWith(object : BaseObserver<PassengerListResponse>(view, showAnimationOnLoading = false) {
                            override fun handleData(data: PassengerListResponse?) {
                                pendingCount--
                                if (pendingCount == 0) view?.showEmpty()
                                // Passengers are shown only for a successful response that carries
                                // data; otherwise the view only leaves the loading state.
                                if (data != null && data.isSuccess && data.data != null) {
                                    view?.showItems(data.data!!.passengers)
                                }
                            }
                        }))
    }

    /**
     * Does not touch the shared counter; it calls showRetry directly and showEmpty when a response
     * arrives.
     */
    override fun submitRequest(request: TransferRequest, info: FlightInfo) {

        view?.showRetry()
        // A missing flight or id becomes an empty string, so a one-way trip without a return
        // flight sends "" as the return id.
        val reserveFlightRequest = ReserveFlightRequest(
                info.departureFlight?.flightId ?: "",
                info.returnFlight?.flightId ?: ""
        )

        compositeDisposable.add(
                dataManager.reserveFlight(reserveFlightRequest.asMap())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribeWith(object : BaseObserver<ReserveFlightResponse>(view) {
                            override fun handleData(data: ReserveFlightResponse?) {
                                view?.showEmpty()
                                if (data != null && data.isSuccess && data.data != null) {
                                    // The reservation id and total price are written onto info
                                    // before the transaction, which receives that same info
                                    // object.
                                    info.setReservationId(data.data!!.reservationId)
                                    info.setTotalPrice(data.data!!.totalPrice)

                                    request.setDeparture(info.departureInfo)
                                    // Only a round trip gets a return leg; other trip types send
                                    // the departure leg alone.
                                    if (info.tripType === TripType.ROUND_TRIP)
                                        request.setReturn(info.returnInfo)

                                    performFlightTransaction(request, info)

                                }
                            }
                        }))
    }

    /**
     * Same request preparation as the success branch of submitRequest, with no reservation call
     * and no loading state.
     */
    override fun resubmitRequest(request: TransferRequest, info: FlightInfo) {
        request.setDeparture(info.departureInfo)
        if (info.tripType === TripType.ROUND_TRIP)
            request.setReturn(info.returnInfo)

        performFlightTransaction(request, info)
    }

    /**
     * Reserves the flights like submitRequest but uses the shared counter and passes the result to
     * showResult instead of running the transaction.
     */
    override fun submitInfo(info: FlightInfo) {

        pendingCount++
        if (pendingCount == 1) view?.showRetry()

        val reserveFlightRequest = ReserveFlightRequest(
                info.departureFlight?.flightId ?: "",
                info.returnFlight?.flightId ?: ""
        )

        compositeDisposable.add(
                dataManager.reserveFlight(reserveFlightRequest.asMap())
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .doOnError {
                            pendingCount--
                            if (pendingCount == 0) view?.showEmpty()
                        }
                        .subscribeWith(object : BaseObserver<ReserveFlightResponse>(view, showAnimationOnLoading = false) {
                            override fun handleData(data: ReserveFlightResponse?) {

                                pendingCount--
                                if (pendingCount == 0) view?.showEmpty()

                                if (data != null && data.isSuccess && data.data != null) {
                                    view?.showResult(data.data!!)
                                }
                            }
                        }))
    }
}
