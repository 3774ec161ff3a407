/*
 * Builds and runs a bottom-sheet dialog where the user ticks car-insurance discount options and,
 * for some of them, picks a value from a supplied list or a date. The whole view tree is built in
 * code when the object is constructed; callers then feed in the option lists, earlier answers and
 * a listener through chained setters, and finally call show(). show() brings the views in line
 * with those answers, wires the click handlers and opens the dialog. On confirm, the flag map is
 * tidied so that a flag stays true only if its required picks exist, and everything goes to
 * ConfirmListener.onConfirm before the sheet closes.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.widget.NestedScrollView
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener
import ir.mimelin.android.R
import ir.mimelin.android.data.network.model.insurance.car.BankItem
import ir.mimelin.android.data.network.model.insurance.car.CarBodyDiscount
import insurance.model.InsuranceCompany
import insurance.model.ThirdPartyDiscount
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.ui.base.view.BaseActivity
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.bannerslider.ArrowButton
import lib.date.persian.model.ExpiryDate
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import java.util.Calendar

/**
 * Usable for a single showing: dismissal drops the dialog reference, so calling show() again on
 * the same instance opens nothing. The date picker is opened with this object as its
 * DateSetListener, and its result comes back through onDateSet.
 */
class CarBodyDiscountSelectBottomSheet(val context: Context) : DateSetListener {

    /**
     * Slide progress of the sheet, clamped to 0..1 by onSlide and read by the root layout's
     * dispatchDraw to scale the top corner radius.
     */
    private var slideOffset = 0f

    /**
     * Option flags keyed by "imported", "zero_kilometers", "have_body_discount",
     * "third_party_discount", "life_insurance" and "long_term_account"; a missing key reads as
     * unchecked everywhere it is used.
     */
    private val mSelectedDiscounts = HashMap<String, Boolean>()
    /**
     * The current picks for each option. They stay null until chosen in a popup or the date
     * picker, or until passed in through setSelectedValues.
     */
    private var selectedBodyDiscount: CarBodyDiscount? = null
    private var selectedBodyInsuranceExpiry: com.alirezaafkar.sundatepicker.components.DateItem? = null
    private var selectedThirdPartyDiscount: ThirdPartyDiscount? = null
    private var selectedThirdPartyCompany: InsuranceCompany? = null
    private var selectedLifeInsuranceCompany: InsuranceCompany? = null
    private var selectedLongTermAccountBank: BankItem? = null

    /**
     * Option lists shown in the popups. A popup item's groupId is its index in the matching list,
     * so each click handler looks up its pick by that index; with an empty list the popup gets no
     * items and nothing can be picked.
     */
    private val bodyDiscounts = ArrayList<CarBodyDiscount>()
    private val thirdPartyDiscounts = ArrayList<ThirdPartyDiscount>()
    private val longTermAccountBanks = ArrayList<BankItem>()
    private val insuranceCompanies = ArrayList<InsuranceCompany>()

    /**
     * Gets the result on submit; if it was never set, submit still runs the tidy-up and closes the
     * sheet.
     */
    private var listener: ConfirmListener? = null

    /**
     * Set in initView and cleared on dismissal; every use goes through ?. so it does nothing once
     * it is null.
     */
    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    /**
     * Only set in show(), taken from the dialog's container once the content view is attached.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * These must stay declared above the init block: Kotlin runs initializers in order, and
     * createContentView, reached from init, already reads inactiveColor.
     */
    private val activeColor = ResourceUtils.getColor(context, R.color.ir_mimelin_primary_500)
    private val inactiveColor = ResourceUtils.getColor(context, R.color.ir_mimelin_gray_50)

    /**
     * Runs after the fields above, so mSelectedDiscounts is still empty while the checkboxes are
     * built; they all start unchecked, and show() later brings them in line with the real flags.
     */
    init {
        initView()
    }

    /**
     * All values arrive after submit's tidy-up. selectedCovers is this sheet's own map instance
     * and not a copy.
     */
    interface ConfirmListener {
        fun onConfirm(
            selectedCovers: HashMap<String, Boolean>,
            bodyDiscount: CarBodyDiscount?,
            bodyInsuranceExpiry: com.alirezaafkar.sundatepicker.components.DateItem?,
            thirdPartyDiscount: ThirdPartyDiscount?,
            thirdPartyCompany: InsuranceCompany?,
            lifeInsuranceCompany: InsuranceCompany?,
            longTermAccountBank: BankItem?
        )
    }

    /**
     * Assigned only inside createContentView, which init runs, so they are ready before any public
     * method can be called.
     */
    private lateinit var mRootLayout: FrameLayout
    private lateinit var tvTitle: HSTextView
    private lateinit var ivClose: ImageView
    private lateinit var sv: NestedScrollView
    private lateinit var llContainer: LinearLayout
    private lateinit var mTopShadow: View
    private lateinit var submitContainer: LinearLayout
    private lateinit var bottomShadow: View
    private lateinit var btnSubmit: HSButton

    /**
     * One checkbox per flag key, each followed in the list by the picker buttons that appear while
     * it is checked.
     */
    private lateinit var checkboxImported: CheckableListItemView
    private lateinit var checkboxZeroKilometer: CheckableListItemView
    private lateinit var checkboxCarBodyDiscount: CheckableListItemView
    private lateinit var btnSelectBodyDiscount: ArrowButton
    private lateinit var btnSelectBodyInsuranceExpiry: HSButton
    private lateinit var checkboxCarThirdPartyDiscount: CheckableListItemView
    private lateinit var btnSelectThirdPartyInsuranceCompany: ArrowButton
    private lateinit var btnSelectThirdPartyDiscount: ArrowButton
    private lateinit var checkboxLifeInsurance: CheckableListItemView
    private lateinit var btnSelectLifeInsuranceCompany: ArrowButton
    private lateinit var checkboxHaveLongTermAccount: CheckableListItemView
    private lateinit var btnSelectLongTermAccountBank: ArrowButton

    /**
     * Sets stroke and text colour to one value, moving a button between its prompt look
     * (inactiveColor) and its has-a-value look (activeColor). It returns the same button, but
     * every caller here ignores the result.
     */
    private fun tintHsButton(button: HSButton, color: Int): HSButton {
        button.strokeColor = ColorStateList.valueOf(color)
        button.textColor = color
        return button
    }

    private fun tintArrowButton(button: ArrowButton, color: Int): ArrowButton {
        button.strokeColor = ColorStateList.valueOf(color)
        button.textColor = color
        return button
    }

    /**
     * Builds the layout in a FrameLayout: the title and close icon sit in a 56dp header, the
     * scrolling option list lies below it, and an 88-unit submit bar is pinned to the bottom, with
     * a shadow strip where the list meets each of them. Children are added in drawing order, so
     * the shadows come after the scroll view and stay on top of it.
     */
    private fun createContentView(): View {
        // Anonymous subclass, used so its dispatchDraw can paint the rounded top edge, whose
        // radius follows slideOffset.
        mRootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.ir_mimelin_white)
            }

            override fun dispatchDraw(canvas: Canvas?) {
                // With slideOffset at 0 the radius is the full 16dp; a value of 0.5 would give 8dp,
                // and 1 would give square corners. The white rounded strip is drawn before
                // super.dispatchDraw so the children paint over it and only its rounded top edge
                // shows.
                val radius = (1F - slideOffset) * ResourceUtils.dp(16)
                canvas?.drawRoundRect(
                    RectF(0f, 0f, measuredWidth.toFloat(), ResourceUtils.dpHeight(32).toFloat()),
                    radius,
                    radius,
                    topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }

        // Anchored at the top right like the close icon, with a 56dp right margin so the two do
        // not overlap.
        tvTitle = HSTextView(context, R.font.iran_sans_bold, 14f, R.color.ir_mimelin_gray_700).apply {
            setText(R.string.bill_car_choose_discount_header)
        }
        ivClose = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, R.color.ir_mimelin_primary_500))
            setImageResource(R.drawable.ic_close_bold)
            setPadding(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
            setSimpleRippleBackground()
            isClickable = true
        }

        mRootLayout.addView(
            ivClose,
            LayoutParamsHelper.frame(32, 32, Gravity.TOP or Gravity.RIGHT).apply {
                rightMargin = ResourceUtils.dp(12)
                topMargin = ResourceUtils.dp(8)
            }
        )
        mRootLayout.addView(
            tvTitle,
            LayoutParamsHelper.frame(
                LayoutParamsHelper.wrapContent(),
                LayoutParamsHelper.wrapContent(),
                Gravity.TOP or Gravity.RIGHT
            ).apply {
                rightMargin = ResourceUtils.dp(56)
                topMargin = ResourceUtils.dp(12)
            }
        )

        mTopShadow = View(context).apply { setBackgroundResource(R.drawable.bg_box_shadow_down) }

        sv = NestedScrollView(context).apply {
            llContainer = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                weightSum = 1f
                clipToPadding = false
                // The 120dp bottom padding, along with clipToPadding = false, lets the last rows
                // scroll up past the 88-unit submit bar and bottom shadow that cover the bottom of
                // the sheet.
                setPadding(0, 0, 0, ResourceUtils.dp(120))

                checkboxImported = CheckableListItemView(context).apply {
                    setTitle(R.string.bill_car_imported)
                    // At build time the map is empty, so this always gives false; show() sets the
                    // real state again.
                    setChecked(mSelectedDiscounts["imported"] == true)
                    // Each checkbox click flips its own key through toggleDiscount, which also
                    // shows or hides that option's picker buttons.
                    setOnClickListener { toggleDiscount("imported", this) }
                }

                checkboxZeroKilometer = CheckableListItemView(context).apply {
                    setTitle(R.string.bill_car_cars_without_damage)
                    setChecked(mSelectedDiscounts["zero_kilometers"] == true)
                    setOnClickListener { toggleDiscount("zero_kilometers", this) }
                }

                checkboxCarBodyDiscount = CheckableListItemView(context).apply {
                    setTitle(R.string.bill_car_bodyish_discount)
                    setChecked(mSelectedDiscounts["have_body_discount"] == true)
                    setOnClickListener { toggleDiscount("have_body_discount", this) }
                }

                // Picker buttons start hidden and in their prompt colour; toggleDiscount or show()
                // reveals them when the matching flag is true.
                btnSelectBodyDiscount = ArrowButton(context, R.string.bill_car_bodyish_discount_choose_discount).apply {
                    tintArrowButton(this, inactiveColor)
                    visibility = View.GONE
                }
                btnSelectBodyInsuranceExpiry = HSButton(
                    context,
                    R.attr.button_style_solid_inactive,
                    R.string.bill_car_bodyish_discount_choose_expire_date
                ).apply {
                    tintHsButton(this, inactiveColor)
                    visibility = View.GONE
                }

                checkboxCarThirdPartyDiscount = CheckableListItemView(context).apply {
                    setTitle(R.string.bill_car_third_party_discount)
                    setChecked(mSelectedDiscounts["third_party_discount"] == true)
                    setOnClickListener { toggleDiscount("third_party_discount", this) }
                }

                btnSelectThirdPartyInsuranceCompany =
                    ArrowButton(context, R.string.bill_car_choose_insurance_company).apply {
                        tintArrowButton(this, inactiveColor)
                        visibility = View.GONE
                    }
                btnSelectThirdPartyDiscount = ArrowButton(context, R.string.bill_car_third_party_insurance_discount).apply {
                    tintArrowButton(this, inactiveColor)
                    visibility = View.GONE
                }

                checkboxLifeInsurance = CheckableListItemView(context).apply {
                    setTitle(R.string.bill_car_life_insurance)
                    setChecked(mSelectedDiscounts["life_insurance"] == true)
                    setOnClickListener { toggleDiscount("life_insurance", this) }
                }
                btnSelectLifeInsuranceCompany =
                    ArrowButton(context, R.string.bill_car_choose_insurance_company).apply {
                        tintArrowButton(this, inactiveColor)
                        visibility = View.GONE
                    }

                checkboxHaveLongTermAccount = CheckableListItemView(context).apply {
                    setTitle(R.string.bill_account_long_term_header)
                    setChecked(mSelectedDiscounts["long_term_account"] == true)
                    setOnClickListener { toggleDiscount("long_term_account", this) }
                }
                btnSelectLongTermAccountBank = ArrowButton(context, R.string.bill_account_choose_long_term_bank).apply {
                    tintArrowButton(this, inactiveColor)
                    visibility = View.GONE
                }

                // The order of these addView calls is the on-screen order, which keeps each
                // option's picker buttons just under its checkbox.
                addView(checkboxImported, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
                addView(checkboxZeroKilometer, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
                addView(checkboxCarBodyDiscount, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
                addView(
                    btnSelectBodyDiscount,
                    LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                        gravity = Gravity.RIGHT
                        topMargin = ResourceUtils.dp(8)
                        leftMargin = ResourceUtils.dp(48)
                        rightMargin = ResourceUtils.dp(48)
                    }
                )
                addView(
                    btnSelectBodyInsuranceExpiry,
                    LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                        gravity = Gravity.RIGHT
                        topMargin = ResourceUtils.dp(8)
                        leftMargin = ResourceUtils.dp(48)
                        rightMargin = ResourceUtils.dp(48)
                    }
                )
                addView(checkboxCarThirdPartyDiscount, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
                addView(
                    btnSelectThirdPartyInsuranceCompany,
                    LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                        gravity = Gravity.RIGHT
                        topMargin = ResourceUtils.dp(8)
                        leftMargin = ResourceUtils.dp(48)
                        rightMargin = ResourceUtils.dp(48)
                    }
                )
                addView(
                    btnSelectThirdPartyDiscount,
                    LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                        gravity = Gravity.RIGHT
                        topMargin = ResourceUtils.dp(8)
                        leftMargin = ResourceUtils.dp(48)
                        rightMargin = ResourceUtils.dp(48)
                    }
                )
                addView(checkboxLifeInsurance, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
                addView(
                    btnSelectLifeInsuranceCompany,
                    LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                        gravity = Gravity.RIGHT
                        topMargin = ResourceUtils.dp(8)
                        leftMargin = ResourceUtils.dp(48)
                        rightMargin = ResourceUtils.dp(48)
                    }
                )
                addView(checkboxHaveLongTermAccount, LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()))
                addView(
                    btnSelectLongTermAccountBank,
                    LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                        gravity = Gravity.RIGHT
                        topMargin = ResourceUtils.dp(8)
                        leftMargin = ResourceUtils.dp(48)
                        rightMargin = ResourceUtils.dp(48)
                    }
                )
            }
            addView(
                llContainer,
                LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent())
            )
        }

        // Starts 56dp down so the list begins below the header; it fills the rest of the frame and
        // runs under the submit bar, which covers its bottom.
        mRootLayout.addView(
            sv,
            LayoutParamsHelper.createFrame(LayoutParamsHelper.matchParent(), LayoutParamsHelper.matchParent()).apply {
                topMargin = ResourceUtils.dp(56)
            }
        )

        // Added after the scroll view so it is drawn over the list's top edge at the same 56dp
        // offset.
        mRootLayout.addView(
            mTopShadow,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(3)).apply {
                gravity = Gravity.TOP
                topMargin = ResourceUtils.dp(56)
            }
        )

        btnSubmit = HSButton(context, R.attr.button_style_solid, R.string.confirm).apply {
            backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.ir_mimelin_primary_500))
        }
        submitContainer = LinearLayout(context).apply {
            backgroundColor = Color.WHITE
            gravity = Gravity.CENTER
            addView(
                btnSubmit,
                LayoutParamsHelper.linear(LayoutParamsHelper.matchParent(), 48).apply {
                    rightMargin = ResourceUtils.dp(16)
                    leftMargin = ResourceUtils.dp(16)
                }
            )
        }
        // Pinned to the bottom of the frame and added after the scroll view, so it covers the
        // list's last 88 units; this is why the list has bottom padding.
        mRootLayout.addView(
            submitContainer,
            LayoutParamsHelper.frame(
                LayoutParamsHelper.matchParent(),
                88,
                Gravity.BOTTOM
            )
        )

        bottomShadow = View(context).apply { backgroundResource = R.drawable.bg_box_shadow_up }

        // Its bottom margin equals the submit bar's 88 height, so the strip sits just above that
        // bar.
        mRootLayout.addView(
            bottomShadow,
            LayoutParamsHelper.frame(
                LayoutParamsHelper.matchParent(),
                3,
                Gravity.BOTTOM
            ).apply {
                bottomMargin = ResourceUtils.dp(88)
            }
        )
        return mRootLayout
    }

    /**
     * Called from show() on every call, so each handler reads the option lists and picks as they
     * are when clicked, not when bound.
     */
    private fun bindClickListeners() {
        btnSubmit.setOnClickListener {
            // A flag is only kept if all its required picks exist. For example, with a body
            // discount chosen but no expiry date, the flag is set to false and both picks are
            // cleared. The flags are written even when their keys were absent, so after confirm
            // the map holds these four keys.
            if (selectedBodyDiscount == null || selectedBodyInsuranceExpiry == null) {
                mSelectedDiscounts["have_body_discount"] = false
                selectedBodyDiscount = null
                selectedBodyInsuranceExpiry = null
            }

            if (selectedThirdPartyDiscount == null || selectedThirdPartyCompany == null) {
                mSelectedDiscounts["third_party_discount"] = false
                selectedThirdPartyCompany = null
                selectedThirdPartyDiscount = null
            }

            // Only the flag is reset here; the company or bank field is already null in this
            // branch.
            if (selectedLifeInsuranceCompany == null) {
                mSelectedDiscounts["life_insurance"] = false
            }

            if (selectedLongTermAccountBank == null) {
                mSelectedDiscounts["long_term_account"] = false
            }

            // Unchecking a box never clears its picks, so values chosen earlier still reach the
            // listener when their flag is false.
            listener?.onConfirm(
                mSelectedDiscounts,
                selectedBodyDiscount,
                selectedBodyInsuranceExpiry,
                selectedThirdPartyDiscount,
                selectedThirdPartyCompany,
                selectedLifeInsuranceCompany,
                selectedLongTermAccountBank
            )

            // Runs after the listener, so the listener sees the dialog still open; closing also
            // stops this instance from being shown again.
            dismissFromSheet()
        }

        ivClose.setOnClickListener {
            dismissFromSheet()
        }

        btnSelectBodyDiscount.setOnClickListener {
            // Anchored to the tapped button. The list index is stored as each item's groupId, and
            // the item id and order are always 0, so groupId is the only thing that says which
            // entry was tapped.
            PopupMenu(it.context, it).apply {
                bodyDiscounts.forEachIndexed { index, discount ->
                    menu.add(index, 0, 0, discount.title)
                }
                // Taking the second item (groupId 1) picks bodyDiscounts[1]; the button then shows
                // that title in activeColor.
                setOnMenuItemClickListener { menuItem ->
                    selectedBodyDiscount = bodyDiscounts[menuItem.groupId]
                    btnSelectBodyDiscount.setText(selectedBodyDiscount?.title)
                    tintArrowButton(btnSelectBodyDiscount, activeColor)
                    true
                }
            }.show()
        }

        btnSelectBodyInsuranceExpiry.setOnClickListener {
            val picker = com.alirezaafkar.sundatepicker.DatePicker.Builder()
            // onDateSet acts only when its requestCode equals 13562, the same literal used here, so the
            // two values must change together.
            picker.id(13562)
            picker.setRetainInstance(true)
            // Opens at the current pick if one exists, and otherwise at whatever a fresh DateItem
            // holds.
            val date = selectedBodyInsuranceExpiry ?: com.alirezaafkar.sundatepicker.components.DateItem()
            picker.date(date.day, date.month, date.year)
            (context as? BaseActivity)?.supportFragmentManager?.let { fragmentManager ->
                picker.build(this).show(fragmentManager, "")
            }
        }

        // The same insuranceCompanies list backs both this popup and the life-insurance one, but
        // each stores its pick in its own field.
        btnSelectThirdPartyInsuranceCompany.setOnClickListener {
            PopupMenu(it.context, it).apply {
                insuranceCompanies.forEachIndexed { index, company ->
                    menu.add(index, 0, 0, company.title)
                }
                setOnMenuItemClickListener { menuItem ->
                    selectedThirdPartyCompany = insuranceCompanies[menuItem.groupId]
                    btnSelectThirdPartyInsuranceCompany.setText(selectedThirdPartyCompany?.title)
                    tintArrowButton(btnSelectThirdPartyInsuranceCompany, activeColor)
                    true
                }
            }.show()
        }

        btnSelectThirdPartyDiscount.setOnClickListener {
            PopupMenu(it.context, it).apply {
                thirdPartyDiscounts.forEachIndexed { index, discount ->
                    menu.add(index, 0, 0, discount.title)
                }
                setOnMenuItemClickListener { menuItem ->
                    selectedThirdPartyDiscount = thirdPartyDiscounts[menuItem.groupId]
                    btnSelectThirdPartyDiscount.setText(selectedThirdPartyDiscount?.title)
                    tintArrowButton(btnSelectThirdPartyDiscount, activeColor)
                    true
                }
            }.show()
        }

        btnSelectLifeInsuranceCompany.setOnClickListener {
            PopupMenu(it.context, it).apply {
                insuranceCompanies.forEachIndexed { index, company ->
                    menu.add(index, 0, 0, company.title)
                }
                setOnMenuItemClickListener { menuItem ->
                    selectedLifeInsuranceCompany = insuranceCompanies[menuItem.groupId]
                    btnSelectLifeInsuranceCompany.setText(selectedLifeInsuranceCompany?.title)
                    tintArrowButton(btnSelectLifeInsuranceCompany, activeColor)
                    true
                }
            }.show()
        }

        btnSelectLongTermAccountBank.setOnClickListener {
            PopupMenu(it.context, it).apply {
                longTermAccountBanks.forEachIndexed { index, bank ->
                    menu.add(index, 0, 0, bank.title)
                }
                setOnMenuItemClickListener { menuItem ->
                    selectedLongTermAccountBank = longTermAccountBanks[menuItem.groupId]
                    btnSelectLongTermAccountBank.setText(selectedLongTermAccountBank?.title)
                    tintArrowButton(btnSelectLongTermAccountBank, activeColor)
                    true
                }
            }.show()
        }
    }

    /**
     * Flips one flag and its checkbox, then shows or hides that option's picker buttons, with
     * TransitionManager animating the change in llContainer. "imported" and "zero_kilometers" have
     * no buttons, so only the flag and checkbox change for them.
     */
    private fun toggleDiscount(key: String, view: CheckableListItemView) {
        // An absent key counts as unchecked, so the first tap on any option takes the else branch
        // and sets it to true.
        if (mSelectedDiscounts[key] == true) {
            mSelectedDiscounts[key] = false
            view.setChecked(false)
            when (key) {
                "have_body_discount" -> if (isViewVisible(btnSelectBodyDiscount)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    hideView(btnSelectBodyDiscount)
                    hideView(btnSelectBodyInsuranceExpiry)
                }

                "third_party_discount" -> if (isViewVisible(btnSelectThirdPartyDiscount)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    hideView(btnSelectThirdPartyDiscount)
                    hideView(btnSelectThirdPartyInsuranceCompany)
                }

                "life_insurance" -> if (isViewVisible(btnSelectLifeInsuranceCompany)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    hideView(btnSelectLifeInsuranceCompany)
                }

                "long_term_account" -> if (isViewVisible(btnSelectLongTermAccountBank)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    hideView(btnSelectLongTermAccountBank)
                }
            }
        } else {
            mSelectedDiscounts[key] = true
            view.setChecked(true)
            when (key) {
                "have_body_discount" -> if (!isViewVisible(btnSelectBodyDiscount)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    showView(btnSelectBodyDiscount)
                    showView(btnSelectBodyInsuranceExpiry)
                }

                "third_party_discount" -> if (!isViewVisible(btnSelectThirdPartyDiscount)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    showView(btnSelectThirdPartyDiscount)
                    showView(btnSelectThirdPartyInsuranceCompany)
                }

                "life_insurance" -> if (!isViewVisible(btnSelectLifeInsuranceCompany)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    showView(btnSelectLifeInsuranceCompany)
                }

                "long_term_account" -> if (!isViewVisible(btnSelectLongTermAccountBank)) {
                    TransitionManager.beginDelayedTransition(llContainer)
                    showView(btnSelectLongTermAccountBank)
                }
            }
        }
    }

    /**
     * Sets dialog to null after dismissing it, so a second call, such as STATE_HIDDEN arriving
     * after a submit, does nothing.
     */
    private fun dismissFromSheet() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Runs once from init. The root layout's background colour is set here after creation, and the
     * dialog is created now, but content is only attached in show().
     */
    private fun initView() {
        contentView = createContentView().also {
            it.backgroundColor = ResourceUtils.getColor(context, R.color.ir_mimelin_reminder_700)
        }
        dialog = BottomSheetDialog(context, R.style.CustomBottomSheetDialog)
    }

    private fun isViewVisible(view: View) = view.visibility == View.VISIBLE

    /**
     * This setter and the other list setters copy the entries into the sheet's own list and return
     * this for chaining. They should come before show(), though the popups read the lists at click
     * time.
     */
    fun setLongTermAccountBanks(list: ArrayList<BankItem>): CarBodyDiscountSelectBottomSheet {
        longTermAccountBanks.also {
            it.clear()
            it.addAll(list)
        }
        return this
    }

    fun setBodyDiscounts(list: ArrayList<CarBodyDiscount>): CarBodyDiscountSelectBottomSheet {
        bodyDiscounts.also {
            it.clear()
            it.addAll(list)
        }
        return this
    }

    fun setInsuranceCompanies(list: ArrayList<InsuranceCompany>): CarBodyDiscountSelectBottomSheet {
        insuranceCompanies.also {
            it.clear()
            it.addAll(list)
        }
        return this
    }

    fun setListener(listener: ConfirmListener): CarBodyDiscountSelectBottomSheet {
        this.listener = listener
        return this
    }

    /**
     * Loads earlier answers. The map is copied entry by entry, so later edits here never reach the
     * caller's map. Nothing is redrawn until show(), which also checks these values against the
     * flags.
     */
    fun setSelectedValues(
        selectedCovers: HashMap<String, Boolean>,
        bodyDiscount: CarBodyDiscount?,
        bodyInsuranceExpiry: com.alirezaafkar.sundatepicker.components.DateItem?,
        thirdPartyDiscount: ThirdPartyDiscount?,
        thirdPartyCompany: InsuranceCompany?,
        lifeInsuranceCompany: InsuranceCompany?,
        longTermAccountBank: BankItem?
    ): CarBodyDiscountSelectBottomSheet {
        mSelectedDiscounts.apply {
            clear()
            putAll(selectedCovers)
        }
        selectedBodyDiscount = bodyDiscount
        selectedBodyInsuranceExpiry = bodyInsuranceExpiry
        selectedThirdPartyDiscount = thirdPartyDiscount
        selectedThirdPartyCompany = thirdPartyCompany
        selectedLifeInsuranceCompany = lifeInsuranceCompany
        selectedLongTermAccountBank = longTermAccountBank
        return this
    }

    fun setThirdPartyDiscounts(list: ArrayList<ThirdPartyDiscount>): CarBodyDiscountSelectBottomSheet {
        thirdPartyDiscounts.also {
            it.clear()
            it.addAll(list)
        }
        return this
    }

    /**
     * Required order: call the setters first, then this. It binds handlers, syncs every checkbox
     * and picker button with the flags and picks, attaches the content view, sets up the sheet
     * behaviour, and opens the dialog.
     */
    fun show() {
        bindClickListeners()

        // An absent key gives false through the elvis operator.
        checkboxImported.setChecked(mSelectedDiscounts["imported"] ?: false)
        checkboxZeroKilometer.setChecked(mSelectedDiscounts["zero_kilometers"] ?: false)
        checkboxCarBodyDiscount.setChecked(mSelectedDiscounts["have_body_discount"] ?: false)
        checkboxCarThirdPartyDiscount.setChecked(mSelectedDiscounts["third_party_discount"] ?: false)
        checkboxLifeInsurance.setChecked(mSelectedDiscounts["life_insurance"] ?: false)
        checkboxHaveLongTermAccount.setChecked(mSelectedDiscounts["long_term_account"] ?: false)

        // A true flag with a missing pick is undone. For example, {"have_body_discount": true}
        // with bodyDiscount set but no expiry ends with the checkbox unchecked, the flag false and
        // both buttons hidden with their prompt texts. When the flag is false or absent, the
        // buttons keep the hidden prompt state they were built with.
        if (mSelectedDiscounts["have_body_discount"] == true) {
            if (selectedBodyDiscount != null && selectedBodyInsuranceExpiry != null) {
                showView(btnSelectBodyDiscount)
                showView(btnSelectBodyInsuranceExpiry)

                btnSelectBodyDiscount.setText(selectedBodyDiscount?.title)
                tintArrowButton(btnSelectBodyDiscount, activeColor)
                btnSelectBodyInsuranceExpiry.setText(selectedBodyInsuranceExpiry?.let(ResourceUtils::formatExpiry))
                tintHsButton(btnSelectBodyInsuranceExpiry, activeColor)

            } else {
                checkboxCarBodyDiscount.setChecked(false)
                mSelectedDiscounts["have_body_discount"] = false

                hideView(btnSelectBodyDiscount)
                hideView(btnSelectBodyInsuranceExpiry)

                btnSelectBodyDiscount.setText(context.getString(R.string.bill_car_bodyish_discount_choose_discount))
                tintArrowButton(btnSelectBodyDiscount, inactiveColor)
                btnSelectBodyInsuranceExpiry.setText(context.getString(R.string.bill_car_bodyish_discount_choose_expire_date))
                tintHsButton(btnSelectBodyInsuranceExpiry, inactiveColor)
            }
        }
        if (mSelectedDiscounts["third_party_discount"] == true) {
            if (selectedThirdPartyDiscount != null && selectedThirdPartyCompany != null) {
                showView(btnSelectThirdPartyDiscount)
                showView(btnSelectThirdPartyInsuranceCompany)

                btnSelectThirdPartyDiscount.setText(selectedThirdPartyDiscount?.title)
                tintArrowButton(btnSelectThirdPartyDiscount, activeColor)
                btnSelectThirdPartyInsuranceCompany.setText(selectedThirdPartyCompany?.title)
                tintArrowButton(btnSelectThirdPartyInsuranceCompany, activeColor)
            } else {
                checkboxCarThirdPartyDiscount.setChecked(false)
                mSelectedDiscounts["third_party_discount"] = false

                hideView(btnSelectThirdPartyDiscount)
                hideView(btnSelectThirdPartyInsuranceCompany)

                btnSelectThirdPartyDiscount.setText(context.getString(R.string.bill_car_third_party_insurance_discount))
                tintArrowButton(btnSelectThirdPartyDiscount, inactiveColor)
                btnSelectThirdPartyInsuranceCompany.setText(context.getString(R.string.bill_car_choose_insurance_company))
                tintArrowButton(btnSelectThirdPartyInsuranceCompany, inactiveColor)
            }
        }
        if (mSelectedDiscounts["life_insurance"] == true) {
            if (selectedLifeInsuranceCompany != null) {
                showView(btnSelectLifeInsuranceCompany)

                btnSelectLifeInsuranceCompany.setText(selectedLifeInsuranceCompany?.title)
                tintArrowButton(btnSelectLifeInsuranceCompany, activeColor)
            } else {
                checkboxLifeInsurance.setChecked(false)
                mSelectedDiscounts["life_insurance"] = false

                hideView(btnSelectLifeInsuranceCompany)

                btnSelectLifeInsuranceCompany.setText(context.getString(R.string.bill_car_choose_insurance_company))
                tintArrowButton(btnSelectLifeInsuranceCompany, inactiveColor)
            }
        }
        if (mSelectedDiscounts["long_term_account"] == true) {
            if (selectedLongTermAccountBank != null) {
                showView(btnSelectLongTermAccountBank)

                btnSelectLongTermAccountBank.setText(selectedLongTermAccountBank?.title)
                tintArrowButton(btnSelectLongTermAccountBank, activeColor)
            } else {
                checkboxHaveLongTermAccount.setChecked(false)
                mSelectedDiscounts["long_term_account"] = false

                hideView(btnSelectLongTermAccountBank)

                btnSelectLongTermAccountBank.setText(context.getString(R.string.bill_account_choose_long_term_bank))
                tintArrowButton(btnSelectLongTermAccountBank, inactiveColor)
            }
        }

        // Content must be attached before the next line, because its parent only exists once the
        // dialog has wrapped it.
        dialog?.setContentView(contentView!!)
        // The dialog's container around the content view. BottomSheetBehavior.from needs that
        // container, since the behaviour is attached to it; the cast throws if the view has no
        // parent.
        val parent = contentView?.parent as View
        bottomSheetBehavior = BottomSheetBehavior.from(parent)

        // Opens fully expanded, and the 300dp peek height applies when the user drags it down to
        // the collapsed state.
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        bottomSheetBehavior?.setPeekHeight(ResourceUtils.dp(300))

        // Replaces any callback set before on this behaviour; only onSlide and STATE_HIDDEN affect
        // the sheet, and the other states are only logged.
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, progress: Float) {
                Logger.log("ExtraCoverSelectBottomSheet , progress: $progress ")
                // Progress runs from -1 at hidden to 1 at expanded. Clamping keeps it in 0..1, so
                // between collapsed and hidden the radius stays at the full 16dp. invalidate then
                // redraws the corners.
                slideOffset = progress.coerceIn(0f, 1f)
                mRootLayout.invalidate()
            }

            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_DRAGGING")
                    BottomSheetBehavior.STATE_SETTLING -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_SETTLING")
                    BottomSheetBehavior.STATE_EXPANDED -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_EXPANDED")
                    BottomSheetBehavior.STATE_COLLAPSED -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_COLLAPSED")
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Logger.log("ExtraCoverSelectBottomSheet , state= STATE_HIDDEN")
                        // Dragging the sheet away closes the dialog without calling the listener,
                        // so nothing picked in this showing is reported.
                        dismissFromSheet()
                    }

                    BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_HALF_EXPANDED")
                }
            }

        })

        dialog?.show()
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /**
     * Called by the date picker with this sheet as its listener. A new ExpiryDate is created when
     * no date was picked before, and otherwise the existing object is updated in place with the
     * chosen year, month and day. The button then shows the formatted date in activeColor.
     */
    override fun onDateSet(requestCode: Int, calendar: Calendar?, year: Int, month: Int, day: Int) {
        if (requestCode == 13562) {
            selectedBodyInsuranceExpiry = selectedBodyInsuranceExpiry ?: ExpiryDate()
            selectedBodyInsuranceExpiry?.setDate(year, month, day)
            btnSelectBodyInsuranceExpiry.setText(selectedBodyInsuranceExpiry?.let(ResourceUtils::formatExpiry))
            tintHsButton(btnSelectBodyInsuranceExpiry, activeColor)
        }
    }


}
