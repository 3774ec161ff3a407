package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.yalantis.ucrop.UCrop

/**
 * Opens the crop screen for the picked image [source], writing the crop to [destination]. The
 * result comes back to [fragment]'s onActivityResult under [requestCode]: RESULT_OK with the
 * output Uri (UCrop.getOutput), or UCrop.RESULT_ERROR.
 */
fun startImageCrop(source: Uri, destination: Uri, activity: Activity, fragment: Fragment, requestCode: Int) {
    UCrop.of(source, destination)
        .start(activity, fragment, requestCode)
}
