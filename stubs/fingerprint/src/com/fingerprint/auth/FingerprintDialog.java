// Stand-in for com.fingerprint.auth.FingerprintDialog, a small facade of the FingerprintAssistant era that no registry
// serves (no public library has this name): only the members this app calls.
// Shows the given title and message in a plain alert dialog with an OK button.
package com.fingerprint.auth;

import android.app.AlertDialog;
import android.content.Context;

public class FingerprintDialog {
    private final Context context;

    public FingerprintDialog(Context context) {
        this.context = context;
    }

    /** Shows the dialog and returns it. */
    public AlertDialog show(CharSequence title, CharSequence message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
