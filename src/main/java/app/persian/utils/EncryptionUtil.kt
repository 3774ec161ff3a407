package app.persian.utils

import android.provider.Settings
import android.util.Base64
import ir.mimelin.android.Base
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * Encryption of the money-transfer bodies. A random AES key is made once per process; encrypt
 * seals a body with it (AES/CBC/PKCS5Padding, a random IV in front of the ciphertext, Base64).
 * The server learns that key from the path of the transaction request: getKey is the AES key
 * sealed with the server's RSA public key of the handshake (Base.currentKey, RSA/ECB/PKCS1Padding,
 * URL-safe Base64), and getSecretDeviceId is the device's id sealed the same way. Both are null
 * before the handshake has delivered a key.
 */
object EncryptionUtil {

    private val sessionKey: SecretKey by lazy {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(128)
        generator.generateKey()
    }

    @JvmStatic
    fun encrypt(text: String): String {
        val iv = ByteArray(16)
        SecureRandom().nextBytes(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, sessionKey, IvParameterSpec(iv))
        val sealed = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + sealed, Base64.NO_WRAP)
    }

    @JvmStatic
    fun getKey(): String? {
        return sealWithServerKey(sessionKey.encoded)
    }

    @JvmStatic
    fun getSecretDeviceId(): String? {
        val base = Base.instance ?: return null
        val deviceId = Settings.Secure.getString(base.contentResolver, Settings.Secure.ANDROID_ID) ?: return null
        return sealWithServerKey(deviceId.toByteArray(Charsets.UTF_8))
    }

    private fun sealWithServerKey(bytes: ByteArray): String? {
        val publicKey = Base.instance?.currentKey ?: return null
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(bytes), Base64.URL_SAFE or Base64.NO_WRAP)
    }
}
