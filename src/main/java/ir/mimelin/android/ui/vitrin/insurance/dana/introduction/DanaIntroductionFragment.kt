/*
 * Shows the Dana insurance menu and routes each choice to the host DanaActivity. initViews loads a
 * fixed list of five InsuranceItems into an InsuranceIntroductionView and maps clicks by item id
 * to an InsuranceType value or to the current-insurances screen. It then asks the presenter for
 * introduction content, which comes back through showIntroduction into liveItems. The presenter is
 * attached in onViewCreated and detached in onDestroyView, bracketing the view's lifetime.
 */
package ir.mimelin.android.ui.vitrin.insurance.dana.introduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.mimelin.android.R
import app.bill.guide.GuideResponse.Markup
import app.insurance.model.InsuranceItem
import app.glide.BaseFragment
import ir.mimelin.android.ui.vitrin.insurance.InsuranceIntroductionView
import ir.mimelin.android.ui.vitrin.insurance.dana.DanaActivity
import app.insurance.type.InsuranceType
import app.persian.utils.Logger
import javax.inject.Inject
import app.ui.insurance.dana.introduction.DanaIntroMvpPresenter
import app.ui.insurance.dana.introduction.DanaIntroMvpView

class DanaIntroductionFragment : BaseFragment(), DanaIntroMvpView {

    @Inject lateinit var presenter: DanaIntroMvpPresenter<DanaIntroMvpView>

    private lateinit var mView: InsuranceIntroductionView

    private val TAG = "DanaIntroductionFragment"

    /**
     * Menu entries for the list. Their display order (ids 2, 3, 1, 4, 5) differs from their ids,
     * and click handling relies on the ids.
     */
    private var items: ArrayList<InsuranceItem> = arrayListOf()
    val liveItems: ArrayList<Markup> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return buildView(inflater.context)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Items are cleared before they are added, so a recreated view does not get duplicate entries.
     * The list is handed to mView before the click listener is set, and loadIntroduction is
     * requested last.
     */
    override fun initViews(view: View) {
        Logger.log("$TAG , setUp")
        //region init collections
        items.clear()
        items.add(InsuranceItem(2, getString(R.string.third_party_insurance), R.drawable.third_person_responsibility_ico))
        items.add(InsuranceItem(3, getString(R.string.vehicles_body), R.drawable.vehicles_coverage_ico))
        items.add(InsuranceItem(1, getString(R.string.fire_insurance), R.drawable.ic_home_coverage))
        items.add(InsuranceItem(4, getString(R.string.personal_insurances), R.drawable.ic_shield))
        items.add(InsuranceItem(5, getString(R.string.my_insurances), R.drawable.ic_checked))

        mView.setListData(items)
        // The click is resolved through the item's id, not its position. For example, position 0
        // holds id 2, which selects THIRDPARTY. An id outside 1–5 does nothing.
        mView.setOnItemClickListener { _, position ->
            when (items[position].getId()) {
                2 -> {
                    (baseActivity as DanaActivity).onInsuranceTypeSelected(InsuranceType.THIRDPARTY.value)
                }
                3 -> {
                    (baseActivity as DanaActivity).onInsuranceTypeSelected(InsuranceType.BODY.value)
                }
                1 -> {
                    (baseActivity as DanaActivity).onInsuranceTypeSelected(InsuranceType.DISASTERS.value)
                }
                4 -> {
                    (baseActivity as DanaActivity).onInsuranceTypeSelected(InsuranceType.PERSONAL.value)
                }
                5 -> {
                    (baseActivity as DanaActivity).openCurrentInsurances()
                }
            }
        }
//endregion

        presenter.loadIntroduction()
    }

    private fun buildView(context: Context): View {
        mView = InsuranceIntroductionView(context)
        return mView
    }

    /**
     * Contents are replaced rather than appended, so repeated loads do not accumulate markup. The
     * view receives this fragment's own list, not dataList.
     */
    override fun showIntroduction(dataList: ArrayList<Markup>) {
        liveItems.clear()
        liveItems.addAll(dataList)

        mView.setLiveItems(liveItems)
    }
}
