package app.ui.common

import android.content.Context

/** Account (sheba) and card numbers on a card view, in groups of four characters. */
class CardNumberTextWatcher(context: Context, spacingDp: Float) : SpacingTextWatcher(context, spacingDp, every(4))
