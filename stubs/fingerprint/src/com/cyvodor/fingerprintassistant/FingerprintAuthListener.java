// Stand-in for the FingerprintAssistant library's FingerprintAuthListener (obfuscated e.h.a.a in the app), not served
// by any registry.
package com.cyvodor.fingerprintassistant;

import android.hardware.fingerprint.FingerprintManager;

public interface FingerprintAuthListener {
    /**
     * @param helpOrErrorCode      the system's help or error code (-1 for success and failed match)
     * @param infoString           the system's help or error text, if any
     * @param authenticationResult the result on success, else null
     * @param authCode             ResponseCode.AUTH_ERROR, AUTH_FAILED, AUTH_HELP or AUTH_SUCCESS
     */
    void onAuthentication(int helpOrErrorCode, CharSequence infoString,
                          FingerprintManager.AuthenticationResult authenticationResult, int authCode);
}
