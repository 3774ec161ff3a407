/*
 * Lets the user withdraw wallet credit to a chosen sheba account. onCreate attaches the presenter,
 * and the presenter pushes data back through WalletView callbacks: showUnreadCount stores and
 * colors the balance, showTransactions keeps markups for the banner sheet, and showWallets opens a
 * picker dialog of credit records. Submit checks the selection, the amount and the balance before
 * building a WithdrawalItem and passing it, with the presenter, to the base activity's request
 * helpers. The view is detached in onDestroy.
 */
package ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.bill.guide.GuideResponse
import app.recurrent.user.CreditRecord
import transaction.item.WithdrawalItem
import app.ui.common.RecyclerItemClickListener
import app.ui.common.RecyclerItemTouchListener
import ir.mimelin.android.ui.base.view.BaseActivity
import app.ui.bottomsheet.ListItemModel
import app.di.withdrawal.ShebaAdapter
import app.di.withdrawal.WalletView
import app.ui.profile.withdrawal.presenter.WithdrawalPresenter
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import app.persian.utils.DialogUtils
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.toSpannablePrice
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.jetbrains.anko.intentFor

class WithdrawalActivity : BaseActivity(), WalletView, HasSupportFragmentInjector {

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    @Inject
    lateinit var mPresenter: WithdrawalPresenter<WalletView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Set only when a record row is tapped in the showWallets dialog; submit refuses to proceed
     * while it is null.
     */
    var selectedSheba: CreditRecord? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawal)
        mPresenter.attachView(this)

        // bindListeners ends by calling mPresenter.onAttach(), so every click listener is wired
        // before the presenter starts loading.
        bindListeners()

    }

    /**
     * Last balance from showUnreadCount; it stays 0 until then, so any positive amount fails the
     * balance check before the first update.
     */
    private var credit: Int = 0
    private val markups: ArrayList<GuideResponse.Markup> = arrayListOf()
    override fun showUnreadCount(credit: Int) {

        this.credit = credit
        tvCredit.text = credit.toString().toSpannablePrice()
        // Below 10000 the balance and hint turn red and the hint shows the shortfall: credit 7500
        // shows 2,500 (formatted with separators). Exactly 10000 takes the black branch.
        if (credit < 10000) {
            tvCredit.setTextColor(ResourceUtils.getColor(this, R.color.red_900))
            tvExplains.setTextColor(ResourceUtils.getColor(this, R.color.red_900))
            tvExplains.text = getString(R.string.withdrawal_card_hint_red,
                PersianTextUtils.formatNumberWithSeparators((10000 - credit).toLong()))
        } else {
            tvCredit.setTextColor(ResourceUtils.getColor(this, R.color.black_900))
            tvExplains.setTextColor(ResourceUtils.getColor(this, R.color.black_900))
            tvExplains.text = getString(R.string.withdrawal_card_hint)

        }

    }






    private fun bindListeners() {
        ivBanner.setOnClickListener {
            // The banner does nothing until showTransactions has delivered at least one markup.
            if (markups.isEmpty()) return@setOnClickListener
            val sheet = MarkupBottomSheet(this@WithdrawalActivity)
            sheet.setTitle(getString(R.string.withdrawall_policies))
            sheet.setItems(markups)
            sheet.show()
        }
        tvSheba.setOnClickListener {
            // The sheba text and the dropdown arrow both ask for records; the result arrives in
            // showWallets, which opens the picker.
            mPresenter.loadCreditRecords()
        }
        ivDropDown.setOnClickListener {
            mPresenter.loadCreditRecords()
        }
        btnSubmit.setOnClickListener {
            // Checks run in order, so only the first failing condition shows a message and nothing
            // is submitted.
            if (selectedSheba == null) {
                showMessageRes(R.string.error_select_sheba)
            } else if (edtAmount.text == "") {
                showMessageRes(R.string.error_enter_amount)
            } else if (edtAmount.text.toInt() > credit) {
                showMessageRes(R.string.error_credit_not_enough)
            } else {
                // Appending the string "0" multiplies by ten without parsing: an entry of 250
                // becomes "2500".
                val withdrawalItem = WithdrawalItem()
                withdrawalItem.source = selectedSheba
                // the entered amount is in toman, the request expects rial
                withdrawalItem.amount = edtAmount.text + "0"
                setPresenter(mPresenter)
                setPendingRequest(withdrawalItem)
                showRequestDetail(withdrawalItem)
            }
        }

        mPresenter.onAttach()
    }




    /**
     * Replaces the contents instead of the reference, so the banner listener keeps reading the
     * same list and a repeated call does not duplicate entries.
     */
    override fun showTransactions(markups: ArrayList<GuideResponse.Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun showWallets(list: ArrayList<CreditRecord>) {
        // Each call inflates a fresh view, adapter and dialog, so the list always reflects the
        // records just received.
        val view = View.inflate(this, R.layout.frag_wallets, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val items = ArrayList<ListItemModel>()
        val adapter = ShebaAdapter(items, this)
        recyclerView.adapter = adapter
        var itemsNew: ArrayList<ListItemModel> = ArrayList()
        // One row per record, in the same order, so a row's position i maps to list[i] in the
        // click handler.
        for (item in list) {
            itemsNew.add(
                ListItemModel(
                    title = item.bankName + " - " + item.number,
                    subTitle = item.sheba,
                    bodyImageResId = DebitCard.bankIcon(item.cardNumber),
                    subTitleFontResId = R.font.bold,
                    footerIconColorResId = R.color.gray_400,
                    imageSize = 2,
                    footerIconSize = 1,
                    itemStyle = 1,
                    lineCount = 2,
                    textSize = 1
                )
            )


        }
        // last item opens the screen for adding a new sheba
        itemsNew.add(ListItemModel(
            title = getString(R.string.add_new),
            titleColor = ResourceUtils.getColor(this, R.color.white),
            bodyImageResId = R.drawable.ic_plus,
            titleFontResId = R.font.medium,
            textSize = 2,
            bodyIconColorResId = R.color.white,
            footerIconColorResId = R.color.gray_400,
            imageSize = 2,
            footerIconSize = 1,
            itemStyle = 1,
            lineCount = 1
        ))

        adapter.setItems(itemsNew)

        val dialog = DialogUtils.showDialog(this, view)
        // If showDialog returns null, the safe calls skip setting cancelable and dismissing.
        dialog?.setCancelable(true)
        recyclerView.addOnItemTouchListener(RecyclerItemTouchListener(this, recyclerView, object : RecyclerItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The last row is the add-new entry: with 3 records itemCount is 4, so
                    // position 3 opens AddShebaActivity and positions 0–2 index list. This depends
                    // on itemsNew holding list.size + 1 rows.
                    if (position==adapter.itemCount - 1) {

                        dialog?.dismiss()
                        startActivity(intentFor<AddShebaActivity>())
                    } else {
                        // Stores the picked record, closes the dialog, and shows its sheba plus a
                        // "bank - number" label.
                        selectedSheba = list[position]
                        dialog?.dismiss()
                        tvSheba.text = list[position].sheba
                        tvShebaInfo.text =
                            selectedSheba?.let { "${it.bankName} - ${it.number}" }.orEmpty()
                    }

                }

                override fun onItemLongClick(view: View, position: Int) {

                }
            }))
    }

    override fun onDestroy() {
        // Detaches before super.onDestroy so the presenter stops referencing this view while the
        // activity is torn down.
        mPresenter.detachView()
        super.onDestroy()
    }


}
