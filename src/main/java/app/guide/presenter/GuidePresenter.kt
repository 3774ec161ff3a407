package app.guide.presenter

import app.base.presenter.MvpPresenter
import app.profile.invitees.InviteIdsView

/**
 * The view type must be InviteIdsView for the whole loading chain.
 */
interface GuidePresenter<V : InviteIdsView> : MvpPresenter<V> {

    fun loadTypes()

    /**
     * A null id is ignored, with no request sent.
     */
    fun deleteGuide(id: String?)

    /**
     * Attaches the view; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }
}
