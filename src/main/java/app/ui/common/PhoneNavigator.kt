package app.ui.common

/** What the phone entry screen asks of its host: reload its data, or go back. */
interface PhoneNavigator {
    fun refresh()

    fun navigateBack()
}
