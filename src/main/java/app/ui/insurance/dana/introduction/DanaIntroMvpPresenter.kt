package app.ui.insurance.dana.introduction

import app.base.presenter.MvpPresenter

/**
 * Contract of the Dana introduction's presenter: it loads the markup items of the introduction.
 */
interface DanaIntroMvpPresenter<V : DanaIntroMvpView> : MvpPresenter<V> {

    /**
     * Loads the markup named danaIntroduction and shows it through showIntroduction.
     */
    fun loadIntroduction()
}
