package ir.mimelin.android.data.model.api.insurance.thirdparty

import app.insurance.model.InsuranceItem

/**
 * A count of former claims (life, financial or driver damages) as the damage lists send it:
 * the same entry the third party form's lists hold.
 */
typealias DamageItem = InsuranceItem
