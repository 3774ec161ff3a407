package ir.mimelin.android.common

import android.content.Context
import app.ui.common.SpacingTextWatcher

/** Amounts shown in thousands: a gap every three digits counted from the end. */
class PriceFormatWatcher(context: Context, spacingDp: Float) :
    SpacingTextWatcher(context, spacingDp, everyFromEnd(3))
