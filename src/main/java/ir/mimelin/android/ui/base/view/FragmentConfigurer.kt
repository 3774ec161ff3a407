package ir.mimelin.android.ui.base.view

import e.k.c.y.h_2

/**
 * Each call passes 3L to d on the receiver. The object holds no state, so one instance serves
 * every caller.
 */
object FragmentConfigurer : (h_2.b) -> Unit {

    override fun invoke(receiver: h_2.b) {
        receiver.d(3L)
    }

}
