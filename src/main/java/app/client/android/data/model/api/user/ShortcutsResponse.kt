package app.client.android.data.model.api.user

import app.recurrent.user.TransactionsResponse

/**
 * Answer of user/shortcuts (GET, POST, DELETE). The presenters and the quick-access widget read it
 * as the user TransactionsResponse (success, data.items), so both names are one type.
 */
typealias ShortcutsResponse = TransactionsResponse
