package app.main.core.data.remote.model.bill

import app.bill.request.InquiryBill

/**
 * One gas bill of an inquiry. The gas screen shows the bills that SelnoRelView hands it as
 * InquiryBill, so both names are one type.
 */
typealias BillItem = InquiryBill
