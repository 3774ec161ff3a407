package app.client.android.data.model.api

import app.recurrent.ReferInfoResponse

/**
 * Answer of PUT user/referer. The API layers name it ReferResponse; the presenter that reads it
 * (ReferPresenterImpl) observes it as ReferInfoResponse, so both names are one type.
 */
typealias ReferResponse = ReferInfoResponse
