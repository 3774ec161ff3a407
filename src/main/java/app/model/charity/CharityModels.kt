package app.model.charity

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName

/**
 * Answer of services/elements/{section}: the elements of a section of the showcase (the slider's
 * banners, the charity and bank categories).
 */
class CharityModels : BaseModel() {

    var success: Boolean = false

    var result: Result? = null

    class Result {

        var banks: List<BankInfo>? = null
    }

    /**
     * One element: the key of its markup (guide) items, its code, names, logo, cover picture and
     * the action a tap on it opens.
     */
    class BankInfo(
        var key: String = "",
        var code: String = "",
        var name: String? = null,
        var label: String? = null,
        var logo: Icon? = null,
        @SerializedName("image")
        var cover: Icon? = null,
        var action: Action? = null
    ) {

        /** The picture a slide shows: the cover. */
        val image: Icon?
            get() = cover

        /** The name and label as the slider's guide sheet reads them: its title and button text. */
        val title: String?
            get() = name

        val buttonText: String?
            get() = label

        /** The key of the element's markup items, as the slider reads it: blank when it has none. */
        val markupId: String
            get() = key
    }

    /**
     * What tapping an element opens: a screen of the app (target) or an address (url), with the
     * extras handed to it.
     */
    class Action(
        var target: String? = null,
        var url: String? = null,
        var extras: List<Extra>? = null
    )

    class Extra(
        var key: String = "",
        var value: String? = null
    )

    /**
     * A picture by its address, or by a drawable resource of the app (icon) for an element made
     * on the device.
     */
    class Icon(
        var icon: Int? = null,
        var url: String? = null
    ) {

        val resId: Int?
            get() = icon
    }
}
