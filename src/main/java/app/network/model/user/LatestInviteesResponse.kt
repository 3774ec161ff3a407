package app.network.model.user

import app.recurrent.user.TransactionListResponse2

/**
 * Answer of user/latestInvitees under the name ApiService gives it; one type with
 * TransactionListResponse2, which the presenters read.
 */
typealias LatestInviteesResponse = TransactionListResponse2
