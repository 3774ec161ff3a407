package app.ui.common

import android.content.Context

/** The card number in a card suggestion row, in groups of four digits. */
class CardTitleWatcher(context: Context, spacingDp: Float) : SpacingTextWatcher(context, spacingDp, every(4))
