package ir.mimelin.android.ui.vitrin.charities.view

import androidx.viewpager.widget.ViewPager

/**
 * Page listener of the charities tabs (CharitiesActivity). A page change needs no work of its own
 * there: BaseTabedActivity's tab listener already clears the loading state and each tab loads its
 * own list.
 */
class PageChangeListener : ViewPager.SimpleOnPageChangeListener()
