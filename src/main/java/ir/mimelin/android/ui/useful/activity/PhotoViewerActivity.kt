/*
 * Shows one image, loaded from the "param_url" extra, in a PhotoView; the activity closes at once
 * when that extra is missing or empty.
 */
package ir.mimelin.android.ui.useful.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.persian.utils.loadImageFromUrl
import com.github.chrisbanes.photoview.PhotoView
import ir.mimelin.android.R

class PhotoViewerActivity : AppCompatActivity() {
    private var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)

        // A null intent and a missing extra both become "" here.
        url = intent?.getStringExtra("param_url") ?: ""
        if (url == "") {
            finish()
            return
        }
        val photoView: PhotoView = findViewById(R.id.photoView);
        loadImageFromUrl(photoView, this, url)

    }


}
