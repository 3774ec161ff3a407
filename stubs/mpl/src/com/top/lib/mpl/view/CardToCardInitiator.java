// Stand-in for the MPL payment SDK's CardToCardInitiator activity (com.top.lib.mpl.view.CardToCardInitiator), a vendor
// library that no registry serves: only what this app uses.
// The card-to-card transfer is a bank service that is not rebuilt here. This activity takes the app's extras (Token,
// destinationCard, amount), transfers nothing and finishes at once with the result in nextResult: by default
// PaymentInitiator.UNPAID (RESULT_CANCELED, i.e. not paid). Only a test sets nextResult; nothing in the app does.
// The result intent carries "status" (int), "message" (String), "errorType" (int).
package com.top.lib.mpl.view;

import android.app.Activity;
import android.os.Bundle;

public class CardToCardInitiator extends Activity {

    /** The answer of the next transfer screens; PaymentInitiator.UNPAID unless a test sets it. */
    public static volatile PaymentInitiator.Outcome nextResult = PaymentInitiator.UNPAID;

    /** The extras of the last start (Token, destinationCard, amount), for tests. */
    public static volatile Bundle lastExtras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastExtras = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        PaymentInitiator.finishWith(this, nextResult);
    }
}
