package core.app.common.data.model.api.mpl

import token.response.TokenResponse

/**
 * The MPL (in-app card payment) token the activity keeps while the payment screen is open; the
 * presenter verifies the payment with it as a TokenResponse, so both names are one type.
 */
typealias MplResult = TokenResponse
