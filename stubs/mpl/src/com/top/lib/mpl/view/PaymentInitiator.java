// Stand-in for the MPL payment SDK's PaymentInitiator activity (com.top.lib.mpl.view.PaymentInitiator), a vendor
// library that no registry serves: only what this app uses.
// The card payment is a bank service that is not rebuilt here. This activity takes the app's extras (Type, Token,
// OrderID), pays nothing and finishes at once with the result in nextResult: by default UNPAID (RESULT_CANCELED, i.e.
// the payment was not made). Only a test sets nextResult to something else; nothing in the app does.
// The result intent carries the extras the app reads: "status" (int), "message" (String), "errorType" (int).
package com.top.lib.mpl.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentInitiator extends Activity {

    /** What a payment screen answers: the activity result code and the extras of the result intent. */
    public static final class Outcome {
        public final int resultCode;
        public final int status;
        public final String message;
        public final int errorType;

        public Outcome(int resultCode, int status, String message, int errorType) {
            this.resultCode = resultCode;
            this.status = status;
            this.message = message;
            this.errorType = errorType;
        }
    }

    /** Not paid: the screen was left without paying. */
    public static final Outcome UNPAID = new Outcome(Activity.RESULT_CANCELED, 0, null, 0);

    /** The answer of the next payment screens; UNPAID unless a test sets it. */
    public static volatile Outcome nextResult = UNPAID;

    /** The extras of the last start (Type, Token, OrderID), for tests. */
    public static volatile Bundle lastExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastExtras = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        finishWith(this, nextResult);
    }

    static void finishWith(Activity activity, Outcome outcome) {
        Outcome result = outcome == null ? UNPAID : outcome;
        Intent data = new Intent();
        data.putExtra("status", result.status);
        data.putExtra("message", result.message);
        data.putExtra("errorType", result.errorType);
        activity.setResult(result.resultCode, data);
        activity.finish();
    }
}
