package app.ui.search

import app.base.presenter.MvpPresenter

/**
 * The city picker's presenter (SearchPresenter).
 */
interface SearchPresenterContract<V : SearchView> : MvpPresenter<V> {

    /**
     * Fills the picker: the airport list and the recent searches, as on attach.
     */
    fun load() {
        onAttach()
    }
}
