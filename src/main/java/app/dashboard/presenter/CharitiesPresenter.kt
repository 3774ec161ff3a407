package app.dashboard.presenter

import app.base.presenter.MvpPresenter
import app.ui.history.HistoryView

/**
 * Presenter of the charities screen: loads the charity showcase (grouped by center) into the view.
 */
interface CharitiesPresenter<V : HistoryView> : MvpPresenter<V> {

    /**
     * Attaches the view and starts the presenter.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }

    /**
     * Loads the charity showcase; the presenter's loadData does the work.
     */
    fun loadCharities() {
        loadData()
    }
}
