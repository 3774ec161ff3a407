/*
 * Builds a full-screen picker where the user chooses an origin airport and then a destination
 * airport for a FlightInfo. Airports come either from a short list of recent picks or from typing
 * into one of two text rows, which filters the full airport list. The flags originSelecting and
 * destinationSelecting decide which field a pick fills. setupListeners runs at the end of init and
 * uses them to choose which rows show first. Typing into either input puts SearchAdapter into
 * search mode and hides the recent list, and emptying the input brings it back. Callers supply the
 * flight info, the airport data and the callbacks through the setters.
 */
package ir.mimelin.android.ui.vitrin.flight.cities.select_city

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import ir.mimelin.android.Base
import ir.mimelin.android.R
import app.flight.model.Airport
import app.flight.model.FlightInfo
import ir.mimelin.android.layout.LayoutHelper
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpF
import ir.mimelin.android.utils.getActionBarHeight
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getDrawableCompat
import ir.mimelin.android.utils.setCursorColor
import ir.mimelin.android.utils.setOnItemClickListener
import ir.mimelin.android.utils.setPaddings
import ir.mimelin.android.utils.setSimpleRippleBackground
import ir.mimelin.android.widget.HSTextView
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.hintTextColor

/**
 * The constructor takes two flags, so the view has no standard constructor and cannot be inflated
 * from XML; this lint check is silenced for that reason. originClickEnabled makes the view start
 * in origin mode and destinationClickEnabled makes it start in destination mode.
 */
@SuppressLint("ViewConstructor")
class CitiesListView(
    context: Context,
    private val originClickEnabled: Boolean,
    private val destinationClickEnabled: Boolean
) : ConstraintLayout(context) {

    /**
     * Called when a pick completes the selection. That happens after an origin pick if a
     * destination already exists, or after any destination pick. When it is null, picks still
     * update the state but nothing is notified.
     */
    private var finishCallback: (() -> Unit)? = null
    /**
     * This is the object that picks write into. It stays null until setFlightInfo is called, and
     * every write uses ?., so picks made before then store nothing.
     */
    private var flightInfo: FlightInfo? = null


    /********************************************************************/
    /*                       Search List                                */
    /********************************************************************/
    private val searchAdapter = SearchAdapter(context)
    /**
     * Shared with the inner SearchAdapter. replaceAllCities refills this list in place, and
     * filterCities reads it from its timer thread.
     */
    private var allCities = arrayListOf<CitiesListActivity.AirportItem>()


    /********************************************************************/
    /*                       Variables                                  */
    /********************************************************************/
    private var originSelecting = originClickEnabled
    /**
     * Both pick handlers check originSelecting first, so a pick fills the origin whenever that
     * flag is true. A completed origin pick switches to destination mode, and the two clear
     * buttons set the pair back.
     */
    private var destinationSelecting = destinationClickEnabled
    /**
     * Holds recent airports wrapped by setLastSelectedItems. SelectedAdapter shows at most the
     * first three.
     */
    private var selectedItems = arrayListOf<SelectedCityItem>()
    private val selectedAdapter = SelectedAdapter(context)
    /**
     * Both text watchers set these to true whenever their input is non-empty; nothing in this view
     * sets them back to false.
     */
    private var textEdited = false
    private var textChanged = false


    /********************************************************************/
    /*                        UI Items                                  */
    /********************************************************************/
    private val originRow = LinearLayout(context).apply {
        // The id is needed because the ConstraintSet calls in init connect views by id. Views
        // inside the rows have no id because LinearLayout places them.
        id = View.generateViewId()
        this.backgroundColorResource = R.color.light_secondary
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    /**
     * Constrained under originRow, so it moves to the top when hideOriginRow removes originRow.
     * setupListeners hides it while no destination is known.
     */
    private val destinationRow = LinearLayout(context).apply {
        id = View.generateViewId()
        this.backgroundColorResource = R.color.light_secondary
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }
    /**
     * Pinned 8dp from the top-right corner of this view and drawn over originRow.
     * setOnBackButtonClickListener sets its click handler.
     */
    private val clearOriginButton = ImageView(context).apply {
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.getDrawableCompat(R.drawable.ic_close))
        setColorFilter(context.getColorCompat(R.color.text))
        setPaddings(8, 8, 8, 8)
        setSimpleRippleBackground()
    }
    /**
     * Sits at the start of originRow. It is shown once the origin input has text or a picked
     * origin, and its click clears the origin and returns to origin mode.
     */
    private val clearDestinationButton = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.getDrawableCompat(R.drawable.ic_search_back))
        setColorFilter(context.getColorCompat(R.color.text))
        setPaddings(8, 8, 8, 8)
        setSimpleRippleBackground()
        visibility = View.INVISIBLE
    }
    /**
     * Sits at the start of destinationRow. It is shown once the destination input has text, and
     * its click clears the destination and returns to destination mode.
     */
    private val backButton = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.getDrawableCompat(R.drawable.ic_search_back))
        setColorFilter(context.getColorCompat(R.color.text))
        setPaddings(8, 8, 8, 8)
        setSimpleRippleBackground()
        visibility = View.INVISIBLE
    }
    private val originInput = EditText(context).apply {
        setBackground(null)
        setCursorColor(Color.WHITE)
        typeface = FontUtils.getTypeface(context)
        hint = context.getString(R.string.flight_origin)
        this.hintTextColor = context.getColorCompat(R.color.primary)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(context.getColorCompat(R.color.text))
    }
    private val destinationInput = EditText(context).apply {
        setBackground(null)
        setCursorColor(Color.WHITE)
        typeface = FontUtils.getTypeface(context)
        hint = context.getString(R.string.flight_destination)
        this.hintTextColor = context.getColorCompat(R.color.primary)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(context.getColorCompat(R.color.text))
    }
    /**
     * Wraps its content, which is at most three rows. The watchers set it to GONE while a search
     * is shown.
     */
    private val selectedList = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = selectedAdapter
    }
    private val selectedDivider = View(context).apply {
        id = View.generateViewId()
        setBackgroundResource(R.drawable.divider)
    }
    /**
     * A height of 0 with both top and bottom constraints makes this list fill the space from
     * selectedList's bottom to the bottom of this view. When selectedList is GONE,
     * ConstraintLayout collapses it to its anchor, so the search list then starts right under
     * destinationRow.
     */
    private val searchList = RecyclerView(context).apply {
        id = View.generateViewId()
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = searchAdapter
    }
    private val searchDivider = View(context).apply {
        id = View.generateViewId()
        setBackgroundResource(R.drawable.divider)
    }


    /********************************************************************/
    /*                        Text Watchers                             */
    /********************************************************************/
    private val originWatcher = object : TextWatcher {
        // Any non-empty text switches the adapter to search mode and filters by the whole text,
        // including text set by code while this watcher is attached. Clearing the input to empty
        // runs showSelectedList instead. For that reason the pick and clear handlers detach the
        // watcher around their setText calls.
        override fun afterTextChanged(p0: Editable?) {
            if (originInput.length() != 0) {
                textEdited = true
                textChanged = true

                // Search mode is turned on before filtering, so until the 200ms delayed filter
                // posts new results, the list shows the results of the previous query.
                searchAdapter.setSearching(true)
                searchAdapter.filterCities(originInput.text.toString())

                // Reveals the button that clears the origin, so the user can abandon the typed
                // query.
                clearDestinationButton.visibility = View.VISIBLE
                // Starts a transition so that hiding the recent list and its divider, which
                // follows, is animated.
                TransitionManager.beginDelayedTransition(this@CitiesListView)
                selectedList.visibility = View.GONE
                selectedDivider.visibility = View.GONE
            } else
                showSelectedList()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }
    private val destinationWatcher = object : TextWatcher {
        // Works like originWatcher but for the destination input. The only difference is that it
        // reveals backButton, which clears the destination.
        override fun afterTextChanged(p0: Editable?) {
            if (destinationInput.length() != 0) {
                textEdited = true
                textChanged = true

                searchAdapter.setSearching(true)
                searchAdapter.filterCities(destinationInput.text.toString())

                backButton.visibility = View.VISIBLE
                TransitionManager.beginDelayedTransition(this@CitiesListView)
                selectedList.visibility = View.GONE
                selectedDivider.visibility = View.GONE
            } else
                showSelectedList()
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
    }

    /********************************************************************/
    /*                        Initialization                            */
    /********************************************************************/
    init {
        // The view fills its parent. The generated id lets the ConstraintSet calls below use it as
        // the parent anchor.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        id = View.generateViewId()

        originRow.addView(
            clearDestinationButton,
            LayoutHelper.createLinear(32, 32).apply { leftMargin = 8.dp }
        )
        // Width 0 with weight 1 gives the input all the width the button leaves. The 56dp right
        // margin keeps the text clear of clearOriginButton, whose 32dp box sits 8dp from the right
        // edge and so reaches 40dp in from that edge. destinationRow uses the same margins.
        originRow.addView(
            originInput,
            LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT)
                .apply { weight = 1f; rightMargin = 56.dp; leftMargin = 16.dp }
        )

        destinationRow.addView(
            backButton,
            LayoutHelper.createLinear(32, 32).apply {
                leftMargin = 8.dp
            }
        )
        destinationRow.addView(
            destinationInput,
            LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT)
                .apply { weight = 1f; rightMargin = 56.dp; leftMargin = 16.dp }
        )

        // Width 0 lets the left and right constraints stretch each row across the view, and each
        // row is one action bar tall.
        addView(originRow, ConstraintLayout.LayoutParams(0, getActionBarHeight(context)))
        addView(
            destinationRow,
            ConstraintLayout.LayoutParams(0, getActionBarHeight(context))
        )
        // Added after both rows, so it draws on top of originRow where the two overlap.
        addView(
            clearOriginButton,
            ConstraintLayout.LayoutParams(32.dp, 32.dp)
        )
        addView(
            selectedList,
            ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        )
        addView(
            selectedDivider,
            ConstraintLayout.LayoutParams(0, 3.dp)
        )
        // A size of 0 by 0 lets the constraints alone decide this list's size: its width from left
        // and right, and its height from top and bottom.
        addView(
            searchList,
            ConstraintLayout.LayoutParams(0, 0)
        )
        addView(
            searchDivider,
            ConstraintLayout.LayoutParams(0, 3.dp)
        )

        // Each block clones the layout's current constraints, adds its connections and applies the
        // result. Cloning first keeps the connections applied by earlier blocks; a fresh set
        // applied without cloning would drop them.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                clearOriginButton.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                8.dp
            )
            connect(
                clearOriginButton.id,
                ConstraintSet.TOP,
                this@CitiesListView.id,
                ConstraintSet.TOP,
                8.dp
            )
        }.applyTo(this)

        // originRow spans the full width and sits at the very top.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                originRow.id,
                ConstraintSet.LEFT,
                this@CitiesListView.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                originRow.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                originRow.id,
                ConstraintSet.TOP,
                this@CitiesListView.id,
                ConstraintSet.TOP,
                0
            )
        }.applyTo(this)
        // destinationRow is chained under originRow. If originRow is GONE, destinationRow takes
        // the top position.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                destinationRow.id,
                ConstraintSet.LEFT,
                this@CitiesListView.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                destinationRow.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                destinationRow.id,
                ConstraintSet.TOP,
                originRow.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(this)
        // The search divider sits directly under destinationRow and spans the full width.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                searchDivider.id,
                ConstraintSet.LEFT,
                this@CitiesListView.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                searchDivider.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                searchDivider.id,
                ConstraintSet.TOP,
                destinationRow.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(this)
        // The recent list sits under destinationRow. When that row is GONE, it collapses to its
        // own anchor, the bottom of originRow.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                selectedList.id,
                ConstraintSet.LEFT,
                this@CitiesListView.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                selectedList.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                selectedList.id,
                ConstraintSet.TOP,
                destinationRow.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(this)
        // selectedDivider follows selectedList, so it moves up with the list and disappears with
        // it.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                selectedDivider.id,
                ConstraintSet.LEFT,
                this@CitiesListView.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                selectedDivider.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                selectedDivider.id,
                ConstraintSet.TOP,
                selectedList.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(this)
        // searchList's top follows selectedList and its bottom is tied to this view, which gives
        // it the remaining height.
        ConstraintSet().apply {
            clone(this@CitiesListView)
            connect(
                searchList.id,
                ConstraintSet.LEFT,
                this@CitiesListView.id,
                ConstraintSet.LEFT,
                0
            )
            connect(
                searchList.id,
                ConstraintSet.RIGHT,
                this@CitiesListView.id,
                ConstraintSet.RIGHT,
                0
            )
            connect(
                searchList.id,
                ConstraintSet.TOP,
                selectedList.id,
                ConstraintSet.BOTTOM,
                0
            )
            connect(
                searchList.id,
                ConstraintSet.BOTTOM,
                this@CitiesListView.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(this)
        // Must run last in init, because it reads the selecting flags and touches views that are
        // only laid out above. flightInfo is still null at this point, so setupListeners finds no
        // destination here.
        setupListeners()
    }

    /********************************************************************/
    /*                        Functions                                 */
    /********************************************************************/
    private fun showSelectedList() {
        // Leaving search mode makes the adapter show allCities again. filterCities(null) then
        // cancels any pending search and empties the stored results.
        searchAdapter.setSearching(false)
        searchAdapter.filterCities(null)

        // Hides both clear buttons. This also runs after a clear click, so no clear button is left
        // showing once the text is emptied.
        clearDestinationButton.visibility = View.INVISIBLE
        backButton.visibility = View.INVISIBLE
        TransitionManager.beginDelayedTransition(this)
        selectedList.visibility = View.VISIBLE
        selectedDivider.visibility = View.VISIBLE
    }

    /**
     * Each of these three helpers starts a delayed transition before it changes visibility, so the
     * rows below slide into place.
     */
    private fun showDestinationRow() {
        TransitionManager.beginDelayedTransition(this)
        destinationRow.visibility = View.VISIBLE
    }

    private fun hideOriginRow() {
        TransitionManager.beginDelayedTransition(this)
        originRow.visibility = View.GONE
    }

    private fun hideDestinationRow() {
        TransitionManager.beginDelayedTransition(this)
        destinationRow.visibility = View.GONE
    }

    /**
     * Handles a tap on a recent airport. position is the adapter position, which is also the index
     * into selectedItems. The flow matches the search-list handler, except that a destination pick
     * does not write the name into destinationInput.
     */
    private fun onCityPicked(position: Int) {
        if (originSelecting) {
            originSelecting = false

            // If flightInfo is null, nothing is stored. The destination check below then fails,
            // and the flow moves on to the destination step.
            flightInfo?.origin = selectedAdapter.getHeaderItem(position).city

            // If a destination is already set and a callback exists, picking an origin finishes at
            // once without updating the inputs. Without a callback, the flow goes on to the
            // destination step even when a destination is set.
            if (flightInfo?.destination != null && finishCallback != null) {
                finishCallback?.invoke()
                return
            }

            // The watcher is detached so that writing the picked name does not start a search for
            // it.
            originInput.removeTextChangedListener(originWatcher)
            originInput.setText(flightInfo?.origin?.name ?: "")
            clearDestinationButton.visibility = View.VISIBLE
            originInput.addTextChangedListener(originWatcher)

            showDestinationRow()
            destinationInput.requestFocus()
            // Set last, so the next pick from either list fills the destination.
            destinationSelecting = true

        } else if (destinationSelecting) {
            destinationSelecting = false

            flightInfo?.destination = selectedAdapter.getHeaderItem(position).city

            // Finishing here leaves destinationInput with whatever text it had.
            finishCallback?.invoke()
        }
    }

    private fun setupListeners() {

        Logger.log("CITIES: $originSelecting , $destinationSelecting , $originClickEnabled , $destinationClickEnabled")

        // position counts rows in whichever list is shown at the moment. getCityAt reads the same
        // searching flag, so it resolves to the tapped item.
        searchList.setOnItemClickListener { _, position ->
            if (originSelecting) {
                originSelecting = false

                // AirportItem.airport is nullable, as the binding code's ?. shows, so this pick
                // can store null.
                flightInfo?.origin = searchAdapter.getCityAt(position).airport

                if (flightInfo?.destination != null && finishCallback != null) {
                    finishCallback?.invoke()
                    return@setOnItemClickListener
                }

                // The watcher is detached, so the adapter keeps its current mode. The origin
                // search results stay listed until the destination input changes.
                originInput.removeTextChangedListener(originWatcher)
                originInput.setText(flightInfo?.origin?.name ?: "")
                clearDestinationButton.visibility = View.VISIBLE
                originInput.addTextChangedListener(originWatcher)

                showDestinationRow()
                destinationInput.requestFocus()
                destinationSelecting = true

            } else if (destinationSelecting) {
                destinationSelecting = false

                flightInfo?.destination = searchAdapter.getCityAt(position).airport

                // Writes the destination name into its input without starting a search, then
                // finishes.
                destinationInput.removeTextChangedListener(destinationWatcher)
                destinationInput.setText(flightInfo?.destination?.name ?: "")
                backButton.visibility = View.VISIBLE
                destinationInput.addTextChangedListener(destinationWatcher)
                finishCallback?.invoke()
            }
        }

        // Resets the origin and returns to origin mode. It keeps any destination already picked.
        clearDestinationButton.setOnClickListener {
            originInput.removeTextChangedListener(originWatcher)
            originInput.setText(null)
            originInput.addTextChangedListener(originWatcher)

            flightInfo?.origin = null

            originSelecting = true
            destinationSelecting = false

            originInput.requestFocus()

            // Without a destination, the destination row is hidden again. Its setText(null) runs
            // with the watcher attached, but the empty text only triggers showSelectedList, which
            // runs next anyway.
            if (flightInfo?.destination == null) {
                hideDestinationRow()
                destinationInput.setText(null)
            }

            showSelectedList()
        }
        // Clears the destination and returns to destination mode. The origin and originRow stay as
        // they are.
        backButton.setOnClickListener {
            destinationInput.removeTextChangedListener(destinationWatcher)
            destinationInput.setText(null)
            destinationInput.addTextChangedListener(destinationWatcher)

            flightInfo?.destination = null

            originSelecting = false
            destinationSelecting = true

            destinationInput.requestFocus()

            showSelectedList()
        }

        // Sets the starting layout from the constructor flags. These lines run before the watchers
        // are attached below, so setText here starts no search.
        if (destinationSelecting) {
            hideOriginRow()

            destinationInput.requestFocus()

            if (flightInfo?.destination != null)
                destinationInput.setText(flightInfo!!.destination!!.name)
        }
        // In origin mode the destination row shows only if a destination is known; otherwise it is
        // hidden until an origin is picked.
        if (originSelecting) {
            originInput.requestFocus()

            if (flightInfo?.destination != null)
                destinationInput.setText(flightInfo!!.destination!!.name)
            else
                hideDestinationRow()
        }

        // Attached last so that the text set during setup is not treated as a query.
        originInput.addTextChangedListener(originWatcher)
        destinationInput.addTextChangedListener(destinationWatcher)
    }

    /********************************************************************/
    /*                        Adapters                                  */
    /********************************************************************/

    inner class SearchAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds the timer of the newest pending search. Each filterCities call cancels the
         * previous timer, so of several calls within 200ms only the last one filters. The lock on
         * the adapter guards writes from the caller and from the timer thread.
         */
        private var searchTimer: Timer? = null
        /**
         * Chooses which list backs the count, view types, binding and getCityAt: searchResults
         * when true, allCities when false.
         */
        private var searching = false

        private var searchResults = arrayListOf<CitiesListActivity.AirportItem>()
        /**
         * Kept in step with searchResults, so entry i holds the airport name that matched result
         * i.
         */
        private var matchedNames = arrayListOf<CharSequence>()

        /**
         * Items of type 4 get a CitiesListItemView. Every other type gets an empty View, so
         * creating a holder never fails, and onBindViewHolder binds nothing into that View.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                when (viewType) {
                    4 -> {
                        CitiesListItemView(context).apply {
                            layoutParams = RecyclerView.LayoutParams(
                                RecyclerView.LayoutParams.MATCH_PARENT,
                                RecyclerView.LayoutParams.WRAP_CONTENT
                            )
                        }
                    }
                    else -> null
                }
            return SearchViewHolder(view ?: View(context))
        }

        override fun getItemCount() =
            if (searching) searchResults.size else allCities.size

        /**
         * Each item's own type field is the view type, read from the same list as getItemCount.
         */
        override fun getItemViewType(position: Int) =
            (if (searching) searchResults else allCities)[position].type

        /**
         * Refills the shared list in place and refreshes. Stored search results are not recomputed
         * against the new data.
         */
        fun replaceAllCities(data: ArrayList<CitiesListActivity.AirportItem>) {
            allCities.clear()
            allCities.addAll(data)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Logger.log("SEARCHING3 : position = $position , searching = $searching")
            when (getItemViewType(position)) {
                4 -> {
                    // The flag is read once, so the title and subtitle come from the same list.
                    val localSearching = searching
                    (holder.itemView as? CitiesListItemView)?.setValues(
                        title = (if (localSearching) searchResults else allCities)[position].airport?.name
                            ?: "",
                        subtitle = (if (localSearching) searchResults else allCities)[position].airport?.city
                            ?: ""
                    )
                }
            }
        }

        /**
         * Debounces filtering. null clears the results at once; any other query is filtered on a
         * timer thread after 200ms and handed to the main handler.
         */
        fun filterCities(query: String?) {
            try {
                searchTimer?.cancel()
            } catch (ignore: Exception) {
            }

            // Clearing happens right away on the caller's thread, and nothing is posted.
            if (query == null) {
                searchResults.clear()
                matchedNames.clear()
                notifyDataSetChanged()
                return
            }

            // Each call gets a new timer. It is stored under the lock so the task can later check
            // whether it is still the newest one.
            val timer = Timer()
            synchronized(this@SearchAdapter) { searchTimer = timer }
            // The task cancels its own timer on the first run, so despite the 300ms period it runs
            // once, 200ms after scheduling.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    try {
                        timer.cancel()
                        // searchTimer is cleared only if it still points at this timer, so a newer
                        // pending search is not lost.
                        synchronized(this@SearchAdapter) { if (searchTimer === timer) searchTimer = null }
                    } catch (ignore: Exception) {
                    }
                    // Characters up to and including the space are trimmed from both ends, then
                    // the query is lowercased. For example, "  ab\t" becomes "ab". The match is a
                    // substring test against the lowercased airport name.
                    val tempStr = query.trim { it <= ' ' }.toLowerCase()
                    // A query of only whitespace posts empty results. In search mode the list then
                    // shows no rows.
                    if (tempStr.isEmpty()) {
                        postSearchResults(arrayListOf(), arrayListOf())
                        return
                    }
                    // The query is a one-element array of terms. A city is added once, when any
                    // term is a substring of its lowercased name. For example, "al" matches both
                    // "Alpha" and "Palma".
                    val search = arrayOf<String?>(tempStr)
                    val resultArrays = arrayListOf<CitiesListActivity.AirportItem>()
                    val resultArraysNames = arrayListOf<CharSequence>()
                    var found: Boolean
                    // Reads allCities from the timer thread while the main thread may refill it
                    // through replaceAllCities.
                    for (i in allCities.indices) {
                        val city = allCities[i]
                        val name1 = city.airport?.name ?: ""
                        found = false
                        for (q in search.indices) {
                            val q2 = search[q]
                            if (q2 != null) {
                                if (name1.toLowerCase().contains(q2)) found = true
                                if (found) {
                                    resultArraysNames.add(name1)
                                    resultArrays.add(city)
                                    break
                                }
                            }
                        }
                    }
                    postSearchResults(resultArrays, resultArraysNames)
                }
            }, 200, 300)
        }

        /**
         * Uses the same list choice as binding, so the position the click handler receives maps to
         * the row that was tapped.
         */
        fun getCityAt(position: Int) =
            if (searching) searchResults[position] else allCities[position]

        /**
         * Returns early when the value is unchanged, which avoids a full refresh on every
         * keystroke.
         */
        fun setSearching(value: Boolean) {
            if (searching == value) return
            searching = value

            notifyDataSetChanged()
        }

        /**
         * Called from the timer thread. The list swap and notifyDataSetChanged run inside the
         * posted Runnable, so adapter data changes on the handler's thread. If Base.handler is
         * null, the results are dropped.
         */
        private fun postSearchResults(
            cities: ArrayList<CitiesListActivity.AirportItem>,
            names: ArrayList<CharSequence>
        ) {
            Logger.log("SEARCHING : cities size = ${cities.size} ")
            Base.handler?.post(object : Runnable {
                override fun run() {
                    searchResults = cities
                    matchedNames = names
                    notifyDataSetChanged()
                    Logger.log("SEARCHING2 : searchResult size = ${searchResults.size} ")
                }
            })
        }


        /**
         * Only wraps the item view; the searchList item listener handles its clicks.
         */
        inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val itemContainer: View = itemView
        }
    }

    inner class SelectedAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every holder is a SelectedCityItemView, whatever its view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = SelectedCityItemView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            return SelectedViewHolder(view)
        }

        /**
         * Shows no more than three rows. For example, with five recent airports only the first
         * three appear.
         */
        override fun getItemCount() = if (selectedItems.size < 3) selectedItems.size else 3

        /**
         * setLastSelectedItems always sets the type to 3, the only type that binds and responds to
         * clicks.
         */
        override fun getItemViewType(position: Int) = selectedItems[position].viewType

        /**
         * Type 3 rows show the airport name and city, with a clock icon tinted
         * light_primary_variant. Other types stay unbound.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                3 -> {
                    (holder.itemView as SelectedCityItemView).setValues(
                        title = getHeaderItem(position).city?.name ?: "",
                        subtitle = getHeaderItem(position).city?.city ?: "",
                        res = R.drawable.ic_clock,
                        color = R.color.light_primary_variant
                    )
                }
            }
        }

        /**
         * Returns the raw entry. Adapter position equals the list index because rows are shown
         * from the start of selectedItems.
         */
        fun getHeaderItem(position: Int) = selectedItems[position]

        inner class SelectedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            init {
                // adapterPosition is read when the click happens, so it reflects the row's current
                // place in the list.
                itemView.setOnClickListener {
                    when (selectedItems[adapterPosition].viewType) {
                        3 -> {
                            onCityPicked(adapterPosition)
                        }
                    }
                }
            }
        }
    }

    /********************************************************************/
    /*                        Setters                                   */
    /********************************************************************/
    fun setOnBackButtonClickListener(callback: () -> Unit) {
        // Each call replaces the previous handler on clearOriginButton.
        clearOriginButton.setOnClickListener { callback() }
    }

    /**
     * Passes the full airport list to the search adapter, which copies it into allCities.
     */
    fun setDataSet(data: ArrayList<CitiesListActivity.AirportItem>) {
        searchAdapter.replaceAllCities(data)
    }

    /**
     * Stores the callback that the pick handlers invoke once the selection is complete.
     */
    fun setFinishListener(callback: () -> Unit) {
        finishCallback = callback
    }

    /**
     * Keeps a reference to info, not a copy. Picks write origin and destination straight into the
     * caller's object.
     */
    fun setFlightInfo(info: FlightInfo) {
        flightInfo = info
    }

    /**
     * Each Airport becomes one type-3 item, kept in order. The flatMap over one-element lists
     * works as a plain map.
     */
    fun setLastSelectedItems(lastSelectedItems: ArrayList<Airport>) {
        selectedItems.clear()
        selectedItems.addAll(lastSelectedItems.flatMap { city ->
            listOf(SelectedCityItem().apply {
                viewType = 3
                this.city = city
            })
        })
        selectedAdapter.notifyDataSetChanged()
    }


    /********************************************************************/
    /*                        Views                                     */
    /********************************************************************/
    class CitiesListItemView(context: Context) : LinearLayout(context) {
        private val titleView: HSTextView =
            HSTextView(context, R.font.medium, 15f, R.color.text_dark)
        private val subtitleView: HSTextView =
            HSTextView(context, R.font.regular, 14f, R.color.text_light)

        /**
         * A ripple background and clickable state give the row touch feedback. The searchList item
         * listener handles the actual clicks.
         */
        init {
            setSimpleRippleBackground()
            isClickable = true

            orientation = VERTICAL
            gravity = Gravity.CENTER_VERTICAL

            addView(
                titleView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT).apply {
                    rightMargin = 24.dp
                    leftMargin = 8.dp
                    bottomMargin = 2.dp
                })
            addView(
                subtitleView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT).apply {
                    rightMargin = 24.dp
                    topMargin = 2.dp
                    leftMargin = 8.dp
                })
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Every row is forced to exactly 64dp tall, whatever height the parent offers; the
            // width spec passes through unchanged.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(64.dp, MeasureSpec.EXACTLY))
        }

        /**
         * Empty strings are what the adapter passes when an airport or its city is null.
         */
        fun setValues(title: String, subtitle: String) {
            titleView.text = title
            subtitleView.text = subtitle
        }
    }

    /**
     * Pairs a recent airport with a view type. The default type 0 is neither bound nor clickable
     * in SelectedAdapter.
     */
    class SelectedCityItem {
        var viewType = 0
        var city: Airport? = null
    }

    /**
     * A 64dp row for a recent airport. The icon is not a child view: it is painted in onDraw, so
     * its position comes from setBounds, not from layout. The delete button starts hidden.
     */
    class SelectedCityItemView(context: Context) : FrameLayout(context) {
        private val titleView: HSTextView =
            HSTextView(context, R.font.medium, 15f, R.color.text_dark)
        private val subtitleView: HSTextView =
            HSTextView(context, R.font.regular, 14f, R.color.text_light)
        private val deleteButton: ImageView

        private var icon: Drawable? = null
        /**
         * Set up in init as a 1dp anti-aliased stroke in the divider color.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            // FrameLayout skips onDraw by default. Without this call, the icon would never be
            // painted.
            setWillNotDraw(false)
            paint.style = Paint.Style.STROKE
            paint.color = context.getColorCompat(R.color.divider)
            paint.strokeWidth = 1.dpF
            setSimpleRippleBackground()

            val legend = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
            }
            legend.addView(
                titleView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT).apply {
                    // The 60dp right margin keeps the text clear of the icon, which is inset 12dp
                    // and is 24dp wide.
                    rightMargin = 60.dp
                    leftMargin = 8.dp
                    bottomMargin = 2.dp
                })
            legend.addView(
                subtitleView,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT).apply {
                    rightMargin = 60.dp
                    topMargin = 2.dp
                    leftMargin = 8.dp
                }
            )
            addView(
                legend,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT)
            )
            deleteButton = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER
                setImageDrawable(context.getDrawableCompat(R.drawable.ic_trash))
                setSimpleRippleBackground()
                setColorFilter(context.getColorCompat(R.color.red_calendar))
                visibility = View.INVISIBLE
            }
            // The delete button sits on the left, vertically centered, 16dp from the edge, on the
            // opposite side from the icon.
            addView(
                deleteButton,
                LayoutHelper.createFrame(
                    32,
                    32,
                    Gravity.LEFT or Gravity.CENTER_VERTICAL
                ).apply { leftMargin = 16.dp })
        }

        /**
         * Children are drawn after onDraw, so the icon ends up beneath the text views if they
         * overlap.
         */
        override fun onDraw(canvas: Canvas?) {
            if (canvas != null) {
                icon?.draw(canvas)
            }
            super.onDraw(canvas)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Matches CitiesListItemView's fixed 64dp height, so both lists use rows of the same
            // height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(64.dp, MeasureSpec.EXACTLY))
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // The icon is a 24×24dp box inset 12dp from the top and right edges. With w = 300dp it
            // spans x 264–288dp and y 12–36dp. It is set on size changes, and setValues sets it
            // for a new icon once the view has a width.
            icon?.setBounds(w - 36.dp, 12.dp, w - 12.dp, 36.dp)
        }

        /**
         * A res of 0 keeps the current icon. A color of 0 tints with R.color.icon instead.
         * SRC_ATOP recolors the drawable's opaque pixels and leaves its transparent areas
         * unchanged.
         */
        fun setValues(title: String, subtitle: String, res: Int = 0, color: Int = 0) {
            titleView.text = title
            subtitleView.text = subtitle

            if (res != 0) {
                icon = context.getDrawableCompat(res)

                icon?.setColorFilter(
                    context.getColorCompat(
                        if (color == 0) R.color.icon else color
                    ),
                    PorterDuff.Mode.SRC_ATOP
                )
                // Before the first layout the width is 0, and onSizeChanged sets the bounds later.
                if (width > 0) icon?.setBounds(width - 36.dp, 12.dp, width - 12.dp, 36.dp)

                invalidate()
            }
        }

        fun setVisibleDelete(visible: Boolean) {
            // Hiding uses GONE, while init starts the button as INVISIBLE. Both states leave the
            // button neither shown nor clickable.
            if (visible) deleteButton.visibility = View.VISIBLE
            else deleteButton.visibility = View.GONE
            invalidate()
        }

        /**
         * The callback is wired to the delete button only, and each call replaces the previous
         * one.
         */
        fun setDeleteListener(callback: () -> Unit) {
            deleteButton.setOnClickListener { callback() }
        }
    }

}
