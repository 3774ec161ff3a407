/*
 * Gives subclasses fragment navigation by implementing ISupportActivity and forwarding its calls
 * to one SupportActivityDelegate built with this activity. The delegate is the only state.
 * onCreate, onPostCreate and onDestroy pass each lifecycle step on to it. The back press and touch
 * dispatch go to it first. startFragment and loadRootFragment also go through it. getTopFragment
 * and findFragment read supportFragmentManager through SupportHelper instead.
 */
package ir.mimelin.android.ui.base.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent

import androidx.annotation.CallSuper

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivityDelegate
import me.yokeyword.fragmentation.SupportHelper

import me.yokeyword.fragmentation.anim.FragmentAnimator

@SuppressLint("Registered")
abstract class BaseFragmentationActivity : BaseActivity(), me.yokeyword.fragmentation.ISupportActivity {

    /**
     * Created along with the activity, so the delegate already exists when the first lifecycle
     * callback forwards to it.
     */
    private val fragmentationDelegate = SupportActivityDelegate(this)

    override fun setFragmentAnimator(fragmentAnimator: FragmentAnimator?) {
        fragmentationDelegate.setFragmentAnimator(fragmentAnimator)
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return fragmentationDelegate.onCreateFragmentAnimator()
    }

    override fun getFragmentAnimator(): FragmentAnimator {
        return fragmentationDelegate.getFragmentAnimator()
    }

    /**
     * super.onBackPressed is not called here, so the framework's default back handling runs only
     * if the delegate triggers it.
     */
    override fun onBackPressed() {
        fragmentationDelegate.onBackPressed()
    }

    override fun getSupportDelegate(): SupportActivityDelegate {
        return fragmentationDelegate
    }

    fun getTopFragment(): ISupportFragment {
        return SupportHelper.getTopFragment(supportFragmentManager)
    }

    /**
     * Returns null when no fragment of fragmentClass is in supportFragmentManager.
     */
    fun <T : ISupportFragment> findFragment(fragmentClass: Class<T>): T? {
        return SupportHelper.findFragment(supportFragmentManager, fragmentClass)
    }

    fun startFragment(toFragment: ISupportFragment) {
        fragmentationDelegate.start(toFragment)
    }

    fun loadRootFragment(containerId: Int, toFragment: ISupportFragment) {
        fragmentationDelegate.loadRootFragment(containerId, toFragment)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the delegate starts from an activity whose fragment
        // manager has already restored any saved state.
        fragmentationDelegate.onCreate(savedInstanceState)
    }

    @CallSuper
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        fragmentationDelegate.onPostCreate(savedInstanceState)
    }

    @CallSuper
    override fun onDestroy() {
        // The delegate cleans up before super.onDestroy tears down the activity and its fragments.
        fragmentationDelegate.onDestroy()
        super.onDestroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The || short-circuits, so when the delegate returns true, super never runs and the views
        // never receive the event.
        return fragmentationDelegate.dispatchTouchEvent(ev)
                || super.dispatchTouchEvent(ev)
    }

    override fun onBackPressedSupport() {
        fragmentationDelegate.onBackPressedSupport()
    }
}
