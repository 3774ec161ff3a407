package insurance.model

import app.ui.bottomsheet.ModelBase
import java.io.Serializable

/**
 * A car type (e.g. passenger car) with its brands, each brand with its models, as the insurance
 * car lists send them. Every level is offered in a picker by its name.
 */
class CarModel(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = "",
    val brands: ArrayList<Brand>? = null
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name

    class Brand(
        @get:JvmName("idValue") val id: Int = 0,
        @get:JvmName("nameValue") val name: String = "",
        val imageUrl: String? = null,
        val models: ArrayList<Model>? = null
    ) : ModelBase() {

        override fun getId(): Int = id

        override fun getName(): String = name

        override fun getIconUrl(): String? = imageUrl
    }

    class Model(
        @get:JvmName("idValue") val id: Int = 0,
        @get:JvmName("nameValue") val name: String = ""
    ) : ModelBase(), Serializable {

        override fun getId(): Int = id

        override fun getName(): String = name
    }
}
