// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), not served by any registry: only the members this app calls.
// Only the option enums the app passes to CropImage.activity(); no crop view is provided.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
