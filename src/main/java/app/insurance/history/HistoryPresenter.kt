/*
 * Presenter contract whose three load calls fill a history view.
 */
package app.insurance.history

import app.base.presenter.MvpPresenter

interface HistoryPresenter<V : HistoryView> : MvpPresenter<V> {
    fun loadHistory()
    fun loadSummaries()
    fun loadYears()
}
