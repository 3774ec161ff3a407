package app.client.core.data.model.api.insurance

import app.insurance.model.response.ThirdPartyInsuranceResponse

/**
 * Answer of the body-insurance recipient and document uploads as the body presenter reads it
 * (success, info); the same calls answer RecipientResponse, so all these names are one type.
 */
typealias UploadResponse = ThirdPartyInsuranceResponse
