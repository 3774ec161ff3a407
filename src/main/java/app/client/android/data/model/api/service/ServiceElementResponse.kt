package app.client.android.data.model.api.service

import app.charity.model.ShebaInfoResponse

/**
 * Answer of services/elements/one/{id}. The bank screen (BankPresenterImpl) reads it as
 * ShebaInfoResponse (bankInfo), so both names are one type.
 */
typealias ServiceElementResponse = ShebaInfoResponse
