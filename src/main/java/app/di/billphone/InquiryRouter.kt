package app.di.billphone

/**
 * Navigation the phone bill inquiry screen may hand off to its host: picking a suggested number
 * asks it to open the add-number screen.
 */
interface InquiryRouter {
    fun openAddNumber()
}
