package insurance.model

import app.ui.bottomsheet.ModelBase
import java.io.Serializable

/**
 * A province where a policy can be delivered, with its cities. Each city tells the visit days
 * and delivery days on offer, each day with its times, and whether (and at what price) express
 * delivery is available.
 */
class InsuranceZone(
    @get:JvmName("idValue") val id: Int = 0,
    @get:JvmName("nameValue") val name: String = "",
    val cities: ArrayList<City>? = null
) : ModelBase() {

    override fun getId(): Int = id

    override fun getName(): String = name

    class City(
        @get:JvmName("idValue") val id: Int = 0,
        @get:JvmName("nameValue") val name: String = "",
        val deliveryOptions: DeliveryOptions? = null,
        val delivery: Delivery? = null
    ) : ModelBase() {

        /** The price of express delivery to this city. */
        val expressDelivery: Delivery?
            get() = delivery

        override fun getId(): Int = id

        override fun getName(): String = name
    }

    class DeliveryOptions(
        val isExpressAvailable: Boolean = false,
        val visitDays: ArrayList<Day>? = null,
        val deliveryDays: ArrayList<Day>? = null
    ) : Serializable

    class Day(
        @get:JvmName("idValue") val id: Int = 0,
        @get:JvmName("nameValue") val name: String = "",
        val times: ArrayList<Time>? = null
    ) : ModelBase() {

        override fun getId(): Int = id

        override fun getName(): String = name
    }

    class Time(
        @get:JvmName("idValue") val id: Int = 0,
        @get:JvmName("nameValue") val name: String = ""
    ) : ModelBase() {

        override fun getId(): Int = id

        override fun getName(): String = name
    }

    class Delivery(val price: Long = 0) : Serializable
}
