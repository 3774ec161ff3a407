package app.prefs

/**
 * The user's payment and app settings, kept in the preferences as JSON: pay with one click, open
 * payment pages in the app's browser, log in with the app password, the app-lock flag and the
 * update links to show.
 */
class PurchaseSetting {

    var isPayWithOneClick: Boolean = false

    var isInAppBrowser: Boolean = false

    var isLoginPass: Boolean = false

    var isEnabled: Boolean = false

    var appUrl: String? = null

    var webUrl: String? = null

    val isActive: Boolean
        get() = isEnabled

    /**
     * Sets the app-lock flag; returns this so the call can be chained.
     */
    fun enabled(enabled: Boolean): PurchaseSetting {
        isEnabled = enabled
        return this
    }
}
