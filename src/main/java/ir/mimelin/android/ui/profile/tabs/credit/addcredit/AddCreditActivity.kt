/*
 * Runs a wallet top-up screen with Dagger injection. On creation it attaches itself to the
 * injected presenter as the PaymentView, and it hands hosted fragments the injected dispatcher. It
 * also reads an optional "creditNeedToIncrease" string extra from the launching intent.
 */
package ir.mimelin.android.ui.profile.tabs.credit.addcredit

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.ui.base.view.BaseActivity
import app.glide.PaymentView
import javax.inject.Inject
import app.di.addcredit.BaseCreditPresenter

class AddCreditActivity : BaseActivity() , PaymentView, HasSupportFragmentInjector {
    /**
     * Returns the injected dispatcher so fragments hosted here are injected from this activity's
     * graph; the field must be injected before any fragment asks for it.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    /**
     * The presenter is typed over PaymentView, which this activity implements, so the activity
     * attaches itself.
     */
    @Inject
    lateinit var mPresenter : BaseCreditPresenter<PaymentView>

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    private val items = ArrayList<Any>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // mPresenter is lateinit, so this line throws UninitializedPropertyAccessException unless
        // injection has already run by this point in onCreate.
        mPresenter.attachView(this)

        if (intent.hasExtra("creditNeedToIncrease")){
            intent.getStringExtra("creditNeedToIncrease")?.let {

            }

        }



    }

}
