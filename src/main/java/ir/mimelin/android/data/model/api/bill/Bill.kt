package ir.mimelin.android.data.model.api.bill

import app.bill.request.PhoneBill

/**
 * A phone bill found by a mobile bill inquiry; the same model as the phone bill inquiries send.
 */
typealias Bill = PhoneBill
