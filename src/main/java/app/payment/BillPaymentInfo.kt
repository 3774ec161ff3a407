package app.payment

/**
 * The payment details of an inquired bill: its bill id, payment id, amount and debt.
 */
class BillPaymentInfo {

    var billId: String = ""

    var payId: String = ""

    var amount: String = ""

    var debt: String = ""
}
