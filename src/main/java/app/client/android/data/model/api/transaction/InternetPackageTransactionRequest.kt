package app.client.android.data.model.api.transaction

import transaction.item.NetPackageTransactionRequest

/**
 * The internet-package request the top-up presenters take. The screens hand them a
 * NetPackageTransactionRequest, so both names are one type.
 */
typealias InternetPackageTransactionRequest = NetPackageTransactionRequest
