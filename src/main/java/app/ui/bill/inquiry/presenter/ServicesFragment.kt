package app.ui.bill.inquiry.presenter

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.glide.BaseFragment
import app.persian.utils.ResourceUtils
import app.ui.common.BillType
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The bill services tab of BillActivity: one row per kind of bill that has an inquiry screen.
 * A row opens that screen on the kind's tab, with no id filled in (the "page" extras are the
 * ones ShortcutsFragment sends for a saved bill of the same kind).
 */
class ServicesFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        for (type in services) {
            list.addView(createRow(type), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(56)
            ))
        }
        return ScrollView(requireContext()).apply {
            addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createRow(type: BillType): View {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            addView(TextView(context).apply {
                setText(type.titleRes)
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                rightMargin = ResourceUtils.dpToPx(16)
                leftMargin = ResourceUtils.dpToPx(16)
            })
            addView(ImageView(context).apply {
                setImageDrawable(ContextCompat.getDrawable(context, type.iconRes))
            }, LinearLayout.LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)).apply {
                rightMargin = ResourceUtils.dpToPx(16)
            })
            setOnClickListener { startActivity(intentFor(type)) }
        }
    }

    /**
     * The inquiry screen of [type]: utility tabs are 0 gas, 1 electricity, 2 water; phone tabs 0
     * mobile, 1 landline; the fines screen opens on its default tab.
     */
    private fun intentFor(type: BillType): Intent = when (type) {
        BillType.GAS -> AnkoInternals.createIntent(requireActivity(), BillUtilityActivity::class.java, arrayOf())
            .putExtra("page", "0")
        BillType.ELECTRICITY -> AnkoInternals.createIntent(requireActivity(), BillUtilityActivity::class.java, arrayOf())
            .putExtra("page", "1")
        BillType.WATER -> AnkoInternals.createIntent(requireActivity(), BillUtilityActivity::class.java, arrayOf())
            .putExtra("page", "2")
        BillType.MOBILE -> AnkoInternals.createIntent(requireActivity(), BillPhoneActivity::class.java, arrayOf())
            .putExtra("page", "0")
        BillType.LANDLINE -> AnkoInternals.createIntent(requireActivity(), BillPhoneActivity::class.java, arrayOf())
            .putExtra("page", "1")
        else -> AnkoInternals.createIntent(requireActivity(), BillFinesActivity::class.java, arrayOf())
    }

    companion object {
        /** The kinds listed, in this order; municipality bills have no inquiry screen. */
        private val services = listOf(
            BillType.WATER, BillType.ELECTRICITY, BillType.GAS,
            BillType.MOBILE, BillType.LANDLINE, BillType.TICKET
        )

        fun newInstance(): ServicesFragment {
            return ServicesFragment()
        }
    }
}
