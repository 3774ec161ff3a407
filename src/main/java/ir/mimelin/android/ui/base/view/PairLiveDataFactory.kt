package ir.mimelin.android.ui.base.view

import androidx.lifecycle.MutableLiveData

object PairLiveDataFactory : () -> MutableLiveData<Pair<String, Boolean>> {
    /**
     * Each call builds a new MutableLiveData, so no two callers share the same instance.
     */
    override fun invoke() = MutableLiveData<Pair<String, Boolean>>()
}
