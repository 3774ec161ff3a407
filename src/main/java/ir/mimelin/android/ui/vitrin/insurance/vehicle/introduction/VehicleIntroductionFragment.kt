/*
 * Shows the vehicle insurance entry screen: a fixed menu of four entries plus a list of markup
 * items loaded through the injected presenter. Each menu entry's type number chooses which
 * VehicleActivity screen opens, or else a message. onCreate sets isFirstLoad, so only the first
 * initViews asks the presenter to load plans. Later view rebuilds re-show the liveItems that
 * showItems cached in the fragment. mView is assigned by createView from onCreateView and must
 * exist before initViews or any presenter callback uses it. The presenter is attached in
 * onViewCreated and detached in onDestroyView.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.introduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ir.mimelin.android.R
import app.bill.guide.GuideResponse
import app.insurance.model.InsuranceItem
import app.glide.BaseFragment
import app.persian.utils.Logger

import ir.mimelin.android.ui.vitrin.insurance.InsuranceIntroductionView
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import app.insurance.intro.IntroPresenter
import app.insurance.intro.IntroView
import javax.inject.Inject

class VehicleIntroductionFragment : BaseFragment(), IntroView {

    private val tag = "VehicleIntroductionFragment"

    @Inject
    lateinit var presenter: IntroPresenter<IntroView>
    /**
     * Accessing this before createView has run throws, since it is lateinit.
     */
    lateinit var mView: InsuranceIntroductionView
    /**
     * Lives on the fragment, not the view, so it stays false after the first load even when the
     * view is rebuilt.
     */
    private var isFirstLoad = false

    private var items = arrayListOf<InsuranceItem>()
    /**
     * Kept across view rebuilds so a new view can be filled again without reloading.
     */
    private val liveItems = arrayListOf<GuideResponse.Markup>()

    override fun initViews(view: View) {
        Logger.i("$tag , setUp")

        // create Introduction items
        items.clear()
        // The list was cleared just above, so each call rebuilds exactly four entries instead of
        // adding more copies.
        items.add(
            InsuranceItem(
                1,
                getString(R.string.third_party_insurance),
                R.drawable.ic_car_accident
            )
        )

        items.add(
            InsuranceItem(
                2,
                getString(R.string.vehicles_body),
                R.drawable.ic_auto_service
            )
        )

        items.add(
            InsuranceItem(
                3,
                getString(R.string.motor_insurance),
                R.drawable.ic_call_center
            )
        )

        items.add(
            InsuranceItem(
                4,
                getString(R.string.my_insurances),
                R.drawable.ic_user_list
            )
        )

        mView.setListData(items)

        // Branches on the entry's type, not its position. Tapping the third row (position 2, type
        // 3) only shows the under-construction message. A type with no branch does nothing.
        mView.setOnItemClickListener { _, position ->
            when (items[position].type) {
                1 -> (baseActivity as VehicleActivity).openThirdPartyStep1()
                2 -> (baseActivity as VehicleActivity).openBodyInsuranceStep1()
                3 -> showSuccessById(R.string.test_under_construction)
                4 -> (baseActivity as VehicleActivity).openMyInsurances()
            }
        }

        // On the first pass, the loaded results arrive later through showItems. On later passes
        // the cached liveItems go straight to the new view.
        if (isFirstLoad) {
            presenter.loadPlans() // loadLive items
            isFirstLoad = false
        } else {
            mView.setLiveItems(liveItems)
        }
    }

    fun createView(context: Context): View {
        return InsuranceIntroductionView(context).also {
            mView = it
        }
    }

    override fun showItems(dataList: ArrayList<GuideResponse.Markup>) {
        // Replaces the cached list instead of appending, so a repeated load never shows entries
        // twice.
        liveItems.clear() // avoid duplicate
        liveItems.addAll(dataList)
        mView.setLiveItems(liveItems)
    }

    override fun showRetry() {
        // Only stops the progress indicator; no retry action is offered here.
        mView.hideProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirstLoad = true
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return createView(inflater.context)
    }

    override fun onResume() {
        (this.activity as VehicleActivity).addActionIcon()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before onAttach, so the presenter already has its view when
        // onAttach runs.
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Pairs with the attach in onViewCreated, and runs on every view teardown.
        presenter.onDetach()
        super.onDestroyView()
    }

    override fun showEmpty() {
        // Like showRetry, this only hides the progress indicator and leaves the list as it is.
        mView.hideProgress()
    }
}
