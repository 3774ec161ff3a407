/*
 * Shows a paged banner slider above a column of six service rows, each a VitrinRow holding
 * BottomSheetItems, and turns clicks on either into activity launches or bottom-navigation
 * changes. The injected presenter is attached in onCreate. initViews configures the ViewPager2,
 * shows a placeholder slide, builds the rows and then asks the presenter for banners, which come
 * back through showSliders. A Handler posts sliderRunnable every 5000 ms while more than one
 * banner is shown, and the page-change callback adds more banner copies near either end of the
 * adapter. Banner clicks either open directly or first fetch markups through the presenter, ending
 * in showSliderItems and launchIntent.
 */
package app.slider.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.bottomsheet.BottomSheetItem
import app.glide.BaseFragment
import app.slider.presenter.SliderContract
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.VitrinRow
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.charities.view.CharitiesActivity
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_vitrin.*
import app.ui.common.Operator
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.windowManager
import app.model.charity.CharityModels
import app.bill.guide.GuideResponse
import transaction.item.TransactionRequest
import app.persian.utils.Logger
import utils.ScreenSize
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getColorCompat
import utils.getScreenSize
import ir.mimelin.android.utils.getStringRes

/**
 * Acts as the SliderView for the presenter, which calls back into showSliders, showSliderItems and
 * showTitle.
 */
class ProductsFragment : BaseFragment(), SliderView {
    /**
     * Must be injected before onCreate runs, because onCreate calls onAttach on it and initViews
     * later calls getSliders on it.
     */
    @Inject
    lateinit var mPresenter: SliderContract<SliderView>

    /**
     * Each row field is assigned inside its own apply block in initViews, and the click listeners
     * are set only after all six rows exist.
     */
    private lateinit var mChargeAndInternetPackageRow: VitrinRow
    private lateinit var mPayingBillsRow: VitrinRow
    private lateinit var mMoneyTransferRow: VitrinRow
    private lateinit var mPassengerTicketRow: VitrinRow
    private lateinit var mInsuranceRow: VitrinRow
    private lateinit var mCharityRow: VitrinRow

    /**
     * Holds the last non-empty banner list. The page callback copies it at the ends of the
     * adapter, and its size decides whether auto-scroll runs. It stays empty while only the
     * placeholder is shown.
     */
    private var banners: List<CharityModels.BankInfo> = emptyList()
    /**
     * Created only in the empty-list branch of showSliders, so that branch must run before any
     * non-empty list arrives; initViews makes sure of this.
     */
    private lateinit var sliderAdapter: SliderAdapter

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * sliderRunnable runs on that thread.
     */
    private val handler = Handler()

    // Moves the slider one page forward
    val sliderRunnable = Runnable {
        // Nothing reposts the runnable here. The page change it causes fires onPageSelected, which
        // posts it again after 5000 ms, and that keeps the cycle going.
        try {
            sliderPager.currentItem = sliderPager.currentItem + 1
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an ACTION_VIEW intent from the banner's action. When a target is present it becomes
     * the path of a fixed app-scheme URI; otherwise the action url is used. The dark flag is true
     * only when the target equals "main", which makes launchIntent switch tabs in place instead of
     * starting an activity. With no markups the intent launches at once; otherwise a
     * MarkupBottomSheet lists the markups and launches the intent only on confirm.
     */
    override fun showSliderItems(element: CharityModels.BankInfo, markups: ArrayList<GuideResponse.Markup>) {
        val target = element.action?.target
        val dark = target == "main"

        val intent = Intent(Intent.ACTION_VIEW)
        val url =
            if (target != null) "app://vitrin.example/$target".trim() else (element.action?.url ?: "").trim()
        intent.data = Uri.parse(url)

        // Extras are copied onto the intent as key/value pairs. For the "main" target,
        // launchIntent reads the "position" and "page" keys back from here.
        element.action?.extras?.let { list ->
            list.forEach {
                intent.putExtra(it.key, it.value)
            }
        }

        // The list is empty when the slider click listener calls this directly for a banner with a
        // blank markupId.
        if (markups.isEmpty()) {
            launchIntent(dark, intent)
        } else {
            MarkupBottomSheet(requireContext()).apply {
                title = element.title
                buttonText = element.buttonText
                items = markups
                confirmListener = {
                    launchIntent(dark, intent)
                }
            }.show()
        }
    }

    /**
     * Filled by showTitle and cleared at the start of each call, so repeated calls never pile up
     * entries.
     */
    private val topUpRequests = arrayListOf<TransactionRequest>()
    /**
     * Read both when the passenger-ticket row is built and when item 9 is clicked. True colours
     * the flight item orange and enables it; false greys it out and marks it disabled.
     */
    private var loggedIn = true

    /**
     * Handles two cases. An empty list installs a fresh one-slide placeholder adapter. A non-empty
     * list replaces the existing adapter's contents, sets the click handling and jumps to the
     * middle copy.
     */
    override fun showSliders(bannerList: List<CharityModels.BankInfo>) {
        // This branch returns before banners is updated, so auto-scroll and the end-extension
        // logic stay off for the placeholder. Its click handler does nothing.
        if (bannerList.isEmpty()) {
            // Placeholder slide while no banners are available
            val mockList = arrayListOf<CharityModels.BankInfo>()
            mockList.add(
                CharityModels.BankInfo(cover = CharityModels.Icon(icon = R.drawable.slider_sample_1))
            )
            sliderAdapter = SliderAdapter(
                mockList,
                sliderPager!!,
                {}
            )
            sliderPager!!.adapter = sliderAdapter
            sliderPager!!.adapter?.notifyDataSetChanged()
            return
        }

        // Errors here, including a sliderAdapter that was never initialized, are printed and leave
        // the slider as it was.
        try {
            banners = bannerList
            // Clearing before appending replaces the old banners instead of adding to them.
            sliderAdapter.clearSliders()
            sliderAdapter.appendSliders(bannerList)
            // A non-blank markupId sends the banner to the presenter to fetch markups first. A
            // blank one opens directly with no markups.
            sliderAdapter.setOnSliderClickListener { sliderElement ->
                if (!sliderElement.markupId.isBlank()) {
                    mPresenter.getMarkups(sliderElement)
                } else {
                    showSliderItems(sliderElement, arrayListOf())
                }
            }
            // Extra copies let the slider scroll endlessly in both directions
            if (bannerList.size > 1) {
                // Together with the first append this makes three copies. For 4 banners that is 12
                // items, and index 4 is the first item of the middle copy, leaving a full copy on
                // each side.
                sliderAdapter.appendSliders(bannerList)
                sliderAdapter.appendSliders(bannerList)
            }
            sliderAdapter.notifyItemChanged(0)
            // Jumps without animation to the start of the middle copy. With a single banner there
            // is only one copy, and ViewPager2 clamps index 1 to the last item, 0.
            sliderPager.setCurrentItem(bannerList.size, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The order of steps matters. Padding setup also configures the pager and registers the page
     * callback, the placeholder creates sliderAdapter, and the rows come next. getSliders is
     * called last so its results find an adapter in place.
     */
    override fun initViews(view: View) {
        Logger.log("ProductsFragment , setUp")
        // This also calls setUpSlider, which registers the page-change callback. Calling it twice
        // would register the callback twice and double every timer restart and copy.
        setUpSliderPadding()

        // This is the only place sliderAdapter is created.
        showSliders(emptyList())


        // Rows are added top to bottom in this order. Item ids 0 to 17 are distinct across all
        // rows, and they are the values the click listeners below switch on.
        llVitrinContainer.apply {

            addView(VitrinRow(context).apply {
                icon = R.drawable.flight
                title = getStringRes(R.string.charge_and_internet_package)
                titleColor = R.color.crimson

                val bottomSheetList = arrayListOf<BottomSheetItem>()

                // Each item passes the row colour twice, once resolved through getColorCompat and
                // once as a resource id, followed by the icon, the resolved ghost colour and the
                // title. The first argument is the id the row's listener switches on.
                bottomSheetList.add(BottomSheetItem(0,
                                                    context.getColorCompat(R.color.crimson),
                                                    R.color.crimson,
                                                    R.drawable.ic_mobile_up_to_10,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.tle_up_to_10_charge)))
                bottomSheetList.add(BottomSheetItem(1,
                                                    context.getColorCompat(R.color.crimson),
                                                    R.color.crimson,
                                                    R.drawable.ic_mobile_charge,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.text_charge)))
                bottomSheetList.add(BottomSheetItem(2,
                                                    context.getColorCompat(R.color.crimson),
                                                    R.color.crimson,
                                                    R.drawable.ic_package,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.internet_package)))

                recyclerItems = bottomSheetList
                mChargeAndInternetPackageRow = this
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = 16.dp
                topMargin = 6.dp
                rightMargin = 16.dp
            })


            addView(VitrinRow(context).apply {
                icon = R.drawable.payment
                title = getStringRes(R.string.paying_bills)
                titleColor = R.color.teal

                val bottomSheetList = arrayListOf<BottomSheetItem>()

                bottomSheetList.add(BottomSheetItem(3,
                                                    context.getColorCompat(R.color.teal),
                                                    R.color.teal,
                                                    R.drawable.ic_electricity,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.electricity)))

                bottomSheetList.add(BottomSheetItem(4,
                                                    context.getColorCompat(R.color.teal),
                                                    R.color.teal,
                                                    R.drawable.ic_gas,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.gas)))

                bottomSheetList.add(BottomSheetItem(5,
                                                    context.getColorCompat(R.color.teal),
                                                    R.color.teal,
                                                    R.drawable.ic_water,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.text_water)))

                recyclerItems = bottomSheetList
                mPayingBillsRow = this
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = 16.dp
                topMargin = 16.dp
                rightMargin = 16.dp
            })


            addView(VitrinRow(context).apply {
                icon = R.drawable.transaction
                title = getStringRes(R.string.money_transfer)
                titleColor = R.color.blue

                val bottomSheetList = arrayListOf<BottomSheetItem>()

                bottomSheetList.add(BottomSheetItem(6,
                                                    context.getColorCompat(R.color.blue),
                                                    R.color.blue,
                                                    R.drawable.ic_card_to_card,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.buttonCardToCard)))

                // Id 8 sits between ids 6 and 7 in display order. The listener maps ids to pages,
                // not list positions: 6 gives page 2, 8 gives page 1 and 7 gives page 0.
                val id = 8
                bottomSheetList.add(BottomSheetItem(id,
                                                    context.getColorCompat(R.color.blue),
                                                    R.color.blue,
                                                    R.drawable.ic_wage,
                                                    context.getColorCompat(R.color.ghost),
                                                    context.getString(R.string.current_transactions)))

                bottomSheetList.add(BottomSheetItem(7,
                                                    context.getColorCompat(R.color.blue),
                                                    R.color.blue,
                                                    R.drawable.ic_account_to_card,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.buttonAccountToCard)))

                recyclerItems = bottomSheetList
                mMoneyTransferRow = this
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = 16.dp
                topMargin = 16.dp
                rightMargin = 16.dp
            })


            addView(VitrinRow(context).apply {
                icon = R.drawable.airplane
                title = getStringRes(R.string.passenger_ticket)
                titleColor = R.color.orange

                val bottomSheetList = arrayListOf<BottomSheetItem>()

                // Colour, colour resource and disabled state all follow loggedIn, so the item
                // looks inactive exactly when its click only shows a message.
                bottomSheetList.add(BottomSheetItem(9,
                                                    if (loggedIn) context.getColorCompat(R.color.orange) else context.getColorCompat(R.color.gray),
                                                    if (loggedIn) R.color.orange else R.color.gray,
                                                    R.drawable.ic_flight,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.flight_ticket),
                                                    disabled = !loggedIn))

                // Always grey and disabled; clicking id 11 only shows the notogin string.
                bottomSheetList.add(BottomSheetItem(11,
                                                    context.getColorCompat(R.color.gray),
                                                    R.color.gray,
                                                    R.drawable.ic_hotel,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.hotel_ticket),
                                                    disabled = true))

                bottomSheetList.add(BottomSheetItem(10,
                                                    context.getColorCompat(R.color.orange),
                                                    R.color.orange,
                                                    R.drawable.reload_arrow,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.refund)))

                recyclerItems = bottomSheetList
                mPassengerTicketRow = this
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = 16.dp
                topMargin = 16.dp
                rightMargin = 16.dp
            })


            addView(VitrinRow(context).apply {
                icon = R.drawable.shield
                title = getStringRes(R.string.insurance)
                titleColor = R.color.green

                val bottomSheetList = arrayListOf<BottomSheetItem>()

                bottomSheetList.add(BottomSheetItem(12,
                                                    context.getColorCompat(R.color.green),
                                                    R.color.green,
                                                    R.drawable.ic_car,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.car_insurance)))

                // Disabled; the insurance listener answers id 13 with the notogin message.
                bottomSheetList.add(BottomSheetItem(13,
                                                    context.getColorCompat(R.color.green),
                                                    R.color.green,
                                                    R.drawable.ic_fire,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.fire_insurance),
                                                    disabled = true))

                bottomSheetList.add(BottomSheetItem(
                14,
                        context.getColorCompat(R.color.green), R.color.green, R.drawable.ic_health, context.getColorCompat(R.color.ghost), getStringRes(R.string.title_my_insurances))
                                    )

                recyclerItems = bottomSheetList
                mInsuranceRow = this
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = 16.dp
                topMargin = 16.dp
                rightMargin = 16.dp
            })


            addView(VitrinRow(context).apply {
                icon = R.drawable.charity
                title = getStringRes(R.string.charity)
                titleColor = R.color.purple
                // Only the charity row sets iconColor; the other rows keep the VitrinRow default.
                iconColor = R.color.blue60

                val bottomSheetList = arrayListOf<BottomSheetItem>()

                bottomSheetList.add(BottomSheetItem(15,
                                                    context.getColorCompat(R.color.purple),
                                                    R.color.purple,
                                                    R.drawable.ic_care,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.care)))


                bottomSheetList.add(BottomSheetItem(16,
                                                    context.getColorCompat(R.color.purple),
                                                    R.color.purple,
                                                    R.drawable.ic_original,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.title_activity_original)))


                bottomSheetList.add(BottomSheetItem(17,
                                                    context.getColorCompat(R.color.purple),
                                                    R.color.purple,
                                                    R.drawable.ic_hamian,
                                                    context.getColorCompat(R.color.ghost),
                                                    getStringRes(R.string.hamian_host)))

                recyclerItems = bottomSheetList
                mCharityRow = this
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                leftMargin = 16.dp
                topMargin = 16.dp
                rightMargin = 16.dp
                bottomMargin = 16.dp
            })

            // Maps item ids to the MobileNetAndChargeActivity page extra in reverse: 0 gives "2",
            // 1 gives "1" and 2 gives "0". Any other id would start the activity with no page
            // extra.
            mChargeAndInternetPackageRow.setOnItemClickListener {
                val intent = Intent(activity, MobileNetAndChargeActivity::class.java)
                when (it.id) {
                    0 -> intent.putExtra("page", "2")
                    1 -> intent.putExtra("page", "1")
                    2 -> intent.putExtra("page", "0")
                }

                startActivity(intent)
            }

            // Bills use reversed pages too: water (5) gives "0", gas (4) gives "1" and electricity
            // (3) gives "2". Unmatched ids start nothing.
            mPayingBillsRow.setOnItemClickListener {
                when (it.id) {
                    5 -> startActivity(intentFor<BillActivity>().putExtra("page", 0.toString()))
                    4 -> startActivity(intentFor<BillActivity>().putExtra("page", 1.toString()))
                    3 -> startActivity(intentFor<BillActivity>().putExtra("page", 2.toString()))

                }
            }


            // All three transfer items open CardsListActivity with the same title and differ only
            // in the page extra.
            mMoneyTransferRow.setOnItemClickListener {
                when (it.id) {
                    6 -> startActivity(intentFor<CardsListActivity>().putExtra("title", getStringRes(R.string.money_transfer)).putExtra("page", 2.toString()))
                    7 -> startActivity(intentFor<CardsListActivity>().putExtra("title", getStringRes(R.string.money_transfer)).putExtra("page", 0.toString()))
                    8 -> startActivity(intentFor<CardsListActivity>().putExtra("title", getStringRes(R.string.money_transfer)).putExtra("page", 1.toString()))

                }
            }

            // For the flight item (9), loggedIn is checked first and a false value shows a
            // message. Otherwise the presenter decides: a logged-in user opens FlightActivity, and
            // anyone else gets the balance prompt. Refund (10) always opens, and hotel (11) only
            // shows the message.
            mPassengerTicketRow.setOnItemClickListener {
                when (it.id) {
                    9 -> {
                        if (loggedIn) {
                            if (mPresenter.isUserLoggedIn()) {
                                startActivity(intentFor<FlightActivity>().putExtra("extra_page_action", "2"))
                            } else {
                                showPaymentYesToSeeYourBalance()
                            }
                        } else {
                            showSuccessById(R.string.notogin)
                        }
                    }
                    10 -> {
                        startActivity(intentFor<RefundActivity>())
                    }
                    11 -> {
                        showSuccessById(R.string.notogin)
                    }
                }
            }

            mInsuranceRow.setOnItemClickListener {
                when (it.id) {
                    12 -> startActivity(intentFor<VehicleActivity>())
                    13 -> showSuccessById(R.string.notogin)
                    14 -> startActivity(intentFor<MyInsurancesActivity>())
                }


            }

            // Maps charity ids to a position under the extra key "0": 16 gives 1, 17 gives 0, and
            // anything else, here 15, gives 2. The value is passed as a string.
            mCharityRow.setOnItemClickListener {

                val pos = when (it.id) {
                    16 -> 1
                    17 -> 0
                    else -> 2
                }

                startActivity(intentFor<CharitiesActivity>().putExtra("0", "$pos"))
            }

        }

        // Requests banners. The presenter's reply arrives through showSliders and replaces the
        // placeholder.
        mPresenter.getSliders()

    }


    /**
     * Rebuilds topUpRequests with three direct top-ups, each carrying a style resource as themeId.
     * The 500000 and 1000000 rial requests set type to the NORMAL charge value; the 50000 rial
     * request leaves type at its default. The operator is derived from phoneNumber before the list
     * is built.
     */
    override fun showTitle(phoneNumber: String) {
        Logger.log("ProductsFragment , setListOfSpecialRequest")
        topUpRequests.clear()

        Operator.fromPhoneNumber(phoneNumber)

        MobileTopUpTransactionRequest().apply {
            type = Operator.ChargeType.NORMAL.value
            priceRial = "500000"
            direct = true
            themeId = R.style.tle_have_5000_toman
            topUpRequests.add(this)
        }

        MobileTopUpTransactionRequest().apply {
            type = Operator.ChargeType.NORMAL.value
            direct = true
            priceRial = "1000000"
            themeId = R.style.tle_have_10000_toman
            topUpRequests.add(this)
        }

        MobileTopUpTransactionRequest().apply {
            direct = true
            priceRial = "50000"
            themeId = R.style.tle_have_50000_rial
            topUpRequests.add(this)
        }

    }

    /**
     * Removing the pending runnable stops the slider from advancing while the fragment is paused;
     * onResume posts it again.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(sliderRunnable)
    }

    /**
     * Registers the presenter with the hosting base activity. If getBaseActivity returns null,
     * nothing is registered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBaseActivity()?.setPresenter(mPresenter)

    }

    /**
     * Turning clipping off lets neighbouring pages show inside the side padding. The offscreen
     * limit keeps three pages on each side laid out. Child 0 of a ViewPager2 is its internal
     * RecyclerView, so the overscroll glow is switched off on that view.
     */
    private fun setUpSlider() {
        sliderPager!!.let {
            it.clipToPadding = false
            it.clipChildren = false
            it.offscreenPageLimit = 3
            it.getChildAt(0).overScrollMode = View.OVER_SCROLL_NEVER
        }

        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(8.dp))

        sliderPager.setPageTransformer(compositePageTransformer)

        // Each selection restarts the 5000 ms timer, but only when there is more than one real
        // banner. A single banner or the placeholder never auto-scrolls.
        sliderPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (banners.size > 1) {
                    handler.removeCallbacks(sliderRunnable)
                    handler.postDelayed(sliderRunnable, 5000)
                }

                // Near either end, add more copies so scrolling never runs out
                if (position == 2) {
                    // For 4 banners starting at index 4 in 12 items, swiping back to index 2 adds
                    // another 4-item copy in front.
                    sliderAdapter.prependSliders(banners)
                }

                val adapter = sliderPager.adapter
                // Reaching the second-to-last item appends another copy. With 12 items that
                // happens at index 10, giving 16 items.
                if (adapter != null && position == adapter.itemCount - 2) {
                    sliderAdapter.appendSliders(banners)
                }
            }
        })
    }

    /**
     * Reads the screen width in pixels and configures the pager before sizing its side padding.
     * Only the horizontal padding is set; top and bottom stay 0.
     */
    private fun setUpSliderPadding() {

        val displaymetrics = DisplayMetrics()
        requireContext().windowManager.defaultDisplay.getMetrics(displaymetrics)
        val screenWidth = displaymetrics.widthPixels

        setUpSlider()

        // Side padding is a percentage of the screen width, computed with integer math. On a 1080
        // px screen the default is 1080 * 6 / 100 = 64 px per side, and LARGE and XLARGE both give
        // 162 px.
        when (requireContext().getScreenSize()) {

            ScreenSize.LARGE -> {
                //screen is large

                sliderPager!!.setPadding(screenWidth * 15 / 100, 0, screenWidth * 15 / 100, 0)


            }

            ScreenSize.XLARGE -> {
                //screen is extra large


                sliderPager!!.setPadding(screenWidth * 15 / 100, 0, screenWidth * 15 / 100, 0)

            }

            else -> {

                //default case
                sliderPager!!.setPadding(screenWidth * 6 / 100, 0, screenWidth * 6 / 100, 0)


            }
        }
    }

    /**
     * Restarts auto-scroll after onPause removed it, again only for more than one banner.
     */
    override fun onResume() {
        super.onResume()
        if (banners.size > 1) handler.postDelayed(sliderRunnable, 5000)

    }

    /**
     * For the main target, the string extras "position" and "page" are parsed to ints, and a
     * missing or non-numeric value becomes -1. For example, position "2" with page "x" calls
     * selectBottomNavItem(2, -1), while a missing position does nothing. Other intents are started
     * directly; a failure such as no matching activity is printed and ignored.
     */
    private fun launchIntent(isMainActivity: Boolean, intent: Intent) {
        if (isMainActivity) {
            val position = try {
                intent.getStringExtra("position")?.toInt() ?: -1
            } catch (e: Exception) {
                -1
            }

            val page = try {
                intent.getStringExtra("page")?.toInt() ?: -1
            } catch (e: Exception) {
                -1
            }

            if (position != -1) {
                (requireActivity() as MainActivity).selectBottomNavItem(position, page)
            }
        } else {
            try {
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fetches a ProductsViewModel scoped to the host activity; activity!! throws if the fragment
     * is not attached. Then it attaches this view to the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("ProductsFragment onCreate ")
        super.onCreate(savedInstanceState)
        val viewModel: ProductsViewModel = ViewModelProviders.of(activity!!).get(ProductsViewModel::class.java)
        mPresenter.onAttach(this)
    }

    /**
     * The synthetic sliderPager and llVitrinContainer references resolve against the view inflated
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        Logger.log("ProductsFragment onCreateView ")
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_vitrin, container, false)
    }




    /**
     * Only logs; the slider runnable is removed in onPause, not here.
     */
    override fun onDestroyView() {
        Logger.log("ProductsFragment , onDestroyView")
        super.onDestroyView()

    }

    /**
     * Both factory methods return a new fragment with no arguments; create just delegates to
     * newInstance.
     */
    companion object FACTORY {

        fun newInstance(): ProductsFragment {
            return ProductsFragment()
        }

        fun create(): ProductsFragment = newInstance()

    }

}
