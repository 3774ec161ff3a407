/*
 * Collects a national ID for a Dana insurance request and submits it through an injected
 * presenter. onCreate reads insuranceInfo from the fragment arguments, buildLayout builds a card
 * with one numeric input and a submit button in code, and onResume refills the input from
 * insuranceInfo. A submit click validates the text, writes it into insuranceInfo and sends its
 * entrance map to the presenter. The presenter replies through onRequestError or
 * showRequestResult, and both navigation paths cast baseActivity to DanaActivity, so the host must
 * be one.
 */
package ir.mimelin.android.ui.vitrin.insurance.dana.entrance

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import ext.ui.widget.text.input.EditTextStyler
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo
import app.insurance.model.InsuranceItem
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.ui.base.view.BaseActivity
import app.glide.BaseFragment
import ir.mimelin.android.ui.vitrin.insurance.dana.DanaActivity
import app.insurance.type.InsuranceType
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.getStringRes
import ir.mimelin.android.utils.setCursorColor
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import org.jetbrains.anko.bottomPadding
import java.util.HashMap
import javax.inject.Inject
import app.ui.insurance.dana.request.DanaRequestMvpPresenter
import app.ui.insurance.dana.request.DanaRequestMvpView

class DanaEntranceFragment : BaseFragment(), DanaRequestMvpView {
    @Inject
    lateinit var presenter: DanaRequestMvpPresenter<DanaRequestMvpView>

    private lateinit var mRootLayout: LinearLayout
    private lateinit var mCardView: CardView
    private lateinit var etNationalId: HSTextInputLayout

    private lateinit var submit: HSButton

    /**
     * Shared state across the lifecycle: set in onCreate, read for the helper text in buildLayout,
     * copied into the input in onResume, and updated on submit (nationalId) and on a result
     * (mCurrentRequestIdentifier).
     */
    var insuranceInfo: DanaInsuranceInfo? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null type, so the arguments must carry a DanaInsuranceInfo under
        // "info" when the fragment is created.
        insuranceInfo = arguments?.getSerializable("info") as DanaInsuranceInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The lateinit views used later by initViews and onResume are assigned inside buildLayout.
        return buildLayout(inflater.context)
    }

    override fun onResume() {
        super.onResume()
        if (insuranceInfo != null) {
            // Runs on every resume, so the input is reset to the last nationalId stored in
            // insuranceInfo, which is the value written by the most recent valid submit.
            etNationalId.setText(insuranceInfo?.nationalId ?: "")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registers this fragment as the view that receives onRequestError and showRequestResult.
        presenter.attachView(this)
        presenter.onAttach()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        submit.setOnClickListener {

            // An empty field gets cannot_blank and anything shorter gets error_national_id, e.g.
            // "12345" (length 5). The LengthFilter caps input at 10, so text that passes is
            // exactly 10 characters.
            if (etNationalId.getText() == "") {
                etNationalId.error = getString(R.string.cannot_blank)
                return@setOnClickListener
            }
            if (etNationalId.getText().length < 10) {
                etNationalId.error = getString(R.string.error_national_id)
                return@setOnClickListener
            }

            // If insuranceInfo is null, nothing is stored and an empty HashMap is sent instead.
            insuranceInfo?.nationalId = etNationalId.getText()

            presenter.requestDanaInsurance(insuranceInfo?.getEntranceMapData() ?: HashMap())
        }


        // Any edit hides the error shown by the last failed validation.
        etNationalId.onTextChange {
            etNationalId.isErrorEnabled = false
        }
    }

    override fun onRequestError(error: String, code: String) {
        // Only this exact code string offers a dialog whose my_insurances action opens the current
        // insurances. Every other code shows a plain error message.
        if (code == "100000") {
            showDialogMessage(error, R.string.my_insurances, object : BaseActivity.ActionCallback {
                override fun onAction() {
                    (baseActivity as DanaActivity).openCurrentInsurances()
                }
            })
        } else {
            showErrorMessage(error)
        }
    }

    override fun showRequestResult(currentRequests: ArrayList<InsuranceItem>) {
        // Only the first returned item's identifier is kept. The fragment moves to the insurance
        // list even when the list is empty.
        if (!currentRequests.isEmpty()) {
            insuranceInfo?.mCurrentRequestIdentifier = currentRequests.first().getIdentifier()
        }
        (baseActivity as DanaActivity).openInsuranceList()
    }


    private fun buildLayout(context: Context): View {
        mRootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // A clickable root consumes touches, so they do not reach views underneath this
            // fragment.
            isClickable = true
        }

        mCardView = CardView(context).apply {
            radius = ResourceUtils.dpFloat(6)

            etNationalId = HSTextInputLayout(context).apply {

                setHintRes(R.string.personal_national_id)
                // Chosen once, when the view is built. PERSONAL gets dana_1_description, BODY,
                // DISASTERS and THIRDPARTY get dana_1_description2, and any other type gets no
                // helper text.
                setHelperText(when (insuranceInfo?.insuranceType) {
                    InsuranceType.PERSONAL.value -> {
                        getStringRes(R.string.dana_1_description)
                    }
                    InsuranceType.BODY.value, InsuranceType.DISASTERS.value, InsuranceType.THIRDPARTY.value -> {
                        getStringRes(R.string.dana_1_description2)
                    }
                    else -> {
                        ""
                    }
                })

                setInputType(InputType.TYPE_CLASS_NUMBER)
                setImeOption(EditorInfo.IME_ACTION_NEXT)

                // The digits-only key listener and the 10-character filter work with the length
                // check in initViews, so valid input is exactly ten digits.
                val digitsKeyListener = DigitsKeyListener.getInstance("0123456789")
                setKeyListener(digitsKeyListener)

                setFilters(arrayOf<InputFilter>(
                        InputFilter.LengthFilter(10)
                ))

                styleInputLayout(this)
            }
            addView(etNationalId, LayoutParamsHelper.createLinearParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
                topMargin = ResourceUtils.dp(16)
                leftMargin = ResourceUtils.dp(16)
                rightMargin = ResourceUtils.dp(16)
            })
        }

        // The button label comes from bill_action_possibility, and its click handler is attached
        // later in initViews.
        submit = HSButton(context, R.attr.actionButtonStyle, R.string.bill_action_possibility).apply {
            setTextColor(ResourceUtils.getColor(context, R.color.white))
            setBackColor(R.color.new_item_back)
        }
        mRootLayout.addView(mCardView, LayoutParamsHelper.createLinearParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
            topMargin = ResourceUtils.dp(16)
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
        })
        mRootLayout.addView(submit, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dp(56)).apply {
            leftMargin = ResourceUtils.dp(16)
            rightMargin = ResourceUtils.dp(16)
            topMargin = ResourceUtils.dp(16)
            bottomMargin = ResourceUtils.dp(16)
        })
        return mRootLayout
    }

    /**
     * The shared styling is applied first and EditTextStyler adjusts afterwards. Bottom padding
     * and cursor color are set last, on the laid-out input.
     */
    fun styleInputLayout(editText: HSTextInputLayout) {
        editText.apply {
            setSingleLine()
            setHintTextColor(R.color.colorHint)
            setTextSize(16f)
            setTextTypeface(FontUtils.getTypeface(editText.context))
            setTextGravity(Gravity.CENTER)
            layoutDirection = View.LAYOUT_DIRECTION_RTL

            setErrorTextColor(ColorStateList.valueOf(ResourceUtils.getColor(editText.context, R.color.red)))
            setHelperTextColor(ColorStateList.valueOf(ResourceUtils.getColor(editText.context, R.color.colorHint)))
            applyStyle()
            EditTextStyler.style(this)
            EditTextStyler.align(this, Gravity.TOP or Gravity.RIGHT, Gravity.CENTER)

            requestLayout()
            this.bottomPadding = ResourceUtils.dp(8)

            // This local shadows the parameter and refers to the inner edit text, which is what
            // the cursor color applies to.
            val editText = mEditText

            // color is resolved from the input layout's own context
            editText.setCursorColor(ResourceUtils.getColor(context,
                    R.color.colorPrimary))
        }
    }

}
