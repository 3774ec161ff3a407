/*
 * Dagger module that supplies BillServicePresenter wherever a BillServiceContract for PaymentView
 * is injected.
 */
package app.di.cards

import app.glide.PaymentView
import dagger.Module
import dagger.Provides

@Module
class BillServicePresenterProvider {
    @Provides
    fun providePresenter(presenter: BillServicePresenter<PaymentView>): BillServiceContract<PaymentView> {
        return presenter
    }
}
