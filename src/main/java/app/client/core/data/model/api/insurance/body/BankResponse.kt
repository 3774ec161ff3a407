package app.client.core.data.model.api.insurance.body

import app.client.android.data.model.api.insurance.body.BodyBanksResponse

/**
 * The body-insurance banks as the report presenter reads them; one type with BodyBanksResponse.
 */
typealias BankResponse = BodyBanksResponse
