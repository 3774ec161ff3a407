/*
 * Declares the recurrent-payments screen actions: listing payments, deleting one by id, and
 * loading guide markups.
 */
package app.recurring.presenter

import app.base.presenter.MvpPresenter
import app.recurring.view.RecurringView

interface RecurringPresenter<V : RecurringView> : MvpPresenter<V> {
    fun loadItems()

    fun deleteItem(id: String)

    fun loadContinuousCharity()
}
