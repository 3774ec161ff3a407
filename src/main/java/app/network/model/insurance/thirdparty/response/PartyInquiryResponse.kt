package app.network.model.insurance.thirdparty.response

import ir.client.android.data.model.api.insurance.thirdparty.response.InquiryResponse

/**
 * Answer of products/insurance/thirdparty/inquiry under the name ApiService gives it; the covers
 * presenter reads it as InquiryResponse, so both names are one type.
 */
typealias PartyInquiryResponse = InquiryResponse
