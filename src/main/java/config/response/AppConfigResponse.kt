/*
 * Models the app configuration reply that Gson fills by the keys in its annotations: a success
 * flag and a data block leading to version-check details, server info and keys. The companion
 * builds the header map that identifies the app. The nested types are inner classes, so each
 * instance belongs to an outer AppConfigResponse. The public key is reached through data, then
 * getKeys, then getRsa, then publicKey, and any step may be null.
 */
package config.response

import com.google.gson.annotations.SerializedName
import app.client.core.data.model.api.BaseModel
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.io.Serializable

class AppConfigResponse : BaseModel(), Serializable {

    @SerializedName("success")
    private var success: Boolean = false

    @SerializedName("data")
    var data: AppConfigData? = null

    companion object AppConfigResponseCompanion {
        /**
         * A new mutable map is built on each call. The distribution channel is read from string
         * resources through Base.get(), so that instance must be ready before the first call.
         */
        fun getDefaultHeaders(): Map<String, String> = hashMapOf(
                "bundleId" to "com.example.app",
                "distributionChannel" to Base.get().getString(R.string.distribution_channel),
                "buildNumber" to "303",
                "version" to "3.1.3")

        /**
         * The form of the handshake: the same app identity that getDefaultHeaders sends, built
         * anew on every call.
         */
        fun buildRequest(): Map<String, String> = getDefaultHeaders()
    }

    /**
     * This gives read-only access to the private flag. It stays false when the reply leaves the
     * key out.
     */
    val isSuccess get() = success

    inner class KeysInfo : Serializable {
        @SerializedName("rsa")
        private var rsa: RsaKey? = null

        fun getRsa() = rsa

    }

    inner class RsaKey : Serializable {
        @SerializedName("public")
        var publicKey: String? = null

    }

    inner class AppConfigData : Serializable {


        @SerializedName("versionCheck")
        var versionCheck: VersionCheck? = null

        @SerializedName("serverInfo")
        var serverInfo: ServerInfo? = null


        /**
         * Both keys and landingUrl are private, but only keys has a getter.
         */
        @SerializedName("keys")
        private var keys: KeysInfo? = null

        @SerializedName("landingUrl")
        private var landingUrl: String? = null


        fun getKeys() = keys

    }


    inner class ServerInfo : Serializable {

        @SerializedName("time")
        private var time: String? = null

        @SerializedName("timeZone")
        private var timeZone: String? = null

        /** The server's public RSA key, which the app stores for EncryptionUtil. */
        @SerializedName("rsa")
        var rsa: RsaKey? = null
    }

    inner class VersionCheck : Serializable {

        /**
         * These flags are nullable Booleans, so a missing key stays null and can be told apart
         * from an explicit false.
         */
        @SerializedName("update")
        var update: Boolean? = null

        @SerializedName("deprecation")
        var deprecation: Boolean? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("url")
        var url: String? = null

        @SerializedName("uri")
        var uri: String? = null
    }

}
