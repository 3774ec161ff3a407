package ir.mimelin.android.ui.income

import ir.talrolor.android.ui.income.IncomeTabsFragment

/**
 * The income tab of MainActivity. IncomeTabsFragment is that tab under another name: it hosts the
 * income screens (the invite ids and the earned income) in its tabs, is made by newInstance(),
 * opens on the page given to setSelectedPage and names the tab's toolbar title (TOOLBAR_TITLE).
 */
typealias IncomeFragment = IncomeTabsFragment
