/*
 * Binds each presenter type, parameterised with one view type, to the class that builds it, so
 * that Dagger can fill @Inject fields in the activities and fragments listed by ActivityBuilder
 * and FragmentBuilder. Most providers take BillRepository, SchedulerProvider and
 * CompositeDisposable and call a constructor. BillRepository resolves to AppModule's single
 * AppDataManager, so the five providers that ask for AppDataManager directly get that same object.
 * Dagger matches keys exactly, type arguments included, so a field must repeat the returned type
 * word for word. Three providers take a presenter Dagger has already built and only re-expose it
 * under another type.
 */
package app.di.module

import app.account.presenter.AccountContract
import app.account.presenter.AccountPresenter
import app.auth.di.SplashView
import app.auth.guest.GuestHomeView
import app.auth.prelogin.presenter.PreLoginPresenter
import app.auth.prelogin.presenter.PreLoginPresenterImpl
import app.auth.prelogin.view.PreLoginView
import app.auth.register.presenter.RegisterPresenter
import app.auth.register.presenter.RegisterPresenterImpl
import app.auth.register.view.RegisterView
import app.auth.signup.presenter.SignUpPresenter
import app.auth.signup.presenter.SignUpPresenterImpl
import app.authentication.presenter.AuthenticationPresenterImpl
import app.authentication.presenter.VerificationPresenter
import app.bank.presenter.BankPresenter
import app.bank.presenter.BankPresenterImpl
import app.bill.AppDataManager
import app.bill.BillRepository
import app.bill.inquiry.InquiryPresenter as PhoneBillInquiryPresenter
import app.bill.inquiry.InquiryPresenterImpl
import app.bill.inquiry.SelnoRelView as PhoneBillSelnoRelView
import app.bill.inquiry.utility.UtilitySelnoRelMvpPresenter
import app.bill.inquiry.utility.UtilitySelnoRelMvpView
import app.bill.inquiry.utility.UtilitySelnoRelPresenter
import app.charge.base.ChargePresenter
import app.charge.base.ChargePresenterImpl
import app.charity.contract.list.CharityListView
import app.charity.presenter.base.CharityBasePresenter
import app.charity.presenter.base.CharityPresenterContract
import app.charity.presenter.favorites.CharitiesPresenter
import app.charity.presenter.favorites.CharitiesPresenterImpl
import app.charity.view.favorites.FavoritesView
import app.code.presenter.CodePresenter
import app.code.presenter.CodePresenterImpl
import app.core.common.ui.feature.transfer.tosan.presenter.TosanVerificationPresenter
import app.credit.increase.presenter.IncreaseCreditPresenter
import app.credit.increase.presenter.IncreaseCreditPresenterImpl
import app.credit.increase.ui.IncreaseCreditView
import app.credit.view.CreditView
import app.dashboard.presenter.CharitiesPresenter as HistoryCharitiesPresenter
import app.dashboard.presenter.DashboardPresenter
import app.debitcard.list.presenter.CardListPresenter
import app.debitcard.list.presenter.CardListPresenterImpl
import app.debitcard.list.view.CardListView
import app.debitcard.ownership.presenter.OwnershipPresenter
import app.debitcard.ownership.presenter.OwnershipPresenterImpl
import app.debitcard.ownership.view.OwnershipView
import app.debitcard.presenter.DebitCardPresenter
import app.debitcard.presenter.DebitCardPresenterImpl
import app.debitcard.view.CardListMvpView
import app.di.addcredit.BaseCreditPresenter
import app.di.addcredit.BaseCreditPresenterImpl
import app.di.addnumber.FavoriteNumberPresenter
import app.di.addnumber.FavoriteNumberPresenterImpl
import app.di.addnumber.FavoriteNumberView
import app.di.addsheba.ShebaEditView
import app.di.adduserid.GuideView
import app.di.cards.BillServicePresenter
import app.di.changepassword.ChangePasswordView
import app.di.crisp.TransactionHistoryContract
import app.di.crisp.TransactionHistoryPresenterImpl
import app.di.crisp.TransactionHistoryView
import app.di.edituser.ReferView
import app.di.identifiercode.ReferListView
import app.di.internetpackage.TopUpResultView
import app.di.moneytransfer.MoneyTransferView
import app.di.numbers.FavoriteListPresenter
import app.di.numbers.FavoriteListPresenterImpl
import app.di.numbers.SectionView
import app.di.recentpayment.TransactionFilterMvpView
import app.di.refer.ReferPresenter
import app.di.refer.ReferPresenterImpl
import app.di.shortcuts.ShortcutView
import app.di.splash.MainView
import app.di.subcategories.TransactionListView
import app.di.userpass.PinView
import app.di.userpasssetting.FingerprintView as SettingFingerprintView
import app.di.withdrawal.WalletView
import app.fingerprint.di.FingerprintView
import app.flight.search.FlightSearchMvpPresenter
import app.flight.search.SwapPresenter
import app.glide.MvpView
import app.glide.PaymentView
import app.guide.presenter.GuidePresenter
import app.guide.presenter.GuidePresenterImpl
import app.guide.presenter2.GuidePresenter as UserIdGuidePresenter
import app.guide.presenter2.GuidePresenterImpl as UserIdGuidePresenterImpl
import app.identity.navigation.AuthenticationView
import app.identity.verification.presenter.IdentityVerificationPresenter
import app.identity.verification.presenter.IdentityVerificationPresenterImpl
import app.identity.verification.view.IdentityVerificationView
import app.insurance.body.covers.BodyCoversMvpView
import app.insurance.body.covers.BodyCoversPresenter
import app.insurance.body.covers.BodyCoversPresenterImpl
import app.insurance.body.discounts.BodyDiscountsMvpView
import app.insurance.body.discounts.BodyDiscountsPresenter
import app.insurance.body.discounts.BodyDiscountsPresenterImpl
import app.insurance.flights.FlightsPresenter
import app.insurance.flights.FlightsPresenterImpl
import app.insurance.flights.FlightsView
import app.insurance.history.HistoryPresenter
import app.insurance.history.HistoryPresenterImpl
import app.insurance.history.HistoryView
import app.insurance.intro.IntroPresenter
import app.insurance.intro.IntroView
import app.insurance.receipt.ReceiptPresenter
import app.insurance.receipt.ReceiptPresenterImpl
import app.insurance.receipt.ReceiptView
import app.insurance.thirdparty.presenter.ThirdPartyInsuranceMvpPresenter
import app.insurance.thirdparty.presenter.ThirdPartyInsuranceMvpView
import app.insurance.thirdparty.presenter.ThirdPartyInsurancePresenter
import app.landing.di.ActionButtonView
import app.login.presenter.LoginPresenter
import app.login.presenter.LoginPresenterImpl
import app.login.view.LoginView
import app.main.di.MessageView
import app.messages.adapter.MessageListView
import app.messages.presenter.MessagePresenter
import app.messages.presenter.MessagePresenterImpl
import app.mvp.actionbutton.ActionButtonMvpPresenter
import app.mvp.actionbutton.ActionButtonPresenter
import app.mvp.messagesubmit.MessageSubmitMvpPresenter
import app.mvp.messagesubmit.MessageSubmitPresenter
import app.mvp.others.presenter.OthersMvpPresenter
import app.mvp.others.presenter.OthersPresenter
import app.mvp.others.view.OthersView
import app.name.presenter.ChangeNamePresenter
import app.name.presenter.ChangeNamePresenterImpl
import app.password.presenter.ChangePasswordPresenter
import app.password.presenter.ChangePasswordPresenterImpl
import app.payment.base.PaymentPresenter
import app.payment.presenter.PaymentPresenter as RecurrentPaymentPresenter
import app.payment.presenter.PaymentPresenterImpl
import app.payment.presenter2.RefundPresenter
import app.payment.presenter2.RefundPresenterImpl
import app.payment.presenter2.RefundView
import app.payment.view.PaymentView as RecurrentPaymentView
import app.persian.utils.SchedulerProvider
import app.picture.guide.presenter.PictureGuidePresenter
import app.picture.guide.presenter.PictureGuidePresenterImpl
import app.picture.guide.view.PictureGuideView
import app.preferences.PreferenceHelper
import app.profile.invitees.InviteIdsView
import app.recurring.presenter.RecurringPresenter
import app.recurring.presenter.RecurringPresenterImpl
import app.recurring.view.RecurringView
import app.registration.phone.PhoneRegistrationView
import app.selnorel.presenter.InquiryPresenter as FinesInquiryPresenter
import app.selnorel.presenter.InquiryView
import app.selnorel.presenter.SelnoRelPresenterImpl
import app.selnorel.view.BillPresenterBase
import app.selnorel.view.SelnoRelPresenter
import app.sheba.edit.presenter.ShebaEditPresenter
import app.sheba.edit.presenter.ShebaEditPresenterImpl
import app.shortcut.presenter.ShortcutPresenter
import app.shortcut.presenter.ShortcutPresenterImpl
import app.shortcut.presenter.blank.BlankPresenter
import app.shortcuts.ui.TransactionsMvpView
import app.slider.presenter.SliderContract
import app.slider.presenter.SliderPresenter
import app.slider.view.SliderView
import app.splash.presenter.AuthPresenter
import app.splash.presenter.SplashPresenterImpl
import app.transaction.filter.TransactionFilterMvpPresenter
import app.transaction.filter.TransactionFilterPresenter
import app.transactions.presenter2.TransactionsPresenter
import app.transactions.presenter2.TransactionsPresenterImpl
import app.ui.auth.fingerprint.FingerprintPresenter as SettingFingerprintPresenter
import app.ui.auth.pin.PinPresenter
import app.ui.bill.saved.SavedBillsPresenter
import app.ui.bill.saved.SavedBillsPresenterImpl
import app.ui.bill.saved.SavedBillsView
import app.ui.cardtransfer.presenter.CardTransferMvpPresenter
import app.ui.cardtransfer.presenter.CardTransferPresenter
import app.ui.cardtransfer.view.CardTransferMvpView
import app.ui.debitcard.list.DebitCardsView
import app.ui.history.HistoryView as CharityHistoryView
import app.ui.insurance.InsuranceDataView
import app.ui.insurance.InsurancePresenter
import app.ui.insurance.InsuranceView
import app.ui.insurance.dana.info.DanaInfoMvpPresenter
import app.ui.insurance.dana.info.DanaInfoMvpView
import app.ui.insurance.dana.info.DanaInfoPresenter
import app.ui.insurance.dana.introduction.DanaIntroMvpPresenter
import app.ui.insurance.dana.introduction.DanaIntroMvpView
import app.ui.insurance.dana.introduction.DanaIntroPresenter
import app.ui.insurance.dana.list.InsuranceListMvpPresenter
import app.ui.insurance.dana.list.InsuranceListMvpView
import app.ui.insurance.dana.list.InsuranceListPresenter
import app.ui.insurance.dana.request.DanaRequestMvpPresenter
import app.ui.insurance.dana.request.DanaRequestMvpView
import app.ui.insurance.dana.request.DanaRequestPresenter
import app.ui.main.presenter.MainPresenter
import app.ui.main.presenter.MainPresenterImpl
import app.ui.moneytransfer.presenter.MoneyTransferMvpPresenter
import app.ui.moneytransfer.presenter.MoneyTransferPresenter
import app.ui.myitems.MyItemsPresenter
import app.ui.myitems.MyItemsPresenterImpl
import app.ui.payment.PaymentView as AccountView
import app.ui.payment.refund.RefundPresenter as PassengerRefundPresenter
import app.ui.payment.refund.RefundPresenterImpl as PassengerRefundPresenterImpl
import app.ui.payment.refund.RefundView as PassengerRefundView
import app.ui.payment2.PaymentPresenterImpl as RefundPaymentPresenterImpl
import app.ui.profile.credit.presenter.CreditPresenter
import app.ui.profile.credit.presenter.CreditPresenterImpl
import app.ui.profile.credit.view.CreditView as ProfileCreditView
import app.ui.profile.withdrawal.presenter.WithdrawalPresenter
import app.ui.profile.withdrawal.presenter.WithdrawalPresenterImpl
import app.ui.report.ReportDataView
import app.ui.report.ReportPresenter
import app.ui.report.ReportView
import app.ui.search.SearchPresenter
import app.ui.search.SearchView
import app.ui.topup.direct.DirectChargeMvpPresenter
import app.ui.topup.direct.DirectChargePresenter
import app.ui.topup.sim.SimChargeMvpPresenter
import app.ui.topup.sim.SimChargePresenter
import app.ui.transactions.TransactionsPresenter as TicketTransactionsPresenter
import app.ui.transactions.TransactionsPresenterImpl as TicketTransactionsPresenterImpl
import app.ui.transactions.TransactionsView as TicketTransactionsView
import app.ui.transactions.adapter.TransactionsView as TabTransactionsView
import app.ui.transactions.presenter.TransactionsPresenter as TabTransactionsPresenter
import app.ui.transactions.presenter.TransactionsPresenterImpl as TabTransactionsPresenterImpl
import app.ui.transfer.TransferPresenter as PassengerTransferPresenter
import app.ui.transfer.TransferPresenterImpl as PassengerTransferPresenterImpl
import app.ui.transfer.TransferView
import app.ui.transfer.card.TransferPresenter
import app.ui.transfer.card.TransferPresenterImpl
import app.verify.presenter.PhoneVerifyPresenter
import app.verify.presenter.PhoneVerifyPresenterImpl
import app.verify.view.PhoneVerifyView
import app.verifycode.presenter.VerifyCodePresenter
import app.verifycode.presenter.VerifyCodePresenterImpl
import app.withdrawal.info.WithdrawalInfoContract
import app.withdrawal.info.WithdrawalInfoPresenter
import app.withdrawal.presenter.WithdrawalPresenter as WalletWithdrawalPresenter
import app.withdrawal.presenter.WithdrawalPresenterContract
import app.withdrawal.view.WithdrawalView
import bill.service.fragment.SelnoRelContract
import bill.service.fragment.SelnoRelPresenter as BillServiceSelnoRelPresenter
import app.income.di.TransactionsMvpPresenter
import app.income.di.TransactionsMvpView as UserIncomeInfoView
import app.income.di.UserIncomeInfoPresenter
import app.transactions.presenter.EarnIncomePresenter
import app.transactions.presenter.PresenterBase
import app.transactions.view.TransactionsView as EarnIncomeView
import app.insurance.catalog.presenter.CatalogMvpPresenter
import app.insurance.catalog.presenter.CatalogMvpView
import app.insurance.catalog.presenter.CatalogPresenter
import app.payment.impl.ReasonPresenter
import app.payment.impl.ReasonPresenterImpl
import app.topup.direct.TransactionListView as DirectChargeView
import i.a.a.g.n.h.c.c.cardlist.CardListMvpPresenter as DirectChargeCardListPresenter
import i.a.a.g.n.h.c.c.cardlist.CardListPresenter as DirectChargeCardListPresenterImpl
import insurance.intro.fire.FireInsuranceContract
import insurance.intro.fire.FireInsurancePresenter
import insurance.intro.health.HealthInsuranceContract
import insurance.intro.health.HealthInsurancePresenter
import insurance.intro.personal.PersonalInsuranceContract
import insurance.intro.personal.PersonalInsurancePresenter
import ir.mimelin.android.ui.profile.sections.identityVerification.self.presenter.IdentityVerificationMvpPresenter
import ir.mimelin.android.ui.profile.sections.identityVerification.self.presenter.IdentityVerificationPresenter as IdentityVerificationHostPresenter
import ir.mimelin.android.ui.vitrin.bill.BillPresenter
import ir.mimelin.android.ui.vitrin.bill.BillPresenterImpl
import dagger.Module
import dagger.Provides
import i.a.a.g.n.h.b.simtype.PhoneEntryView
import i.a.a.g.n.i.debitcard.DebitCardTransactionPresenter
import i.a.a.g.n.i.debitcard.DebitCardTransactionPresenterImpl
import i.a.a.g.n.i.debitcard.DebitCardTransactionView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.vitrin.bill.add_bill.BillsPresenter
import ir.mimelin.android.ui.vitrin.bill.add_bill.BillsPresenterImpl
import ir.mimelin.android.ui.vitrin.bill.add_bill.BillsView
import ir.mimelin.android.ui.vitrin.bill.inquiry.presenter.SelnoRelPresenter as BillInquirySelnoRelPresenter
import ir.mimelin.android.ui.vitrin.bill.inquiry.presenter.SelnoRelPresenter2
import ir.mimelin.android.ui.vitrin.bill.inquiry.presenter.SelnoRelView
import ir.talrolor.android.ui.fingerprint.presenter.FingerprintMvpPresenter
import ir.talrolor.android.ui.fingerprint.presenter.FingerprintPresenter
import ir.talrolor.android.ui.income.IncomeTabsMvpView
import ir.talrolor.android.ui.income.IncomeTabsPresenter
import thirdparty.insurance.covers.CoversMvpPresenter
import thirdparty.insurance.covers.CoversMvpView
import thirdparty.insurance.covers.CoversPresenter
import thirdparty.insurance.price.PriceMvpPresenter
import thirdparty.insurance.price.PriceMvpView
import thirdparty.insurance.price.PricePresenter

/**
 * Each presenter type that a screen's @Inject field asks for, with the view type it names, bound
 * to its implementation. A presenter is made anew for each injection, over the one repository and
 * scheduler provider and a CompositeDisposable of its own. Presenter types whose parameter is
 * declared `in V` are injected into Kotlin fields as `X<? super V>`, hence @JvmWildcard.
 */
@Module
class PresenterModule {

    // Start, sign-in and sign-up

    @Provides
    fun providePhoneVerifyPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable, preferenceHelper: PreferenceHelper): PhoneVerifyPresenter<PhoneVerifyView> =
        PhoneVerifyPresenterImpl(dataManager, schedulerProvider, compositeDisposable, preferenceHelper)

    /**
     * Unlike providePhoneVerifyPresenter above, which also takes PreferenceHelper, this one
     * returns the concrete app.ui.auth.fingerprint FingerprintPresenter as its key. A field typed
     * with any supertype finds no binding.
     */
    @Provides
    fun provideSettingFingerprintPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SettingFingerprintPresenter<SettingFingerprintView> =
        SettingFingerprintPresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideActionButtonPresenter(presenter: ActionButtonPresenter<ActionButtonView>): ActionButtonMvpPresenter<ActionButtonView> =
        presenter

    @Provides
    fun provideMessageSubmitPresenter(presenter: MessageSubmitPresenter<MessageView>): MessageSubmitMvpPresenter<@JvmWildcard MessageView> =
        presenter

    /**
     * MainView here is app.di.splash's, and a MainPresenter field with any other view type is not
     * served.
     */
    @Provides
    fun provideMainPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): MainPresenter<MainView> =
        MainPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The key is AuthPresenter<SplashView>, while the object behind it is SplashPresenterImpl.
     */
    @Provides
    fun provideAuthPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): AuthPresenter<SplashView> =
        SplashPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This key carries a wildcard for the same reason as provideMessageSubmitPresenter.
     */
    @Provides
    fun providePreLoginPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PreLoginPresenter<@JvmWildcard PreLoginView> =
        PreLoginPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideLoginPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): LoginPresenter<LoginView> =
        LoginPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This is the first provider to ask for AppDataManager instead of BillRepository. Both resolve
     * to the same instance, so the choice changes only the static type the implementation
     * receives.
     */
    @Provides
    fun provideRegisterPresenter(dataManager: AppDataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): RegisterPresenter<@JvmWildcard RegisterView> =
        RegisterPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This key carries a wildcard as well, and PhoneRegistrationView comes from the package of
     * PhoneRegistrationFragment.
     */
    @Provides
    fun provideSignUpPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SignUpPresenter<@JvmWildcard PhoneRegistrationView> =
        SignUpPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * VerifyCodePresenter is keyed on GuestHomeView from app.auth.guest.
     */
    @Provides
    fun provideVerifyCodePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): VerifyCodePresenter<GuestHomeView> =
        VerifyCodePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Key and object are both the concrete PinPresenter class.
     */
    @Provides
    fun providePinPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PinPresenter<PinView> =
        PinPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The module holds two FingerprintView and two FingerprintPresenter types. This pair is
     * app.fingerprint.di's view with the ir.talrolor presenter behind FingerprintMvpPresenter, so
     * its key never collides with the aliased pair above.
     */
    @Provides
    fun provideFingerprintPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FingerprintMvpPresenter<FingerprintView> =
        FingerprintPresenter(dataManager, schedulerProvider, compositeDisposable)

    // Home, transactions, messages

    @Provides
    fun provideTabTransactionsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TabTransactionsPresenter<TabTransactionsView> =
        TabTransactionsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The first provider of this section keys TabTransactionsPresenter on the aliased
     * app.ui.transactions.adapter view. OthersView shares its package with OthersFragment.
     */
    @Provides
    fun provideOthersPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): OthersMvpPresenter<OthersView> =
        OthersPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The key is IncomeTabsMvpView<PaymentView>, yet the object is IncomeTabsPresenter, so a field
     * must be declared with that View-named type to receive the presenter.
     */
    @Provides
    fun provideIncomeTabsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): IncomeTabsMvpView<PaymentView> =
        IncomeTabsPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * SliderView lives in app.slider.view, the package of ProductsFragment.
     */
    @Provides
    fun provideSliderPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SliderContract<SliderView> =
        SliderPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Presenter, implementation and view all come from the i.a.a.g.n.i.debitcard package.
     */
    @Provides
    fun provideDebitCardTransactionPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DebitCardTransactionPresenter<DebitCardTransactionView> =
        DebitCardTransactionPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This one is built over AppDataManager. Its TransactionsMvpView is app.shortcuts.ui's, not
     * the app.income.di type aliased UserIncomeInfoView below.
     */
    @Provides
    fun provideMyItemsPresenter(dataManager: AppDataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): MyItemsPresenter<TransactionsMvpView> =
        MyItemsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The view type comes from app.di.recentpayment, while the presenter pair is in
     * app.transaction.filter.
     */
    @Provides
    fun provideTransactionFilterPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TransactionFilterMvpPresenter<TransactionFilterMvpView> =
        TransactionFilterPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * TransactionListView here is app.di.subcategories's. The app.topup.direct type of the same
     * name is imported as DirectChargeView, so the two keys stay distinct.
     */
    @Provides
    fun provideTransactionsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TransactionsPresenter<TransactionListView> =
        TransactionsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * MessageListView comes from app.messages.adapter.
     */
    @Provides
    fun provideMessagePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): MessagePresenter<MessageListView> =
        MessagePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This GuidePresenter is app.guide.presenter's, keyed on InviteIdsView. The
     * app.guide.presenter2 one is provided later as UserIdGuidePresenter with GuideView.
     */
    @Provides
    fun provideGuidePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): GuidePresenter<InviteIdsView> =
        GuidePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * It is exposed as PresenterBase<EarnIncomeView>, where EarnIncomeView aliases
     * app.transactions.view.TransactionsView.
     */
    @Provides
    fun provideEarnIncomePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PresenterBase<EarnIncomeView> =
        EarnIncomePresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * UserIncomeInfoView aliases app.income.di.TransactionsMvpView, which differs from the
     * TransactionsMvpView of provideMyItemsPresenter, so both bindings coexist.
     */
    @Provides
    fun provideUserIncomeInfoPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TransactionsMvpPresenter<UserIncomeInfoView> =
        UserIncomeInfoPresenter(dataManager, schedulerProvider, compositeDisposable)

    // Bills

    @Provides
    fun provideFinesInquiryPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FinesInquiryPresenter<InquiryView> =
        SelnoRelPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The fines provider above is keyed on app.selnorel.presenter's InquiryPresenter<InquiryView>
     * and built from SelnoRelPresenterImpl. This phone bill binding takes presenter,
     * implementation and view from app.bill.inquiry instead.
     */
    @Provides
    fun providePhoneBillInquiryPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PhoneBillInquiryPresenter<PhoneBillSelnoRelView> =
        InquiryPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Utility bills use their own presenter and view pair from app.bill.inquiry.utility.
     */
    @Provides
    fun provideUtilitySelnoRelPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): UtilitySelnoRelMvpPresenter<UtilitySelnoRelMvpView> =
        UtilitySelnoRelPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The saved bills and add-bill bindings below each keep their own view type, so they never
     * share a key.
     */
    @Provides
    fun provideSavedBillsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SavedBillsPresenter<SavedBillsView> =
        SavedBillsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideBillsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BillsPresenter<BillsView> =
        BillsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The unaliased PaymentView is app.glide's and keys many providers here, which stay apart only
     * because each names a different presenter type. Its namesakes in app.payment.view and
     * app.ui.payment are imported as RecurrentPaymentView and AccountView.
     */
    @Provides
    fun provideSelnoRelPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SelnoRelPresenter<PaymentView> =
        BillPresenterBase(dataManager, schedulerProvider, compositeDisposable)

    /**
     * SelnoRelPresenter2 is bound under the aliased SelnoRelPresenter of the vitrin bill inquiry
     * presenter package, whose SelnoRelView differs from PhoneBillSelnoRelView.
     */
    @Provides
    fun provideBillInquirySelnoRelPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BillInquirySelnoRelPresenter<SelnoRelView> =
        SelnoRelPresenter2(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The presenter class is aliased so it does not clash with app.selnorel.view.SelnoRelPresenter
     * used above.
     */
    @Provides
    fun provideBillServiceSelnoRelPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SelnoRelContract<PaymentView> =
        BillServiceSelnoRelPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * BillPresenter and its implementation share the package of BillActivity in ActivityBuilder.
     */
    @Provides
    fun provideBillPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BillPresenter<PaymentView> =
        BillPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    // Mobile top-up and internet packages, favourite numbers

    @Provides
    fun provideChargePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ChargePresenter<PaymentView> =
        ChargePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * PhoneEntryView is declared in the package of PhoneEntryFragment, listed in FragmentBuilder.
     */
    @Provides
    fun provideDirectChargePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DirectChargeMvpPresenter<PhoneEntryView> =
        DirectChargePresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * SimChargeMvpPresenter is keyed on TopUpResultView from app.di.internetpackage.
     */
    @Provides
    fun provideSimChargePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SimChargeMvpPresenter<TopUpResultView> =
        SimChargePresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * FavoriteListPresenter comes from app.di.numbers with SectionView. FavoriteNumberPresenter
     * below comes from app.di.addnumber with FavoriteNumberView.
     */
    @Provides
    fun provideFavoriteListPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FavoriteListPresenter<SectionView> =
        FavoriteListPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideFavoriteNumberPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FavoriteNumberPresenter<FavoriteNumberView> =
        FavoriteNumberPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * DirectChargeView aliases app.topup.direct.TransactionListView. The presenter pair from
     * i.a.a.g.n.h.c.c.cardlist is aliased so it stays apart from
     * app.debitcard.list.presenter.CardListPresenter.
     */
    @Provides
    fun provideDirectChargeCardListPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DirectChargeCardListPresenter<DirectChargeView> =
        DirectChargeCardListPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    // Cards, IBAN, card-to-card transfer

    @Provides
    fun provideCardListPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CardListPresenter<CardListView> =
        CardListPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * CardListMvpView gives showDeletedSheba a default body that forwards to onShebaRemoved, so an
     * implementing view hears of a deleted IBAN there unless it overrides that method.
     * CardListPresenter above, keyed on CardListView, is a separate binding.
     */
    @Provides
    fun provideDebitCardPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DebitCardPresenter<CardListMvpView> =
        DebitCardPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * MoneyTransferMvpPresenter is keyed on DebitCardsView from app.ui.debitcard.list.
     */
    @Provides
    fun provideMoneyTransferPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): MoneyTransferMvpPresenter<DebitCardsView> =
        MoneyTransferPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Key and object are the concrete BillServicePresenter with PaymentView. AppComponent2 also
     * installs BillServicePresenterProvider, and a second binding of this exact key there would
     * stop the build.
     */
    @Provides
    fun provideBillServicePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BillServicePresenter<PaymentView> =
        BillServicePresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideOwnershipPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): OwnershipPresenter<OwnershipView> =
        OwnershipPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * ShebaEditView comes from app.di.addsheba.
     */
    @Provides
    fun provideShebaEditPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ShebaEditPresenter<ShebaEditView> =
        ShebaEditPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This TransferPresenter is app.ui.transfer.card's, keyed on MoneyTransferView. The
     * app.ui.transfer one is aliased PassengerTransferPresenter and keyed on TransferView.
     */
    @Provides
    fun provideTransferPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TransferPresenter<MoneyTransferView> =
        TransferPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideCardTransferPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CardTransferMvpPresenter<CardTransferMvpView> =
        CardTransferPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The view argument is Any, so the key is TosanVerificationPresenter<Any>, and a field
     * declared with a narrower view type gets no binding.
     */
    @Provides
    fun provideTosanVerificationPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TosanVerificationPresenter<Any> =
        TosanVerificationPresenter(dataManager, schedulerProvider, compositeDisposable)

    // Insurance

    @Provides
    fun provideIntroPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): IntroPresenter<IntroView> =
        IntroPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The provider above returns the concrete IntroPresenter. This one is exposed as
     * InsuranceView<InsuranceDataView>, although the object is InsurancePresenter.
     */
    @Provides
    fun provideInsurancePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): InsuranceView<InsuranceDataView> =
        InsurancePresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Body covers and body discounts below come from app.insurance.body, each with its own view.
     */
    @Provides
    fun provideBodyCoversPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BodyCoversPresenter<BodyCoversMvpView> =
        BodyCoversPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideBodyDiscountsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BodyDiscountsPresenter<BodyDiscountsMvpView> =
        BodyDiscountsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * CoversMvpPresenter is thirdparty.insurance.covers's, a different type from the body covers
     * presenter above.
     */
    @Provides
    fun provideCoversPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CoversMvpPresenter<CoversMvpView> =
        CoversPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The price and third-party presenters are each keyed on their own MvpView type.
     */
    @Provides
    fun providePricePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PriceMvpPresenter<PriceMvpView> =
        PricePresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideThirdPartyInsurancePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ThirdPartyInsuranceMvpPresenter<ThirdPartyInsuranceMvpView> =
        ThirdPartyInsurancePresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * HistoryView here is app.insurance.history's. app.ui.history.HistoryView is imported as
     * CharityHistoryView for provideHistoryCharitiesPresenter.
     */
    @Provides
    fun provideHistoryPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): HistoryPresenter<HistoryView> =
        HistoryPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This follows the same pattern as provideInsurancePresenter: the key is
     * ReportView<ReportDataView> and the object is ReportPresenter.
     */
    @Provides
    fun provideReportPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ReportView<ReportDataView> =
        ReportPresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideReceiptPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ReceiptPresenter<ReceiptView> =
        ReceiptPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The Dana list, intro, request and info presenters all come from app.ui.insurance.dana, each
     * paired with its own MvpView.
     */
    @Provides
    fun provideInsuranceListPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): InsuranceListMvpPresenter<InsuranceListMvpView> =
        InsuranceListPresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideDanaIntroPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DanaIntroMvpPresenter<DanaIntroMvpView> =
        DanaIntroPresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideDanaRequestPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DanaRequestMvpPresenter<DanaRequestMvpView> =
        DanaRequestPresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideDanaInfoPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): DanaInfoMvpPresenter<DanaInfoMvpView> =
        DanaInfoPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The fire, health and personal contracts are keyed on PaymentView and declared beside their
     * fragments in insurance.intro.
     */
    @Provides
    fun provideFireInsurancePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FireInsuranceContract<PaymentView> =
        FireInsurancePresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideHealthInsurancePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): HealthInsuranceContract<PaymentView> =
        HealthInsurancePresenter(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun providePersonalInsurancePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PersonalInsuranceContract<PaymentView> =
        PersonalInsurancePresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * CatalogMvpPresenter is keyed on CatalogMvpView from app.insurance.catalog.presenter.
     */
    @Provides
    fun provideCatalogPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CatalogMvpPresenter<CatalogMvpView> =
        CatalogPresenter(dataManager, schedulerProvider, compositeDisposable)

    // Flights

    @Provides
    fun provideSwapPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FlightSearchMvpPresenter<MvpView> =
        SwapPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Above, FlightSearchMvpPresenter is keyed on plain MvpView and built from SwapPresenter.
     * FlightsPresenter here comes from app.insurance.flights.
     */
    @Provides
    fun provideFlightsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): FlightsPresenter<FlightsView> =
        FlightsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * SearchPresenter is bound as its own concrete class, keyed on SearchView.
     */
    @Provides
    fun provideSearchPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): SearchPresenter<SearchView> =
        SearchPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The app.ui.transfer TransferPresenter, its implementation and view are aliased with a
     * Passenger prefix or kept under their own names so they stay apart.
     */
    @Provides
    fun providePassengerTransferPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PassengerTransferPresenter<TransferView> =
        PassengerTransferPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This is the third TransactionsPresenter of the module, from app.ui.transactions, aliased
     * with its view to keep it apart from the tab and presenter2 variants.
     */
    @Provides
    fun provideTicketTransactionsPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TicketTransactionsPresenter<TicketTransactionsView> =
        TicketTransactionsPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    // Flight refund

    @Provides
    fun provideRefundPaymentPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PaymentPresenter<PaymentView> =
        RefundPaymentPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The unaliased PaymentPresenter above is app.payment.base's, built from the app.ui.payment2
     * implementation. This RefundPresenter is app.payment.presenter2's.
     */
    @Provides
    fun provideRefundPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): RefundPresenter<RefundView> =
        RefundPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The app.ui.payment.refund presenter, implementation and view all carry a Passenger prefix.
     */
    @Provides
    fun providePassengerRefundPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PassengerRefundPresenter<PassengerRefundView> =
        PassengerRefundPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The ReasonPresenter pair from app.payment.impl is keyed on PaymentView.
     */
    @Provides
    fun provideReasonPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ReasonPresenter<PaymentView> =
        ReasonPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    // Charity

    @Provides
    fun provideRecurringPresenter(dataManager: AppDataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): RecurringPresenter<RecurringView> =
        RecurringPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideCharityPresenter(presenter: CharityBasePresenter<PaymentView>): CharityPresenterContract<PaymentView> =
        presenter

    /**
     * RecurringPresenter above and this CharitiesPresenter both take AppDataManager. This one is
     * app.charity.presenter.favorites's, keyed on FavoritesView.
     */
    @Provides
    fun provideCharitiesPresenter(dataManager: AppDataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CharitiesPresenter<FavoritesView> =
        CharitiesPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The app.dashboard.presenter CharitiesPresenter is built from DashboardPresenter and keyed on
     * CharityHistoryView.
     */
    @Provides
    fun provideHistoryCharitiesPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): HistoryCharitiesPresenter<CharityHistoryView> =
        DashboardPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * BankPresenter also takes AppDataManager and is keyed on CharityListView from
     * app.charity.contract.list.
     */
    @Provides
    fun provideBankPresenter(dataManager: AppDataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BankPresenter<CharityListView> =
        BankPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Recurrent payments use app.payment.presenter's PaymentPresenter and PaymentPresenterImpl
     * with app.payment.view.PaymentView, separate from the refund payment binding.
     */
    @Provides
    fun provideRecurrentPaymentPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): RecurrentPaymentPresenter<RecurrentPaymentView> =
        PaymentPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    // Checkout, wallet, credit and withdrawal

    @Provides
    fun provideIncreaseCreditPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): IncreaseCreditPresenter<IncreaseCreditView> =
        IncreaseCreditPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The app.withdrawal.presenter WithdrawalPresenter class is imported as
     * WalletWithdrawalPresenter and exposed as WithdrawalPresenterContract<WithdrawalView>.
     */
    @Provides
    fun provideWalletWithdrawalPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): WithdrawalPresenterContract<WithdrawalView> =
        WalletWithdrawalPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * WithdrawalInfoContract is keyed on app.glide's PaymentView.
     */
    @Provides
    fun provideWithdrawalInfoPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): WithdrawalInfoContract<PaymentView> =
        WithdrawalInfoPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This WithdrawalPresenter is app.ui.profile.withdrawal's, keyed on WalletView from
     * app.di.withdrawal.
     */
    @Provides
    fun provideWithdrawalPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): WithdrawalPresenter<WalletView> =
        WithdrawalPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * BaseCreditPresenter adds nothing to MvpPresenter, yet the key is
     * BaseCreditPresenter<PaymentView>, so a field typed MvpPresenter<PaymentView> does not
     * receive this object.
     */
    @Provides
    fun provideBaseCreditPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BaseCreditPresenter<PaymentView> =
        BaseCreditPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This CreditView is app.ui.profile.credit.view's, aliased ProfileCreditView, while
     * app.credit.view.CreditView keys provideCodePresenter.
     */
    @Provides
    fun provideCreditPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CreditPresenter<ProfileCreditView> =
        CreditPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    // Profile, security and settings

    @Provides
    fun provideIdentityVerificationHostPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): IdentityVerificationMvpPresenter<MvpView> =
        IdentityVerificationHostPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The host provider above is keyed on plain MvpView. This VerificationPresenter is built from
     * AuthenticationPresenterImpl and keyed on AuthenticationView.
     */
    @Provides
    fun provideVerificationPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): VerificationPresenter<AuthenticationView> =
        AuthenticationPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * PictureGuidePresenter is keyed on PictureGuideView from app.picture.guide.view.
     */
    @Provides
    fun providePictureGuidePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): PictureGuidePresenter<PictureGuideView> =
        PictureGuidePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * This is app.identity.verification's IdentityVerificationPresenter. The class of the same
     * name in identityVerification.self.presenter is aliased IdentityVerificationHostPresenter.
     */
    @Provides
    fun provideIdentityVerificationPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): IdentityVerificationPresenter<IdentityVerificationView> =
        IdentityVerificationPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * CodePresenter is keyed on app.credit.view.CreditView.
     */
    @Provides
    fun provideCodePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): CodePresenter<CreditView> =
        CodePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * The app.guide.presenter2 pair is aliased so it does not clash with the GuidePresenter of
     * provideGuidePresenter.
     */
    @Provides
    fun provideUserIdGuidePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): UserIdGuidePresenter<GuideView> =
        UserIdGuidePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * ChangeNamePresenter is keyed on ReferView from app.di.edituser.
     */
    @Provides
    fun provideChangeNamePresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ChangeNamePresenter<ReferView> =
        ChangeNamePresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    @Provides
    fun provideChangePasswordPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ChangePasswordPresenter<ChangePasswordView> =
        ChangePasswordPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * ReferPresenter is keyed on ReferListView from app.di.identifiercode.
     */
    @Provides
    fun provideReferPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ReferPresenter<ReferListView> =
        ReferPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * ShortcutPresenter is keyed on ShortcutView from app.di.shortcuts.
     */
    @Provides
    fun provideShortcutPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): ShortcutPresenter<ShortcutView> =
        ShortcutPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * AccountView aliases app.ui.payment.PaymentView, so this key differs from every key built on
     * app.glide's PaymentView.
     */
    @Provides
    fun provideAccountPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): AccountContract<AccountView> =
        AccountPresenter(dataManager, schedulerProvider, compositeDisposable)

    /**
     * TransactionHistoryContract adds loadAccount to MvpPresenter, and the object comes from the
     * same app.di.crisp package.
     */
    @Provides
    fun provideTransactionHistoryPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): TransactionHistoryContract<TransactionHistoryView> =
        TransactionHistoryPresenterImpl(dataManager, schedulerProvider, compositeDisposable)

    /**
     * Key and object are the concrete BlankPresenter with PaymentView.
     */
    @Provides
    fun provideBlankPresenter(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable): BlankPresenter<PaymentView> =
        BlankPresenter(dataManager, schedulerProvider, compositeDisposable)
}
