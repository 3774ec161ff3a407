/*
 * A radio group of four operator buttons inflated from a layout. Whenever one button becomes
 * checked, it restyles the whole row and reports the choice to an OperatorSelectListener. A check
 * comes from a tap or from setCheckedOperator and flows into onCheckedChanged, which notifies the
 * listener and then gives the checked button its checked drawable, bold typeface and highlight
 * color while resetting the other three. clearCheck restores the unchecked look and re-checks the
 * operator last stored by setOperatorVisibility, so that field links the visibility, clickability
 * and checking calls. Every button lookup goes through findCachedView, so the layout must be
 * inflated, as the constructor does, before anything else runs.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.ui.common.Operator
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * The group is itself the buttons' OnCheckedChangeListener. initViews registers it on each of the
 * four buttons, so every check and uncheck of them, whether tapped or set in code, arrives in
 * onCheckedChanged.
 */
class OperatorListRadioGroup : RadioGroup, CompoundButton.OnCheckedChangeListener {
    /**
     * Callback for users of the group. The operator passed is always the one whose button just
     * became checked; this class only calls it with one of the four enum constants and never with
     * null.
     */
    interface OperatorSelectListener {
        fun onOperatorSelected(operator: Operator?)
    }

    /**
     * Unchecked end-side icons, one per button. loadDrawables fills them during construction, and
     * clearCheck and onCheckedChanged reapply them to every button that is not currently checked.
     */
    private var irancellDrawable: Drawable? = null
    private var mciDrawable: Drawable? = null
    private var rightelDrawable: Drawable? = null
    private var shatelDrawable: Drawable? = null

    /**
     * Checked counterparts of the icons above. Only onCheckedChanged applies one, and only to the
     * button that has just become checked.
     */
    private var irancellCheckedDrawable: Drawable? = null
    private var mciCheckedDrawable: Drawable? = null
    private var rightelCheckedDrawable: Drawable? = null
    private var shatelCheckedDrawable: Drawable? = null
    /**
     * The operator last passed to setOperatorVisibility, null included. clearCheck re-checks it,
     * so a clear ends with this operator checked whenever it is non-null.
     */
    private var currentOperator: Operator? = null

    /**
     * Public and optional. It is notified from onCheckedChanged before the buttons are restyled;
     * while it is null, a check only restyles the row.
     */
    var mCheckedChangeListener: OperatorSelectListener? = null

    // Lazily filled cache of child views looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initViews()
    }

    /**
     * Leaves only the given operator's button tappable. clearCheck runs first, so the row returns
     * to the unchecked look and any stored currentOperator is checked again. With null, only the
     * clear happens and every button keeps its previous clickable state. Clickable false blocks
     * taps only; setCheckedOperator can still check those buttons in code.
     */
    fun setOperatorClickable(operator: Operator?) {
        clearCheck()

        if (operator != null) {
            // Each branch sets all four flags, so the result does not depend on earlier calls: the
            // matching button becomes clickable and the other three do not.
            when (operator) {
                Operator.IRANCELL -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isClickable = true
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isClickable = false
                }
                Operator.RIGHTEL -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isClickable = true
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isClickable = false
                }
                Operator.MCI -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isClickable = true
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isClickable = false
                }
                Operator.SHATEL -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isClickable = false
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isClickable = true
                }
                else -> {
                }
            }
        }
    }

    /**
     * One-time setup called from the constructor. Inflation must come first, because
     * findCachedView can only resolve the buttons once they are children of this group;
     * loadDrawables then needs the same buttons.
     */
    private fun initViews() {
        // A process-wide AppCompat switch, set before inflating so that vector drawables
        // referenced from resources can load through AppCompat on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // attachToRoot is true, so the inflated buttons become descendants of this group and
        // findViewById on it can reach them.
        LayoutInflater.from(context).inflate(2131558626, this, true)
        (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setOnCheckedChangeListener(this)
        (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setOnCheckedChangeListener(this)
        (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setOnCheckedChangeListener(this)
        (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setOnCheckedChangeListener(this)

        // Gives each button its unchecked icon; nothing is checked yet at this point.
        loadDrawables()
    }

    /**
     * Resets the row to the unchecked look and then reapplies the stored operator. Setting each
     * button's isChecked to false triggers onCheckedChanged with false, which only logs, so the
     * listener is not told about the clear.
     */
    override fun clearCheck() {
        (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isChecked = false
        (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isChecked = false
        (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isChecked = false
        (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isChecked = false

        // Passing a null button with false only writes a log line and changes no state.
        onCheckedChanged(null, false)
        (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
        (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
        (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
        (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, shatelDrawable, null)
        (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
        (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
        (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
        (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
        (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
        (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
        (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
        (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))

        // Requests a redraw after the drawables, typefaces and colors have all been swapped back
        // to their unchecked values.
        invalidate()
        // Resets the checked id that RadioGroup tracks itself, since this override works on
        // the buttons directly.
        super.clearCheck()
        // Re-checks the operator last stored by setOperatorVisibility. Checking it fires
        // onCheckedChanged, which restyles that button and notifies mCheckedChangeListener. With a
        // null operator nothing is re-checked.
        if (currentOperator != null) {
            // Every button was unchecked above, so CompoundButton sees a real state change and
            // calls onCheckedChanged. Had the button stayed checked, setChecked would skip the
            // callback and the regular styling just applied would remain.
            setCheckedOperator(currentOperator)
        }
    }

    /**
     * Hides the given operator's button, shows the other three, and stores the operator for
     * clearCheck. A null operator is stored as well but leaves visibility untouched. GONE is used,
     * so the hidden button takes no space in the row.
     */
    fun setOperatorVisibility(operator: Operator?) {
        currentOperator = operator
        if (operator != null) {
            when (operator) {

                // Each branch sets all four visibilities, so calling again with another operator
                // fully replaces the previous layout of the row.
                Operator.IRANCELL -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).visibility = View.GONE
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).visibility = View.VISIBLE

                }
                Operator.RIGHTEL -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).visibility = View.GONE
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                }
                Operator.MCI -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).visibility = View.GONE
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                }
                Operator.SHATEL -> {
                    (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).visibility = View.VISIBLE
                    (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Loads both icon sets from resources by their integer ids and then applies the unchecked set.
     * It must run before any check, because onCheckedChanged and clearCheck read these fields, and
     * passing null to setCompoundDrawablesRelativeWithIntrinsicBounds removes that button's icon.
     */
    private fun loadDrawables() {
        // The four fields ending in CheckedDrawable get the highlighted icons, and the four plain
        // fields below get the unchecked ones, one pair per button.
        irancellCheckedDrawable = ResourceUtils.getDrawable(context, 2131231317)
        mciCheckedDrawable = ResourceUtils.getDrawable(context, 2131231314)
        rightelCheckedDrawable = ResourceUtils.getDrawable(context, 2131231321)
        shatelCheckedDrawable = ResourceUtils.getDrawable(context, 2131231407)
        irancellDrawable = ResourceUtils.getDrawable(context, 2131231316)
        mciDrawable = ResourceUtils.getDrawable(context, 2131231313)
        rightelDrawable = ResourceUtils.getDrawable(context, 2131231320)
        shatelDrawable = ResourceUtils.getDrawable(context, 2131231323)
        (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
        (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
        (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
        (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, shatelDrawable, null)
    }

    /**
     * Computed from the buttons' checked flags rather than from a stored field, so it reflects
     * taps, setCheckedOperator and clearCheck alike. The buttons are tested in a fixed order and
     * the first checked one wins; it returns null when none is checked.
     */
    val selectedOperator: Operator?
        get() {
            if ((findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isChecked) {
                return Operator.IRANCELL
            }
            if ((findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isChecked) {
                return Operator.RIGHTEL
            }
            if ((findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isChecked) {
                return Operator.MCI
            }
            return if ((findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isChecked) {
                Operator.SHATEL
            } else null
        }

    /**
     * Acts only when a button becomes checked. Unchecking events, including those caused by
     * clearCheck and setCheckedOperator, are logged and ignored. The button's id selects the
     * branch; a null button or an id outside the four does nothing beyond the log line.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Logger.log("OperatorListRadioGroup , onCheckedChanged , $isChecked")
        if (isChecked) {
            val id = buttonView?.id
            // Each branch restyles all four buttons. The checked one gets its checked drawable,
            // the bold typeface and color 2131099774; the others get their unchecked drawable, the
            // regular typeface and color 2131099731, the same values clearCheck restores.
            if (id != null && id == R.id.rbIrancellTransport) {
                // The listener runs before the restyle. CompoundButton has already updated its
                // state by now, so this button reports isChecked true inside the callback.
                if (mCheckedChangeListener != null) {
                    mCheckedChangeListener!!.onOperatorSelected(Operator.IRANCELL)
                }
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellCheckedDrawable, null)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, shatelDrawable, null)

                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).typeface = FontUtils.getBoldTypeface(context)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099774))
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
            } else if (id != null && id == R.id.rbMciTransport) {
                // Same pattern as the first branch, with the checked drawable, bold typeface and
                // highlight color on this button instead.
                if (mCheckedChangeListener != null) {
                    mCheckedChangeListener!!.onOperatorSelected(Operator.MCI)
                }
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciCheckedDrawable, null)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, shatelDrawable, null)

                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).typeface = FontUtils.getBoldTypeface(context)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)

                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099774))
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
            } else if (id != null && id == R.id.rbRightelTransport) {
                // Same pattern again; only this button gets the checked icon, bold typeface and
                // highlight color.
                if (mCheckedChangeListener != null) {
                    mCheckedChangeListener!!.onOperatorSelected(Operator.RIGHTEL)
                }
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelCheckedDrawable, null)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, shatelDrawable, null)

                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).typeface = FontUtils.getBoldTypeface(context)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099774))
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
            } else if (id != null && id == R.id.rbShatelTransport) {
                // Last branch of the same pattern, highlighting this button and resetting the
                // other three.
                if (mCheckedChangeListener != null) {
                    mCheckedChangeListener!!.onOperatorSelected(Operator.SHATEL)
                }
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, irancellDrawable, null)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, mciDrawable, null)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, rightelDrawable, null)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, shatelCheckedDrawable, null)

                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).typeface = FontUtils.getRegularTypeface(context)
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).typeface = FontUtils.getBoldTypeface(context)
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099731))
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).setTextColor(ContextCompat.getColor(context, 2131099774))
            }
        }
    }

    /**
     * Checks exactly one button by setting all four flags itself rather than relying on
     * RadioGroup's bookkeeping. Only a button that goes from unchecked to checked fires
     * onCheckedChanged, and with it the restyle and the listener. Calling again with the already
     * checked operator therefore changes nothing.
     */
    fun setCheckedOperator(operator: Operator?) {
        // Null is delegated to clearCheck. If currentOperator is, for example, set by an earlier
        // setOperatorVisibility call, clearCheck re-checks that operator, so the row ends with it
        // checked. Only when currentOperator is null do all four buttons end unchecked.
        if (operator == null) {
            clearCheck()
            return
        }

        when (operator) {
            Operator.IRANCELL -> {
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isChecked = true
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isChecked = false
            }
            Operator.RIGHTEL -> {
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isChecked = true
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isChecked = false
            }
            Operator.MCI -> {
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isChecked = true
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isChecked = false
            }
            Operator.SHATEL -> {
                (findCachedView(R.id.rbIrancellTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbRightelTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbMciTransport) as AppCompatRadioButton).isChecked = false
                (findCachedView(R.id.rbShatelTransport) as AppCompatRadioButton).isChecked = true
            }
            else -> {
            }
        }
    }

    /**
     * Returns the view with this id under the group, searching the hierarchy once and reusing the
     * result. A miss stores null, which reads the same as an absent key, so the search is retried
     * on the next call. Entries are never removed, so a view replaced later would still be
     * returned from the map. Callers cast the result to AppCompatRadioButton, which throws if the
     * id is not found in the inflated layout.
     */
    fun findCachedView(id: Int): View? {
        // The map is created on first use, which happens during the constructor through initViews.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
