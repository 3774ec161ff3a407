package app.client.android.data.model.api.service

import app.model.charity.CharityModels

/**
 * Answer of services/elements/{section} under the name AppDataManager gives it; the slider reads it
 * as CharityModels, so both names are one type.
 */
typealias ServiceElementsResponse = CharityModels
