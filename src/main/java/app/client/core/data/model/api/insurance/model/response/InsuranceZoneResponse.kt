package app.client.core.data.model.api.insurance.model.response

import app.insurance.model.response.ZonesResponse

/**
 * Answer of products/insurance/body/zones/{receiptId} as the body presenter reads it; ApiService
 * answers the call with ZonesResponse, so both names are one type.
 */
typealias InsuranceZoneResponse = ZonesResponse
