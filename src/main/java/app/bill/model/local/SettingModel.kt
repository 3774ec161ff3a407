package app.bill.model.local

/**
 * Local settings kept in the preferences as JSON: whether the app opens with the fingerprint.
 */
class SettingModel {

    var fingerprintEnabled: Boolean = false

    fun isFingerprintEnabled(): Boolean = fingerprintEnabled
}
