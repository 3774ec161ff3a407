package ir.talrolor.android.ui.income

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the income tab (IncomeTabsFragment): the tab only attaches and detaches it, each tab
 * page has its own presenter.
 */
interface IncomeTabsMvpView<V : PaymentView> : MvpPresenter<V>
