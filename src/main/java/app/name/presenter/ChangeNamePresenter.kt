package app.name.presenter

import app.base.presenter.MvpPresenter
import app.di.edituser.ReferView

/**
 * Presenter of the edit-name screen: on attach it shows the cached profile, then it saves a new
 * full name on the server.
 */
interface ChangeNamePresenter<V : ReferView> : MvpPresenter<V> {

    fun changeName(fullname: String)
}
