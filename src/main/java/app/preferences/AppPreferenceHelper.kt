/*
 * Stores the app's user and session state in one private SharedPreferences file, each value under
 * a fixed key as a string, an int or JSON text. The profile, used numbers, purchase setting and
 * recent airports go through Gson and then CommonUtil.encodeBase64Utf8, and come back through
 * decodeBase64Utf8 and Gson. Destination cards are kept as plain JSON. List updates load the
 * current list through its getter, change it, and write the whole list back. Every write uses
 * apply, so later reads in the process see the new value while the disk write runs in the
 * background.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PurchaseSetting
import app.flight.model.Airport
import app.persian.utils.CommonUtil
import app.persian.utils.LoggedInMode
import app.persian.utils.Logger
import app.preferences.model.RecentSearch
import app.recurrent.user.UsedNumbers
import app.recurrent.user.UserBill
import app.recurrent.user.UserPhoneNumber
import app.recurrent.user.UserProfile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.mimelin.android.Base
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import java.lang.reflect.Type

class AppPreferenceHelper(context: Context, private val prefFileName: String, private val gson: Gson) :
    PreferenceHelper {
    /**
     * The file is opened by prefFileName in private mode, so two helpers given the same name read
     * and write the same data.
     */
    private val mPrefs: SharedPreferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE)

    /**
     * The id is created on first read: an empty or missing value is replaced by
     * CommonUtil.generateUuid() and saved, so later reads return that same id until the key is
     * removed.
     */
    override val deviceUid: String
        get() {
            var uid = mPrefs.getString(uniqueIdKey, "")
            if (uid == "" || uid == null) {
                uid = CommonUtil.generateUuid()
                setDeviceUid(uid)
            }
            return uid
        }

    fun setDeviceUid(deviceUID: String) {
        mPrefs.edit().putString(uniqueIdKey, deviceUID).apply()
    }

    override fun setPhone(phone: String) {
        mPrefs.edit().putString(phoneKey, phone).apply()
    }

    override val phone: String
        get() = mPrefs.getString(phoneKey, "")!!

    /**
     * A null profile is stored as an empty string, which getSavedUserInfo then reports as null.
     */
    override fun setUserInfo(info: UserProfile?) {
        mPrefs.edit()
            .putString(userInfoKey, info?.let { CommonUtil.encodeBase64Utf8(gson.toJson(it)) } ?: "")
            .apply()
    }

    /**
     * A number is skipped when it equals the saved phone, any favorite number of the saved
     * profile, or any entry already in the used list. All of these checks compare phoneNumber
     * only.
     */
    override fun addUsedNumber(number: UserPhoneNumber) {
        val usedNumbers = this.usedNumbers
        val info = getSavedUserInfo()
        var exist = phone == number.phoneNumber
        if (info != null && info.favoriteNumbers != null) {
            for (number1 in info.favoriteNumbers!!) {
                if (number.phoneNumber == number1.phoneNumber) {
                    exist = true
                }
            }
        }
        for (number1 in usedNumbers.numbers) {
            if (number1.phoneNumber == number.phoneNumber) {
                exist = true
            }
        }
        if (exist) return
        // The list is capped at 10. When it is full, index 0 (the oldest entry) is dropped before
        // appending, so a 10-entry list stays at 10.
        if (usedNumbers.numbers.size == 10) usedNumbers.numbers.removeAt(0)
        usedNumbers.numbers.add(number)
        setUsedNumbers(usedNumbers)
    }

    /**
     * The scan overwrites idx on every match, so if the same phoneNumber appears twice only the
     * later entry is removed. Returns true only when an entry was removed and the list saved.
     */
    override fun removeUsedNumber(number: UserPhoneNumber): Boolean {
        val usedNumbers = this.usedNumbers
        var i = 0
        var idx = -1
        val iterator = usedNumbers.numbers.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.phoneNumber == number.phoneNumber) idx = i
            i++
        }
        if (idx != -1) {
            usedNumbers.numbers.removeAt(idx)
            setUsedNumbers(usedNumbers)
            return true
        }
        return false
    }

    val accessToken: String
        get() = mPrefs.getString(PREF_KEY_ACCESS_TOKEN, "")!!

    /**
     * Joins the token type and the token with one space: type Bearer and token abc give "Bearer
     * abc". With neither value stored, the result is a single space.
     */
    val authorizationHeader: String
        get() = String.format("%s %s", tokenType, accessToken)

    /**
     * Passing null to putString removes the key, after which accessToken reads back as an empty
     * string.
     */
    override fun setAccessToken(accessToken: String?) {
        mPrefs.edit().putString(PREF_KEY_ACCESS_TOKEN, accessToken).apply()
    }

    override fun setTokenType(tokenType: String) {
        mPrefs.edit().putString(tokenTypeKey, tokenType).apply()
    }

    val tokenType: String
        get() = mPrefs.getString(tokenTypeKey, "")!!

    override fun setRefreshToken(refreshToken: String) {
        mPrefs.edit().putString(refreshTokenKey, refreshToken).apply()
    }

    override fun setNotificationId(id: String) {
        mPrefs.edit().putString(notificationIdKey, id).apply()
    }

    override fun getSavedUserInfo(): UserProfile? {
        val s = mPrefs.getString(userInfoKey, "")
        return if (s != "" && s != null) gson.fromJson(CommonUtil.decodeBase64Utf8(s), UserProfile::class.java) else null
    }

    override fun getRecentlyUserBill(): UserBill {
            val s = mPrefs.getString(billKey, "")
            return if (s != "" && s != null) gson.fromJson(
                CommonUtil.decodeBase64Utf8(s),
                UserBill::class.java
            ) else UserBill()
        }

    override val usedNumbers: UsedNumbers
        get() {
            val s = mPrefs.getString(recentlyNumbersKey, "")
            return if (s != "" && s != null) gson.fromJson(
                CommonUtil.decodeBase64Utf8(s),
                UsedNumbers::class.java
            ) else UsedNumbers()
        }

    override fun setUsedNumbers(usedNumbers: UsedNumbers) {
        mPrefs.edit().putString(recentlyNumbersKey, CommonUtil.encodeBase64Utf8(gson.toJson(usedNumbers)))
            .apply()
    }

    /**
     * Returns the stored LoggedInMode type, or the logged-out type when no mode has been saved.
     */
    override fun getLoggedInMode(): Int =
        mPrefs.getInt(loggedInModeKey, LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT.type)

    /**
     * Each call clears Base's enabled flag before saving the mode, whatever the mode is.
     * BaseObserver reads that flag on an HTTP 401 and calls logoutAndFinish only while it is
     * false.
     */
    override fun setLoggedInMode(mode: LoggedInMode) {
        Base.getInstance().enabled = false
        mPrefs.edit().putInt(loggedInModeKey, mode.type).apply()
    }

    override fun setPassMode(value: String): Boolean {
        mPrefs.edit().putString(setPassModeKey, value).apply()
        return true
    }

    /**
     * With nothing stored, the comparison is against an empty string, so isPassMode("") is true
     * while hasPassMode is false.
     */
    override fun isPassMode(value: String): Boolean {
        return mPrefs.getString(setPassModeKey, "") == value
    }

    override fun hasPassMode(): Boolean {
        return mPrefs.contains(setPassModeKey)
    }

    override fun clearPassMode(): Boolean {
        // The key is removed rather than overwritten, so hasPassMode then returns false.
        mPrefs.edit().remove(setPassModeKey).apply()
        return true
    }

    /**
     * An empty stored string yields a fresh PurchaseSetting. Otherwise the value is decoded from
     * its Base64 text and parsed by Gson, mirroring the setter.
     */
    override var setting: PurchaseSetting
        get() {
        val jsonString = mPrefs.getString(settingKey, "")
        if (jsonString == "") {
            return PurchaseSetting()
        }

        val decodedString = CommonUtil.decodeBase64Utf8(jsonString!!)
        return gson.fromJson(decodedString, PurchaseSetting::class.java)
    }

        set(setting) {
        val jsonSetting = gson.toJson(setting)

        mPrefs.edit().putString(settingKey, CommonUtil.encodeBase64Utf8(jsonSetting)).apply()
    }

    /**
     * Cards are appended without a duplicate check and saved as plain JSON, the form
     * getSavedDestinationCards reads. An exception thrown before the write is printed, and the
     * stored list stays as it was.
     */
    override fun addDestinationCard(transactionIdentifier: String, destinationCardNumber: String) {
        try {
            val cards = getSavedDestinationCards()
            cards.add(SavedDestinationCard(transactionIdentifier, destinationCardNumber))
            val listType = object : TypeToken<ArrayList<SavedDestinationCard>>() {}.type
            val json = gson.toJson(cards, listType)
            mPrefs.edit().putString(savedDestinationCardsKey, json).apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Relies on getLastAirports returning the list newest first. A known airport, matched by
     * equals, only gets its time refreshed. A new one, when three or more entries exist, first
     * drops the last index, which is the oldest: times 300, 200, 100 lose 100, and the new entry
     * is added with the current time.
     */
    override fun saveLastAirport(airport: Airport) {
        val array: ArrayList<RecentSearch> = getLastAirports()
        var found = false
        for (lastAirport in array) {
            if (lastAirport.airport == airport) {
                found = true
                Logger.log("AppPreferenceHelper , the airport found. updating time.")
                lastAirport.time = System.currentTimeMillis()
            }
        }
        if (!found) {
            if (array.size >= 3) {
                Logger.log("AppPreferenceHelper , max size of selected airports reached.")
                array.removeAt(array.lastIndex)
            }
            Logger.log("AppPreferenceHelper , the airport not found. adding it.")
            array.add(RecentSearch(System.currentTimeMillis(), airport))
        }
        mPrefs.edit()
            .putString(lastAirportKey, CommonUtil.encodeBase64Utf8(gson.toJson(array)))
            .apply()
    }

    /**
     * A missing or empty value and JSON that fails to parse each give a new empty list.
     */
    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        val listType: Type = object : TypeToken<ArrayList<SavedDestinationCard>>() {}.type
        val jsonStr = mPrefs.getString(savedDestinationCardsKey, "")
        return if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                gson.fromJson(jsonStr, listType)
            } catch (e: Exception) {
                ArrayList()
            }
        } else ArrayList()
    }

    /**
     * A missing, empty or unreadable value gives an empty list. The result is sorted by time
     * descending, so index 0 is the latest search and the last index the oldest, which
     * saveLastAirport depends on.
     */
    override fun getLastAirports(): ArrayList<RecentSearch> {
        val savedCards = mPrefs.getString(lastAirportKey, "")
        Logger.log("AppPreferenceHelper , selected last airport.data is:  $savedCards")
        val array: ArrayList<RecentSearch> = if (savedCards != null && savedCards != "") {
            try {
                Logger.log("AppPreferenceHelper , selected last airport converting to array list.")
                gson.fromJson(CommonUtil.decodeBase64Utf8(savedCards), object : TypeToken<ArrayList<RecentSearch>>() {}.type)
            } catch (e: Exception) {
                Logger.log("AppPreferenceHelper , selected last airport failed to converting to array list.")
                e.printStackTrace()
                ArrayList()
            }
        } else {
            Logger.log("AppPreferenceHelper , selected last airport is empty. $savedCards")
            ArrayList()
        }
        array.sortWith(compareByDescending { it.time })
        return array
    }

    /**
     * These strings are the stored keys. Renaming one makes data saved under the old key
     * unreachable through this class.
     */
    companion object {
        private const val setPassModeKey = "PREF_KEY_USER_SET_PASS_MODE"
        private const val loggedInModeKey = "PREF_KEY_USER_LOGGED_IN_MODE"
        private const val userInfoKey = "PREF_KEY_USER_INFO"
        private const val phoneKey = "PREF_KEY_USER_PHONE"
        private const val billKey = "PREF_KEY_USER_BILL"
        private const val recentlyNumbersKey = "PREF_KEY_USER_RECENTLY_NUMBERS"
        private const val settingKey = "PREF_KEY_SETTING"
        private const val uniqueIdKey = "PREF_UNIQUE_ID"
        private const val notificationIdKey = "PREF_NOTIFICATION_ID"
        private const val PREF_KEY_ACCESS_TOKEN = "PREF_KEY_ACCESS_TOKEN"
        private const val refreshTokenKey = "PREF_KEY_REFRESH_TOKEN"
        private const val tokenTypeKey = "PREF_KEY_TOKEN_TYPE"
        private const val lastAirportKey = "PREF_KEY_LAST_AIRPORT"
        private const val savedDestinationCardsKey = "PREF_SAVED_DESTINATION_CARDS"
    }
}
