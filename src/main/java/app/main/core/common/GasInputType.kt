package app.main.core.common

/**
 * What the gas inquiry field holds: the subscription id, or the bill id.
 */
enum class GasInputType {
    SUBSCRIPTION_ID,
    BILL_ID
}
