/*
 * Shows a ticket's passengers for a refund, lets the user pick some of them and then opens the
 * refund confirmation screen. initViews attaches the fragment to the presenter and requests refund
 * data built from the navigation arguments. The presenter answers through showRefund, which fills
 * the passenger list and the flight header. Each checkbox toggle in the list updates selectedIds,
 * the shown refund total and selectedPerson. The accept button passes selectedPerson on with the
 * same identifier, trip type and reason.
 */
package ir.mimelin.android.ui.vitrin.flight.refund.list_of_person

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.flight.PersonId
import app.glide.BaseFragment
import app.flight.model.RefundResponse
import app.flight.model.RefundSubmitRequest
import app.persian.utils.PersianTextUtils
import app.core.main.ui.vitrin.flight.refund.persons.ListOfPersonFragmentDirections
import app.ui.payment.refund.PersonAdapter
import app.core.main.ui.vitrin.flight.refund.persons.PersonListArgs
import app.ui.payment.refund.RefundPresenter
import app.ui.payment.refund.RefundView
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_person_list.*

class ListOfPersonFragment : BaseFragment(), RefundView {
    private val args by navArgs<PersonListArgs>()
    private var requestRefund = RefundSubmitRequest()
    @Inject
    lateinit var mPresenter: RefundPresenter<RefundView>
    // Holds the ids of the checked passengers. showRefund clears it, and the list's checkbox
    // listener adds to it or removes from it.
    val selectedIds = arrayListOf<String>()
    // Rebuilt from selectedIds on every toggle. Before any toggle it stays a default PersonId, but
    // the empty check on the button blocks navigation in that case.
    var selectedPerson: PersonId = PersonId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.layout_person_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        // The view is attached before the request so that the presenter's reply can reach
        // showRefund.
        mPresenter.attachView(this)
        mPresenter.requestRefund(RefundSubmitRequest(args.identifier, args.tripType, args.reason))
        // The button's enabled state follows the terms checkbox, but the click handler still
        // checks both conditions itself.
        cbTerms.setOnCheckedChangeListener { _, isChecked ->
            btn_accept_rule.isEnabled = isChecked
        }
        btn_accept_rule.setOnClickListener {
            if (!cbTerms.isChecked) {
                showErrorMessage("باید ابتدا قوانین را بپذیرید")
            } else {
                // The terms must be accepted and at least one passenger selected before moving on.
                // Each failed condition shows its own error message.
                if (selectedIds.isEmpty()) {
                    showErrorMessage("شما باید حداقل یک مسافر انتخاب کنید")
                }else{
                    findNavController().navigate(
                        ListOfPersonFragmentDirections.actionToRefundConfirm(
                            args.identifier,
                            args.tripType,
                            args.reason,
                            selectedPerson
                        )
                    )

                }

            }
        }
    }

    override fun showRefund(refund: RefundResponse) {
        // Clearing here keeps the ids from an earlier response out of the new list's totals.
        selectedIds.clear()
        refund.let {
            // An empty list, or a null data or persons, takes this branch.
            if (refund.data?.persons.isNullOrEmpty()) {
                showErrorMessage("شما مسافری در این بلیط برای استرداد ندارید")
                emptyStateCV.visibility = View.VISIBLE
                person_list_rcv.visibility = View.GONE
                bottom_card.visibility = View.GONE
            } else {
                emptyStateCV.visibility = View.GONE
                person_list_rcv.visibility = View.VISIBLE
            }

        }

        // The list is only built when persons is non-null. An empty list still gets an adapter,
        // while the empty state stays visible.
        if (refund.data?.persons != null) person_list_rcv.run {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                context, androidx.recyclerview.widget.RecyclerView.VERTICAL, false
            )
            val personAdapter = PersonAdapter(refund.data?.persons!!, context, null)
            adapter = personAdapter
            personAdapter.setListener(object :
                PersonAdapter.OnPersonCheckedListener {
                override fun onPersonChecked(id: String, isChecked: Boolean) {
                    // The total is cleared first so that it stays blank when no selected passenger
                    // adds a non-zero amount.
                    all_amount_of_refund.text = ""
                    if (isChecked) {
                        selectedIds.add(id)
                    } else {
                        selectedIds.remove(id)
                    }
                    var sum = 0
                    // each selected passenger adds (price - |penalty|) / 10
                    refund.data?.persons?.filter { selectedIds.contains(it.detail?.id) }?.forEach {
                        // Integer division truncates. For example, a price of 1,200,000 and a
                        // penalty of -200,000 give (1,200,000 - 200,000) / 10 = 100,000, which is
                        // shown with separators and the toman label.
                        sum += (it.price - kotlin.math.abs(it.penalty)) / 10
                    }

                    if (sum != 0) {
                        all_amount_of_refund.text =
                            "${PersianTextUtils.formatNumberWithSeparators(sum.toLong())} ${requireContext().getString(R.string.toman)}"
                    }
                    selectedPerson = PersonId(selectedIds)
                }
            })

        }

        // The logo and the header texts are taken from the first flight only. If there are no
        // flights, the null values are passed to Glide and into the texts.
        Glide.with(this).load(refund.data?.flights?.firstOrNull()?.airline?.logoUrl).into(img_logo)
        txt_title.text =
            "پرواز ${refund.data?.flights?.firstOrNull()?.departure?.name} به ${refund.data?.flights?.firstOrNull()?.arrival?.name}"
        txt_sub_tit.text =
            "هواپیمایی ${refund.data?.flights?.firstOrNull()?.airline?.name}"
        txt_sub_date.text =
            refund.data?.flights?.firstOrNull()?.persianDepartureDate
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Releases the presenter's hold on this view when the fragment leaves its activity.
        mPresenter.detachView()
        super.onDetach()
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

}
