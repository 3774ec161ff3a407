package app.model.api.shortcut

import app.recurrent.user.TransactionsResponse

/**
 * Answer of POST user/shortcuts under the name RetrofitApiHelper gives it; one type with the user
 * TransactionsResponse of the other shortcut calls.
 */
typealias ShortcutResponse = TransactionsResponse
