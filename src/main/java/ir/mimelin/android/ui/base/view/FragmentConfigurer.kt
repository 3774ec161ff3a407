package ir.mimelin.android.ui.base.view

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Each call passes 3L to setMinimumFetchIntervalInSeconds on the receiver. The object holds no state, so one instance serves
 * every caller.
 */
object FragmentConfigurer : (FirebaseRemoteConfigSettings.Builder) -> Unit {

    override fun invoke(receiver: FirebaseRemoteConfigSettings.Builder) {
        receiver.setMinimumFetchIntervalInSeconds(3L)
    }

}
