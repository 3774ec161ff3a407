/*
 * Lets the user enter a new user ID and submit it through the injected presenter, which answers
 * through the GuideView callbacks showGuideItems and navigateToUser. onCreate attaches the
 * presenter before setupToolbar, and onDestroy detaches it. Guide markups delivered by the
 * presenter are kept for the help button's bottom sheet. On success the ID goes back to the caller
 * with RESULT_OK; pressing back yields RESULT_CANCELED.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.add.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import app.bill.guide.GuideResponse.Markup
import ir.mimelin.android.ui.base.view.BaseActivity
import app.di.adduserid.GuideView
import app.guide.presenter2.GuidePresenter
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.widget.CustomToolbar
import kotlinx.android.synthetic.main.activity_add_user_id.*
import javax.inject.Inject

class AddUserIdActivity : BaseActivity(), GuideView, HasSupportFragmentInjector {

    /**
     * Filled only by showGuideItems; the help button does nothing while it is empty.
     */
    private val markups = ArrayList<Markup>()

    @Inject
    lateinit var mPresenter: GuidePresenter<GuideView>

    @Inject
    lateinit
    /**
     * Returned by supportFragmentInjector so fragments hosted here can be injected.
     */
    var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> =
        fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_user_id)
        // Must come before setupToolbar, which calls the presenter's showLoginPrompt.
        mPresenter.onAttach(this)
        setupToolbar()
    }

    fun setupToolbar() {
        mToolbar.setIcon(R.drawable.ic_arrow_back)
        mToolbar.setTitle(getString(R.string.create_new_user_id))
        mToolbar.setBackgroundColor(getPrimaryColor())
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        mPresenter.showLoginPrompt()

        btnSubmit.setOnClickListener {
            // Empty input only marks the field with an error; any other text is passed to the
            // presenter unchanged.
            if (etId.text == "")
                etId.setError(R.string.empty_user_id)
            else mPresenter.submitUserId(etId.text)
        }

        // The help sheet is only shown once the guide markups have been loaded
        btnHelp.setOnClickListener {
            if (markups.isEmpty()) return@setOnClickListener
            MarkupBottomSheet(this).apply {
                setTitle(getString(R.string.create_user_id))
                setItems(markups)
            }.show()
        }

    }

    override fun showGuideItems(markups: ArrayList<Markup>) {
        // Clearing first makes each delivery replace the list, so repeated calls don't duplicate
        // items.
        this.markups.clear()
        this.markups.addAll(markups)
    }

    override fun navigateToUser(id: String) {
        showSuccess()
        val intent = Intent()
        // The caller reads the new ID from the "param_object" extra.
        intent.putExtra("param_object", id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        showSuccess()
        setResult(Activity.RESULT_CANCELED, null)
        finish()
    }

    override fun onDestroy() {
        // Detached before super so the presenter stops using this view as it is destroyed.
        mPresenter.onDetach()
        super.onDestroy()
    }

}
