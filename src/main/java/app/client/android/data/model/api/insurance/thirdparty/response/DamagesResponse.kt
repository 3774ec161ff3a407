package app.client.android.data.model.api.insurance.thirdparty.response

import app.insurance.model.response.InsuranceItemsResponse

/**
 * Answer of products/insurance/thirdparty/{life,financial,driverLife}Damages. The catalog presenter
 * reads it as InsuranceItemsResponse, so both names are one type.
 */
typealias DamagesResponse = InsuranceItemsResponse
