/*
 * Shows two lists of phone numbers: saved numbers, with the user's own number always first, and
 * recently used numbers. The presenter pushes data in through showSections and removes rows
 * through showCount and setSelectedTab. Row taps open a choice sheet, and add or edit requests go
 * to AddNumberActivity, whose results are merged back in onActivityResult. savedNumbers and
 * recentlyUsedNumbers are kept index-aligned with their adapters, so every insert, replace or
 * remove touches both. The presenter is attached in onCreate before setupListeners calls onAttach,
 * and it is detached in onDestroy.
 */
package ir.mimelin.android.ui.profile.tabs.others.numbers.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.DispatchingAndroidInjector
import app.ui.fragment.FragmentProvider
import app.recurrent.user.UserPhoneNumber
import app.ui.common.Operator
import app.di.numbers.FavoriteListPresenter
import app.di.numbers.NumbersAdapter
import app.di.numbers.SectionView
import app.ui.dialog.ChoiceSheetBuilder
import app.ui.bottomsheet.ChoiceItem
import app.ui.bottomsheet.ListItemModel
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.profile.tabs.others.numbers.add.view.AddNumberActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_numbers.*
import org.jetbrains.anko.intentFor

// Request codes for AddNumberActivity
private const val ADD_NUMBER = 21534
private const val ADD_RECENTLY = 12486
private const val EDIT_NUMBER = 48654

// Option ids of the number sheets
private const val ITEM_EDIT = 10100
/**
 * ITEM_DELETE is shared by both sheets, and which sheet's listener receives it decides whether the
 * presenter deletes a saved number or drops a recent one.
 */
private const val ITEM_DELETE = 10110
private const val ITEM_SAVE = 13025

class NumbersActivity : BaseActivity(), SectionView, FragmentProvider {
    @Inject
    internal lateinit var mPresenter: FavoriteListPresenter<SectionView>

    /**
     * These stay null until setupRecyclerViews runs, so adapter calls made earlier through ?. are
     * silently skipped.
     */
    private var savedAdapter: NumbersAdapter? = null
    private var recentAdapter: NumbersAdapter? = null

    @Inject
    internal lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Row positions reported by the adapters are used directly as indexes into these lists; after
     * showSections, index 0 of savedNumbers is the user's own number.
     */
    private var savedNumbers = arrayListOf<UserPhoneNumber>()
    private var recentlyUsedNumbers = arrayListOf<UserPhoneNumber>()

    /**
     * Supplies the injector used for fragments hosted by this activity.
     */
    override fun getFragment(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun showSections(
        saved: ArrayList<UserPhoneNumber>,
        recently: ArrayList<UserPhoneNumber>,
        userPhone: String
    ) {
        // Both adapters and both lists are emptied first, so a repeated call replaces the sections
        // instead of appending to them.
        savedAdapter?.clear()
        recentAdapter?.clear()

        savedNumbers.clear()
        recentlyUsedNumbers.clear()

        // The own-number entry is added to the model list so that it lines up with the first card
        // added to savedList below; without it every saved row click would pick the next number.
        savedNumbers.add(UserPhoneNumber(userPhone, nickName = getString(R.string.me)))
        savedNumbers.addAll(saved)
        recentlyUsedNumbers.addAll(recently)

        val savedList = ArrayList<ListItemModel>()
        val recentList = ArrayList<ListItemModel>()

        // A lookup result of 0 means there is no operator drawable, so the generic card icon is
        // used.
        var icon = Operator.getDrawableResByOperator(Operator.getOperatorType(userPhone))
        if (icon == 0)
            icon = R.drawable.ic_mobile_card

        savedList.add(
            ListItemModel(
                icon = icon,
                title = userPhone,
                subTitle = getString(R.string.me),
                mainActionTitleColor = R.color.blue_primary,
                maxLines = 2,
                titleTextSize = 1,
                itemType = 1,
                subTitleTextSize = 2
            )
        )

        for (item in saved)
            savedList.add(item.toCardItem())

        savedAdapter?.addAll(savedList)

        // With no recent numbers the whole card is hidden, and recentAdapter keeps the empty state
        // left by the clear above.
        if (recentlyUsedNumbers.size == 0)
            cvRecently.visibility = View.GONE
        else {
            cvRecently.visibility = View.VISIBLE
            for (item in recently)
                recentList.add(item.toCardItem())
            recentAdapter?.addAll(recentList)
        }
    }

    /**
     * Picks the icon in three steps: by the phone number's operator, then by the stored operator
     * name (empty string when null), then the generic card icon. A non-empty nickname turns the
     * row into type 2 with the nickname as a visible subtitle; otherwise it stays type 1.
     */
    private fun UserPhoneNumber.toCardItem(): ListItemModel {
        var iconDrawable = Operator.getDrawableResByOperator(
            Operator.getOperatorType(
                this.getPhone()
            )
        )
        if (iconDrawable == 0)
            iconDrawable = Operator.getDrawableResByOperator(
                Operator.getOperatorTypeByName(
                    this.getOperator() ?: ""
                )
            )
        if (iconDrawable == 0)
            iconDrawable = R.drawable.ic_mobile_card

        return ListItemModel(
            itemType = 1,
            icon = iconDrawable,
            title = getPhone(),
            mainActionIcon = R.drawable.ic_more,
            mainActionBackgroundTint = ResourceUtils.getColorCompat(
                this@NumbersActivity,
                R.color.bg_divider
            ),
            mainActionTitleColor = R.color.blue_primary,
            maxLines = 2,
            titleTextSize = 2,
        ).apply {
            if (this@toCardItem.getNick() != "") {
                this.itemType = 2
                this.subTitle = getNick()
                this.showSubTitle = true
            } else
                this.itemType = 1
        }
    }

    /**
     * Removes the recent number at position from both the model list and the adapter; position
     * must be a valid index or removeAt throws.
     */
    override fun showCount(position: Int) {
        recentlyUsedNumbers.removeAt(position)
        recentAdapter?.remove(position)
    }

    /**
     * Removes the saved number at position from both the model list and the adapter; position 0 is
     * the user's own row.
     */
    override fun setSelectedTab(position: Int) {
        savedNumbers.removeAt(position)
        savedAdapter?.remove(position)
    }

    private fun setupListeners() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Starts a blank add screen; its result comes back under ADD_NUMBER.
        fab.setOnClickListener {
            startActivityForResult(
                this.intentFor<AddNumberActivity>()
                    .setAction("action_add"),
                ADD_NUMBER
            )
        }

        setupRecyclerViews()
        // Called after the adapters exist, so view callbacks triggered from here find non-null
        // adapters.
        mPresenter.onAttach()
    }

    private fun setupRecyclerViews() {
        rvSaved.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        savedAdapter = NumbersAdapter(arrayListOf(), this)
        rvSaved.adapter = savedAdapter

        rvRecently.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recentAdapter = NumbersAdapter(arrayListOf(), this)
        rvRecently.adapter = recentAdapter

        // Click positions index savedNumbers directly, which relies on the alignment kept by
        // showSections.
        savedAdapter?.setItemClickListener(object : NumbersAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                openSavedNumberOptions(
                    savedNumbers[position],
                    position
                )
            }
        })
        recentAdapter?.setItemClickListener(object : NumbersAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                openRecentNumberOptions(
                    recentlyUsedNumbers[position],
                    position
                )
            }
        })
    }

    /**
     * page is the row position. It travels to AddNumberActivity as the "page" extra and is
     * expected back in the result to locate the row.
     */
    private fun openRecentNumberOptions(number: UserPhoneNumber, page: Int) {
        val sheet = ChoiceSheetBuilder(this)
        sheet.setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
            override fun onItemSelected(id: Int) {
                when (id) {
                    ITEM_SAVE -> {
                        startActivityForResult(
                            this@NumbersActivity.intentFor<AddNumberActivity>()
                                .putExtra("page", page)
                                .putExtra("param_object", number)
                                .putExtra("number_type", number.type)
                                .setAction("action_add_recently"),
                            ADD_RECENTLY
                        )
                    }

                    ITEM_DELETE -> {
                        mPresenter.onFavoriteSelected(
                            number,
                            page
                        )
                    }
                }
            }
        })
        sheet.addItem(
            ChoiceItem(
                title = R.string.number_save,
                tint = R.color.grey_80,
                icon = R.drawable.ic_star,
                itemId = ITEM_SAVE
            )
        )
        // Positional arguments, in the same order as the named ones used for the save item above.
        sheet.addItem(ChoiceItem(R.color.red, R.color.red, R.drawable.ic_delete, R.string.delete, ITEM_DELETE))
        sheet.show()
    }

    /**
     * Offers edit, which returns under EDIT_NUMBER with the row position, or delete, which hands
     * the number and position to the presenter's deleteFavoriteNumber.
     */
    private fun openSavedNumberOptions(number: UserPhoneNumber, page: Int) {
        val sheet = ChoiceSheetBuilder(this)
        sheet.setItemClickListener(object : ChoiceSheetBuilder.ItemClickListener {
            override fun onItemSelected(id: Int) {
                when (id) {
                    ITEM_EDIT -> {
                        startActivityForResult(
                            this@NumbersActivity.intentFor<AddNumberActivity>()
                                .putExtra("page", page)
                                .putExtra("param_object", number)
                                .putExtra("number_type", number.type)
                                .setAction("action_edit"),
                            EDIT_NUMBER
                        )
                    }

                    ITEM_DELETE -> {
                        mPresenter.deleteFavoriteNumber(
                            number,
                            page
                        )
                    }
                }
            }
        })
        sheet.addItem(
            ChoiceItem(
                title = R.string.edit,
                tint = R.color.grey_80,
                icon = R.drawable.ic_edit,
                itemId = ITEM_EDIT
            )
        )
        sheet.addItem(ChoiceItem(R.color.red, R.color.red, R.drawable.ic_delete, R.string.delete, ITEM_DELETE))
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results other than RESULT_OK are ignored; an OK result without extras only shows the
        // general error message.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null || data.extras == null)
                this@NumbersActivity.showMessageRes(R.string.error_general)
            else {
                when (requestCode) {
                    // If the returned position still points at a recent number with the same
                    // phone, the presenter is told as if that recent row were deleted. For
                    // example, with page 3 and only 2 recent numbers, the check fails and the
                    // presenter is skipped. In both cases the number is appended to the saved
                    // list.
                    ADD_RECENTLY -> {
                        val selectedNumber =
                            data.getSerializableExtra("param_object") as UserPhoneNumber?
                        val selectedPosition = data.getIntExtra("page", -1)

                        selectedNumber?.let {
                            if (selectedPosition in recentlyUsedNumbers.indices && it.getPhone() == recentlyUsedNumbers[selectedPosition].getPhone())
                                mPresenter.onFavoriteSelected(
                                    selectedNumber,
                                    selectedPosition
                                )
                            savedNumbers.add(it)
                            savedAdapter?.add(it.toCardItem())
                        }
                    }

                    EDIT_NUMBER -> {
                        val selectedNumber =
                            data.getSerializableExtra("param_object") as UserPhoneNumber?
                        val selectedPosition = data.getIntExtra("page", -1)

                        // getIntExtra gives -1 when "page" is missing; otherwise the saved row at
                        // that position is replaced in place in both the list and the adapter.
                        if (selectedPosition != -1 && selectedNumber != null) {
                            savedNumbers[selectedPosition] = selectedNumber
                            savedAdapter?.update(selectedNumber.toCardItem(), selectedPosition)
                        }
                    }

                    // New numbers are appended at the end, after the own-number row and the
                    // existing saved rows.
                    ADD_NUMBER -> {
                        val selectedNumber =
                            data.getSerializableExtra("param_object") as UserPhoneNumber?

                        selectedNumber?.let {
                            savedNumbers.add(it)
                            savedAdapter?.add(it.toCardItem())
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_numbers)

        // The view must be attached before setupListeners, because setupListeners calls onAttach.
        mPresenter.attachView(this)
        setupListeners()

    }

    override fun onDestroy() {
        // The presenter is detached before the activity is torn down, so no callbacks reach the
        // destroyed views.
        mPresenter.onDetach()
        super.onDestroy()
    }
}
