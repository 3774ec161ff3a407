// Stand-in for the FingerprintAssistant library's FingerprintHelper (obfuscated e.h.a.b in the app), not served by any
// registry: only the members this app calls.
// Checks the sensor, the permission, the lock screen and the enrolled fingers, then makes an AES key in the Android key
// store (user authentication required) and a cipher on it for the CryptoObject. Any failure there gives
// FINGERPRINT_SERVICE_INITIALISATION_FAILED (500).
package com.cyvodor.fingerprintassistant;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintHelper {
    private static final String KEY_STORE = "AndroidKeyStore";

    private final Context context;
    private final String keyName;
    private FingerprintManager fingerprintManager;
    private FingerprintManager.CryptoObject cryptoObject;

    /**
     * @param context context
     * @param keyName name of the key kept in the Android key store
     */
    public FingerprintHelper(Context context, String keyName) {
        this.context = context;
        this.keyName = keyName;
    }

    /** One of the ResponseCode values 100..700; 600 when fingerprint authentication can start. */
    public int checkAndEnableFingerPrintService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ResponseCode.OS_NOT_SUPPORTED;
        }
        fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                return ResponseCode.FINGER_PRINT_SENSOR_UNAVAILABLE;
            }
            if (context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return ResponseCode.ENABLE_FINGER_PRINT_SENSOR_ACCESS;
            }
            if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
                return ResponseCode.DEVICE_NOT_KEY_GUARD_SECURED;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return ResponseCode.NO_FINGER_PRINTS_ARE_ENROLLED;
            }
        } catch (SecurityException e) {
            return ResponseCode.ENABLE_FINGER_PRINT_SENSOR_ACCESS;
        }
        try {
            cryptoObject = new FingerprintManager.CryptoObject(initCipher());
            return ResponseCode.FINGERPRINT_SERVICE_INITIALISATION_SUCCESS;
        } catch (Exception e) {
            cryptoObject = null;
            return ResponseCode.FINGERPRINT_SERVICE_INITIALISATION_FAILED;
        }
    }

    /** For FingerprintResultsHandler.startListening; null until a check returned 600. */
    public FingerprintManager.CryptoObject getCryptoObject() {
        return cryptoObject;
    }

    /** For FingerprintResultsHandler.startListening; set by checkAndEnableFingerPrintService. */
    public FingerprintManager getFingerprintManager() {
        return fingerprintManager;
    }

    private Cipher initCipher() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        keyGenerator.generateKey();
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(keyName, null));
        return cipher;
    }
}
