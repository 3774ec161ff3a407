package app.slider.presenter

import app.base.presenter.MvpPresenter
import app.model.charity.CharityModels.BankInfo
import app.slider.view.SliderView

/**
 * Presenter of the home showcase: its banners (sliders) and the markups a banner opens.
 */
interface SliderContract<V : SliderView> : MvpPresenter<V> {

    /**
     * Whether the user may use the banners' services (logged in).
     */
    fun isSliderEnabled(): Boolean

    /**
     * Loads the markups of a tapped banner, then shows them with the banner.
     */
    fun onSliderSelected(element: BankInfo)

    /**
     * Attaches the view, then runs onAttach.
     */
    fun onAttach(view: V) {
        attachView(view)
        onAttach()
    }

    /**
     * Loads the banners again (from the cache once loaded).
     */
    fun getSliders() {
        onAttach()
    }

    fun getMarkups(element: BankInfo) {
        onSliderSelected(element)
    }

    fun isUserLoggedIn(): Boolean = isSliderEnabled()
}
