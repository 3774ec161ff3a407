/*
 * Builds a transfer form in code and ties it to a TosanVerificationPresenter. The form has origin,
 * destination and amount fields, each limited to digits, plus a continue button. onCreateView
 * calls createView, which creates the fields and the button and stores them in lateinit
 * properties. initViews then wires the button's click handler and asks the presenter to load data,
 * so createView must have run before it. The presenter gets this fragment as its view in
 * onViewCreated and is released in onDestroyView, so its use of the fragment lasts only as long as
 * the view does.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.tosan.verification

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
import app.ui.common.LayoutParamsHelper
import app.glide.BaseFragment
import app.glide.PaymentView
import app.core.common.ui.feature.transfer.tosan.presenter.TosanVerificationPresenter
import ir.mimelin.android.utils.dpToPx
import app.persian.core.utils.getColor
import ir.mimelin.android.utils.getDefaultTypeface
import ext.ui.widget.text.input.EditTextStyler
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextInputLayout
import javax.inject.Inject
import lib.view.extensions.ViewShadow

class TosanVerificationFragment : BaseFragment(), PaymentView {
    /**
     * Root of the form; it is set at the end of createView and returned as the fragment's view.
     */
    lateinit var mRootLayout: LinearLayout
    private lateinit var etOrigin: HSTextInputLayout
    private lateinit var etDestination: HSTextInputLayout
    private lateinit var etAmount: HSTextInputLayout
    lateinit var submit: HSButton
    @Inject
    lateinit var presenter: TosanVerificationPresenter<Any>

    override fun initViews(view: View) {
        // submit is a lateinit set in createView, so this must run after onCreateView; before
        // that, Kotlin throws UninitializedPropertyAccessException.
        submit.setOnClickListener {
            // Empty origin text gets the missing-mobile message, and non-empty text under 10
            // characters gets the length message. For example, 9 digits gives 9 < 10 and the
            // length error. Text of 10 to 16 digits sets no error in this handler.
            if (etOrigin.getText() == "")
                etOrigin.setError(getString(R.string.insert_user_mobile))
            else if (etOrigin.getText().length < 10)
                etOrigin.setError(getString(R.string.phone_length_error))
        }

        presenter.loadData()
    }

    // Shared look of the form's input fields: centered, right-to-left text with a shadow.
    fun styleInputLayout(editText: HSTextInputLayout) {
        editText.setSingleLine()
        editText.setHintTextColor(R.color.gray)
        editText.setTextSize(16f)
        editText.setTextTypeface(getDefaultTypeface(editText.context))
        editText.setTextGravity(Gravity.CENTER)
        editText.layoutDirection = View.LAYOUT_DIRECTION_RTL
        editText.setErrorTextColor(ColorStateList.valueOf(getColor(editText.context, R.color.red)))
        editText.setHelperTextColor(ColorStateList.valueOf(getColor(editText.context, R.color.gray)))
        editText.applyStyle()
        // EditTextStyler runs after applyStyle, so any setting both of them touch ends with the
        // styler's value. requestLayout then remeasures the field before the 8dp shadow is added.
        EditTextStyler.style(editText)
        EditTextStyler.align(editText, 53, 17)
        editText.requestLayout()
        ViewShadow.applyShadow(editText, dpToPx(8))
    }

    fun createView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A clickable root consumes touches, so taps on empty form space do not reach views
        // underneath.
        layout.isClickable = true

        etOrigin = HSTextInputLayout(context).apply {
            setHintRes(R.string.hint_card)
            setInputType(InputType.TYPE_TEXT_VARIATION_URI)
            setImeOption(EditorInfo.IME_ACTION_NEXT)
            // The digits-only key listener and the 16-character length filter cap the origin at 16
            // digits. The destination and amount fields below use the same listener with a
            // 10-character cap.
            setKeyListener(DigitsKeyListener.getInstance("0123456789"))
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(16)))
            styleInputLayout(this)
        }
        layout.addView(etOrigin, LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent, LayoutParamsHelper.wrapContent).apply {
            topMargin = dpToPx(24)
            leftMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })

        etDestination = HSTextInputLayout(context).apply {
            setHintRes(R.string.hint_shaba)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setImeOption(EditorInfo.IME_ACTION_NEXT)
            setKeyListener(DigitsKeyListener.getInstance("0123456789"))
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
            styleInputLayout(this)
        }
        layout.addView(etDestination, LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent, LayoutParamsHelper.wrapContent).apply {
            topMargin = dpToPx(16)
            leftMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })

        etAmount = HSTextInputLayout(context).apply {
            setHintRes(R.string.hint_amount)
            setInputType(InputType.TYPE_CLASS_NUMBER)
            setImeOption(EditorInfo.IME_ACTION_NEXT)
            setKeyListener(DigitsKeyListener.getInstance("0123456789"))
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(10)))
            styleInputLayout(this)
        }
        layout.addView(etAmount, LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent, LayoutParamsHelper.wrapContent).apply {
            topMargin = dpToPx(16)
            leftMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })

        // The button is created last, so it sits below the three fields in the vertical layout. It
        // is 56dp high with 16dp margins on every side.
        submit = HSButton(context, R.attr.materialButtonStyle, R.string.action_continue)
        submit.setTextColor(getColor(context, R.color.white))
        submit.setBackColor(R.color.visa_primary_dark)
        layout.addView(submit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(56)).apply {
            leftMargin = dpToPx(16)
            rightMargin = dpToPx(16)
            topMargin = dpToPx(16)
            bottomMargin = dpToPx(16)
        })

        mRootLayout = layout
        return mRootLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole tree is built in code; the inflater supplies only its context, and container
        // is not used.
        return createView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the superclass call, so it already holds this view when
        // the base class's onViewCreated runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // The presenter is detached before the views are torn down, so it stops referring to this
        // fragment as soon as its views go away.
        presenter.onDetach()
        super.onDestroyView()
    }

}
