package ir.mimelin.android.widget

import android.content.Context
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import app.core.shared.data.network.model.flight.ResultModel
import app.flight.model.Passenger
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * The form of one flight passenger. The names, national code, birth date and gender are always
 * asked; the passport number, its expiry, the nationality and the email when the passenger
 * type's form ([bind]) shows them. Every change is reported through
 * [PassengerInformationListener.onPassengerInformationChanged]; the two dates are picked by the
 * listener and given back with [setBirthDate] and [setPassportExpDate].
 */
class PassengerInformationView(context: Context) : LinearLayout(context) {

    interface PassengerInformationListener {
        fun onBirthDatePick()

        fun onPassportExpPick()

        fun onPassengerInformationChanged(passenger: Passenger)
    }

    private val passenger = Passenger()
    private var form = ResultModel.Item()
    private var listener: PassengerInformationListener? = null
    private var filling = false

    private val firstName = input(R.string.label_first_name)
    private val lastName = input(R.string.label_last_name)
    private val nationalCode = input(R.string.label_national_id, InputType.TYPE_CLASS_NUMBER)
    private val birthDate = picker(R.string.birth_date) { listener?.onBirthDatePick() }
    private val gender = RadioGroup(context)
    private val male = RadioButton(context)
    private val female = RadioButton(context)
    private val passportNumber = input(R.string.passport_number)
    private val passportExpiry = picker(R.string.passport_expiry) { listener?.onPassportExpPick() }
    private val nationality = input(R.string.nationality)
    private val email = input(R.string.email, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)

    init {
        orientation = VERTICAL
        setPadding(ResourceUtils.dp(16), 0, ResourceUtils.dp(16), 0)

        gender.orientation = HORIZONTAL
        gender.gravity = Gravity.RIGHT
        male.id = View.generateViewId()
        male.setText(R.string.man)
        female.id = View.generateViewId()
        female.setText(R.string.woman)
        gender.addView(female)
        gender.addView(male)
        gender.setOnCheckedChangeListener { _, _ -> changed() }

        listOf(firstName, lastName, nationalCode, birthDate).forEach { addRow(it) }
        addRow(gender)
        listOf(passportNumber, passportExpiry, nationality, email).forEach { addRow(it) }
        applyForm()
    }

    private fun addRow(view: View) {
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = ResourceUtils.dp(8)
        })
    }

    private fun input(hintRes: Int, inputType: Int = InputType.TYPE_CLASS_TEXT) = EditText(context).apply {
        setHint(hintRes)
        this.inputType = inputType
        typeface = FontUtils.getRegularTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        doAfterTextChanged { changed() }
    }

    private fun picker(hintRes: Int, onPick: () -> Unit) = TextView(context).apply {
        setHint(hintRes)
        typeface = FontUtils.getRegularTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(context, R.color.textColor))
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        minHeight = ResourceUtils.dp(48)
        setOnClickListener { onPick() }
    }

    private fun applyForm() {
        passportNumber.visibility = if (form.showPassport) VISIBLE else GONE
        passportExpiry.visibility = if (form.showPassportExpiry) VISIBLE else GONE
        nationality.visibility = if (form.showNationality) VISIBLE else GONE
        email.visibility = if (form.showEmail) VISIBLE else GONE
    }

    fun setOnPassengerInformationChangeListener(listener: PassengerInformationListener?) {
        this.listener = listener
    }

    /** Shows the fields [model] asks for; [index] is the passenger's place in its group. */
    fun bind(model: ResultModel.Item, index: Int) {
        form = model
        passenger.type = model.type
        applyForm()
    }

    /** Fills the form with [data] without reporting changes. */
    fun setPassengerData(data: Passenger) {
        filling = true
        firstName.setText(data.firstName)
        lastName.setText(data.lastName)
        nationalCode.setText(data.nationalCode)
        birthDate.text = data.birthDate
        when (data.gender) {
            GENDER_MALE -> male.isChecked = true
            GENDER_FEMALE -> female.isChecked = true
        }
        passportNumber.setText(data.passportNumber)
        passportExpiry.text = data.passportExpiry
        nationality.setText(data.nationality)
        email.setText(data.email)
        passenger.type = data.type.ifEmpty { form.type }
        filling = false
        changed()
    }

    fun setBirthDate(date: String) {
        birthDate.text = date
        changed()
    }

    fun setPassportExpDate(date: String) {
        passportExpiry.text = date
        changed()
    }

    /** True when every field the form asks for is filled; empty ones show an error. */
    fun validate(): Boolean {
        val fields = mutableListOf<TextView>(firstName, lastName, nationalCode, birthDate)
        if (form.showPassport) fields.add(passportNumber)
        if (form.showPassportExpiry) fields.add(passportExpiry)
        if (form.showNationality) fields.add(nationality)
        if (form.showEmail) fields.add(email)
        var valid = true
        fields.forEach {
            if (it.text.isNullOrBlank()) {
                it.error = context.getString(R.string.error_empty_field)
                valid = false
            }
        }
        if (gender.checkedRadioButtonId == View.NO_ID) valid = false
        return valid
    }

    private fun changed() {
        if (filling) return
        passenger.firstName = firstName.text.toString()
        passenger.lastName = lastName.text.toString()
        passenger.nationalCode = nationalCode.text.toString()
        passenger.birthDate = birthDate.text.toString()
        passenger.gender = when (gender.checkedRadioButtonId) {
            male.id -> GENDER_MALE
            female.id -> GENDER_FEMALE
            else -> ""
        }
        passenger.passportNumber = passportNumber.text.toString()
        passenger.passportExpiry = passportExpiry.text.toString()
        passenger.nationality = nationality.text.toString()
        passenger.email = email.text.toString()
        listener?.onPassengerInformationChanged(passenger)
    }

    private companion object {
        const val GENDER_MALE = "male"
        const val GENDER_FEMALE = "female"
    }
}
