package product.response

import app.client.core.data.model.api.BaseModel

/**
 * Answer of services/mobile/internet/{provider}/{sim_type}/{phone}: the internet packages of an
 * operator for a SIM type, grouped in categories.
 */
class ChargeResponse : BaseModel() {

    var success: Boolean = false

    var data: Data? = null

    class Data {

        var categories: ArrayList<Category>? = null
    }

    /**
     * A group of packages under its title. The package screen also builds one of its own that
     * holds every package.
     */
    class Category {

        var title: String? = null

        var products: ArrayList<Product> = ArrayList()
    }

    /**
     * One internet package: the id and name a purchase sends and its price in rials.
     */
    class Product {

        var id: String? = null

        var name: String? = null

        var price: String? = null

        var description: String? = null
    }
}
