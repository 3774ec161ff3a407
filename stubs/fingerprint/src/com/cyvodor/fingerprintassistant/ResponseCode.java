// Stand-in for the FingerprintAssistant library's result codes (here in com.cyvodor.fingerprintassistant, the package
// of the library's R class in the app), not served by any registry. Values as the library's.
package com.cyvodor.fingerprintassistant;

public final class ResponseCode {
    // FingerprintHelper.checkAndEnableFingerPrintService
    public static final int FINGER_PRINT_SENSOR_UNAVAILABLE = 100;
    public static final int ENABLE_FINGER_PRINT_SENSOR_ACCESS = 200;
    public static final int NO_FINGER_PRINTS_ARE_ENROLLED = 300;
    public static final int OS_NOT_SUPPORTED = 400;
    public static final int FINGERPRINT_SERVICE_INITIALISATION_FAILED = 500;
    public static final int FINGERPRINT_SERVICE_INITIALISATION_SUCCESS = 600;
    public static final int DEVICE_NOT_KEY_GUARD_SECURED = 700;

    // authCode of FingerprintAuthListener.onAuthentication
    public static final int AUTH_ERROR = 1000;
    public static final int AUTH_FAILED = 2000;
    public static final int AUTH_HELP = 3000;
    public static final int AUTH_SUCCESS = 4000;

    private ResponseCode() {
    }
}
