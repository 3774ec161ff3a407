package app.client.core.data.remote.model.income.account

/**
 * The user's earning account: whether it is still on trial, and its score and role.
 */
class AccountInfo {

    var trial: Boolean? = null

    var detail: Detail? = null

    class Detail {

        var account: Account? = null
    }

    class Account {

        var score: Int? = null

        var roleInfo: RoleInfo? = null
    }

    class RoleInfo {

        var state: String? = null
    }
}
