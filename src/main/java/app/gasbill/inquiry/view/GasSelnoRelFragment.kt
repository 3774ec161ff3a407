/*
 * Builds a gas bill inquiry screen entirely in code and links it to a SelnoRelPresenter, which
 * receives the typed id and answers through the SelnoRelView callbacks overridden here.
 * buildLayout creates the view tree and assigns every lateinit view field, so it must run before
 * initViews, setupClickListeners or any presenter callback touches those fields. The inquiry
 * button sends the id to the presenter. showInquiryBills then fills the bills list, the five
 * detail rows, the part list and the payment fields from the first bill. showInquirySuccess
 * reveals btnPay, which builds a BillPaymentRequest from that state and hands it back to the
 * presenter. The saved-bill list and markups arrive separately through showGasBills and
 * showGasGuide and feed the icon's bottom sheets, and onResume reloads the saved bills each time
 * the screen returns.
 */
package app.gasbill.inquiry.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.core.common.GasInputType
import app.ui.common.LayoutParamsHelper
import app.main.core.data.remote.model.bill.BillItem
import app.bill.request.BillPart
import app.bill.request.BillPaymentRequest
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse.Markup
import product.response.ProductResponse.ProductInfo
import app.recurrent.user.UserPhoneNumber
import app.glide.BaseFragment
import app.ui.bottomsheet.ListItemModel
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.setRippleBackground
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.toSpannablePrice
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.models.SelectBillInfoBottomSheet
import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.GasBillTypeView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.ListItemView
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.intentFor

/**
 * Acts as the presenter's view and as the item and button listener of SelectBillInfoBottomSheet.
 * The icon click handlers pass this same instance to that sheet, so a pick in the sheet comes back
 * through onBillSelected.
 */
class GasSelnoRelFragment : BaseFragment(), SelnoRelView,
    SelectBillInfoBottomSheet.OnButtonClickListener,
    SelectBillInfoBottomSheet.OnItemClickListener {

    /**
     * Label views for the five detail rows; the names are fixed string resources and the values
     * are written by showInquiryBills.
     */
    private lateinit var txt1Name: TextView
    private lateinit var txt2Name: TextView
    private lateinit var txt3Name: TextView
    private lateinit var txt4Name: TextView
    private lateinit var txt5Name: TextView
    /**
     * Value views of the detail rows, overwritten on each showInquiryBills call.
     */
    private lateinit var txt1Value: TextView
    private lateinit var txt2Value: TextView
    private lateinit var txt3Value: TextView
    private lateinit var txt4Value: TextView
    private lateinit var txt5Value: TextView
    /**
     * The five detail rows start GONE and are made visible together in showInquiryBills.
     */
    private lateinit var horizLinearLayout1: LinearLayout
    private lateinit var horizLinearLayout2: LinearLayout
    private lateinit var horizLinearLayout3: LinearLayout
    private lateinit var horizLinearLayout4: LinearLayout
    private lateinit var horizLinearLayout5: LinearLayout
    /**
     * Not assigned anywhere in this class, so it must be set from outside before onCreate, which
     * reads it; reading it earlier throws because it is lateinit.
     */
    lateinit var mPresenter: SelnoRelPresenter<SelnoRelView>
    private lateinit var mScrollView: ScrollView
    private lateinit var llContainer: LinearLayout
    /**
     * Holds the title, the input-type toggle and the input FrameLayout.
     */
    private lateinit var llInputBillIdContainer: LinearLayout
    /**
     * FrameLayout that stacks etInputBillId under ibBtnAddBillId; recreateInputField swaps the
     * edit text inside it, so the reference must stay valid for the fragment's view lifetime.
     */
    private lateinit var editTextContainer: FrameLayout
    /**
     * Bottom card that holds btnPay; it is assigned in buildLayout and not read elsewhere in this
     * class.
     */
    private lateinit var cardviewpay: CardView
    private lateinit var linear: LinearLayout

    /**
     * Its tag, "info" or "save", decides what a click does in setupClickListeners; btnInquiry
     * switches it from "info" to "save".
     */
    private lateinit var ibBtnAddBillId: ImageView
    /**
     * A var because recreateInputField replaces the instance. Lambdas read the property at call
     * time, so they always act on the current field.
     */
    private lateinit var etInputBillId: CustomEditText
    private lateinit var btnInquiry: HSButton
    private lateinit var cvContainer: CardView
    /**
     * Shows the BillPart rows of the last inquiry; it is hidden until llBillDetail is tapped.
     */
    private lateinit var rcv: RecyclerView
    private lateinit var llBillContainer: LinearLayout
    private lateinit var llBillDetail: LinearLayout
    private lateinit var gasIcon: ImageView
    /**
     * Summary row inside cvContainer for the first returned bill; tapping it copies that bill into
     * the payment fields again.
     */
    private lateinit var livBillFirst: ListItemView
    private lateinit var txtDetail: TextView
    private lateinit var imgDetail: ImageView
    private lateinit var btnPay: HSButton
    /**
     * Its currentState picks the hint of a recreated field and which onInquiryClick overload
     * btnInquiry calls.
     */
    private lateinit var tripTypeView: GasBillTypeView
    private lateinit var pageTitle: TextView
    /**
     * Emptied on every onResume before loadGasBills. onBillSelected indexes into it by
     * position.
     */
    private val savedBills = ArrayList<SavedBill>()
    /**
     * Result of the last inquiry, replaced as a whole by showInquiryBills; only index 0 feeds the
     * payment fields, while every entry feeds the amount loop in btnPay.
     */
    private val bills = ArrayList<BillItem>()
    /**
     * billNumber and paymentId come from bills[0] and go into the BillPaymentRequest; both stay
     * empty until an inquiry returns at least one bill.
     */
    private var billNumber = ""
    private var paymentId = ""
    /**
     * Written only by the livBillFirst click listener; showInquiryBills declares a local with the
     * same name and leaves this field unchanged.
     */
    private var billCode: String? = null
    /**
     * Built from bills[0] and passed with the payment request; it is null before the first
     * non-empty inquiry result.
     */
    private var lastBillInfo: ProductInfo? = null

    /**
     * Set by onBillSelected to the saved bill picked in the bottom sheet.
     */
    private var selectedBill: SavedBill? = null

    /**
     * Guide entries shown in MarkupBottomSheet; replaced whenever showGasGuide is called and empty
     * until then.
     */
    private val markups: ArrayList<Markup> =
        ArrayList()
    /**
     * Taken from the "id" argument in onCreate and copied into the input field in initViews when
     * it is not empty.
     */
    private var initialBillId = ""


    /**
     * Drawables loaded from one resource are distinct objects but share a ConstantState, so
     * comparing constantState tells whether the left icon currently shows ic_save. It needs the
     * fragment's view and a CustomEditText with id etPhone in it; view!! throws if there is no
     * view. With a null context the right side is null, and a drawable with no constantState would
     * then also compare equal.
     */
    fun isLeftIconDefault(): Boolean {
        val currentDrawable = view!!.findViewById<CustomEditText>(R.id.etPhone).leftIcon
        return currentDrawable.drawable?.constantState == context?.let { ContextCompat.getDrawable(it, R.drawable.ic_save) }?.constantState
    }

    /**
     * Creates the whole hierarchy: a root FrameLayout holding a ScrollView over a vertical column,
     * plus a pay card pinned to the bottom with Gravity.BOTTOM. The pay card overlaps the scroll
     * content. All result sections start GONE and are revealed by the presenter callbacks.
     */
    @SuppressLint("ResourceAsColor")
    private fun buildLayout(context: Context): View {
        val root = FrameLayout(context).apply {

            val scrollView = ScrollView(context)

            val ll = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL

                // Built inside the also block so tripTypeView is assigned before it is added. The
                // title TextView is added first and therefore sits above the toggle.
                val linear1 = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    tripTypeView = GasBillTypeView(context).also {
                        addView(
                            TextView(context).apply {
                                text = "پرداخت قبض با:"
                                setTextColor(ContextCompat.getColor(context, 2131099687))
                                textSize = 14f
                                // Stored in pageTitle while it is still being built inside
                                // addView.
                                pageTitle = this
                            },
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                rightMargin = ResourceUtils.dp(16)
                                leftMargin = ResourceUtils.dp(16)
                                gravity = Gravity.RIGHT
                            }
                        )
                        addView(
                            it,
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                rightMargin = ResourceUtils.dp(16)
                                leftMargin = ResourceUtils.dp(16)
                                topMargin = ResourceUtils.dp(16)
                                gravity = Gravity.CENTER
                            }
                        )
                    }
                    addView(
                        FrameLayout(context).apply {
                            // Numeric field with a Done action. recreateInputField builds its
                            // replacement with the same settings apart from the hint and layout
                            // margins.
                            etInputBillId = CustomEditText(context).apply {
                                hint = context.getString(R.string.bill_id_hint)
                                setImeOption(EditorInfo.IME_ACTION_DONE)
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setGravityCenter()
                                isFocusable = true
                                isFocusableInTouchMode = true
                            }
                            addView(
                                etInputBillId,
                                LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    rightMargin = ResourceUtils.dp(16)
                                    leftMargin = ResourceUtils.dp(16)
                                })

                            // Starts as the info icon tagged "info". It is added after the edit
                            // text in the same FrameLayout, so it is drawn on top at the left
                            // edge, vertically centred, 36dp square.
                            ibBtnAddBillId = ImageView(context).apply {
                                setImageDrawable(
                                    ResourceUtils.getDrawable(
                                        context,
                                        R.drawable.ic_info,
                                    )
                                )
                                tag = "info"
                                scaleType = ImageView.ScaleType.CENTER
                                // This purple tint is replaced with grey in initViews, which uses
                                // SRC_IN mode.
                                setColorFilter(
                                    ResourceUtils.getColorCompat(
                                        context,
                                        R.color.md_deep_purple_700,
                                    )
                                )
                                setRippleBackground(this)
                                addView(
                                    this,
                                    FrameLayout.LayoutParams(
                                        ResourceUtils.dp(36),
                                        ResourceUtils.dp(36),
                                        Gravity.CENTER_VERTICAL or Gravity.LEFT
                                    )
                                )
                            }

                            // Kept so recreateInputField can remove and add the edit text in this
                            // exact container.
                            editTextContainer = this

                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = ResourceUtils.dp(16)
                            rightMargin = ResourceUtils.dp(16)
                            leftMargin = ResourceUtils.dp(16)
                        }
                    )

                }

                llInputBillIdContainer = linear1
                addView(
                    llInputBillIdContainer,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = ResourceUtils.dp(16)
                    }
                )

                // The inquiry button is added directly to the column, between the input section
                // and the result card.
                btnInquiry = HSButton(
                    context,
                    R.attr.backgroundMainColor,
                    R.string.bill_btn_action_inquiry
                ).apply {
                    setTextColor(Color.WHITE)
                    setBackColor(R.color.color_purple)
                    addView(
                        this,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(48)
                        ).apply {
                            leftMargin = ResourceUtils.dp(16)
                            rightMargin = ResourceUtils.dp(16)
                            topMargin = ResourceUtils.dp(24)
                            bottomMargin = ResourceUtils.dp(16)
                        })
                }

                // Result card holding the first-bill summary and the gas icon; it is hidden again
                // at the start of each non-empty inquiry and shown by showInquiryBills.
                cvContainer = CardView(context).apply {
                    cardElevation = ResourceUtils.dpFloat(2)
                    visibility = View.GONE
                    radius = ResourceUtils.dpFloat(8)
                    llBillContainer = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        setBackgroundColor(resources.getColor(R.color.color_card_view))
                        // With both children at WRAP_CONTENT, the width left after their content
                        // is split 3:1 between livBillFirst and gasIcon.
                        weightSum = 4f
                        livBillFirst = ListItemView(context).apply {
                            bind(
                                ListItemModel().apply {
                                    leftItemType = 4
                                    itemType = 1
                                }
                            )
                        }

                        gasIcon = ImageView(context).apply {
                            setImageResource(R.drawable.orange2)
                        }

                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                        addView(
                            livBillFirst,
                            LayoutParamsHelper.linearParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                Gravity.CENTER_VERTICAL,
                            ).apply {
                                weight = 3f
                                gravity = Gravity.CENTER
                            },
                        )
                        addView(
                            gasIcon,
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).apply {
                                weight = 1f
                                gravity = Gravity.CENTER
                            })
                    }
                    addView(
                        llBillContainer,
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    )
                }

                addView(
                    cvContainer,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = ResourceUtils.dp(16)
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                    }
                )

                // Each detail row pairs a value view with a name view. With weightSum 2 and weight
                // 1 each, leftover width is split evenly; rows 1 and 3 right-align their value
                // text.
                horizLinearLayout1 = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = ResourceUtils.dp(4)
                    bottomPadding = ResourceUtils.dp(4)
                    weightSum = 2f
                    txt1Value = TextView(context).apply {
                        gravity = Gravity.END
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    txt1Name = TextView(context).apply {
                        setText(getText(R.string.amount_payable))
                        gravity = Gravity.START
                        setTextColor(ContextCompat.getColor(context, R.color.md_grey_900))
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }

                    addView(
                        txt1Value, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                    addView(
                        txt1Name, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                }
                addView(
                    horizLinearLayout1, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        // pads the enclosing container, not the row
                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                    }
                )

                // Rows 2 and 4 get a light grey background, which alternates with the plain rows
                // 1, 3 and 5.
                horizLinearLayout2 = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = ResourceUtils.dp(4)
                    bottomPadding = ResourceUtils.dp(4)
                    weightSum = 2f
                    setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_100))
                    txt2Value = TextView(context).apply {
                        gravity = Gravity.START
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    txt2Name = TextView(context).apply {
                        setText(getText(R.string.bill_id))
                        gravity = Gravity.START
                        setTextColor(ContextCompat.getColor(context, R.color.md_grey_900))
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    addView(
                        txt2Value, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                    addView(
                        txt2Name, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                }
                addView(
                    horizLinearLayout2, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                    }
                )

                // With width 0 and weights 9 and 1 out of 10, the split is exact: on a 300px row
                // the value gets 270px and the name 30px, whatever the text lengths.
                horizLinearLayout3 = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = ResourceUtils.dp(4)
                    bottomPadding = ResourceUtils.dp(4)
                    weightSum = 10f
                    txt3Value = TextView(context).apply {
                        gravity = Gravity.END
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    txt3Name = TextView(context).apply {
                        setText(getText(R.string.subscription_id))
                        gravity = Gravity.START
                        setTextColor(ContextCompat.getColor(context, R.color.md_grey_900))
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    addView(
                        txt3Value, LinearLayout.LayoutParams(
                            ResourceUtils.dp(0), ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 9f
                        })
                    addView(
                        txt3Name, LinearLayout.LayoutParams(
                            ResourceUtils.dp(0), ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                }
                addView(
                    horizLinearLayout3, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                    }
                )

                horizLinearLayout4 = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = ResourceUtils.dp(4)
                    bottomPadding = ResourceUtils.dp(4)
                    weightSum = 2f
                    setBackgroundColor(ContextCompat.getColor(context, R.color.md_grey_100))
                    txt4Value = TextView(context).apply {
                        gravity = Gravity.START
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    txt4Name = TextView(context).apply {
                        setText(getText(R.string.amount_paid))
                        gravity = Gravity.START
                        setTextColor(ContextCompat.getColor(context, R.color.md_grey_900))
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    addView(
                        txt4Value, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                    addView(
                        txt4Name, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                }
                addView(
                    horizLinearLayout4, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                    }
                )

                horizLinearLayout5 = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    visibility = View.GONE
                    topPadding = ResourceUtils.dp(4)
                    bottomPadding = ResourceUtils.dp(4)
                    weightSum = 2f
                    txt5Value = TextView(context).apply {
                        gravity = Gravity.START
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    txt5Name = TextView(context).apply {
                        setText(getText(R.string.Bill_Date))
                        gravity = Gravity.START
                        setTextColor(ContextCompat.getColor(context, R.color.md_grey_900))
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    addView(
                        txt5Value, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                    addView(
                        txt5Name, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            weight = 1f
                        })
                }
                addView(
                    horizLinearLayout5, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        leftMargin = ResourceUtils.dp(16)
                        rightMargin = ResourceUtils.dp(16)
                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                    }
                )

                // Fixed at 250dp high and added after llBillDetail, so the part list opens below
                // the toggle row.
                rcv = RecyclerView(context).apply {
                    visibility = View.GONE
                    leftPadding = ResourceUtils.dp(16)
                    rightPadding = ResourceUtils.dp(16)
                }

                // Toggle row for the part list. The click handler in initViews flips rcv between
                // GONE and VISIBLE and swaps the arrow icon to match.
                llBillDetail = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = 4f
                    visibility = View.GONE

                    txtDetail = TextView(context).apply {
                        setText(R.string.txtFragments6)
                        typeface = ResourcesCompat.getFont(context, R.font.iran_sans)
                    }
                    imgDetail = ImageView(context).apply {
                        setImageResource(R.drawable.ic_arrows)
                    }
                    addView(
                        imgDetail, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = ResourceUtils.dp(16)
                            weight = 1f
                        })

                    addView(
                        txtDetail, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = ResourceUtils.dp(16)
                            weight = 3f
                            bottomMargin = ResourceUtils.dp(16)
                        })

                }

                addView(
                    llBillDetail,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        rightMargin = ResourceUtils.dp(32)
                        setPadding(
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8),
                            ResourceUtils.dp(8)
                        )
                    })
                addView(
                    rcv, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResourceUtils.dp(250)
                    ).apply {
                        bottomMargin = ResourceUtils.dp(24)
                    })
            }

            // The column is kept in llContainer and becomes the only child of the ScrollView, as a
            // ScrollView allows.
            llContainer = ll
            scrollView.addView(
                llContainer,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            mScrollView = scrollView

            addView(
                mScrollView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )

            // Card pinned to the bottom of the root FrameLayout; its pay button stays GONE until
            // showInquirySuccess.
            val gasCard = CardView(context).apply {
                cardElevation = ResourceUtils.dpFloat(10)
                linear = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    btnPay = HSButton(
                        context,
                        R.attr.backgroundMainColor,
                        R.string.pay_bill
                    )
                    btnPay.setBackColor(R.color.md_deep_purple_700)
                    btnPay.setTextColor(Color.WHITE)
                    btnPay.visibility = View.GONE
                    addView(
                        btnPay, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ResourceUtils.dp(48)
                        ).apply {
                            leftMargin = ResourceUtils.dp(16)
                            rightMargin = ResourceUtils.dp(16)
                            topMargin = ResourceUtils.dp(16)
                            bottomMargin = ResourceUtils.dp(16)
                        })

                }
                addView(
                    linear,
                    LayoutParamsHelper.layoutParams(
                        LayoutParamsHelper.matchParent(),
                        LayoutParamsHelper.wrapContent()
                    )
                )
            }
            cardviewpay = gasCard
            addView(
                gasCard,
                LayoutParamsHelper.frameLayoutParams(
                    LayoutParamsHelper.matchParent(),
                    LayoutParamsHelper.wrapContent(),
                    Gravity.BOTTOM,
                ).also { it.topMargin = ResourceUtils.dp(8) },
            )
        }
        return root
    }

    /**
     * Replaces the bill-id field with a fresh CustomEditText. The focus and icon listener is
     * registered again here because the new instance carries none of the old one's listeners. The
     * new field is added after the icon inside the same FrameLayout, so bringToFront is needed to
     * keep the icon drawn above the field and clickable. onAttach is then called again, as
     * in initViews.
     */
    private fun recreateInputField() {
        editTextContainer.removeView(etInputBillId)
        val context = requireContext()
        val newInputField = CustomEditText(context).apply {
            // Called right after toggleState, so currentState is already the new state:
            // SUBSCRIPTION_ID gets bill_id_hint and the other state gets a second hint resource.
            hint = if (tripTypeView.currentState == GasInputType.SUBSCRIPTION_ID) context.getString(R.string.bill_id_hint)
            else context.getString(2131886260)
            setImeOption(EditorInfo.IME_ACTION_DONE)
            inputType = InputType.TYPE_CLASS_NUMBER
            setGravityCenter()
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Reassigning the property makes the click handlers and listeners that read etInputBillId
        // use the new field from now on; the text of the old field is not carried over.
        etInputBillId = newInputField
        editTextContainer.addView(
            etInputBillId,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = ResourceUtils.dp(16)
            }
        )
        ibBtnAddBillId.bringToFront()

        // Only the focus and icon listener is set on the new field; the text-change listener, the
        // add-number listener and the suggestions are set only in initViews and showGasBills.
        etInputBillId.setMListener(object : CustomEditText.CustomEditTextFocusListener {

            override fun onFocusLost(view: View) {
                // The length check also covers the empty case: "12345" has 5 characters and shows
                // an error, while any 12 or more characters pass.
                if (etInputBillId.text == "" || etInputBillId.text.length < 12) {
                    etInputBillId.showError()
                }
            }

            override fun onIconClick(view: View) {

                // When the icon is ic_save, the user sees the saved-bill list, or a no-bills
                // dialog whose action opens AddBillActivity. Any other icon opens the guide sheet
                // with the current markups.
                if (isLeftIconDefault()) {
                    showSuccess()
                    if (savedBills.isEmpty()) {
                        showDialogById(R.string.saved_bills_msg_no_bill, R.string.no_bills, object :
                            BaseActivity.ActionCallback {
                            override fun onAction() {
                                openAddBill()
                            }
                        })
                    } else {
                        SelectBillInfoBottomSheet(view.context).apply {
                            setTitle(getString(R.string.saved_bills))
                            setOnButtonClickListener(this@GasSelnoRelFragment)
                            setOnItemClickListener(this@GasSelnoRelFragment)
                            setBills(savedBills)
                        }.show()
                    }
                } else {
                    MarkupBottomSheet(activity!!).apply {
                        title = getString(2131886805)
                        setItems(markups)
                    }.show()
                }

            }

            // Phone number picks do not apply to bill ids, so this callback is empty.
            override fun onNumberSelected(phoneNumber: UserPhoneNumber) {}
        })

        mPresenter.onAttach()
    }

    /**
     * Wires the listeners onto the views made by buildLayout, then starts the presenter with
     * onAttach. The initial input state and the prefilled id are applied after the click handlers
     * are in place.
     */
    override fun initViews(view: View) {

        etInputBillId.setMListener(object : CustomEditText.CustomEditTextFocusListener {

            // Shows an error on focus loss when the text is empty or shorter than 12 characters,
            // the same check as in recreateInputField.
            override fun onFocusLost(view: View) {
                if (etInputBillId.text == "" || etInputBillId.text.length < 12) {
                    etInputBillId.showError()
                }
            }

            // Same branching as the recreated field: the saved-bill sheet or no-bills dialog when
            // the icon is ic_save, the markup guide otherwise.
            override fun onIconClick(view: View) {

                if (isLeftIconDefault()) {
                    showSuccess()
                    if (savedBills.isEmpty()) {
                        showDialogById(R.string.saved_bills_msg_no_bill, R.string.no_bills, object :
                            BaseActivity.ActionCallback {
                            override fun onAction() {
                                openAddBill()
                            }
                        })
                    } else {
                        SelectBillInfoBottomSheet(view.context).apply {
                            setTitle(getString(R.string.saved_bills))
                            setOnButtonClickListener(this@GasSelnoRelFragment)
                            setOnItemClickListener(this@GasSelnoRelFragment)
                            setBills(savedBills)
                        }.show()
                    }
                } else {
                    MarkupBottomSheet(activity!!).apply {
                        title = getString(2131886805)
                        setItems(markups)
                    }.show()
                }

            }

            override fun onNumberSelected(phoneNumber: UserPhoneNumber) {}
        })

        etInputBillId.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onTextChanged(currentText: String) {
                // Only exactly 16 characters clears focus; the check runs on every change, so a
                // value of 17 characters or more does not clear it again.
                if (etInputBillId.text.length == 16) {
                    etInputBillId.clearFocus()
                }
            }

            override fun onTextReset() {}
        })

        // Runs before the click handlers are set up and before the initial id is filled in.
        mPresenter.onAttach()

        // SRC_IN replaces the icon's colours with solid grey, overriding the purple tint set in
        // buildLayout.
        ibBtnAddBillId.setColorFilter(
            ContextCompat.getColor(context!!, R.color.md_grey_900), PorterDuff.Mode.SRC_IN
        )

        setupClickListeners()

        // An id passed in the "id" argument prefills the field, but no inquiry is started here.
        if (initialBillId.isNotEmpty()) {
            etInputBillId.text = initialBillId
        }

        // Every new view starts in SUBSCRIPTION_ID state, so the first inquiry uses the
        // one-argument onInquiryClick unless the user toggles.
        tripTypeView.setState(GasInputType.SUBSCRIPTION_ID, false)
        // The toggle must change state before recreateInputField, because that method reads
        // currentState to choose the hint.
        tripTypeView.setOnClickListener {
            tripTypeView.toggleState()
            recreateInputField()
        }
        llBillDetail.setOnClickListener {
            if (rcv.visibility == View.GONE) {
                rcv.visibility = View.VISIBLE
                imgDetail.setImageResource(R.drawable.uparrow)
            } else {
                rcv.visibility = View.GONE
                imgDetail.setImageResource(R.drawable.ic_arrows)
            }
        }
    }

    /**
     * Sets up the icon, inquiry, summary-row and pay handlers; all of them read shared fields at
     * click time rather than capturing values.
     */
    private fun setupClickListeners() {
        ibBtnAddBillId.setOnClickListener {
            // "save" opens AddBillActivity for a result, passing the current text under the "gas"
            // extra; "info" shows the guide sheet. Any other tag does nothing.
            if (ibBtnAddBillId.tag.toString() == "save") {
                startActivityForResult(
                    requireActivity().intentFor<AddBillActivity>()
                        .putExtra("gas", etInputBillId.text), 15273
                )
            } else if (ibBtnAddBillId.tag.toString() == "info") {
                MarkupBottomSheet(activity!!).apply {
                    title = getString(2131886805)
                    setItems(markups)
                }.show()
            }
        }

        // Both states reject an empty field by scrolling to it and returning. Otherwise they hide
        // the old result and query the presenter, and the non-SUBSCRIPTION_ID state adds "billId"
        // as a second argument. The icon only switches to save after a non-empty submit, because
        // the empty case returns first.
        btnInquiry.setOnClickListener {
            if (tripTypeView.currentState == GasInputType.SUBSCRIPTION_ID) {
                if (etInputBillId.text == "") {
                    // Posting defers the scroll to the next message-loop turn, after pending
                    // layout, so etInputBillId.top is measured.
                    mScrollView.post {
                        mScrollView.smoothScrollTo(0, etInputBillId.top)
                    }
                    return@setOnClickListener
                }
                // Hides the previous summary before the new request; the five detail rows, the
                // part list and btnPay keep their visibility from before.
                hide(livBillFirst)
                hide(cvContainer)
                hide(llBillDetail)
                mPresenter.onInquiryClick(etInputBillId.text)
            } else {
                if (etInputBillId.text == "") {
                    mScrollView.post {
                        mScrollView.smoothScrollTo(0, etInputBillId.top)
                    }
                    return@setOnClickListener
                }
                hide(livBillFirst)
                hide(cvContainer)
                hide(llBillDetail)
                mPresenter
                    .onInquiryClick(etInputBillId.text, "billId")
            }

            ibBtnAddBillId.setImageDrawable(context?.let {
                ResourceUtils.getDrawable(
                    it,
                    R.drawable.ic_save
                )
            })
            ibBtnAddBillId.tag = "save"
        }
        // Marks the row checked and copies bills[0] into the payment fields; with no bills only
        // the check mark changes.
        livBillFirst.setOnClickListener {
            livBillFirst.setRightChecked(true)
            if (bills.size > 0) {
                billNumber = bills[0].billNumber
                paymentId = bills[0].paymentId
                billCode = bills[0].billCode.toString()
                val mProductInfo = ProductInfo()
                mProductInfo.type = bills[0].type
                mProductInfo.typeId = bills[0].typeId
                mProductInfo.priceToman = bills[0].priceToman.toString()
                mProductInfo.priceRial = bills[0].priceRial.toString()
                lastBillInfo = mProductInfo
            }

        }
        // The loop cuts the last five characters from each paymentId, using bills[0]'s length, and
        // multiplies the rest by 1000. For example "12345678" has length 8, so "123" becomes
        // 123000. Each pass overwrites the result, so the last bill wins, and an empty list sends
        // "". toInt throws on non-digits, a length under 5 gives a negative end index and throws,
        // and a prefix over 2147483 makes the Int product wrap.
        btnPay.setOnClickListener {
            var finalAmountUsage = ""
            val amountUsage = bills
            for (i in amountUsage) {
                val paymentIdTemp = i.paymentId
                val paymentIdNew = amountUsage[0].paymentId.length - 5
                val amountPayable = paymentIdTemp.substring(0, paymentIdNew)
                val amountPayableResult = (amountPayable.toInt() * 1000).toString()
                finalAmountUsage = amountPayableResult
            }
            val mBillPaymentRequest =
                BillPaymentRequest(billNumber, paymentId, finalAmountUsage)
            // billNumber and paymentId come from bills[0], set by showInquiryBills or the
            // summary-row click, while the amount comes from the loop above.
            mPresenter.performMapTransaction(mBillPaymentRequest, lastBillInfo)
        }
    }


    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list do
     * not reach the guide sheet.
     */
    override fun showGasGuide(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)

    }

    /**
     * Stores the result, reveals the card, toggle and rows, and fills the rows. The loop rewrites
     * the same five views, so they show the last bill's values. All bills' parts are flattened
     * into one adapter, and each call makes a fresh layout manager and adapter.
     */
    override fun showInquiryBills(bills: java.util.ArrayList<BillItem>) {
        this.bills.clear()
        this.bills.addAll(bills)
        cvContainer.visibility = View.VISIBLE
        llBillDetail.visibility = View.VISIBLE
        horizLinearLayout1.visibility = View.VISIBLE
        horizLinearLayout2.visibility = View.VISIBLE
        horizLinearLayout3.visibility = View.VISIBLE
        horizLinearLayout4.visibility = View.VISIBLE
        horizLinearLayout5.visibility = View.VISIBLE
        for (bill in bills) {
            txt1Value.setText(bill.firstValue)
            txt2Value.setText(bill.secondValue)
            txt3Value.setText(bill.thirdValue)
            txt4Value.setText(bill.fourthValue)
            txt5Value.setText(bill.fifthValue)
        }
        val linearLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rcv.layoutManager = linearLayoutManager
        val parts = ArrayList<BillPart>()
        // Parts keep bill order: all of the first bill's parts come first, then the second bill's,
        // and so on.
        for (bill in bills) {
            for (part in bill.parts) parts.add(part)
        }
        rcv.adapter = GasBillAdapter(parts, rcv.context)

        // An empty result leaves livBillFirst hidden and the payment fields as they were.
        if (bills.size > 0) {
            show(livBillFirst)
            livBillFirst.setTitle(getString(R.string.title_bill, "گاز"))
            livBillFirst.setLeftText(toSpannablePrice(bills[0].priceToman.toString()))
            // Checked by default, so paying without tapping the row uses bills[0], the same data
            // copied below.
            livBillFirst.setRightChecked(true)
            livBillFirst.setLeftTextColor(
                context?.let {
                    ResourceUtils.getColorCompat(
                        it,
                        R.color.md_grey_800
                    )
                }
            )
            billNumber = this.bills[0].billNumber
            billNumber = this.bills[0].billNumber
            paymentId = this.bills[0].paymentId
            // A local val; the billCode field is not changed here.
            val billCode = this.bills[0].billCode.toString()
            val mProductInfo = ProductInfo()
            mProductInfo.type = this.bills[0].type
            mProductInfo.typeId = this.bills[0].typeId
            mProductInfo.priceToman = this.bills[0].priceToman.toString()
            mProductInfo.priceRial = this.bills[0].priceRial.toString()
            lastBillInfo = mProductInfo
        }
    }

    /**
     * Replaces savedBills and feeds the suggestion list from both lists. The text-change listener
     * set here also clears focus at 16 characters, like the one from initViews, and narrows the
     * suggestions as the user types.
     */
    override fun showGasBills(
        saved: java.util.ArrayList<SavedBill>,
        recently: java.util.ArrayList<SavedBill>
    ) {
        savedBills.clear()
        savedBills.addAll(saved)
        etInputBillId.setSuggestionListBill(saved, recently)
        // The add-number action starts AddBillActivity with type "gas" and no result request,
        // unlike the icon's save path.
        etInputBillId.setMAddNumberListener(object : CustomEditText.AddNumberListener {
            override fun onAddNumber() {
                startActivity(
                    requireActivity().intentFor<AddBillActivity>()
                        .putExtra("type", "gas")
                )
            }
        })
        etInputBillId.setMTextChangeListener(object : CustomEditText.TextChangeListener {
            override fun onTextChanged(currentText: String) {
                if (etInputBillId.text.length == 16) {
                    etInputBillId.clearFocus()
                }
                // Filters the saved list captured by this call, not the savedBills field. It
                // matches bill ids that contain the typed text case-sensitively, and entries with
                // any null in info, gasInfo or billId drop out. Typing "123" keeps "9123456" and
                // drops "9999"; clearing the field leaves the last filtered list in place.
                if (etInputBillId.text.isNotEmpty()) {
                    val curSelectedBillList =
                        saved.filter {
                            it.info?.gasInfo?.billId?.contains(
                                currentText,
                                false
                            ) ?: false
                        }
                    etInputBillId.setSuggestionListBill(ArrayList(curSelectedBillList), recently)
                }
            }

            override fun onTextReset() {

            }
        })
    }

    /**
     * Opens AddBillActivity with type "gas"; the no-bills dialog calls it as its action.
     */
    override fun openAddBill() {
        startActivity(
            requireActivity().intentFor<AddBillActivity>()
                .putExtra("type", "gas")
        )
    }

    /**
     * Only shows the pay button; the payment data comes from the fields set by showInquiryBills.
     */
    override fun showInquirySuccess() {
        btnPay.visibility = View.VISIBLE
    }


    /**
     * Position indexes savedBills, the list handed to the bottom sheet, so both must still match;
     * onResume clears the list. If info, gasInfo or billId is null, toString on the null gives the
     * text "null" in the field.
     */
    override fun onBillSelected(position: Int) {
        selectedBill = savedBills[position]
        val selectedBillId = savedBills[position].info?.gasInfo?.billId
        etInputBillId.text = selectedBillId.toString()
    }

    /**
     * Reads mPresenter, so the presenter must be assigned before this runs. The registration on
     * baseActivity is skipped when that is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialBillId = arguments?.getString("id") ?: ""
        baseActivity?.setPresenter(mPresenter)
    }

    /**
     * The view is built in code from the inflater's context; container is not used and nothing is
     * inflated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return buildLayout(inflater.context)
    }

    /**
     * The presenter gets this view before super.onViewCreated runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Detaching before super stops the presenter from calling into views that are being torn down.
     */
    override fun onDestroyView() {
        mPresenter.detachView()
        super.onDestroyView()
    }

    /**
     * Clearing first means that until the presenter calls showGasBills, the icon path sees no
     * saved bills and shows the no-bills dialog.
     */
    override fun onResume() {
        super.onResume()
        savedBills.clear()
        mPresenter.loadGasBills()
    }

}
