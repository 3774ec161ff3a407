/*
 * Lists saved transaction shortcuts and lets the user rerun or delete each one. The presenter is
 * attached, then asked to load data, and it answers through showShortcuts, which rebuilds the
 * adapter rows and the transactions list in the same order. Tapping a row opens a choice sheet for
 * that shortcut: one choice replays it through the presenter's perform methods, the other asks the
 * presenter to remove it. onShortcutRemoved then drops the same index from both lists so they stay
 * aligned.
 */
package ir.mimelin.android.ui.profile.tabs.others.shortcuts.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import javax.inject.Inject
import app.shortcut.presenter.ShortcutPresenter
import app.di.shortcuts.ShortcutAdapter
import app.di.shortcuts.ShortcutView
import app.ui.common.RecyclerItemClickListener
import app.ui.common.RecyclerItemTouchListener
import app.persian.utils.ResourceUtils
import app.ui.bottomsheet.ChoiceItem
import app.ui.bottomsheet.ListItemModel
import app.ui.dialog.ChoiceSheetBuilder
import transaction.item.IncreaseCreditItem
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_shortcuts.*

class ShortcutsActivity : BaseActivity(), ShortcutView, HasSupportFragmentInjector {

    @Inject
    lateinit var mPresenter: ShortcutPresenter<ShortcutView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    private var adapter: ShortcutAdapter? = null
    // Holds the shortcuts in row order, because a tapped row position is used directly as an index
    // here; it must change in step with the adapter's items.
    private val transactions = ArrayList<Transaction>()

    override fun supportFragmentInjector() = fragmentDispatchingAndroidInjector

    // The ids checked in onItemSelected must match the ids given to the addItem calls below: 10100
    // replays the shortcut, and 10110 sends it with its row position to removeShortcut.
    private fun showShortcutOptions(transaction: Transaction, position: Int) {
        ChoiceSheetBuilder(this).apply {
            setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
                override fun onItemSelected(id: Int) {
                    when (id) {
                        10100 ->
                            handleShortcutClick(transaction)
                        10110 ->
                            mPresenter.removeShortcut(transaction, position)
                    }
                }
            })
            addItem(ChoiceItem(2131099727, iconRes = 2131231354, titleRes = 2131886684, id = 10100))
            addItem(ChoiceItem(2131099740, 2131099740, 2131231140, 2131886499, 10110))
        }.show()

    }

    // The first true flag wins, so a shortcut with several flags runs only the earliest matching
    // branch, and one with no flag does nothing. For top-up and internet, a missing info or
    // sub-object leaves request null, and that null is still passed to the presenter.
    private fun handleShortcutClick(shortcut: Transaction) {
        when {
            shortcut.isTopUp -> {
                val request = shortcut.info?.topUp?.toRequest()
                request?.priceRial = shortcut.priceRial
                mPresenter.performTopUpTransaction(request)
            }
            shortcut.isMobileInternetPackage -> {
                val request = shortcut.info?.getMobilePackage()?.toPurchaseRequest()
                request?.priceRial = shortcut.priceRial
                mPresenter.performInternetTransaction(request)
            }
            shortcut.isUnsupportedShortcut -> {
                // nothing to do for this shortcut type
            }
            // Unlike the Rial branches above, these two branches read priceToman with !!, so a
            // null Toman price throws here.
            shortcut.isCharity -> {
                val request = shortcut.info?.charity?.toPaymentRequest()
                request?.priceToman = shortcut.priceToman!!
                mPresenter.performChargeTransaction(request)
            }
            shortcut.isAddCredit -> {
                mPresenter.performAddCreditTransaction(IncreaseCreditItem().apply { titleValue = shortcut.priceToman!! })
            }
        }
    }

    // The adapter is built before loadData is called; the adapter?. calls in showShortcuts would
    // skip their work if it were still null.
    private fun setupViews() {
        ivBack.setOnClickListener { onBackPressed() }
        setupRecyclerView()
        mPresenter.loadData()
    }

    // Only taps are handled, and long presses are ignored. The adapter starts empty and is filled
    // by showShortcuts.
    fun setupRecyclerView() {
        rv.addOnItemTouchListener(RecyclerItemTouchListener(this, rv, object : RecyclerItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                showShortcutOptions(transactions[position], position)
            }

            override fun onItemLongClick(view: View, position: Int) {
            }
        }))
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = ShortcutAdapter(arrayListOf(), this)
        rv.adapter = adapter
    }

    // Removes the same index from both lists so later taps still map to the right shortcut; an
    // index outside transactions makes removeAt throw.
    override fun onShortcutRemoved(position: Int) {
        adapter?.removeItem(position)
        transactions.removeAt(position)
    }

    // Replaces every row: the adapter is cleared, transactions is refilled, and then one row is
    // built per shortcut in the same order.
    override fun showShortcuts(shortcuts: ArrayList<Transaction>) {
        adapter?.clearItems()
        ArrayList<ListItemModel>().let { model ->
            transactions.clear()
            transactions.addAll(shortcuts)
            shortcuts.forEach {

                ListItemModel(
                        textColorRes = it.typeColor,
                        leftIconRes = it.typeIcon,
                        title = it.summary,
                        titleColor = ResourceUtils.getColor(this, 2131099764),
                        rightIconRes = 2131231292,
                        rightIconTintRes = 2131099723,
                        titleMaxLines = 2,
                        subTitleMaxLines = 2,
                        layoutStyle = 1
                ).apply {

                    // A shortcut with a type label gets itemType 2, with the label as its subtitle
                    // and a single-line title. Without a label it gets itemType 1 and no subtitle.
                    if (it.getTypeLabel() != null) {
                        itemType = 2
                        subTitle = it.getTypeLabel()
                        singleLineTitle = true
                    } else {
                        itemType = 1
                    }
                    model.add(this)
                }
            }
            adapter?.addItems(model)
        }
    }

    /**
     * MAIN
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558450)

        // The presenter must be attached before setupViews, because setupViews ends by calling
        // loadData.
        mPresenter.attachView(this)
        setPresenter(mPresenter)

        setupViews()
    }

    override fun onDestroy() {
        // Detached here to pair with attachView in onCreate.
        mPresenter.detachView()
        super.onDestroy()
    }
}
