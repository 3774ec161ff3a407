package ir.mimelin.android.watcher

import android.content.Context
import app.ui.common.SpacingTextWatcher

/** Account (sheba) numbers typed in groups of four digits. */
class DigitGroupingWatcher(context: Context, spacingDp: Float) :
    SpacingTextWatcher(context, spacingDp, every(4))
