package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.result

import insurance.model.PartyInsuranceInvoice

/**
 * The sort orders of the third party offers, as the sort popup names them. Satisfaction and the
 * prices compare as the body insurance offers do.
 */

/** By the share of settled claims, as text, ignoring case, ascending. */
class SatisfactionComparator : Comparator<PartyInsuranceInvoice> {
    override fun compare(a: PartyInsuranceInvoice, b: PartyInsuranceInvoice): Int =
        a.getPersentCompleted().compareTo(b.getPersentCompleted(), true)
}

/** By the share of branches, as text, descending. */
class PortionComparator : Comparator<PartyInsuranceInvoice> {
    override fun compare(a: PartyInsuranceInvoice, b: PartyInsuranceInvoice): Int =
        b.getBranchPrecent().compareTo(a.getBranchPrecent())
}

/** By the distance to the insurer's nearest branch, nearest first. */
class BranchComparator : Comparator<PartyInsuranceInvoice> {
    override fun compare(a: PartyInsuranceInvoice, b: PartyInsuranceInvoice): Int =
        (a.company.distance + a.company.tempDistance).compareTo(b.company.distance + b.company.tempDistance)
}

/** By the insurer's complaints, fewest first. */
class ComplainComparator : Comparator<PartyInsuranceInvoice> {
    override fun compare(a: PartyInsuranceInvoice, b: PartyInsuranceInvoice): Int =
        a.companyInfo.complaint.compareTo(b.companyInfo.complaint)
}

/** By the price of the picked cover and duration, lowest first. */
class PriceAscComparator : Comparator<PartyInsuranceInvoice> {
    override fun compare(a: PartyInsuranceInvoice, b: PartyInsuranceInvoice): Int =
        (a.invoicePrice?.price ?: 0).compareTo(b.invoicePrice?.price ?: 0)
}

/** By the price of the picked cover and duration, highest first. */
class PriceDescComparator : Comparator<PartyInsuranceInvoice> {
    override fun compare(a: PartyInsuranceInvoice, b: PartyInsuranceInvoice): Int =
        (b.invoicePrice?.price ?: 0).compareTo(a.invoicePrice?.price ?: 0)
}
