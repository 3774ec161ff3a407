package ir.mimelin.android.helper

import ir.mimelin.android.R
import me.yokeyword.fragmentation.anim.FragmentAnimator

/**
 * Fragment transitions for right-to-left screens: a new fragment slides in from the left while
 * the old one leaves to the right; going back reverses it.
 */
class HorizontalAnimator : FragmentAnimator(
    R.anim.slide_in_left,
    android.R.anim.slide_out_right,
    R.anim.custom_tab_slide_in_right,
    R.anim.slide_out_left
)
