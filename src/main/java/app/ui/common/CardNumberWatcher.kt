package app.ui.common

import android.content.Context

/** Card numbers shown in groups of four digits. */
class CardNumberWatcher(context: Context, spacingDp: Float) : SpacingTextWatcher(context, spacingDp, every(4))
