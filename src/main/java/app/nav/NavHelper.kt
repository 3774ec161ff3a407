/*
 * Wraps NavHostFragment.findNavController so callers get the fragment's NavController through one
 * shared helper.
 */
package app.nav

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavHelper {
    fun findNavController(fragment: Fragment): NavController {
        return NavHostFragment.findNavController(fragment)
    }
}
