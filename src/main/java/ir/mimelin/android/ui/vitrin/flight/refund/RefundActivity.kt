/*
 * Hosts the ticket refund flow as a set of navigation destinations inside one activity, with a
 * shared toolbar and a step indicator above them. onCreate inflates the layout, attaches the
 * injected payment presenter and then wires the navigation controller. A destination listener
 * restyles the toolbar title, the indicator images and the label colors for each screen. Back
 * presses, from the hardware key or from the toolbar icon, either close the activity on the ticket
 * list or step up one destination.
 */
package ir.mimelin.android.ui.vitrin.flight.refund

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation

import dagger.android.DispatchingAndroidInjector

import app.ui.fragment.FragmentProvider

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import app.glide.PaymentView
import app.payment.base.PaymentPresenter
import ir.mimelin.android.widget.CustomToolbar

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_refund.*

class RefundActivity : BaseActivity(), PaymentView, FragmentProvider {
    // Handed to fragments through getFragment so they can be injected from this activity.
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    // Attached in onCreate and detached in onDestroy, so it holds this view only while the
    // activity is alive.
    @Inject
    lateinit var mPresenter: PaymentPresenter<PaymentView>

    // Set only in initViews. onBackPressed reads it, so a back press before initViews has run
    // would throw because the property is uninitialized.
    lateinit var refundNativationController: NavController

    override fun getFragment(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    // The search screen closes the activity, every other screen steps back
    override fun onBackPressed() {
        if (refundNativationController.currentDestination?.id == R.id.myTicketFragment) {
            finish()
        } else {
            refundNativationController.navigateUp()
        }
    }

    // Order matters here. setContentView must run before initViews, because the synthetic view
    // references and the nav host lookup both need the inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558438)
        mPresenter.onAttach(this)

        initViews()

    }


    fun initViews() {
        // This works only when the inflated layout contains a navigation host with this id.
        refundNativationController =
            Navigation.findNavController(this, R.id.navHostRefund)
        esterdadToolbar.setIcon(2131231087)
        esterdadToolbar.setTitle(getString(R.string.label_my_tickets))
        esterdadToolbar.setBackgroundColor(resources.getColor(2131099751))
        // The toolbar icon reuses onBackPressed, so the icon and the hardware back key follow the
        // same close-or-navigate-up rule.
        esterdadToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
        // Updates the step indicator and title for the shown screen
        refundNativationController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // Only the indicator's visibility changes here. Its images and colors keep their
                // last state and reappear with it.
                R.id.myTicketFragment -> {
                    refundFlow.setVisibility(View.GONE)
                }
                // Marks the first refund step. tvRefundAmount takes one color and tvPayWay
                // another, and both indicator lines get the same fixed line drawable.
                R.id.listOfPersonFragment -> {
                    refundFlow.visibility = View.VISIBLE
                    tvRefundAmount.setTextColor(
                        ContextCompat.getColor(
                            this@RefundActivity,
                            2131099731
                        )
                    )
                    tvPayWay.setTextColor(
                        ContextCompat.getColor(
                            this@RefundActivity,
                            2131099747
                        )
                    )
                    img_two.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231387
                        )
                    )
                    line_one.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231434
                        )
                    )
                    esterdadToolbar.setTitle(getString(R.string.label_esterdad_my_ticket))
                    img_three.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231377
                        )
                    )
                    line_two.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231432
                        )
                    )
                }
                // The toolbar icon is removed here, and no other branch sets it again. From this
                // screen back works only through the hardware key, which still calls
                // onBackPressed.
                R.id.resultRefunfFragment -> {
                    esterdadToolbar.setIcon(null)
                    refundFlow.setVisibility(View.GONE)
                    esterdadToolbar.setTitle(getString(R.string.label_esterdad_my_ticket))
                }
                // Both labels take the same color, and line_one and line_two share one drawable.
                // Returning here from the pay-way screen therefore resets the highlight that
                // screen set.
                R.id.reasonFragment -> {
                    refundFlow.visibility = View.VISIBLE
                    esterdadToolbar.setTitle(getString(R.string.label_esterdad_my_ticket))
                    img_two.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231236
                        )
                    )
                    line_one.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231432
                        )
                    )
                    img_three.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231377
                        )
                    )
                    line_two.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231432
                        )
                    )

                    tvRefundAmount.setTextColor(
                        ContextCompat.getColor(
                            this@RefundActivity,
                            2131099747
                        )
                    )
                    tvPayWay.setTextColor(
                        ContextCompat.getColor(
                            this@RefundActivity,
                            2131099747
                        )
                    )

                }
                // tvPayWay takes the color that the person-list branch gives tvRefundAmount, so
                // the highlight moves to this label. tvRefundAmount is not set and keeps whatever
                // color the previous screen left.
                R.id.payWayFragment -> {
                    tvPayWay.setTextColor(
                        ContextCompat.getColor(
                            this@RefundActivity,
                            2131099731
                        )
                    )
                    refundFlow.visibility = View.VISIBLE
                    img_two.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231387
                        )
                    )
                    line_one.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231434
                        )
                    )
                    img_three.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231378
                        )
                    )
                    line_two.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@RefundActivity,
                            2131231434
                        )
                    )
                    esterdadToolbar.setTitle(getString(R.string.label_esterdad_my_ticket))

                }
            }
        }

    }

    // Detaching before super.onDestroy means the presenter drops its view before the activity
    // finishes tearing down.
    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }
}
