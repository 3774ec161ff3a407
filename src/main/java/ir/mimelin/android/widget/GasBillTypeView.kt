package ir.mimelin.android.widget

import android.content.Context
import app.main.core.common.GasInputType
import ir.mimelin.android.R

/** The gas bill inquiry's choice between the subscription id and the bill id. */
class GasBillTypeView(context: Context) : TwoOptionToggleView<GasInputType>(
    context,
    GasInputType.SUBSCRIPTION_ID, context.getString(R.string.subscription_id),
    GasInputType.BILL_ID, context.getString(R.string.bill_id)
) {
    fun toggleState() = toggle()
}
