package ir.mimelin.android.ui.base.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent

import androidx.annotation.CallSuper

import m.c.a.c_2
import m.c.a.d_2
import m.c.a.f_2

import me.yokeyword.fragmentation.anim.FragmentAnimator

@SuppressLint("Registered")
abstract class BaseFragmentationActivity : BaseActivity(), m.c.a.b {

    private val fragmentationDelegate = d_2(this)

    open fun setFragmentAnimator(fragmentAnimator: FragmentAnimator?) {
        fragmentationDelegate.s(fragmentAnimator)
    }

    override fun u(): FragmentAnimator {
        return fragmentationDelegate.o()
    }

    override fun A3(): FragmentAnimator {
        return fragmentationDelegate.f()
    }

    /**
     * Back presses go only to the delegate. super.onBackPressed is never called here.
     */
    override fun onBackPressed() {
        fragmentationDelegate.l()
    }

    override fun Q(): d_2 {
        return fragmentationDelegate
    }

    fun getTopFragment(): c_2 {
        return f_2.i(supportFragmentManager)
    }

    fun <T : c_2> findFragment(fragmentClass: Class<T>): T? {
        return f_2.b(supportFragmentManager, fragmentClass)
    }

    fun startFragment(toFragment: c_2) {
        fragmentationDelegate.t(toFragment)
    }

    fun loadRootFragment(containerId: Int, toFragment: c_2) {
        fragmentationDelegate.j(containerId, toFragment)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delegate receives the saved state after the base activity has finished its own
        // onCreate.
        fragmentationDelegate.n(savedInstanceState)
    }

    @CallSuper
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        fragmentationDelegate.q(savedInstanceState)
    }

    @CallSuper
    override fun onDestroy() {
        // Delegate teardown runs before super.onDestroy, while the activity is still intact.
        fragmentationDelegate.p()
        super.onDestroy()
    }

    /**
     * The delegate sees the touch first. Normal dispatch runs only when it returns false.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return fragmentationDelegate.d(ev)
                || super.dispatchTouchEvent(ev)
    }

    override fun q() {
        fragmentationDelegate.m()
    }
}
