/*
 * Registers support-library fragments with dagger.android, the same way ActivityBuilder registers
 * activities. Each abstract method becomes a child subcomponent of AppComponent2, whose factory is
 * stored in the fragment injector map under the returned class. Because the key is the class
 * itself, fragments that share a simple name sit side by side here, told apart in Kotlin only by
 * import aliases. The subcomponents declare no modules or scope, so a fragment's presenter comes
 * from PresenterModule, is built anew for each injection, and is never the object its host
 * activity received.
 */
package app.di.module

import app.bill.inquiry.SelnoRelFragment as PhoneBillSelnoRelFragment
import app.charge.mobile.MobileTopUpFragment
import app.charity.view.favorites.FavoritesFragment
import app.charity.view.list.CharitiesFragment
import app.credit.increase.ui.IncreaseCreditFragment
import app.debitcard.list.view.CardListFragment
import app.debitcard.view.CardListFragment as DebitCardListFragment
import app.flight.search.FlightSearchFragment
import app.mvp.others.view.OthersFragment
import app.profile.invitees.InviteIdsFragment
import app.recurring.view.RecurringFragment
import app.registration.phone.PhoneRegistrationFragment
import app.selnorel.presenter.SelnoRelFragment as FinesSelnoRelFragment
import app.selnorel.view.SelnoRelFragment
import app.shortcuts.ui.ShortcutsFragment
import app.slider.view.ProductsFragment
import app.ui.profile.credit.view.CreditFragment
import app.withdrawal.view.WithdrawalFragment
import bill.service.fragment.BillServiceFragment
import app.topup.direct.DirectChargeFragment
import insurance.intro.fire.FireInsuranceFragment
import insurance.intro.health.HealthInsuranceFragment
import insurance.intro.personal.PersonalInsuranceFragment
import ir.mimelin.android.ui.vitrin.flight.refund.reason.ReasonFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.history.VehiclePartyHistoryFragment
import ir.mimelin.android.ui.income.tabs.earn_income.self.view.EarnIncomeFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector
import i.a.a.g.n.h.b.simtype.PhoneEntryFragment
import ir.mimelin.android.ui.auth.enter_password.view.EnterPasswordFragment
import ir.mimelin.android.ui.auth.password.reset.view.ResetPassFragment
import ir.mimelin.android.ui.auth.pre_register.view.PreRegisterFragment
import ir.mimelin.android.ui.auth.refer_id.view.AuthReferIdFragment
import ir.mimelin.android.ui.auth.verify.view.VerifyFragment
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.profile.sections.identityVerification.verification.view.IdentityVerificationFragment
import ir.mimelin.android.ui.profile.sections.identityVerification.verificationForm.view.IdentityVerificationFormFragment
import ir.mimelin.android.ui.profile.sections.identityVerification.verificationStatus.view.VerificationStatusFragment
import ir.mimelin.android.ui.profile.sections.identityVerification.verifyIdentityInfo.view.VerifyIdentityInfoFragment
import ir.mimelin.android.ui.profile.view.ProfileFragment
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import ir.mimelin.android.ui.vitrin.bill.inquiry.presenter.SelnoRelFragment as BillInquirySelnoRelFragment
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.BillUtilityInquiryFragment
import ir.mimelin.android.ui.vitrin.bill.my_bills.BillMyBillsFragment
import ir.mimelin.android.ui.vitrin.flight.myTickets.MyTicketFragment
import ir.mimelin.android.ui.vitrin.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.ui.vitrin.flight.refund.list_of_person.ListOfPersonFragment
import ir.mimelin.android.ui.vitrin.flight.refund.pay_way.PayWayFragment
import ir.mimelin.android.ui.vitrin.flight.refund.result_of_refund.ResultRefundFragment
import ir.mimelin.android.ui.vitrin.flight.result.FlightResultFragment
import ir.mimelin.android.ui.vitrin.insurance.dana.detail.DanaDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.dana.entrance.DanaEntranceFragment
import ir.mimelin.android.ui.vitrin.insurance.dana.introduction.DanaIntroductionFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.detail.VehicleBodyDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.documents.VehicleBodyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.preview.VehicleBodyPreviewFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.body.result.VehicleBodyResultFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.introduction.VehicleIntroductionFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.detail.VehiclePartyDetailFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents.VehiclePartyDocumentFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.preview.VehiclePartyPreviewFragment
import ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.result.VehiclePartyResultFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferFinalize.view.MoneyTransferFinalizeFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.moneyTransferInitiate.view.MoneyTransferInitiateFragment
import ir.mimelin.android.ui.vitrin.moneytransfer.tosan.verification.TosanVerificationFragment
import ir.mimelin.android.ui.vitrin.view.my_haftadsi.MyHaftadsiFragment
import ir.talrolor.android.ui.income.IncomeTabsFragment

/**
 * One injector for each fragment with @Inject members, on the application level so that the
 * fragment injector of whichever activity hosts the fragment (HasSupportFragmentInjector) has it.
 * app.glide.BaseFragment injects in onAttach.
 */
@Module
abstract class FragmentBuilder {

    /**
     * Method names feed only the names of the generated subcomponent classes. Each name must still
     * be unique within the module, even when two returned classes share a simple name.
     */
    @ContributesAndroidInjector
    abstract fun bindMobileTopUpFragment(): MobileTopUpFragment

    /**
     * FavoritesView shares this fragment's package, and CharitiesPresenter<FavoritesView> is one
     * of the presenters built over AppDataManager directly.
     */
    @ContributesAndroidInjector
    abstract fun bindFavoritesFragment(): FavoritesFragment

    @ContributesAndroidInjector
    abstract fun bindCharitiesFragment(): CharitiesFragment

    /**
     * InviteIdsView shares this package, and PresenterModule keys the app.guide.presenter
     * GuidePresenter on it.
     */
    @ContributesAndroidInjector
    abstract fun bindInviteIdsFragment(): InviteIdsFragment

    @ContributesAndroidInjector
    abstract fun bindPhoneRegistrationFragment(): PhoneRegistrationFragment

    /**
     * This unaliased SelnoRelFragment is app.selnorel.view's. Three other classes with the same
     * simple name are registered below as BillInquirySelnoRelFragment, FinesSelnoRelFragment and
     * PhoneBillSelnoRelFragment.
     */
    @ContributesAndroidInjector
    abstract fun bindSelnoRelFragment(): SelnoRelFragment

    /**
     * The TransactionsMvpView in app.shortcuts.ui is the view type of MyItemsPresenter, which is
     * built over AppDataManager.
     */
    @ContributesAndroidInjector
    abstract fun bindShortcutsFragment(): ShortcutsFragment

    /**
     * SliderView sits in this package and keys SliderContract, built as SliderPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindProductsFragment(): ProductsFragment

    /**
     * Its package holds the CreditView that PresenterModule imports as ProfileCreditView for
     * CreditPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindCreditFragment(): CreditFragment

    /**
     * SelnoRelContract and the SelnoRelPresenter aliased BillServiceSelnoRelPresenter live beside
     * this fragment and are keyed on PaymentView.
     */
    @ContributesAndroidInjector
    abstract fun bindBillServiceFragment(): BillServiceFragment

    /**
     * PhoneEntryView in this package is the view type of DirectChargeMvpPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindPhoneEntryFragment(): PhoneEntryFragment

    @ContributesAndroidInjector
    abstract fun bindEnterPasswordFragment(): EnterPasswordFragment

    @ContributesAndroidInjector
    abstract fun bindResetPassFragment(): ResetPassFragment

    @ContributesAndroidInjector
    abstract fun bindPreRegisterFragment(): PreRegisterFragment

    @ContributesAndroidInjector
    abstract fun bindAuthReferIdFragment(): AuthReferIdFragment

    @ContributesAndroidInjector
    abstract fun bindMessagesFragment(): MessagesFragment

    @ContributesAndroidInjector
    abstract fun bindIdentityVerificationFragment(): IdentityVerificationFragment

    @ContributesAndroidInjector
    abstract fun bindVerificationStatusFragment(): VerificationStatusFragment

    @ContributesAndroidInjector
    abstract fun bindVerifyIdentityInfoFragment(): VerifyIdentityInfoFragment

    @ContributesAndroidInjector
    abstract fun bindProfileFragment(): ProfileFragment

    /**
     * Its package also holds SelnoRelView and the SelnoRelPresenter that PresenterModule binds to
     * SelnoRelPresenter2.
     */
    @ContributesAndroidInjector
    abstract fun bindBillInquirySelnoRelFragment(): BillInquirySelnoRelFragment

    @ContributesAndroidInjector
    abstract fun bindListOfPersonFragment(): ListOfPersonFragment

    @ContributesAndroidInjector
    abstract fun bindPayWayFragment(): PayWayFragment

    @ContributesAndroidInjector
    abstract fun bindDanaDetailFragment(): DanaDetailFragment

    @ContributesAndroidInjector
    abstract fun bindDanaEntranceFragment(): DanaEntranceFragment

    @ContributesAndroidInjector
    abstract fun bindDanaIntroductionFragment(): DanaIntroductionFragment

    @ContributesAndroidInjector
    abstract fun bindVehicleBodyDetailFragment(): VehicleBodyDetailFragment

    @ContributesAndroidInjector
    abstract fun bindVehiclePartyDetailFragment(): VehiclePartyDetailFragment

    @ContributesAndroidInjector
    abstract fun bindVehiclePartyDocumentFragment(): VehiclePartyDocumentFragment

    @ContributesAndroidInjector
    abstract fun bindMoneyTransferFinalizeFragment(): MoneyTransferFinalizeFragment

    @ContributesAndroidInjector
    abstract fun bindTosanVerificationFragment(): TosanVerificationFragment

    @ContributesAndroidInjector
    abstract fun bindMyHaftadsiFragment(): MyHaftadsiFragment

    /**
     * app.selnorel.presenter also declares InquiryView and the InquiryPresenter aliased
     * FinesInquiryPresenter, which is built from SelnoRelPresenterImpl.
     */
    @ContributesAndroidInjector
    abstract fun bindFinesSelnoRelFragment(): FinesSelnoRelFragment

    /**
     * app.bill.inquiry holds the SelnoRelView aliased PhoneBillSelnoRelView and the
     * InquiryPresenter backed by InquiryPresenterImpl.
     */
    @ContributesAndroidInjector
    abstract fun bindPhoneBillSelnoRelFragment(): PhoneBillSelnoRelFragment

    /**
     * IncreaseCreditView shares this package and keys IncreaseCreditPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindIncreaseCreditFragment(): IncreaseCreditFragment

    /**
     * OthersView shares this package and keys OthersMvpPresenter, built as OthersPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindOthersFragment(): OthersFragment

    /**
     * RecurringView keys RecurringPresenter, which PresenterModule builds over AppDataManager.
     */
    @ContributesAndroidInjector
    abstract fun bindRecurringFragment(): RecurringFragment

    /**
     * FlightSearchMvpPresenter shares this package and is keyed on plain MvpView, built from
     * SwapPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindFlightSearchFragment(): FlightSearchFragment

    /**
     * WithdrawalView shares this package and keys WithdrawalPresenterContract, built from the
     * WithdrawalPresenter aliased WalletWithdrawalPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindWithdrawalFragment(): WithdrawalFragment

    /**
     * The app.debitcard.list.view fragment shares its package with CardListAdapter and
     * CardListView, the view type of CardListPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindCardListFragment(): CardListFragment

    /**
     * The app.debitcard.view fragment declares the CardRow types that CardListAdapter builds on
     * each bind. Its package also holds CardListMvpView, the view type of DebitCardPresenter.
     */
    @ContributesAndroidInjector
    abstract fun bindDebitCardListFragment(): DebitCardListFragment

    @ContributesAndroidInjector
    abstract fun bindTransactionsFragment(): TransactionsFragment

    @ContributesAndroidInjector
    abstract fun bindVerifyFragment(): VerifyFragment

    @ContributesAndroidInjector
    abstract fun bindIdentityVerificationFormFragment(): IdentityVerificationFormFragment

    @ContributesAndroidInjector
    abstract fun bindBillMyBillsFragment(): BillMyBillsFragment

    @ContributesAndroidInjector
    abstract fun bindBillUtilityInquiryFragment(): BillUtilityInquiryFragment

    @ContributesAndroidInjector
    abstract fun bindVehicleBodyResultFragment(): VehicleBodyResultFragment

    @ContributesAndroidInjector
    abstract fun bindVehicleBodyPreviewFragment(): VehicleBodyPreviewFragment

    @ContributesAndroidInjector
    abstract fun bindVehicleBodyDocumentFragment(): VehicleBodyDocumentFragment

    @ContributesAndroidInjector
    abstract fun bindVehicleIntroductionFragment(): VehicleIntroductionFragment

    @ContributesAndroidInjector
    abstract fun bindVehiclePartyResultFragment(): VehiclePartyResultFragment

    @ContributesAndroidInjector
    abstract fun bindVehiclePartyPreviewFragment(): VehiclePartyPreviewFragment

    @ContributesAndroidInjector
    abstract fun bindResultRefundFragment(): ResultRefundFragment

    @ContributesAndroidInjector
    abstract fun bindMyTicketFragment(): MyTicketFragment

    @ContributesAndroidInjector
    abstract fun bindFlightResultFragment(): FlightResultFragment

    @ContributesAndroidInjector
    abstract fun bindPassengersInformationFragment(): PassengersInformationFragment

    @ContributesAndroidInjector
    abstract fun bindMoneyTransferInitiateFragment(): MoneyTransferInitiateFragment

    /**
     * PresenterModule gives this package's presenter under the key IncomeTabsMvpView<PaymentView>.
     */
    @ContributesAndroidInjector
    abstract fun bindIncomeTabsFragment(): IncomeTabsFragment

    @ContributesAndroidInjector
    abstract fun bindReasonFragment(): ReasonFragment

    /**
     * The fire, health and personal intros each have a contract in their own package, keyed on
     * PaymentView.
     */
    @ContributesAndroidInjector
    abstract fun bindFireInsuranceFragment(): FireInsuranceFragment

    @ContributesAndroidInjector
    abstract fun bindHealthInsuranceFragment(): HealthInsuranceFragment

    @ContributesAndroidInjector
    abstract fun bindPersonalInsuranceFragment(): PersonalInsuranceFragment

    @ContributesAndroidInjector
    abstract fun bindVehiclePartyHistoryFragment(): VehiclePartyHistoryFragment

    /**
     * Its package holds the TransactionListView imported in PresenterModule as DirectChargeView.
     */
    @ContributesAndroidInjector
    abstract fun bindDirectChargeFragment(): DirectChargeFragment

    /**
     * Appending an entry is enough to make a new fragment injectable, and its position in the list
     * does not matter.
     */
    @ContributesAndroidInjector
    abstract fun bindEarnIncomeFragment(): EarnIncomeFragment
}
