package ir.mimelin.android.widget

import android.content.Context
import app.ui.common.TripType
import ir.mimelin.android.R

/** The one-way / round-trip choice of the flight search. */
class TripTypeView(context: Context) : TwoOptionToggleView<TripType>(
    context,
    TripType.ONE_WAY, context.getString(R.string.trip_type_one_way),
    TripType.ROUND_TRIP, context.getString(R.string.roundtrip)
)
