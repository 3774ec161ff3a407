/*
 * Shows a full-screen form for editing one flight passenger and returns the edited passenger to
 * the caller. The passenger, a row describing which inputs to show, and a position arrive as
 * intent extras. onCreate builds the view tree in code, and setupViews then binds the form to
 * those extras. Edits reported by PassengerInformationView are copied onto the same Passenger
 * object, and each date picker carries an id (1 birth date, 2 passport expiry) that routes its
 * result in onDateSet. On submit the form is validated; if it passes, the passenger and position
 * go back with RESULT_OK, while the back button returns RESULT_CANCELED.
 */
package ir.mimelin.android.ui.vitrin.flight.passengers.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import app.flight.model.Passenger
import app.ui.common.LayoutParamsHelper
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.actionBarHeight
import app.core.common.utils.logD
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerInformationView
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.backgroundColorResource

/**
 * The activity is its own listener for the form's pick and change events and for the date picker's
 * result, so all of these callbacks land in this one instance.
 */
class SelectInformationActivity : BaseActivity(), PassengerInformationView.PassengerInformationListener, com.alirezaafkar.sundatepicker.interfaces.DateSetListener {
    /**
     * Read once, on first access. The as? cast yields null when the extra is missing or is not a
     * Passenger. Because the lazy keeps that one instance, edits copied in by
     * onPassengerInformationChanged stay on the object that is later put in the result.
     */
    private val passengerLazy = lazy {
        intent?.getSerializableExtra("passenger") as? Passenger
    }
    private val passenger: Passenger?
        get() = passengerLazy.value
    /**
     * Same lazy pattern for the row. Its dataInputs and passengerPosition configure the form, and
     * its type becomes the passenger's infoCode on submit.
     */
    private val infoLazy = lazy {
        intent?.getSerializableExtra("info") as? PassengersInformationFragment.PassengerRow
    }
    private val info: PassengersInformationFragment.PassengerRow?
        get() = infoLazy.value
    /**
     * Stays -1 until setupViews reads the position extra, which also defaults to -1. It is echoed
     * back unchanged in the result bundle under the same key.
     */
    private var position = -1

    // layout
    private lateinit var rootLayout: ConstraintLayout
    /**
     * Every view field is assigned inside createLayout, so onCreate must call createLayout before
     * setupViews touches these fields.
     */
    private lateinit var toolbarLayout: FrameLayout
    private lateinit var backImage: ImageView
    private lateinit var titleView: HSTextView
    private lateinit var scrollView: ScrollView
    private lateinit var scrollContainer: LinearLayout
    private lateinit var passengerInfoView: PassengerInformationView
    private lateinit var toolbarShadow: View
    private lateinit var buttonContainer: LinearLayout
    private lateinit var submitButton: HSButton
    private lateinit var bottomShadow: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLanguage("fa")
        setContentView(createLayout())
        setupViews()
    }

    private fun setupViews() {
        position = intent.getIntExtra("position", -1)
        // If either extra is missing, the activity closes without calling setResult, so the caller
        // receives Android's default RESULT_CANCELED. The !! uses below rely on this check.
        when (info == null || passenger == null) {
            true -> finish()
            else -> {
                backImage.setOnClickListener {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
                // The listener is registered before setPassengerData, so any change event raised
                // while the form is being filled is also copied into passenger.
                passengerInfoView.setOnPassengerInformationChangeListener(this)
                passengerInfoView.bind(info!!.dataInputs!!, info!!.passengerPosition)
                passengerInfoView.setPassengerData(passenger!!)
                submitButton.setOnClickListener {
                    // When validate() returns false, the click does nothing and the activity stays
                    // open.
                    when (passengerInfoView.validate()) {
                        true -> {
                            passenger?.let {
                                // A null row type gives an empty infoCode.
                                it.infoCode = info?.type ?: ""
                            }
                            val bundle = Bundle()
                            // These keys match the extras this activity reads, so the same
                            // Passenger object and position travel back to the caller.
                            bundle.putSerializable("passenger", passenger!!)
                            bundle.putInt("position", position)
                            logD("ir.mimelin.android.ui.base.view.BaseActivity , passenger = " + passenger)
                            logD("ir.mimelin.android.ui.base.view.BaseActivity , position = $position")
                            val intent = Intent()
                            intent.putExtras(bundle)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        false -> {}
                    }
                }
            }
        }
    }

    /**
     * Builds the screen in code: a toolbar on top, a scrolling form in the middle and a fixed
     * submit bar at the bottom, with a thin shadow at the toolbar's lower edge and at the bar's
     * upper edge. All of them are placed by ConstraintSet rules at the end of the method.
     */
    private fun createLayout(): View {
        val layout = ConstraintLayout(this)
        // Each view that takes part in a ConstraintSet connection gets a generated id, because
        // connect refers to views only by id.
        layout.id = View.generateViewId()

        // toolbar background
        val toolbar = FrameLayout(layout.context)
        toolbar.id = View.generateViewId()
        toolbar.backgroundColorResource = 2131099751

        // back button
        val backView = ImageView(toolbar.context)
        backView.scaleType = ImageView.ScaleType.CENTER
        backView.setImageDrawable(ResourceUtils.getDrawable(backView.context, R.drawable.ic_back))
        backView.setColorFilter(ResourceUtils.getColor(backView.context, 2131099774))
        backView.setPaddings(8, 8, 8, 8)
        backView.setSimpleRippleBackground()
        backImage = backView

        // title
        titleView = HSTextView(toolbar.context, R.font.iran_yekan_medium, 16.0f, 2131099774)
        titleView.setText(2131886430)

        // Both toolbar children are right-aligned. The title's 48dp right margin puts it past the
        // back button's 8dp margin and width, so the two do not overlap.
        toolbar.addView(backImage,
                LayoutParamsHelper.frameLayoutParams(32, 32, Gravity.RIGHT or Gravity.CENTER_VERTICAL).apply {
                    rightMargin = ResourceUtils.dp(8)
                })
        toolbar.addView(titleView,
                LayoutParamsHelper.frameLayoutParams(LayoutParamsHelper.wrapContent, LayoutParamsHelper.wrapContent,
                        Gravity.RIGHT or Gravity.CENTER_VERTICAL).apply {
                    rightMargin = ResourceUtils.dp(48)
                    leftMargin = ResourceUtils.dp(16)
                })
        toolbarLayout = toolbar
        // Uses the theme's action bar height, so the toolbar is as tall as a standard app bar.
        layout.addView(toolbarLayout,
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layout.context.actionBarHeight))

        val scroll = ScrollView(layout.context)
        scroll.id = View.generateViewId()
        val container = LinearLayout(scroll.context)
        container.orientation = LinearLayout.VERTICAL

        // passenger information
        passengerInfoView = PassengerInformationView(container.context)
        container.addView(passengerInfoView,
                LayoutParamsHelper.linearLayoutParams(LayoutParamsHelper.matchParent, LayoutParamsHelper.wrapContent).apply {
                    topMargin = ResourceUtils.dp(16)
                })
        scrollContainer = container
        scroll.addView(scrollContainer,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        scrollView = scroll
        rootLayout = layout
        // A height of 0 means match constraints in ConstraintLayout, so the scroll view stretches
        // between the toolbar's bottom and the button bar's top, as set below.
        rootLayout.addView(scrollView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0))

        // Top Shadow
        val topShadow = View(this)
        topShadow.id = View.generateViewId()
        topShadow.setBackgroundResource(R.drawable.shadow_top)
        toolbarShadow = topShadow
        // Added after the scroll view, so it is drawn on top of content scrolling under the
        // toolbar's edge.
        rootLayout.addView(toolbarShadow,
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(3)))

        // Bottom Container
        val bottomLayout = LinearLayout(this)
        bottomLayout.id = View.generateViewId()
        bottomLayout.orientation = LinearLayout.VERTICAL
        bottomLayout.clipToPadding = false
        bottomLayout.gravity = Gravity.CENTER_VERTICAL
        bottomLayout.setBackgroundColor(Color.WHITE)

        // Submit button
        submitButton = HSButton(bottomLayout.context, 2130968966, 2131887563)
        submitButton.setBackColor(2131099764)
        submitButton.setTextColor(Color.WHITE)
        bottomLayout.addView(submitButton,
                LayoutParamsHelper.linearLayoutParams(LayoutParamsHelper.matchParent, 48).apply {
                    leftMargin = ResourceUtils.dp(16)
                    rightMargin = ResourceUtils.dp(16)
                })
        buttonContainer = bottomLayout
        // Fixed-height bar pinned to the bottom. The scroll view ends at its top edge.
        rootLayout.addView(buttonContainer,
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(78)))

        // Bottom Shadow
        val shadow = View(this)
        shadow.id = View.generateViewId()
        shadow.setBackgroundResource(R.drawable.shadow_bottom)
        bottomShadow = shadow
        rootLayout.addView(bottomShadow,
                ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(3)))

        // toolbar constraints
        val toolbarSet = androidx.constraintlayout.widget.ConstraintSet()
        toolbarSet.clone(rootLayout)
        toolbarSet.connect(toolbarLayout.id, 1, rootLayout.id, 1, 0)
        toolbarSet.connect(toolbarLayout.id, 2, rootLayout.id, 2, 0)
        toolbarSet.connect(toolbarLayout.id, 3, rootLayout.id, 3, 0)
        toolbarSet.applyTo(rootLayout)

        // top shadow constraints
        val toolbarShadowSet = androidx.constraintlayout.widget.ConstraintSet()
        toolbarShadowSet.clone(rootLayout)
        toolbarShadowSet.connect(toolbarShadow.id, 1, rootLayout.id, 1, 0)
        toolbarShadowSet.connect(toolbarShadow.id, 2, rootLayout.id, 2, 0)
        // The shadow's top meets the toolbar's bottom, so it hangs just below the toolbar over the
        // scroll content.
        toolbarShadowSet.connect(toolbarShadow.id, 3, toolbarLayout.id, 4, 0)
        toolbarShadowSet.applyTo(rootLayout)

        // bottom container constraints
        val buttonContainerSet = androidx.constraintlayout.widget.ConstraintSet()
        buttonContainerSet.clone(rootLayout)
        buttonContainerSet.connect(buttonContainer.id, 1, rootLayout.id, 1, 0)
        buttonContainerSet.connect(buttonContainer.id, 2, rootLayout.id, 2, 0)
        buttonContainerSet.connect(buttonContainer.id, 4, rootLayout.id, 4, 0)
        buttonContainerSet.applyTo(rootLayout)

        // scroll view constraints
        val scrollViewSet = androidx.constraintlayout.widget.ConstraintSet()
        scrollViewSet.clone(rootLayout)
        scrollViewSet.connect(scrollView.id, 1, rootLayout.id, 1, 0)
        scrollViewSet.connect(scrollView.id, 3, toolbarLayout.id, 4, 0)
        scrollViewSet.connect(scrollView.id, 2, rootLayout.id, 2, 0)
        // The scroll view's bottom meets the button bar's top, which closes the vertical chain
        // toolbar, scroll view, bar.
        scrollViewSet.connect(scrollView.id, 4, buttonContainer.id, 3, 0)
        scrollViewSet.applyTo(rootLayout)

        // bottom shadow constraints
        val bottomShadowSet = androidx.constraintlayout.widget.ConstraintSet()
        bottomShadowSet.clone(rootLayout)
        bottomShadowSet.connect(bottomShadow.id, 1, rootLayout.id, 1, 0)
        bottomShadowSet.connect(bottomShadow.id, 2, rootLayout.id, 2, 0)
        // The shadow's bottom meets the bar's top, so it overlaps the last 3dp of the scroll area
        // just above the bar.
        bottomShadowSet.connect(bottomShadow.id, 4, buttonContainer.id, 3, 0)
        bottomShadowSet.applyTo(rootLayout)

        return rootLayout
    }

    override fun onBirthDatePick() {
        val minDate: Calendar = Calendar.getInstance()
        val maxDate: Calendar = Calendar.getInstance()
        maxDate.set(Calendar.YEAR, maxDate[Calendar.YEAR])
        // The range runs from the same month and day 100 years back up to now, since setting YEAR
        // to its own value leaves maxDate at the current moment. set keeps month and day, so only
        // the year moves.
        minDate.set(minDate[Calendar.YEAR] - 100, minDate[Calendar.MONTH], minDate[Calendar.DAY_OF_MONTH])
        val dialog = com.alirezaafkar.sundatepicker.DatePicker.Builder()
        // This 1 must stay in step with the 1 branch in onDateSet, which routes the result to the birth
        // date field.
        dialog.id(1)
        dialog.maxDate(maxDate)
        dialog.minDate(minDate)
        dialog.closeYearAutomatically(true)
        dialog.showYearFirst(true)
        // A retained instance keeps the picker fragment across configuration changes.
        dialog.setRetainInstance(true)
        // build(this) passes the activity as the DateSetListener, so the chosen date comes back to
        // onDateSet with the id set above.
        dialog.build(this).show(supportFragmentManager, "")
    }

    override fun onPassportExpPick() {
        val minDate: Calendar = Calendar.getInstance()
        val maxDate: Calendar = Calendar.getInstance()
        // Passport expiry can be picked from 50 years back to 100 years ahead. The 2 on the next
        // line pairs with onDateSet's 2 branch.
        maxDate.set(Calendar.YEAR, maxDate[Calendar.YEAR] + 100)
        // Only the year is shifted back by 50; the current month and day are kept, as in the upper
        // bound.
        minDate.set(minDate[Calendar.YEAR] - 50, minDate[Calendar.MONTH], minDate[Calendar.DAY_OF_MONTH])
        val persianDatePickerDialog = com.alirezaafkar.sundatepicker.DatePicker.Builder()
        persianDatePickerDialog.id(2)
        persianDatePickerDialog.maxDate(maxDate)
        persianDatePickerDialog.minDate(minDate)
        persianDatePickerDialog.closeYearAutomatically(true)
        persianDatePickerDialog.showYearFirst(true)
        persianDatePickerDialog.setRetainInstance(true)
        persianDatePickerDialog.build(this).show(supportFragmentManager, "")
    }

    /**
     * Copies each field into the existing Passenger instead of replacing it. The object from the
     * intent, including any fields not listed here, is therefore what submit returns. If that
     * extra was missing, nothing happens.
     */
    override fun onPassengerInformationChanged(passenger: Passenger) {
        this.passenger?.let {
            it.firstName = passenger.firstName
            it.middleName = passenger.middleName
            it.lastName = passenger.lastName
            it.nationalCode = passenger.nationalCode
            it.gender = passenger.gender
            it.birthDate = passenger.birthDate
            it.nationality = passenger.nationality
            it.passportNumber = passenger.passportNumber
            it.passportExpiry = passenger.passportExpiry
            it.code = passenger.code
            it.type = passenger.type
        }
    }

    /**
     * Ids other than 1 and 2 are ignored. Both branches format the date the same way and differ
     * only in which form field they fill.
     */
    override fun onDateSet(id: Int,
                    calendar: Calendar?,
                    day: Int,
                    month: Int,
                    year: Int) {
        when (id) {
            1 -> {
                DateFormatter().apply {
                    setDate(day, month, year)
                }.also {
                    passengerInfoView.setBirthDate(it.formatDate())
                }
            }
            2 -> {
                DateFormatter().apply {
                    setDate(day, month, year)
                }.also {
                    passengerInfoView.setPassportExpDate(it.formatDate())
                }
            }
        }
    }

    /**
     * Uses DateItem's year, month and day, which setDate fills before formatDate reads them.
     */
    inner class DateFormatter : com.alirezaafkar.sundatepicker.components.DateItem() {
        // year-month-day with zero-padded month and day
        fun formatDate(): String {
            // Locale.US keeps the %d year in ASCII digits whatever the device locale. For example,
            // month 3 and day 5 become 03 and 05, while month 11 and day 20 stay 11 and 20.
            return String.format(Locale.US, "%d-%s-%s",
                                 year,
                                 if (month < 10) "0" + month else month.toString(),
                                 if (day < 10) "0" + day else day.toString())
        }
    }
}
