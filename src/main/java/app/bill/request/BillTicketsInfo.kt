/*
 * Gson model of the traffic fines found for one barcode: the car's plate number with a list of
 * tickets, each paid by its bill id and payment id.
 */
package app.bill.request

import com.google.gson.annotations.SerializedName

/**
 * The traffic fines found for one barcode: the car's plate number and its tickets.
 */
class BillTicketsInfo(
    @SerializedName("plateNumber") val plateNumber: String = "",
    @SerializedName("tickets") val tickets: ArrayList<Ticket> = ArrayList()
) {

    /**
     * One fine. Every parameter has a default, so Kotlin adds a no-argument constructor; fields
     * missing from the JSON stay empty text or zero.
     */
    class Ticket(
        @SerializedName("billId") val billId: String = "",
        @SerializedName("paymentId") val paymentId: String = "",
        @SerializedName("billType") val billType: String = "",
        @SerializedName("ticketNumber") val ticketNumber: Long = 0,
        @SerializedName("title") val title: String = "",
        @SerializedName("type") val type: String = "",
        @SerializedName("typeTitle") val typeTitle: String = "",
        @SerializedName("typeId") val typeId: Int = 0,
        @SerializedName("date") val date: String = "",
        @SerializedName("city") val city: String = "",
        @SerializedName("location") val location: String = "",
        @SerializedName("amount") val amount: Long = 0,
        @SerializedName("priceToman") val priceToman: Long = 0
    )
}
