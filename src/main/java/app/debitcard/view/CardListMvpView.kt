package app.debitcard.view

import app.recurrent.user.CreditRecord

/**
 * The view of the cards and IBANs list: DebitCardView2 plus its empty state. A deleted IBAN
 * reaches the list as onShebaRemoved.
 */
interface CardListMvpView : DebitCardView2 {

    fun showEmptyState()

    fun hideEmptyState()

    fun onShebaRemoved(userIban: CreditRecord)

    override fun showDeletedSheba(sheba: CreditRecord) {
        onShebaRemoved(sheba)
    }
}
