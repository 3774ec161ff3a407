package app.guide.presenter2

import app.base.presenter.MvpPresenter
import app.di.adduserid.GuideView

/**
 * Presenter of the add-invite-id screen (AddUserIdActivity): loads the id guide's markups and
 * submits a new invite id.
 */
interface GuidePresenter<V : GuideView> : MvpPresenter<V> {

    /**
     * Loads the "idGuide" markups into the view's showGuideItems.
     */
    fun showLoginPrompt()

    /**
     * Sends the new id; on success the view is told with navigateToUser(id).
     */
    fun submitUserId(id: String)

    /**
     * Attaches the view; the same as attachView.
     */
    fun onAttach(view: V) {
        attachView(view)
    }
}
