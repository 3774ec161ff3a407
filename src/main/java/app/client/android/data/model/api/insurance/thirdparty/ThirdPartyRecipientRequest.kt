package app.client.android.data.model.api.insurance.thirdparty

import app.insurance.model.ThirdPartyRecipient

/**
 * Body of products/insurance/thirdparty/recipient. The presenter builds it as ThirdPartyRecipient,
 * so both names are one type.
 */
typealias ThirdPartyRecipientRequest = ThirdPartyRecipient
