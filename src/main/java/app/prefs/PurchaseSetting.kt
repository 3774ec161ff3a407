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

    /**
     * How many times the soft update prompt has been shown for the current update.
     */
    var updatePromptCount: Int = 0

    /**
     * The user turned fingerprint unlock on (settings screen); the lock at launch listens only then.
     */
    var fingerprintEnabled: Boolean = false

    /**
     * The device can unlock with a fingerprint (the last check reported it ready).
     */
    var fingerprintAllowed: Boolean = false

    /**
     * A notice for the profile tab; both set marks the tab title.
     */
    var title: String? = null

    var message: String? = null

    fun isFingerprintEnabled(): Boolean = fingerprintEnabled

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
