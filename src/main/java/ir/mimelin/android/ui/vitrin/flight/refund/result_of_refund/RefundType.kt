package ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund

import androidx.annotation.Keep

/**
 * How much of a ticket is paid back; type is the value sent as the refund request's refundType.
 * A refund for a personal reason is a normal refund (the airline's penalty applies), one for a
 * cancelled or moved flight a full refund.
 */
@Keep
enum class RefundType(val type: String) {
    NORMAL_REFUND("NORMAL_REFUND"),
    FULL_REFUND("FULL_REFUND")
}
