/*
 * Registers the app's activities with dagger.android. For every abstract method marked
 * @ContributesAndroidInjector, Dagger generates a subcomponent of AppComponent2 and stores its
 * factory in the activity injector map, keyed by the returned class. At injection time the map is
 * looked up by the activity's runtime class. No entry lists modules, so each subcomponent sees
 * only the parent's bindings: the @Singleton objects of AppModule and the unscoped presenters of
 * PresenterModule.
 */
package app.di.module

import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity
import ir.mimelin.android.ui.vitrin.bill.BillActivity
import ir.mimelin.android.ui.income.tabs.earn_income.userIncomeInfo.UserIncomeInfoActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity
import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalActivity
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity
import ir.mimelin.android.ui.profile.tabs.others.crisp.CrispActivity
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserInfoActivity
import ir.mimelin.android.ui.profile.tabs.others.identifier_code.view.IdentifierCodeActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.view.NumbersActivity
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsActivity
import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdActivity
import ir.mimelin.android.ui.profile.tabs.user_ids.subcategories.view.SubcategoriesActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.ui.vitrin.cards.CardsListActivity
import ir.mimelin.android.ui.vitrin.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.vitrin.cards.myCards.add.view.AddShebaActivity
import ir.mimelin.android.ui.vitrin.charities.institutes.charity.view.CharityActivity
import ir.mimelin.android.ui.vitrin.charities.recurrent.addRecurrent.view.AddRecurrentActivity
import ir.mimelin.android.ui.vitrin.charities.view.CharitiesActivity
import ir.mimelin.android.ui.vitrin.flight.FlightActivity
import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.ui.vitrin.flight.refund.RefundActivity
import ir.mimelin.android.ui.vitrin.insurance.dana.DanaActivity
import ir.mimelin.android.ui.vitrin.insurance.dana.currentinsurances.CurrentInsuranceActivity
import ir.mimelin.android.ui.vitrin.insurance.disasters.DisastersActivity
import ir.mimelin.android.ui.vitrin.insurance.healthy.HealthyActivity
import ir.mimelin.android.ui.vitrin.insurance.personal.PersonalActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.vitrin.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.tosan.TosanActivity
import ir.mimelin.android.ui.vitrin.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.ui.vitrin.myItems.recentPayment.view.RecentPaymentActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.phone.internet.packages.view.InternetPackageActivity

/**
 * One injector for each activity with @Inject members. BaseActivity.onCreate injects every
 * activity through AndroidInjection; an activity without an entry here is created uninjected.
 */
@Module
abstract class ActivityBuilder {

    /**
     * Only the return type matters at run time, and the method name only shapes the generated
     * subcomponent's class name. Two methods returning the same activity would clash on one map
     * key and stop the build.
     */
    @ContributesAndroidInjector
    abstract fun bindAuthActivity(): AuthActivity

    @ContributesAndroidInjector
    abstract fun bindFingerPrintActivity(): FingerPrintActivity

    @ContributesAndroidInjector
    abstract fun bindLandingActivity(): LandingActivity

    /**
     * The subcomponents carry no scope, so an unscoped presenter injected here is a new object for
     * this activity, not the one its fragments receive through FragmentBuilder.
     */
    @ContributesAndroidInjector
    abstract fun bindMainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun bindWalletActivity(): WalletActivity

    @ContributesAndroidInjector
    abstract fun bindAddCreditActivity(): AddCreditActivity

    @ContributesAndroidInjector
    abstract fun bindWithdrawalActivity(): WithdrawalActivity

    @ContributesAndroidInjector
    abstract fun bindChangePasswordActivity(): ChangePasswordActivity

    /**
     * TransactionHistoryContract names CrispActivity as its screen. That presenter reaches it
     * through this subcomponent from provideTransactionHistoryPresenter, built as
     * TransactionHistoryPresenterImpl.
     */
    @ContributesAndroidInjector
    abstract fun bindCrispActivity(): CrispActivity

    @ContributesAndroidInjector
    abstract fun bindEditUserInfoActivity(): EditUserInfoActivity

    @ContributesAndroidInjector
    abstract fun bindIdentifierCodeActivity(): IdentifierCodeActivity

    @ContributesAndroidInjector
    abstract fun bindAddNumberActivity(): AddNumberActivity

    @ContributesAndroidInjector
    abstract fun bindNumbersActivity(): NumbersActivity

    @ContributesAndroidInjector
    abstract fun bindShortcutsActivity(): ShortcutsActivity

    @ContributesAndroidInjector
    abstract fun bindUserAccountActivity(): UserAccountActivity

    @ContributesAndroidInjector
    abstract fun bindAddUserIdActivity(): AddUserIdActivity

    @ContributesAndroidInjector
    abstract fun bindSubcategoriesActivity(): SubcategoriesActivity

    @ContributesAndroidInjector
    abstract fun bindSplashActivity(): SplashActivity

    /**
     * The lookup uses the exact runtime class, so a subclass of a listed activity is not covered
     * by its parent's entry and needs one of its own.
     */
    @ContributesAndroidInjector
    abstract fun bindUserPassActivity(): UserPassActivity

    @ContributesAndroidInjector
    abstract fun bindAddBillActivity(): AddBillActivity

    @ContributesAndroidInjector
    abstract fun bindBillFinesActivity(): BillFinesActivity

    @ContributesAndroidInjector
    abstract fun bindBillPhoneActivity(): BillPhoneActivity

    @ContributesAndroidInjector
    abstract fun bindBillUtilityActivity(): BillUtilityActivity

    /**
     * Every card presenter in PresenterModule reaches saved cards through AppDataManager, which
     * AppModule builds once over the single DebitCardStore opened on DB_NAME.
     */
    @ContributesAndroidInjector
    abstract fun bindCardsListActivity(): CardsListActivity

    @ContributesAndroidInjector
    abstract fun bindAddCardActivity(): AddCardActivity

    @ContributesAndroidInjector
    abstract fun bindAddShebaActivity(): AddShebaActivity

    @ContributesAndroidInjector
    abstract fun bindCharityActivity(): CharityActivity

    @ContributesAndroidInjector
    abstract fun bindAddRecurrentActivity(): AddRecurrentActivity

    @ContributesAndroidInjector
    abstract fun bindCharitiesActivity(): CharitiesActivity

    @ContributesAndroidInjector
    abstract fun bindFlightActivity(): FlightActivity

    @ContributesAndroidInjector
    abstract fun bindRefundActivity(): RefundActivity

    @ContributesAndroidInjector
    abstract fun bindDanaActivity(): DanaActivity

    @ContributesAndroidInjector
    abstract fun bindCurrentInsuranceActivity(): CurrentInsuranceActivity

    @ContributesAndroidInjector
    abstract fun bindDisastersActivity(): DisastersActivity

    @ContributesAndroidInjector
    abstract fun bindHealthyActivity(): HealthyActivity

    @ContributesAndroidInjector
    abstract fun bindPersonalActivity(): PersonalActivity

    @ContributesAndroidInjector
    abstract fun bindVehicleActivity(): VehicleActivity

    @ContributesAndroidInjector
    abstract fun bindMyInsurancesActivity(): MyInsurancesActivity

    @ContributesAndroidInjector
    abstract fun bindTosanActivity(): TosanActivity

    @ContributesAndroidInjector
    abstract fun bindMoneyTransferActivity(): MoneyTransferActivity

    @ContributesAndroidInjector
    abstract fun bindRecentPaymentActivity(): RecentPaymentActivity

    @ContributesAndroidInjector
    abstract fun bindMobileNetAndChargeActivity(): MobileNetAndChargeActivity

    @ContributesAndroidInjector
    abstract fun bindInternetPackageActivity(): InternetPackageActivity

    /**
     * Entry order has no effect on the generated map, so a new activity can be added at any
     * position.
     */
    @ContributesAndroidInjector
    abstract fun bindUserPassSettingActivity(): UserPassSettingActivity

    @ContributesAndroidInjector
    abstract fun bindCitiesListActivity(): CitiesListActivity

    /**
     * Its sibling package self.presenter declares IdentityVerificationMvpPresenter, which
     * PresenterModule keys on plain MvpView.
     */
    @ContributesAndroidInjector
    abstract fun bindIdentityVerificationActivity(): IdentityVerificationActivity

    /**
     * BillPresenter and BillPresenterImpl share this package, and PresenterModule keys them on
     * PaymentView.
     */
    @ContributesAndroidInjector
    abstract fun bindBillActivity(): BillActivity

    @ContributesAndroidInjector
    abstract fun bindUserIncomeInfoActivity(): UserIncomeInfoActivity
}
