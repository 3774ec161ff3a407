package app.bill

import app.debitcard.DebitCardRepository
import app.network.api.ApiService
import app.persian.utils.LoggedInMode
import app.preferences.PreferenceHelper

/**
 * Joins preference, API and debit-card access in one type, so every implementer must supply all
 * three.
 */
interface BillRepository : PreferenceHelper, ApiService, DebitCardRepository {

    fun refresh()
    fun updateUserInfo(mode: LoggedInMode?, identifier: String, billTitle: String, billTypePersian: String)
    fun hasSavedBills(): Boolean
    fun isBillEnabled(): Boolean

}
