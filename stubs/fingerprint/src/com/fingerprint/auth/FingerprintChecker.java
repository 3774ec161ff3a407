// Stand-in for com.fingerprint.auth.FingerprintChecker, a small facade over the FingerprintAssistant library that no
// registry serves (no public library has this name): only the members this app calls.
// Runs FingerprintHelper.checkAndEnableFingerPrintService once; status is its ResponseCode (100..700) and title /
// message describe that status in plain text.
package com.fingerprint.auth;

import android.content.Context;

import com.cyvodor.fingerprintassistant.FingerprintHelper;
import com.cyvodor.fingerprintassistant.ResponseCode;

public class FingerprintChecker {
    private final int status;

    public FingerprintChecker(Context context, String keyName) {
        status = new FingerprintHelper(context, keyName).checkAndEnableFingerPrintService();
    }

    /** ResponseCode of the check: 600 when fingerprint login can be used. */
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return status == ResponseCode.FINGERPRINT_SERVICE_INITIALISATION_SUCCESS
                ? "Fingerprint login" : "Fingerprint unavailable";
    }

    public String getMessage() {
        switch (status) {
            case ResponseCode.FINGER_PRINT_SENSOR_UNAVAILABLE:
                return "This device has no fingerprint sensor.";
            case ResponseCode.ENABLE_FINGER_PRINT_SENSOR_ACCESS:
                return "The app may not use the fingerprint sensor.";
            case ResponseCode.NO_FINGER_PRINTS_ARE_ENROLLED:
                return "No fingerprint is enrolled on this device.";
            case ResponseCode.OS_NOT_SUPPORTED:
                return "This Android version does not support fingerprints.";
            case ResponseCode.FINGERPRINT_SERVICE_INITIALISATION_FAILED:
                return "The fingerprint service could not be started.";
            case ResponseCode.FINGERPRINT_SERVICE_INITIALISATION_SUCCESS:
                return "You can log in with your fingerprint.";
            case ResponseCode.DEVICE_NOT_KEY_GUARD_SECURED:
                return "Set a screen lock to use fingerprints.";
            default:
                return "";
        }
    }
}
