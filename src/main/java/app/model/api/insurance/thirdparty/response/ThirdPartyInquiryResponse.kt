package app.model.api.insurance.thirdparty.response

import ir.client.android.data.model.api.insurance.thirdparty.response.InquiryResponse

/**
 * Answer of products/insurance/thirdparty/inquiry under the name RetrofitApiHelper gives it; one
 * type with InquiryResponse.
 */
typealias ThirdPartyInquiryResponse = InquiryResponse
