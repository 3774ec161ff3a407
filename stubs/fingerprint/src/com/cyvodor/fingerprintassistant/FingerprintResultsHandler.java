// Stand-in for the FingerprintAssistant library's FingerprintResultsHandler (obfuscated e.h.a.c_2 in the app), not
// served by any registry: only the members this app calls.
// Runs FingerprintManager.authenticate and passes each callback to the FingerprintAuthListener with a ResponseCode
// auth code (AUTH_ERROR, AUTH_HELP, AUTH_SUCCESS, AUTH_FAILED).
package com.cyvodor.fingerprintassistant;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

public class FingerprintResultsHandler extends FingerprintManager.AuthenticationCallback {
    private final Context context;
    private CancellationSignal cancellationSignal;
    private boolean listening;
    private FingerprintAuthListener authListener;

    public FingerprintResultsHandler(Context context) {
        this.context = context;
    }

    /** Starts a fingerprint scan; results go to the listener. Does nothing without a manager or the permission. */
    public void startListening(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        if (manager == null
                || context.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cancellationSignal = new CancellationSignal();
        listening = true;
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /** Cancels the scan. */
    public void stopListening() {
        listening = false;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /** True while a scan started here runs. */
    public boolean isAlreadyListening() {
        return listening;
    }

    /** null stops the results going anywhere. */
    public void setFingerprintAuthListener(FingerprintAuthListener listener) {
        this.authListener = listener;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // the scan is over (cancelled, locked out, timed out ...)
        listening = false;
        publish(errorCode, errString, null, ResponseCode.AUTH_ERROR);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        publish(helpCode, helpString, null, ResponseCode.AUTH_HELP);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        listening = false;
        publish(-1, null, result, ResponseCode.AUTH_SUCCESS);
    }

    @Override
    public void onAuthenticationFailed() {
        publish(-1, null, null, ResponseCode.AUTH_FAILED);
    }

    private void publish(int code, CharSequence info, FingerprintManager.AuthenticationResult result, int authCode) {
        FingerprintAuthListener listener = authListener;
        if (listener != null) {
            listener.onAuthentication(code, info, result, authCode);
        }
    }
}
