/*
 * Checks NavHelper.findNavController on fragments added to a plain FragmentActivity. A
 * NavHostFragment yields its own controller, and a fragment with no NavHostFragment above it makes
 * the call throw IllegalStateException.
 */
package app.nav

import android.R
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavHelperTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun add(fragment: Fragment) {
        // commitNow attaches the fragment before the assertions run, and android.R.id.content is
        // the activity's root content container.
        activity.supportFragmentManager.beginTransaction().add(R.id.content, fragment).commitNow()
    }

    @Test
    fun findsTheControllerOfTheHostingNavHost() {
        val host = NavHostFragment()
        add(host)
        assertSame(host.navController, NavHelper.findNavController(host))
    }

    @Test(expected = IllegalStateException::class)
    fun refusesAFragmentOutsideANavHost() {
        val fragment = Fragment()
        add(fragment)
        NavHelper.findNavController(fragment)
    }
}
