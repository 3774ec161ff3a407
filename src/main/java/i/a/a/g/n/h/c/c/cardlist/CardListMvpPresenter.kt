package i.a.a.g.n.h.c.c.cardlist

import app.base.presenter.MvpPresenter
import app.topup.direct.TransactionListView

/**
 * Presenter of the direct top-up tab (DirectChargeFragment): onAttach hands the saved numbers,
 * the recently used numbers and the user's phone to the view; the rest is MvpPresenter's.
 */
interface CardListMvpPresenter<V : TransactionListView> : MvpPresenter<V>
