/*
 * Declares the bill feature's data contract, combining preferences, API calls and debit card
 * storage with session, refresh and bill-availability members.
 */
package app.bill

import app.debitcard.DebitCardRepository
import app.network.api.ApiService
import app.persian.utils.LoggedInMode
import app.preferences.PreferenceHelper

interface BillRepository : PreferenceHelper, ApiService, DebitCardRepository {

    fun refresh()
    fun setSession(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, tokenType: String)
    fun hasSavedBills(): Boolean
    val isBillEnabled: Boolean

}
