package transaction.item

import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.charity.Charity

/**
 * A donation to a charity (transaction/goodwill/charity): the amount in Toman and the charity,
 * whose id the request sends.
 */
class ChargeRequest(
    var amount: String = "",
    execId: String = "",
    var charity: Charity? = null
) : TransactionRequest() {

    var charityId: String = execId

    /** A repeated donation gives its amount (in Toman) under this name. */
    var charityName: String
        get() = amount
        set(value) {
            amount = value
        }

    /** The amount, in Toman. */
    var priceToman: String
        get() = amount
        set(value) {
            amount = value
        }

    override fun getTitle(): String =
        Base.getContext().getString(R.string.charity_name_value, charity?.name ?: "")
}
