package app.main.core.data.remote.model.bill

import ir.mimelin.android.data.network.model.bill.GasBillRequest

/**
 * One gas bill of an inquiry. The gas screen shows the bills of the gas inquiry, which the
 * utility screen reads as GasBillRequest, so both names are one type.
 */
typealias BillItem = GasBillRequest
