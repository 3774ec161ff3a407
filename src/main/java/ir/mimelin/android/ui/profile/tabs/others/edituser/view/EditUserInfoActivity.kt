/*
 * Lets the user edit their display name while showing their phone number read-only. onCreate
 * attaches this activity to the name presenter, then setupViews wires the toolbar and submit
 * button and calls onAttach. showReferResult fills both fields and remembers the loaded name. The
 * submit handler compares against that name so unchanged names are not sent. onDestroy detaches
 * the presenter before the superclass teardown.
 */
package ir.mimelin.android.ui.profile.tabs.others.edituser.view

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import ir.mimelin.android.R
import app.recurrent.user.UserProfile
import ir.mimelin.android.ui.base.view.BaseActivity
import app.di.edituser.ReferView
import app.name.presenter.ChangeNamePresenter
import app.persian.utils.disable
import ir.mimelin.android.utils.getPrimaryColor
import ir.mimelin.android.widget.CustomToolbar
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_edit_user.*

class EditUserInfoActivity : BaseActivity(), ReferView, dagger.android.support.HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    // Holds the last name received from showReferResult, or empty when the user is null. The
    // submit handler skips the request while the field still equals it.
    private var fullName = ""
    override fun showReferResult(user: UserProfile?, userPhone: String) {
        fullName = user?.userName ?: ""
        etFullname.setText(fullName)
        etPhone.setText(userPhone)
        // The phone field is disabled after filling, so only the name stays editable.
        etPhone.disable()
    }

    @Inject
    lateinit var mPresenter: ChangeNamePresenter<ReferView>

    fun setupViews() {
        mToolbar.setIcon(R.drawable.ic_navigate_before_black_24dp)
        mToolbar.setTitle(getString(R.string.edit_user_information))
        mToolbar.setBackgroundColor(getPrimaryColor(this))
        mToolbar.setOnActionIconClickListener(
                object : CustomToolbar.ActionListener {
                    override fun onActionClick() {
                        onBackPressed()
                    }
                })
        btnSubmit.setOnClickListener {
            // Branches are checked in order: the empty check first, then the unchanged check. Only
            // when neither matches is changeName sent with the field's current text.
            when {
                etFullname.text == "" -> {
                    showMessageRes(R.string.edituserinfo_name_is_requried)
                    return@setOnClickListener
                }
                fullName == etFullname.text ->
                    // stop click
                    return@setOnClickListener
                else -> {
                    mPresenter.changeName(etFullname.text)
                }
            }
        }
        mPresenter.onAttach()
    }

    // Supplies the injected dispatcher so fragments hosted by this activity can be injected
    // through dagger's support injection.
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user)
        mPresenter.attachView(this)
        setupViews()
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }
}
