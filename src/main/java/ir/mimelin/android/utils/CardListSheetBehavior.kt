package ir.mimelin.android.utils

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The behavior of the card list's sliding sheet inside its CoordinatorLayout: a bottom sheet
 * that can be dragged between its collapsed and expanded states.
 */
class CardListSheetBehavior(context: Context) : BottomSheetBehavior<View>(context, null)
