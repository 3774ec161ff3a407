package nav.support

import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation

object NavigationLocator {

    /** The controller of the nav host view [navHostId] in [activity]. */
    @JvmStatic
    fun findController(activity: FragmentActivity, navHostId: Int): NavigationController =
        NavigationController(activity, Navigation.findNavController(activity, navHostId))
}
