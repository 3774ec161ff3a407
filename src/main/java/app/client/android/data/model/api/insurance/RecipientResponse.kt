package app.client.android.data.model.api.insurance

import app.insurance.model.response.ThirdPartyInsuranceResponse

/**
 * Answer of the insurance recipient and document uploads (products/insurance/{thirdparty,body}/
 * recipient and documents). The third-party presenter reads it as ThirdPartyInsuranceResponse
 * (success, info), so both names are one type.
 */
typealias RecipientResponse = ThirdPartyInsuranceResponse
