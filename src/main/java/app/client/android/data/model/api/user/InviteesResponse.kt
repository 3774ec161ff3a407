package app.client.android.data.model.api.user

import app.recurrent.user.TransactionListResponse2

/**
 * Answer of user/latestInvitees. The presenters that read it observe it as
 * TransactionListResponse2, so both names are one type.
 */
typealias InviteesResponse = TransactionListResponse2
