/*
 * Declares the bank screen presenter, which loads sheba info by id and reacts to a chosen bank.
 */
package app.bank.presenter

import app.base.presenter.MvpPresenter
import app.charity.contract.list.CharityListView
import app.model.charity.CharityModels.BankInfo

interface BankPresenter<V : CharityListView> : MvpPresenter<V> {
    fun loadShebaInfo(id: String)

    fun selectBank(element: BankInfo)

}
