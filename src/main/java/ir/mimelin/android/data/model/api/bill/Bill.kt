package ir.mimelin.android.data.model.api.bill

import app.bill.request.Bill2

/**
 * A phone bill found by a mobile bill inquiry; the same model as the phone bill inquiries send.
 */
typealias Bill = Bill2
