/*
 * Fills the Crisp SDK's session data and user fields with app, device, wallet and
 * recent-transaction details. onCreate inflates the layout, registers this activity as the
 * presenter's view and then runs initCrisp. initCrisp writes fixed version fields and an Android
 * version label, then calls presenter.onAttach. The two view callbacks copy the user profile and
 * up to five transactions into string-keyed Crisp session entries.
 */
package ir.mimelin.android.ui.profile.tabs.others.crisp

import android.os.Build
import android.os.Bundle
import im.crisp.sdk.Crisp
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.recurrent.user.UserProfile
import ir.mimelin.android.ui.base.view.BaseActivity
import javax.inject.Inject
import app.di.crisp.TransactionHistoryContract
import app.di.crisp.TransactionHistoryView

class CrispActivity : BaseActivity(), TransactionHistoryView {

    /**
     * Must be injected before onCreate runs, because onCreate and initCrisp both dereference it;
     * reading an unset lateinit throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: TransactionHistoryContract<TransactionHistoryView>

    /**
     * Maps an API level to a readable Android version label. Levels not listed, such as 20 or 27,
     * fall through to the else branch, so 27 yields "sdk:27".
     */
    fun sdkVersionName(sdkInt: Int): String {
        return when (sdkInt) {
            17 -> "4.2.x"
            18 -> "4.3.x"
            19 -> "4.4.x"
            21 -> "5.0"
            22 -> "5.1"
            23 -> "6.0"
            24 -> "7.0"
            25 -> "7.1"
            26 -> "8.0.0"
            28 -> "9.0"
            else -> {
                "sdk:$sdkInt"
            }
        }
    }

    fun initCrisp() {
        /* custom data */
        Crisp.Session.setData("app_version_code", 303.toString())
        Crisp.Session.setData("app_version_name", "3.1.3")
        Crisp.Session.setData("device_android_version", sdkVersionName(Build.VERSION.SDK_INT))
        // Called only after all three static session fields have been written.
        presenter.onAttach()
    }

    /**
     * Writes numbered keys t1 to t5 from the first five list entries. Entries past index 4 are
     * ignored, and an empty list writes nothing.
     */
    override fun showTransactions(transactions: ArrayList<Transaction>) {
        if (transactions.size > 0) {
            Crisp.Session.setData("t1_number", transactions[0].internalTrackingNumber)
            // A track id key is written only when the id is neither null nor empty. For example,
            // with two transactions where the second has an empty id, the keys set are t1_number,
            // t1_track_id if present, and t2_number.
            if (transactions[0].paymentDetails?.bankTrackingId != null && transactions[0].paymentDetails?.bankTrackingId != "") {
                Crisp.Session.setData("t1_track_id", transactions[0].paymentDetails?.bankTrackingId)
            }
        }
        if (transactions.size > 1) {
            Crisp.Session.setData("t2_number", transactions[1].internalTrackingNumber)
            if (transactions[1].paymentDetails?.bankTrackingId != null && transactions[1].paymentDetails?.bankTrackingId != "") {
                Crisp.Session.setData("t2_track_id", transactions[1].paymentDetails?.bankTrackingId)
            }
        }
        if (transactions.size > 2) {
            Crisp.Session.setData("t3_number", transactions[2].internalTrackingNumber)
            if (transactions[2].paymentDetails?.bankTrackingId != null && transactions[2].paymentDetails?.bankTrackingId != "") {
                Crisp.Session.setData("t3_track_id", transactions[2].paymentDetails?.bankTrackingId)
            }
        }
        if (transactions.size > 3) {
            Crisp.Session.setData("t4_number", transactions[3].internalTrackingNumber)
            if (transactions[3].paymentDetails?.bankTrackingId != null && transactions[3].paymentDetails?.bankTrackingId != "") {
                Crisp.Session.setData("t4_track_id", transactions[3].paymentDetails?.bankTrackingId)
            }
        }
        if (transactions.size > 4) {
            Crisp.Session.setData("t5_number", transactions[4].internalTrackingNumber)
            if (transactions[4].paymentDetails?.bankTrackingId != null && transactions[4].paymentDetails?.bankTrackingId != "") {
                Crisp.Session.setData("t5_track_id", transactions[4].paymentDetails?.bankTrackingId)
            }
        }
    }

    /**
     * Phone and nickname are set even when user is null, and in that case the nickname passed is
     * null. The four session fields are written only for a non-null user.
     */
    override fun showWalletInfo(user: UserProfile?, userPhone: String) {
        Crisp.User.setPhone(userPhone)
        Crisp.User.setNickname(user?.userName)
        if (user != null) {
            Crisp.Session.setData("credit_toman", user.credit.amount.toString())
            Crisp.Session.setData("name", user.userName)
            Crisp.Session.setData("verification_status", user.verificationStatus)
            Crisp.Session.setData("blocked_credit_rial", user.credit.blockedAmount.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crisp)
        // The view is attached before initCrisp, so it is already registered when initCrisp calls
        // presenter.onAttach.
        presenter.attachView(this)
        initCrisp()
    }
}
