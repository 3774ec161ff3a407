/*
 * Declares the debit card and sheba list presenter; its default onAttach only forwards to
 * attachView.
 */
package app.debitcard.presenter

import app.base.presenter.MvpPresenter
import app.debitcard.view.DebitCardView2
import app.recurrent.user.CreditRecord
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardPresenter<V : DebitCardView2> : MvpPresenter<V> {

    fun onDebitCardSaved(card: DebitCard?)

    fun deleteSheba(sheba : CreditRecord?)

    fun loadShebaList()

    fun refreshShebaList()

    fun loadLimits()

    /**
     * Attaches the list; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }

}
