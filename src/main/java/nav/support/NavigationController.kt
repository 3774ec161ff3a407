package nav.support

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.NavDirections

/**
 * The navigation of one nav host of an activity: moves to a destination and lets the fragment
 * transactions that follow run at once.
 */
class NavigationController(
    private val activity: FragmentActivity,
    private val navController: NavController
) {

    fun navigate(directions: NavDirections) {
        navController.navigate(directions)
    }

    /** Runs the pending fragment transactions of the host now. */
    fun executePending() {
        activity.supportFragmentManager.executePendingTransactions()
    }
}
