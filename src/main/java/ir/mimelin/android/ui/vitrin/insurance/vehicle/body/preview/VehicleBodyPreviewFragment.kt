/*
 * Shows a read-only summary of a vehicle body insurance quote passed in the fragment arguments and
 * lets the user continue to the next step. onCreate reads the BodyInsuranceInfo. onCreateView
 * builds the whole view tree in code and keeps each view in a lateinit field, and initViews writes
 * the quote's invoice, car, cover and discount data into those views. The continue button passes
 * the info to the presenter, which is attached in onViewCreated and detached in onDestroy. The
 * onInsuranceIdReceived view callback stores a receipt id on the same info object and asks the
 * hosting VehicleActivity to open step 2. For installment invoices, the payment row's left icon
 * opens a bottom sheet that lists each installment amount.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.preview

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import app.ui.common.LayoutParamsHelper
import app.glide.BaseFragment
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import app.insurance.body.covers.BodyCoversMvpView
import app.insurance.body.covers.BodyCoversPresenter
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.loadImage
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannablePrice
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ListItemViewV2
import javax.inject.Inject

class VehicleBodyPreviewFragment : BaseFragment(), BodyCoversMvpView, ListItemViewV2.OnLeftIconClickListener {
    /**
     * Passed unchanged to the InfoItemBottomSheet constructor in onLeftIconClick.
     */
    private val layoutType = 1

    // Shows the installment breakdown of the selected invoice in a bottom sheet
    override fun onLeftIconClick() {
        // The listener that calls this is registered only when isInstallment is true, so the sheet
        // is reachable only for installment invoices. A null invoice leaves the product
        // null, and the value text becomes the string "null".
        val installmentCount = insuranceInfo?.selectedBodyInsuranceInvoice?.basePrice
        val items = arrayListOf<ListItemModel>()
        insuranceInfo?.selectedBodyInsuranceInvoice?.items?.forEach { item ->
            val calPeriodPrice = installmentCount?.times(item.ratio)
            val type = item.count
            val model = ListItemModel()
            // item.count is treated as the installment number. A count of 0 gets the fixed
            // first-installment title, and any other count is put into the nth_installment format.
            // Both branches style the value the same way, and rows keep the order of the invoice's
            // items list.
            if (type == 0) {
                model.title = getString(R.string.first_installment)
                model.value = calPeriodPrice?.toInt().toString().toSmallSpannablePrice()
                model.viewType = 1
                model.valueStyle = 4
                model.valueColor = R.color.installment_price
            } else {
                model.title = context?.getString(R.string.nth_installment, type)
                model.value = calPeriodPrice?.toInt().toString().toSmallSpannablePrice()
                model.viewType = 1
                model.valueStyle = 4
                model.valueColor = R.color.installment_price
            }
            items.add(model)
        }
        // activity!! throws if the fragment is no longer attached to an activity when the icon is
        // tapped.
        val sheet = InfoItemBottomSheet(activity!!, layoutType)
        sheet.title(getString(R.string.installment_info))
        sheet.items(items)
        sheet.show()
    }

    /**
     * All view fields are assigned only in buildLayout. initViews and any other access must
     * therefore come after onCreateView, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var rootLayout: FrameLayout
    private lateinit var scrollView: ScrollView
    private lateinit var scrollContainer: LinearLayout

    private lateinit var logoImage: ImageView
    private lateinit var insuranceNameText: HSTextView
    private lateinit var insurancePriceItem: ListItemViewV2
    private lateinit var insurancePeriodItem: ListItemViewV2
    private lateinit var paymentMethodItem: ListItemViewV2

    private lateinit var carSpecificationsText: HSTextView
    private lateinit var carModelItem: ListItemViewV2
    private lateinit var carPriceItem: ListItemViewV2
    private lateinit var accessoryPriceItem: ListItemViewV2

    private lateinit var coveredItemsTitleText: HSTextView
    private lateinit var coveredItemsText: HSTextView

    private lateinit var discountedItemsTitleText: HSTextView
    private lateinit var discountedItemsText: HSTextView

    private lateinit var buttonContainer: LinearLayout
    private lateinit var submitButton: HSButton
    private lateinit var shadowView: View
    /**
     * Field-injected. onViewCreated and onDestroy use it without a check, so it must be set before
     * the view is created.
     */
    @Inject
    lateinit var presenter: BodyCoversPresenter<BodyCoversMvpView>

    /**
     * Set once in onCreate from the "info" argument. It stays null when that argument is missing
     * or is not a BodyInsuranceInfo. Every read in this class goes through a safe call except the
     * submit click.
     */
    private var insuranceInfo: BodyInsuranceInfo? = null


    /**
     * Fills the views with the selected insurance, car, covers and discounts
     * */
    override fun initViews(view: View) {

        Logger.log("BaseFragment , model = " + insuranceInfo)
        val context = view.context
        // A missing invoice or logo URL falls back to an empty string, so the image loader never
        // receives null here.
        loadImage(
            logoImage,
            context,
            insuranceInfo?.selectedBodyInsuranceInvoice?.logoUrl ?: ""
        )
        // A null invoice or company name is formatted into the title as the text "null". The
        // price, car, year and accessory rows below behave the same way, because toString() is
        // called on nullable values.
        insuranceNameText.text = getString(
            R.string.bodyPreviewBodyInsuranceTitle,
            insuranceInfo?.selectedBodyInsuranceInvoice?.companyName
        )
        insurancePriceItem.setValues(
            getString(R.string.insurance_price),
            insuranceInfo?.selectedBodyInsuranceInvoice?.price.toString().toSpannablePrice(),
            R.drawable.ic_payments
        )
        insurancePriceItem.setIconColor(R.color.type_blue)
        // Validity is a fixed one-year literal in the code and is not read from the invoice.
        insurancePeriodItem.setValues(
            getString(R.string.validity_duration),
            "یک ساله",
            R.drawable.ic_calendar2
        )
        insurancePeriodItem.setIconColor(R.color.type_blue)
        // Only this branch adds the left info icon and registers this fragment as its click
        // listener. That is the only path in this class into onLeftIconClick, so cash invoices
        // never open the installment sheet.
        if (insuranceInfo?.isInstallment == true){
            paymentMethodItem.setValues(
                getString(R.string.payment_method),
                getString(R.string.installment), R.drawable.ic_installment,
                leftIcon = R.drawable.ic_alert_circle_outline
            )
            paymentMethodItem.setIconColor(R.color.type_blue)
            paymentMethodItem.setLeftIconColor(R.color.type_blue)
            paymentMethodItem.setMLeftIconClickListener(this)
        }else {
            paymentMethodItem.setValues(
                getString(R.string.payment_method),
                getString(R.string.cash),
                R.drawable.ic_installment
            )
            paymentMethodItem.setIconColor(R.color.type_blue)
            paymentMethodItem.setLeftIconColor(R.color.type_blue)
        }
        // Joins brand, model and the yearModel-formatted construction year with " - ", in that
        // order.
        carModelItem.setValues(
            getString(R.string.car_information),
            String.format(
                "%s - %s - %s",
                insuranceInfo?.carBrand?.name.toString(),
                insuranceInfo?.carModel?.name.toString(),
                getString(R.string.yearModel, insuranceInfo?.carConstructionYear?.year.toString())
            ),
            R.drawable.ic_car
        )
        carModelItem.setIconColor(R.color.type_blue)
        carPriceItem.setValues(getString(R.string.car_price),
                insuranceInfo?.carPrice.toString().toSmallSpannablePrice(), R.drawable.ic_wallet)
        carPriceItem.setIconColor(R.color.type_blue)
        accessoryPriceItem.setValues(getString(R.string.car_accessory_price),
                insuranceInfo?.accessoryPrice.toString().toSmallSpannablePrice(), R.drawable.ic_wallet)
        accessoryPriceItem.setIconColor(R.color.type_blue)

        // Covers are appended in this fixed order, whatever the map's own order. Only keys mapped
        // to true are shown, and absent or false keys are skipped. Each line ends with a newline,
        // so the text keeps a trailing line break and is empty when nothing is selected or the map
        // is null.
        val coveredItemsBuilder = StringBuilder()
        if (insuranceInfo?.mSelectedCovers?.get("glass_break") == true) coveredItemsBuilder.append(getString(R.string.glassBreakage)).append("\n")
        if (insuranceInfo?.mSelectedCovers?.get("acidic_spray") == true) coveredItemsBuilder.append(getString(R.string.acidSprinkle)).append("\n")
        if (insuranceInfo?.mSelectedCovers?.get("natural_disaster") == true) coveredItemsBuilder.append(getString(R.string.naturalDisaster)).append("\n")
        if (insuranceInfo?.mSelectedCovers?.get("accessory_robbery") == true) coveredItemsBuilder.append(getString(R.string.accessoryTheft)).append("\n")
        if (insuranceInfo?.mSelectedCovers?.get("market_fluctuation") == true) coveredItemsBuilder.append(getString(R.string.marketFluctuations)).append("\n")
        if (insuranceInfo?.mSelectedCovers?.get("transportation") == true) coveredItemsBuilder.append(getString(R.string.facilitiesOfTheDriver)).append("\n")

        // Discounts follow the same rule as covers: fixed order, true entries only, and one line
        // each with a trailing newline.
        val discountedItemsBuilder = StringBuilder()
        if (insuranceInfo?.mSelectedDiscounts?.get("imported") == true) discountedItemsBuilder.append(getString(R.string.internalProduction)).append("\n")
        if (insuranceInfo?.mSelectedDiscounts?.get("zero_kilometers") == true) discountedItemsBuilder.append(getString(R.string.zeroKilometer)).append("\n")
        if (insuranceInfo?.mSelectedDiscounts?.get("have_body_discount") == true) discountedItemsBuilder.append(getString(R.string.inProgressBodyInsurance)).append("\n")
        if (insuranceInfo?.mSelectedDiscounts?.get("third_party_discount") == true) discountedItemsBuilder.append(getString(R.string.thirdPartyInsuranceInProgress)).append("\n")
        if (insuranceInfo?.mSelectedDiscounts?.get("life_insurance") == true) discountedItemsBuilder.append(getString(R.string.inProgressLifeInsurance)).append("\n")
        if (insuranceInfo?.mSelectedDiscounts?.get("long_term_account") == true) discountedItemsBuilder.append(getString(R.string.longTermAccount)).append("\n")

        // StringBuilder is a CharSequence, so it can be assigned as the text directly without
        // calling toString().
        coveredItemsText.text = coveredItemsBuilder
        discountedItemsText.text = discountedItemsBuilder

        // The click requires insuranceInfo to be non-null, because !! throws otherwise. The whole
        // info object, selections included, is what the presenter receives.
        submitButton.setOnClickListener {
            presenter.calculateBodyInsurancePrice(insuranceInfo!!)
        }
    }



    /**
     * Builds the screen in code. A full-size FrameLayout holds a scroll area of rows, a 78 dp
     * white button bar pinned to the bottom, and a 3 dp shadow strip. FrameLayout draws later
     * children on top, so the shadow is painted over the scroll area's bottom edge.
     */
    private fun buildLayout(context: Context): View {
        rootLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // A clickable root consumes touches, so taps on empty space do not reach views behind
            // this fragment.
            isClickable = true
            setBackgroundColor(ResourceUtils.getColor(context, R.color.grey))
        }

        scrollView = ScrollView(context).apply {
            scrollContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                logoImage = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER
                }
                addView(logoImage, LayoutParamsHelper.linearParams(112, 112).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = ResourceUtils.dpToPx(16)
                })

                insuranceNameText = HSTextView(
                    context,
                    R.font.iran_sans_medium,
                    15f,
                    R.color.type_blue
                )
                addView(insuranceNameText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                    rightMargin = ResourceUtils.dpToPx(16)
                })

                insurancePriceItem = ListItemViewV2(context)
                addView(insurancePriceItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(4)
                })
                insurancePeriodItem = ListItemViewV2(context)
                addView(insurancePeriodItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                })
                paymentMethodItem = ListItemViewV2(context)
                addView(paymentMethodItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                })

                carSpecificationsText = HSTextView(context, R.font.iran_sans_medium, 15f, R.color.type_blue).apply {
                    setText(R.string.carSpecifications)
                }
                addView(carSpecificationsText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(40)
                    rightMargin = ResourceUtils.dpToPx(16)
                })
                carModelItem = ListItemViewV2(context)
                addView(carModelItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(4)
                })
                carPriceItem = ListItemViewV2(context)
                addView(carPriceItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                })
                accessoryPriceItem = ListItemViewV2(context)
                addView(accessoryPriceItem, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                })

                // divider line
                addView(View(context).apply {
                    setBackgroundColor(ResourceUtils.getColor(context, R.color.divider))
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(1)).apply {
                    topMargin = ResourceUtils.dpToPx(44)
                })

                coveredItemsTitleText = HSTextView(context, R.font.iran_sans_bold, 14f, R.color.navy_blue).apply {
                    setText(R.string.coveredItems)
                }
                addView(coveredItemsTitleText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(4)
                    rightMargin = ResourceUtils.dpToPx(16)
                })
                coveredItemsText = HSTextView(context, R.font.iran_sans_bold, 14f, R.color.darkGrey)
                addView(coveredItemsText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                    rightMargin = ResourceUtils.dpToPx(16)
                    leftMargin = ResourceUtils.dpToPx(16)
                })

                discountedItemsTitleText = HSTextView(context, R.font.iran_sans_bold, 14f, R.color.navy_blue).apply {
                    setText(R.string.discountedItems)
                }
                addView(discountedItemsTitleText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(16)
                    rightMargin = ResourceUtils.dpToPx(16)
                })
                discountedItemsText = HSTextView(context, R.font.iran_sans_bold, 14f, R.color.darkGrey).apply {
                    // The bottom padding leaves space under the last discount line at the end of
                    // the scroll.
                    setPadding(0, 0, 0, ResourceUtils.dpToPx(16))
                }
                addView(discountedItemsText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    topMargin = ResourceUtils.dpToPx(8)
                    rightMargin = ResourceUtils.dpToPx(16)
                    leftMargin = ResourceUtils.dpToPx(16)
                })
            }
            addView(scrollContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        rootLayout.addView(scrollView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            // This margin equals the 78 dp height given to the button bar below. The last rows can
            // therefore scroll fully into view above the bar instead of ending behind it.
            bottomMargin = ResourceUtils.dpToPx(78)
        })

        buttonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)

            submitButton = HSButton(context, R.attr.primaryTextButton, R.string.continueStr).apply {
                setBackColor(R.color.type_blue)
                setTextColor(Color.WHITE)
            }
            addView(submitButton, LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        }
        rootLayout.addView(buttonContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(78)).apply {
            gravity = Gravity.BOTTOM
        })

        shadowView = View(context).apply {
            setBackgroundResource(R.drawable.shadow_button)
        }
        rootLayout.addView(shadowView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3)).apply {
            gravity = Gravity.BOTTOM
            // The same 78 dp offset as the bar's height puts the shadow directly on top of the
            // bar's upper edge.
            bottomMargin = ResourceUtils.dpToPx(78)
        })

        return rootLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? yields null instead of throwing when the argument is absent or of another type. The
        // info is read here, before onCreateView, so it is available whenever initViews runs.
        insuranceInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.log("persistBody preview : $insuranceInfo")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is used only for its context. No XML layout is inflated and the container
        // is not used.
        return buildLayout(inflater.context)
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy releases the presenter's reference to this view while
        // the fragment is still being torn down.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached to the presenter before super.onViewCreated runs, so it is
        // registered before the base class continues its own view setup.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Writes the receipt id into the same insuranceInfo object this fragment holds, and does
     * nothing to it when that object is null. Navigation to step 2 happens only when the host
     * activity is a VehicleActivity; with any other host, the id is stored but the screen stays.
     */
    override fun onInsuranceIdReceived(receiptId: Int) {
        insuranceInfo?.receiptId = receiptId
        (getBaseActivity() as? VehicleActivity)?.openBodyInsuranceStep2()
    }
}
