/*
 * Presenter contract for loading picture guide markup and the guide text into a PictureGuideView.
 */
package app.picture.guide.presenter

import app.base.presenter.MvpPresenter
import app.picture.guide.view.PictureGuideView

interface PictureGuidePresenter<V : PictureGuideView> : MvpPresenter<V> {
    fun loadPictureGuide()
    fun loadGuideText()
}
