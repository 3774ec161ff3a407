package core.app.common.data.model.api.payment

import transaction.item.InsuranceResult

/**
 * The answer of a payment request (transaction/...) that the activity keeps for the invoice sheet
 * and the verification; the presenters take it as InsuranceResult, so both names are one type.
 */
typealias PaymentUrlResponse = InsuranceResult
