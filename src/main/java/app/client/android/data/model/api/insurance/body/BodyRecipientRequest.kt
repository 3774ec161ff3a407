package app.client.android.data.model.api.insurance.body

import app.client.core.data.model.api.insurance.body.InsuranceRequest

/**
 * Body of products/insurance/body/recipient. The presenter builds it as InsuranceRequest, so both
 * names are one type.
 */
typealias BodyRecipientRequest = InsuranceRequest
