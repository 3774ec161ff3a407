/*
 * Declares the stored-state contract that AppPreferenceHelper fulfils over SharedPreferences:
 * device id, phone, profile, used numbers, login and password modes, tokens, purchase setting,
 * destination cards and recent airports.
 */
package app.preferences

import app.prefs.PurchaseSetting
import app.flight.model.Airport
import app.persian.utils.LoggedInMode
import app.preferences.model.RecentSearch
import app.recurrent.user.UsedNumbers
import app.recurrent.user.UserBill
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.UserProfile
import ir.mimelin.android.data.preferences.model.SavedDestinationCard

/**
 * Persisted user and app state. Reads fall back to empty strings or default objects when nothing
 * is stored; getSavedUserInfo is the only read that can return null.
 */
interface PreferenceHelper {

    val deviceUid: String

    val phone: String
    fun setPhone(phone: String)

    fun getRecentlyUserBill(): UserBill
    fun getSavedUserInfo(): UserProfile?
    fun setUserInfo(info: UserProfile?)

    val usedNumbers: UsedNumbers
    fun setUsedNumbers(usedNumbers: UsedNumbers)
    /**
     * In AppPreferenceHelper, addUsedNumber ignores numbers already known and caps the list at
     * ten. removeUsedNumber returns whether an entry was removed.
     */
    fun addUsedNumber(number: UserPhoneNumber)
    fun removeUsedNumber(number: UserPhoneNumber): Boolean

    fun getLoggedInMode(): Int
    fun setLoggedInMode(mode: LoggedInMode)

    fun setAccessToken(accessToken: String?)

    fun setTokenType(tokenType: String)

    fun setRefreshToken(refreshToken: String)

    fun setNotificationId(id: String)

    /**
     * In AppPreferenceHelper, setPassMode and clearPassMode always return true. hasPassMode tells
     * an absent value from a stored empty one.
     */
    fun setPassMode(value: String): Boolean
    fun isPassMode(value: String): Boolean
    fun hasPassMode(): Boolean
    fun clearPassMode(): Boolean

    var setting: PurchaseSetting
    fun addDestinationCard(transactionIdentifier: String, destinationCardNumber: String)
    fun getSavedDestinationCards(): ArrayList<SavedDestinationCard>
    /**
     * Recent airports are kept to at most three entries and read back newest first.
     */
    fun saveLastAirport(airport: Airport)
    fun getLastAirports(): ArrayList<RecentSearch>
}
