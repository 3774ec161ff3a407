/*
 * Shows a read-only preview of a third-party vehicle insurance order just before the invoice is
 * issued. createLayout builds the whole view tree in code during onCreateView, and initViews fills
 * each row from the ThirdPartyInsuranceInfo taken from the "info" argument in onCreate. The
 * presenter is attached in onViewCreated and detached in onDestroy. Tapping submit hands the info
 * to requestPrice; the presenter's showPriceId callback writes the receipt id back onto that same
 * info object and moves VehicleActivity to step 2. For installment orders, the info icon on the
 * payment-method row opens a bottom sheet that splits the base price by each item's ratio.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.preview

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
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import app.glide.BaseFragment
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import app.persian.utils.Logger
import ir.mimelin.android.utils.NumberUtils
import ir.mimelin.android.utils.dpToPx
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.loadImage
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.toSmallSpannablePrice
import ir.mimelin.android.utils.toSpannablePrice
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ListItemViewV2
import javax.inject.Inject
import thirdparty.insurance.price.PriceMvpPresenter
import thirdparty.insurance.price.PriceMvpView

/**
 * Implements PriceMvpView to receive the receipt id from the presenter, and the left-icon listener
 * so the installment breakdown can be opened from the payment-method row.
 */
class VehiclePartyPreviewFragment : BaseFragment(), PriceMvpView,
    ListItemViewV2.OnLeftIconClickListener {


    /**
     * Must be injected before onViewCreated runs, because attachView is called there and
     * detachView in onDestroy.
     */
    @Inject
    lateinit var presenter: PriceMvpPresenter<PriceMvpView>

    /**
     * These view fields are assigned only inside createLayout, so reading any of them before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var flRootLayout: FrameLayout
    lateinit var sv: ScrollView
    lateinit var llScrollViewContainer: LinearLayout
    lateinit var ivLogo: ImageView
    lateinit var tvInsuranceName: HSTextView
    lateinit var livInsurancePrice: ListItemViewV2
    lateinit var livObligationCeil: ListItemViewV2
    lateinit var livInsurancePeriod: ListItemViewV2
    lateinit var livPaymentPenalty: ListItemViewV2
    lateinit var livPaymentMethod: ListItemViewV2
    lateinit var tvCarInSpecifications: HSTextView
    lateinit var livCarModel: ListItemViewV2
    lateinit var livInsuranceExpireDate: ListItemViewV2
    lateinit var livDamageHistory: ListItemViewV2
    lateinit var llButtonContainer: LinearLayout
    lateinit var btnSubmit: HSButton
    lateinit var shadow: View


    /**
     * Stays null when the "info" argument is missing or has another type; most rows then fall back
     * to the text "null" or to empty strings.
     */
    private var mInfo: ThirdPartyInsuranceInfo? = null

    /**
     * Passed unchanged to InfoItemBottomSheet in onLeftIconClick.
     */
    private val mode = 1

    /**
     * Mutates the shared info object in place. When mInfo is null the id is dropped, but
     * navigation still happens. The as? cast means nothing opens when the host is not a
     * VehicleActivity.
     */
    override fun showPriceId(receiptId: Int) {
        mInfo?.receiptId = receiptId
        (getBaseActivity() as? VehicleActivity)?.openThirdPartyStep2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The as? cast turns a missing key or a wrong type into null instead of throwing.
        mInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        Logger.log("preview : $mInfo")


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No XML is inflated; all views and their fields come from createLayout.
        return createLayout(inflater.context)
    }

    override fun onDestroy() {
        // Detached before super so the presenter stops calling back into a fragment that is being
        // destroyed.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached here, once the view tree and its fields exist, and kept attached until
        // onDestroy.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)

    }


    override fun initViews(view: View) {
        Logger.log("BaseFragment , model = $mInfo")
        val ctx = view.context

        // Load logo
        val logoUrl = mInfo?.selectedPartyInsuranceInvoice?.logoUrl ?: ""
        // Falls back to an empty URL when there is no selected invoice or logo.
        ivLogo.loadImage(ctx, logoUrl)

        // Set insurance company name
        val companyName = mInfo?.selectedPartyInsuranceInvoice?.insurerName
        tvInsuranceName.text = getString(R.string.format_insurance_name, companyName)

        // Insurance price
        val insurancePriceTitle = getString(R.string.insurance_price)
        // toString on a null chain yields the literal "null", so a missing price reaches
        // toSpannablePrice as that text.
        val insurancePriceValue = mInfo?.selectedPartyInsuranceInvoice?.prices?.insurancePrice.toString().toSpannablePrice()
        livInsurancePrice.setValues(insurancePriceTitle, insurancePriceValue, R.drawable.money_24)
        livInsurancePrice.setIconColor(R.color.textColor)

        // Obligation ceil
        val obligationTitle = getString(R.string.the_ceilings_of_obligations)
        val obligationValue = mInfo?.selectedPartyInsuranceInvoice?.prices?.obligationCeil.toString().toSpannablePrice()
        livObligationCeil.setValues(obligationTitle, obligationValue, R.drawable.shield_24)
        livObligationCeil.setIconColor(R.color.textColor)

        // Insurance Period
        val durationTitle = getString(R.string.validity_duration)
        // A missing duration label is shown as "null".
        val durationValue = mInfo?.selectedPartyInsuranceInvoice?.validityDuration?.label.toString()
        livInsurancePeriod.setValues(durationTitle, durationValue, R.drawable.duration_24)
        livInsurancePeriod.setIconColor(R.color.textColor)

        // Payment Penalty
        NumberUtils.formatNumberWithSeparators(mInfo?.selectedPartyInsuranceInvoice?.penaltyAmount?.toLong())
        // The penalty row combines the day count, which defaults to 0, with the amount formatted
        // with separators; a missing amount is passed to the formatter as null.
        val paymentPenaltyTitle = getString(R.string.payment_penalty)
        val activationDays = mInfo?.selectedPartyInsuranceInvoice?.penaltyDays ?: 0
        val amount = mInfo?.selectedPartyInsuranceInvoice?.penaltyAmount?.toLong()
        val activation_days_value = getString(R.string.payment_penalty_value, activationDays, NumberUtils.formatNumberWithSeparators(amount))
        livPaymentPenalty.setValues(paymentPenaltyTitle, activation_days_value, R.drawable.pay_later_24)
        livPaymentPenalty.setIconColor(R.color.textColor)

        // Payment Method
        if (mInfo?.isInstallment == true) {
            val paymentMethodTitle = getString(R.string.payment_method)
            val paymentMethodValue = getString(R.string.installment)
            livPaymentMethod.setValues(paymentMethodTitle, paymentMethodValue, R.drawable.car_install_24,
                leftIcon = R.drawable.info_24)
            livPaymentMethod.setIconColor(R.color.textColor)
            livPaymentMethod.setLeftIconColor(R.color.textColor)
            // Only the installment branch registers the listener, so onLeftIconClick is reached
            // only for installment orders.
            livPaymentMethod.setMLeftIconClickListener(this)
        } else {
            val paymentMethodTitle = getString(R.string.payment_method)
            val paymentMethodValue = getString(R.string.cash)
            livPaymentMethod.setValues(paymentMethodTitle, paymentMethodValue, R.drawable.car_install_24)
            livPaymentMethod.setIconColor(R.color.textColor)
            livPaymentMethod.setLeftIconColor(R.color.textColor)
        }

        // Car model
        run {
            val carModelTitle = getString(R.string.car_information)
            val brandName = mInfo?.carBrand?.name.toString()
            val carName = mInfo?.carModel?.name.toString()
            val year = getString(R.string.format_car_year, mInfo?.carConstructionYear?.year.toString())
            // Example: brand "X", model "Y" and a year string "Z" produce "X - Y - Z"; any missing
            // part appears as "null".
            val carModelValue = String.format("%s - %s - %s", brandName, carName, year)
            livCarModel.setValues(carModelTitle, carModelValue, R.drawable.car)
            livCarModel.setIconColor(R.color.textColor)
        }

        // Insurance Expire Date
        if (mInfo?.carOldInsureCompany?.code == -2) {
            livInsuranceExpireDate.visibility = View.GONE
        }
        val insuranceExpireDateTitle = if (mInfo?.carOldInsureCompany?.code == -1) {
            getString(R.string.label_car_register_date)
        } else {
            getString(R.string.former_insurance_end_date)
        }

        val insuranceExpireDateValue = if (mInfo?.carOldInsureCompany?.code == -1) {
            mInfo?.carReleaseDate?.date ?: ""
        } else {
            mInfo?.formerInsuranceEndDate?.date ?: ""
        }
        // A missing date is shown as an empty string, not "null".
        livInsuranceExpireDate.setValues(insuranceExpireDateTitle, insuranceExpireDateValue, R.drawable.ate)
        livInsuranceExpireDate.setIconColor(R.color.textColor)

        // Damage history
        if (mInfo == null || mInfo?.hasFormerInsuranceUse != false) {
            val bonusTitle = getString(R.string.damage_history)
            val thirdParty_life = mInfo?.thirdPartyLifeDamage?.value
            val thirdparty_financial = mInfo?.thirdPartyFinancialDamage?.value
            val driverLife = mInfo?.driverLifeDamage?.value
            // Joins the third-party life, third-party financial and driver life damage values in
            // that order; each missing one prints as "null".
            val bonusValue = String.format("%s - %s - %s", thirdParty_life.toString(), thirdparty_financial.toString(), driverLife.toString())
            livDamageHistory.setValues(bonusTitle, bonusValue, R.drawable.labaik)
            // Multi-line mode lets the three joined values wrap instead of being cut off.
            livDamageHistory.setSingleLine(false)
        } else {
            livDamageHistory.visibility = View.GONE
        }


        // Submit button
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Requires mInfo to be non-null; otherwise the !! throws when the button is
                // tapped.
                presenter.requestPrice(mInfo!!)
            }
        })

    }

    /**
     * Builds one sheet row per invoice item. The item price is basePrice times item.ratio,
     * truncated by toInt; for example, a base price of 1000000 with a ratio of 0.25 gives 250000.
     * An item count of 0 gets the cash label, and any other count fills the installment-date
     * label. With no items, an empty sheet is still shown.
     */
    override fun onLeftIconClick() {
        val total = mInfo?.selectedPartyInsuranceInvoice?.prices?.basePrice

        val itemModels = mutableListOf<ListItemModel>()
        val items = mInfo?.selectedPartyInsuranceInvoice?.items

        if (items != null) {
            for (item in items) {
                // Null when basePrice is missing, which makes the price text "null".
                val price = total?.times(item.ratio)
                val itemCount = item.count
                val model = ListItemModel()
                if (itemCount == 0) {
                    model.title = getString(R.string.label_cash)
                    model.leftSpannable = price?.toInt().toString().toSmallSpannablePrice()
                    model.rightItemType = 1
                    model.leftItemType = 4
                    model.leftTextColor = R.color.textColor_75
                } else {
                    // Uses context?. here, so a detached fragment gets a null title; the
                    // activity!! below throws in that state anyway.
                    model.title = context?.getString(R.string.label_installment_date, itemCount)
                    model.leftSpannable = price?.toInt().toString().toSmallSpannablePrice()
                    model.rightItemType = 1
                    model.leftItemType = 4
                    model.leftTextColor = R.color.textColor_75

                }
                itemModels.add(model)
            }
        }
        // activity!! throws if the fragment is no longer attached when the icon is tapped.
        InfoItemBottomSheet(activity!!, mode).apply {
            setTitle(getString(R.string.installment_info))
            setItems(itemModels)
            show()
        }
    }

    /**
     * The root FrameLayout stacks three children in order: the scrolling content, a fixed 78dp
     * button bar pinned to the bottom, and a 3dp shadow sitting just above that bar. Later
     * children are drawn on top of earlier ones.
     */
    private fun createLayout(context: Context): View {
        flRootLayout = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A clickable root consumes touches, so they do not fall through to views behind this
            // fragment.
            isClickable = true
            setBackgroundColor(getColorCompat(context, R.color.layout_background))
        }

        // Content ScrollView
        llScrollViewContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Turning off clipping lets children draw into the bottom padding while scrolling.
            clipToPadding = false
            setPaddings(0, 0, 0, 24)

            // Logo
            ivLogo = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER
            }
            // The logo box is centered horizontally under a 16dp top margin.
            addView(ivLogo, LayoutParamsHelper.createParams(
                112, 112
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dpToPx(16)
            })

            // Insurance Name
            tvInsuranceName = HSTextView(context, R.font.bmitra_medium, 15f, R.color.textColor)
            addView(tvInsuranceName, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
                // Only a right margin is set, which keeps the heading clear of the right edge.
                rightMargin = dpToPx(16)
            })

            livInsurancePrice = ListItemViewV2(context)
            addView(livInsurancePrice, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(4)
            })

            livObligationCeil = ListItemViewV2(context)
            addView(livObligationCeil, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            })

            livInsurancePeriod = ListItemViewV2(context)
            addView(livInsurancePeriod, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            })

            livPaymentPenalty = ListItemViewV2(context)
            addView(livPaymentPenalty, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            })

            livPaymentMethod = ListItemViewV2(context)
            addView(livPaymentMethod, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            })

            tvCarInSpecifications = HSTextView(context, R.font.bmitra_medium, 15f, R.color.textColor)
            // This heading is static; initViews never changes it.
            tvCarInSpecifications.setText(R.string.car_specifications)
            addView(tvCarInSpecifications, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The larger top margin separates the car section from the insurance rows above
                // it.
                topMargin = dpToPx(40)
                rightMargin = dpToPx(16)
            })

            livCarModel = ListItemViewV2(context)
            addView(livCarModel, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(4)
            })

            livInsuranceExpireDate = ListItemViewV2(context)
            addView(livInsuranceExpireDate, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            })

            livDamageHistory = ListItemViewV2(context)
            addView(livDamageHistory, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dpToPx(8)
            })


        }

        sv = ScrollView(context).apply {
            addView(llScrollViewContainer, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        flRootLayout.addView(sv, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            // The margin equals the button bar height, so the last row can scroll fully into view
            // instead of ending behind the bar.
            bottomMargin = dpToPx(78)
        })

        // Button Container
        llButtonContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
            // The submit button is created here, and its click handler is attached later in
            // initViews.
            btnSubmit = HSButton(context, R.attr.ic_approve, R.string.issue_invoice)
            btnSubmit.setBackColor(R.color.primaryColor)
            btnSubmit.setTextColor(Color.WHITE)
            // Horizontal 16dp margins keep the button inset from both screen edges.
            addView(btnSubmit, LayoutParamsHelper.createParams(
                LayoutParamsHelper.getButtonWidth(), 48
            ).apply {
                leftMargin = dpToPx(16)
                rightMargin = dpToPx(16)
            })

        }
        // Bar height must stay equal to the ScrollView and shadow bottom margins.
        flRootLayout.addView(llButtonContainer, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(78)
        ).apply {
            gravity = Gravity.BOTTOM
        })

        // Shadow
        shadow = View(context).apply {
            setBackgroundResource(R.drawable.shadow_top)
        }
        flRootLayout.addView(shadow, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(3)
        ).apply {
            gravity = Gravity.BOTTOM
            // The same 78dp margin places the shadow on the top edge of the button bar.
            bottomMargin = dpToPx(78)
        })


        return flRootLayout
    }
}
