package app.di.refer

import app.base.presenter.MvpPresenter
import app.di.identifiercode.ReferListView
import app.recurrent.ReferRequest

/**
 * Presenter for a ReferListView; sendRefer submits one referral request.
 */
interface ReferPresenter<V : ReferListView> : MvpPresenter<V> {
    fun sendRefer(refer: ReferRequest)

    /**
     * The screen's views are set up: the saved referrer and the help markups are loaded.
     */
    fun onViewPrepared()

    /**
     * Attaches the view; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }
}
