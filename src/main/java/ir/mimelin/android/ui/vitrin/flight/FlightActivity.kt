/*
 * Runs the flight booking flow as a stack of fragments inside FlightView: search, outbound
 * results, return results and passenger information. Each open* method starts a fragment, sets the
 * toolbar title and filter button, records which results page is shown, and pushes the fragment's
 * class string onto fragmentStack. On back, the base class pops the fragment, and
 * onBackPressedSupport pops the same stack to pick the toolbar title for the page now on top. When
 * nothing is left, it finishes the activity. One FlightInfo instance is shared by every fragment
 * started here and supplies the route shown in titles.
 */
package ir.mimelin.android.ui.vitrin.flight

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity

import androidx.fragment.app.Fragment

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import app.ui.common.LayoutParamsHelper as LP
import app.ui.common.TripType
import app.flight.model.FlightInfo
import app.flight.search.FlightSearchFragment
import app.persian.utils.Logger
import ir.mimelin.android.utils.dp

import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.ui.vitrin.flight.result.FlightResultFragment
import ir.mimelin.android.widget.CustomToolbar

import java.util.Stack

import javax.inject.Inject

import me.yokeyword.fragmentation.anim.FragmentAnimator

class FlightActivity : BaseFragmentationActivity(), HasSupportFragmentInjector {

    /**
     * Reads the opening page from the "extra_page_action" extra. The round trip through toInt
     * normalises "03" to "3", while a missing extra or a non-numeric value falls back to "2", the
     * search page.
     */
    private val pageAction by lazy {
        try {
            intent?.extras?.getString("extra_page_action")?.toInt()?.toString() ?: "2"
        } catch (e: Exception) {
            "2"
        }
    }

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    lateinit var mView: FlightView
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
    override fun onCreateFragmentAnimator(): FragmentAnimator = HorizontalAnimator()
    override fun getFragmentAnimator(): FragmentAnimator = HorizontalAnimator()

    private val filterView by lazy {
        buildFilterView()
    }

    /**
     * The catch covers the IllegalStateException addView throws when filterView already has a
     * parent, as when back navigation moves from the return results page to the outbound one.
     */
    private fun addFilterView() {
        try {
            mView.mToolbarParent.addView(
                filterView,
                LP.generate(LP.WC, LP.WC, Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
                    leftMargin = 16.dp
                })
            filterView.invalidate()

        } catch (e: IllegalStateException) {
        }
    }

    private fun removeFilterView() {
        try {
            mView.mToolbarParent.removeView(filterView)
        } catch (e: Exception) {
        }
    }

    /**
     * The filter button is built once, lazily, and reused for every add and remove; clicking it
     * only acts when a results page is on top.
     */
    private fun buildFilterView() = FilterItemView(this).apply {
        setValues(R.string.filter, "", R.drawable.ic_filter, R.color.white)
        setOnClickListener {
            refreshResults()
        }

    }

    private fun refreshResults() {
        when (val topFragment = getTopFragment()) {
            is FlightResultFragment -> {
                Logger.log("FlightActivity ,top fragment is a FlightResultFragment")
                topFragment.showFilterSheet()
            }
            else -> {
                Logger.log("FlightActivity ,top fragment is not a FlightResultFragment")
            }
        }
    }

    /**
     * isChanging picks the animated toolbar setters; isReverse is passed true on back navigation
     * and false when moving forward. updateToolbarTitle below differs only in taking a formatted
     * string instead of a resource id.
     */
    private fun updateToolbar(title: Int, icon: Int, isChanging: Boolean, isReverse: Boolean) {
        if (isChanging) {
            mView.mToolbar.setAnimatedIcon(icon, isReverse)
            mView.mToolbar.setTitleResAnimated(title, isReverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }

    private fun updateToolbarTitle(title: String, icon: Int, isChanging: Boolean, isReverse: Boolean) {
        if (isChanging) {
            mView.mToolbar.setAnimatedIcon(icon, isReverse)
            mView.mToolbar.setTitleAnimated(title, isReverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }

    /**
     * Entries are Class.toString() strings, such as "class ...FlightResultFragment". onBackPressedSupport
     * compares against the same form.
     */
    private val fragmentStack = Stack<String>()

    /**
     * Shared with every fragment created here; titles read origin, destination and tripType from
     * it, substituting "" for a missing region.
     */
    private val mFlightInfo = FlightInfo()

    /**
     * Records which results page was opened last: set by openOutboundResult and openReturnResult,
     * read when back navigation lands on a results page.
     */
    private var isOutboundTrip = false
    private var isReturnTrip = false

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set language
        setLanguage("fa")

        // init views
        mView = FlightView(this)
        setContentView(mView)

        // load root fragment
        setFragmentAnimator(HorizontalAnimator())
        // Each root is loaded only if findFragment finds none, so an activity whose fragments were
        // restored does not load a second root.
        when (pageAction) {
            "2" -> {
                // open search page
                if (findFragment(FlightSearchFragment::class.java) == null) {
                    loadRootFragment(R.id.container, FlightSearchFragment.newInstance(mFlightInfo))
                    updateToolbar(R.string.page_title_search, R.drawable.ic_arrow_forward, true, false)
                    fragmentStack.push(FlightSearchFragment::class.java.toString())
                }
            }
            "3" -> {
                // open result page
                if (findFragment(FlightResultFragment::class.java) == null) {
                    loadRootFragment(R.id.container, FlightResultFragment.create(mFlightInfo))
                    updateToolbar(R.string.page_title_result, R.drawable.ic_arrow_forward, true, false)
                    fragmentStack.push(FlightResultFragment::class.java.toString())
                }
            }
            "5" -> {
            }
            "4" -> {
            }
            "1" -> {
            }
        }

        // set back button click listener
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressedSupport()
            }
        })
    }

    override fun onBackPressedSupport() {
        // The base call pops the visible fragment first; the steps below only keep fragmentStack
        // and the toolbar in step with it.
        super.onBackPressedSupport()

        // check stack
        if (fragmentStack.isEmpty()) {
            finish()
            return
        }

        // update stack
        val popped = fragmentStack.pop()
        val fromPassengers = popped == PassengersInformationFragment::class.java.toString()
        val target = if (fragmentStack.isEmpty()) "" else fragmentStack.peek()

        // update toolbar
        if (target == FlightSearchFragment::class.java.toString()) {
            updateToolbar(R.string.page_title_search, R.drawable.ic_arrow_forward, true, true)
            removeFilterView()
        } else if (target == FlightResultFragment::class.java.toString()) {
            val uiText = if (isReturnTrip && fromPassengers)
                getString(
                    R.string.flight_return_title,
                    mFlightInfo.destination?.region ?: "",
                    mFlightInfo.origin?.region ?: ""
                )
            else if (isOutboundTrip)
                getString(
                    R.string.flight_one_way_title,
                    mFlightInfo.origin?.region ?: "",
                    mFlightInfo.destination?.region ?: ""
                )
            else if (isReturnTrip)
                getString(
                    R.string.outbound_ticket,
                    mFlightInfo.origin?.region ?: "",
                    mFlightInfo.destination?.region ?: ""
                )
            else
                ""

            // Keeps isReturnTrip only while the return results page is still on top after leaving
            // passengers; any other back step onto results clears it.
            isReturnTrip = isReturnTrip && fromPassengers

            addFilterView()
            updateToolbarTitle(
                uiText, R.drawable.ic_arrow_forward, true, true
            )
        } else if (target == "") {
            finish()
        }
    }

    /**
     * A one-way trip gets the one-way title; any other trip type shows the outbound-ticket title,
     * both in origin-to-destination order.
     */
    fun openOutboundResult() {
        startFragment(FlightResultFragment.create(mFlightInfo))

        isOutboundTrip = true
        isReturnTrip = false

        val uiText = if (mFlightInfo.tripType == TripType.ONE_WAY)
            getString(
                R.string.flight_one_way_title,
                mFlightInfo.origin?.region ?: "",
                mFlightInfo.destination?.region ?: ""
            )
        else
            getString(
                R.string.outbound_ticket,
                mFlightInfo.origin?.region ?: "",
                mFlightInfo.destination?.region ?: ""
            )

        updateToolbarTitle(uiText, R.drawable.ic_arrow_forward, true, false)
        addFilterView()
        fragmentStack.push(FlightResultFragment::class.java.toString())
    }

    fun openReturnResult() {
        Logger.log("FlightActivity , open result fragment for return ticket : $mFlightInfo")
        // Does not touch the filter button, so it stays in whatever state the previous page left
        // it.
        startFragment(FlightResultFragment.create(mFlightInfo, false, true))

        isOutboundTrip = false
        isReturnTrip = true

        // The region arguments are swapped relative to the outbound title, since the return leg
        // runs from destination to origin.
        val uiText = getString(
            R.string.flight_return_title,
            mFlightInfo.destination?.region ?: "",
            mFlightInfo.origin?.region ?: ""
        )

        updateToolbarTitle(uiText, R.drawable.ic_arrow_forward, true, false)
        fragmentStack.push(FlightResultFragment::class.java.toString())
    }

    fun openPassengerInfoForReturn() {
        Logger.log("FlightActivity , open passenger information fragment for return ticket : $mFlightInfo")
        startFragment(PassengersInformationFragment.newInstance(mFlightInfo))

        // update toolbar
        updateToolbar(R.string.filghts_get_passenger_info, R.drawable.ic_arrow_forward, true, false)
        fragmentStack.push(PassengersInformationFragment::class.java.toString())

        // The filter only applies on results pages; onBackPressedSupport adds it again when
        // returning to one.
        removeFilterView()
    }
}
