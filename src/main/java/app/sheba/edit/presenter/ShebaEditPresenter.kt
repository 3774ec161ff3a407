/*
 * Declares the presenter that submits one sheba record, flagged new or not.
 */
package app.sheba.edit.presenter

import app.base.presenter.MvpPresenter
import app.di.addsheba.ShebaEditView
import app.recurrent.user.CreditRecord

interface ShebaEditPresenter<V : ShebaEditView> : MvpPresenter<V> {

    fun submitSheba(sheba: CreditRecord, isNew: Boolean)

}
