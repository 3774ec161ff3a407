package app.insurance.model

import ir.mimelin.android.data.model.api.location.region.Province

/**
 * The provinces offered in the Dana form (services/geoData/provinces), under the name the Dana
 * view contract gives them.
 */
typealias InsuranceType = Province
