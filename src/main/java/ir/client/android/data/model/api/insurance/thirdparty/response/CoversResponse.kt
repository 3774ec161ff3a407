package ir.client.android.data.model.api.insurance.thirdparty.response

import app.client.core.data.model.api.BaseModel
import com.google.gson.annotations.SerializedName
import insurance.model.ThirdPartyCover

/**
 * Answer of products/insurance/thirdparty/covers: the covers a third-party insurance can have.
 */
class CoversResponse : BaseModel() {

    @SerializedName("success")
    var isSuccess: Boolean = false

    var info: Info? = null

    class Info {

        var list: ArrayList<ThirdPartyCover>? = null
    }
}
