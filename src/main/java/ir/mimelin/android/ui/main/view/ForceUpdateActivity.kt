/*
 * Shows a blocking update screen from a VersionCheck in the "param_object" extra. The update
 * button is wired only when that extra is present. A click tries the store uri first and the web
 * url second.
 */
package ir.mimelin.android.ui.main.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import config.response.AppConfigResponse.VersionCheck
import ir.mimelin.android.R
import kotlinx.android.synthetic.main.activity_force_update.*

class ForceUpdateActivity : AppCompatActivity() {

    private var updateInfo: VersionCheck? = null

    private fun openStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo?.uri)))
        } catch (e: Exception) {

            // Runs only when launching the uri throws. A failure here is swallowed, so the click
            // does nothing.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo?.url)))
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)

        intent?.let {
            updateInfo = it.getSerializableExtra("param_object") as VersionCheck?
        }

        // Without update info the button gets no listener.
        if (updateInfo != null) {

            btnUpdate.setOnClickListener {

                openStore()
            }
        }
    }
}
