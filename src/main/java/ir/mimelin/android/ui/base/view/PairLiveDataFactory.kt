package ir.mimelin.android.ui.base.view

import d.p.o_2

object PairLiveDataFactory : () -> o_2<Pair<String, Boolean>> {
    /**
     * Each call builds a new o_2, so no two callers share the same instance.
     */
    override fun invoke() = o_2<Pair<String, Boolean>>()
}
