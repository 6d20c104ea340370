/*
 * Shows one saved location on a map and lets the user rename it, take a nearby suggested name, or
 * open other screens to pick a different location, adjust its details or merge it into another.
 * init reads the intent extras, loads the Location and an optional Trip, then changeLocation fills
 * the name and address fields; when the location has no name, a nearby lookup prefills the first
 * suggestion and marks it with a gradient hint. The map fragment is attached in onPostResume, and
 * the marker is drawn only once both onMapReady and the fragment's first global layout have
 * happened, tracked through map and isMapLayoutComplete. The activity's own intent, with its
 * extras, is reused for onward navigation, and results from the opened screens come back through
 * onActivityResult, which forwards them or finishes.
 */
package com.ralveto.triplog.module.location

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityLocationMapEditBinding
import com.brinedex.triplog.databinding.SuggestedLocationItemBinding
import com.ralveto.appshared.CommonPreferences
import com.ralveto.appshared.util.CrashLogger
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.Location
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.main.MenuMoreAdapter
import com.ralveto.triplog.module.trip.RouteActivity
import com.ralveto.triplog.module.trip.TripLogMapFragment
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.LocationUtilsAndroid
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.views.popupWindow.MorePopWindow
import com.ralveto.type.NameAndAddress
import com.ralveto.util.StringUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

import kotlin.math.min

class LocationMapEditActivity : BaseActivity<ActivityLocationMapEditBinding>(),
    OnMapReadyCallback {

    /**
     * Read from the "isFrom" extra; in the 2003 result branch it decides whether the returned
     * location replaces the trip's fromLocation or its toLocation.
     */
    private var isFromLocation = false
    private var location: Location? = null
    /**
     * Set by the first global layout of the map fragment's view. onMapReady draws only if this is
     * already true; otherwise the layout listener draws later using the stored map.
     */
    private var isMapLayoutComplete = false
    //是否手动编辑行程
    private var isEditTrip = false
    /**
     * Stays null unless the "tripId" extra parses and loads; while null, the 2003 result branch
     * updates no trip.
     */
    private var trip: Trip? = null

    /**
     * Lazy, so the adapter is built on first use, which may be the nearby-lookup callback, initUi
     * or showOrHideSuggestedView.
     */
    private val adapter: SimpleAdapter<SuggestedLocationItemBinding, NameAndAddress> by lazy { initSuggestedAdapter() }
    private var mapFragment: SupportMapFragment? = null
    /**
     * Stored in onMapReady so the layout listener in onMapFragmentViewCreate can draw once layout
     * completes.
     */
    var map: GoogleMap? = null

    override val inflater: (LayoutInflater) -> ActivityLocationMapEditBinding get() {
        return ActivityLocationMapEditBinding::inflate
    }

    /**
     * initData must run before initEvent, because setupMenu builds its items from location; with
     * location still null the menu would get no items.
     */
    override fun init() {
        super.init()
        initData()
        initUi()
        initEvent()
    }



    private fun initEvent() {
        val morePopWindow = setupMenu(location)
        binding.run {
            morePopWindow.showOnClick(imgLocationMapMenu, location)
            tbvTitleLocationChange.setOnClickAction { finish() }
            // ignore repeated clicks within 500 ms
            var lastSaveClickTime = 0L
            // On a successful save, the received intent is forwarded to MainActivity with all its
            // extras, plus resultCode 3030 when it was started with isEditTrip. If save returns
            // null, because no location was loaded, nothing happens.
            tvLocationMapSave.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastSaveClickTime > 500) {
                    lastSaveClickTime = now
                    if (save() != null) {
                        if (intent.getBooleanExtra("isEditTrip", false)) {
                            intent.putExtra("resultCode", 3030)
                        }
                        intent.setClass(this@LocationMapEditActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            }
            // Each button keeps its own timestamp captured by its listener, so the 500 ms guards
            // do not affect each other.
            var lastDiffClickTime = 0L
            tvLocationMapDiff.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastDiffClickTime > 500) {
                    lastDiffClickTime = now
                    // Reuses this activity's intent, so extras such as locationId and tripId reach
                    // LocationActivity; its result comes back under LOCATION_MAP_EDIT_REQUEST.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.setClass(this@LocationMapEditActivity, LocationActivity::class.java)
                    startActivityForResult(intent, LOCATION_MAP_EDIT_REQUEST)
                }
            }
            etLocationMapName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Save stays disabled for empty text and for any edit made while the
                    // suggestion hint is visible, since a prefilled suggestion counts as
                    // unconfirmed until the list is opened.
                    tvLocationMapSave.isEnabled =
                        !TextUtils.isEmpty(s) && tvSuggestedHint.visibility != View.VISIBLE
                    showOrHideSuggestedView(binding.etLocationMapName.isFocused)
                }
            })
            // Focus changes and clicks both refresh the list; the click covers a field that
            // already has focus.
            binding.etLocationMapName.setOnFocusChangeListener { _, hasFocus -> showOrHideSuggestedView(hasFocus) }
            binding.etLocationMapName.setOnClickListener {
                showOrHideSuggestedView(binding.etLocationMapName.isFocused)
            }
        }
    }

    private fun initUi() {
        binding.rvSuggestedList.layoutManager = LinearLayoutManager(this)
        binding.rvSuggestedList.adapter = adapter
    }

    /**
     * The list shows only when the field has focus and the adapter has items. The first time it
     * shows while the hint is visible, the suggestion is accepted: hint and gradient are removed,
     * the text is selected, the first suggestion's address is copied and save is enabled. Later
     * calls stop at the hint check because the hint is already gone.
     */
    fun showOrHideSuggestedView(hasFocus: Boolean) {
        // show 建议列表
        val show = hasFocus && (adapter.itemCount > 0)
        binding.rrlSuggested.visibility = if (show) View.VISIBLE else View.GONE
        if (!show) return
        binding.run {
            val etv = etLocationMapName
            if (tvSuggestedHint.visibility != View.VISIBLE) return@run
            tvSuggestedHint.visibility = View.GONE
            etv.paint.shader = null
            // Select-all-on-focus is switched back off after 500 ms, so later focus gains do not
            // select the whole name again.
            etv.setSelectAllOnFocus(true)
            etv.selectAll()
            binding.etLocationMapName.postDelayed({ etv.setSelectAllOnFocus(false) }, 500)
            // This step relies on show being true only when itemCount > 0 for reading data[0]; an
            // empty address leaves the current address text unchanged.
            if (!TextUtils.isEmpty(adapter.data[0].address)) {
                binding.tvLocationMapAddress.text = adapter.data[0].address
            }
            binding.tvLocationMapSave.isEnabled = true
            MyUtils.controlKeyboardLayout(binding.svAll, binding.etLocationMapName)
        }
    }

    /**
     * With no extras, nothing is loaded and location and trip stay null.
     */
    private fun initData() {
        intent.extras?.let {
            isFromLocation = it.getBoolean("isFrom")
            var tripId = it.getString("tripId")
            if (tripId != null) {
                try {
                    // tripId may hold several comma-separated ids, and only the first is used; for
                    // example "12,15" becomes "12". Any parse or load exception is swallowed and
                    // leaves trip null.
                    if (tripId!!.contains(","))
                        tripId = tripId!!.split(",").toTypedArray()[0]
                    trip = Trip.load(this, Trip::class.java, java.lang.Long.valueOf(tripId)!!)
                } catch (ignored: Exception) {
                }

            }
            // getLong returns 0 when "locationId" is missing, and that 0 is passed to load.
            val id = it.getLong("locationId")
            location =  Location.load(this, Location::class.java,id)
            isEditTrip = it.getBoolean("isEditTrip", false)
            changeLocation()
        }
    }



    /**
     * Reuses a fragment already registered under MAP_FRAGMENT_TAG, for example after recreation,
     * and otherwise adds a new one to ll_location_edit_map. getMapAsync runs on every resume, so
     * onMapReady can run more than once.
     */
    override fun onPostResume() {
        super.onPostResume()

        mapFragment =
                supportFragmentManager.findFragmentByTag(MAP_FRAGMENT_TAG) as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = TripLogMapFragment.newInstance(GoogleMapOptions())
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.ll_location_edit_map, mapFragment!!, MAP_FRAGMENT_TAG).commit()
        }
        (mapFragment as SupportMapFragment).getMapAsync(this)
        CrashLogger.log(String.format("LocationMapEditActivity.onPostResume added map: %s", mapFragment))
    }



    /**
     * 保存数据
     */
     fun save(): Location? {
         // Writes the text of the two views into the reloaded location and saves it. Returns that
         // location, or null when none was loaded, and the save click uses this to decide whether
         // to navigate.
         location?.let {
             it.reload()
             it.name = StringUtils.trimToNull(binding.etLocationMapName.text.toString())
             it.address = StringUtils.trimToNull(binding.tvLocationMapAddress.text.toString())
             it.save()
             return it
         }
       return null
    }

    /**
     * For a null location the menu is returned empty. The Call item is added only when a phone
     * number is present when the menu is built.
     */
    private fun setupMenu(l: Location?): MorePopWindow<Location> {
        val morePopWindow: MorePopWindow<Location> = MorePopWindow(this);
        l?.let {
            val number = it.phone
            if (!TextUtils.isEmpty(number)) {
                morePopWindow.addMenuItem(getStr(R.string.Call), null, MenuMoreAdapter.MenuAction<Location> { activity, item ->
                    MyUtils.callPhone(activity, item?.phone )
                })
            }
            morePopWindow.addMenuItem(
                getString(R.string.mnu_navigate),
                null,
                MenuMoreAdapter.MenuAction<Location> { activity: Activity?, item: Location? ->
                    item?.showOnMaps(activity)
                }
            )
            morePopWindow.addMenuItem(
                getString(R.string.mnu_adjust_details),
                null,
                MenuMoreAdapter.MenuAction<Location> { _: Activity?, _: Location? -> editLocation() }
            )
            morePopWindow.addMenuItem(
                getString(R.string.mnu_merge_location),
                null,
                MenuMoreAdapter.MenuAction<Location> { _: Activity?, _: Location? -> mergeLocation() }
            )
        }
        return morePopWindow
    }

    /**
     * Uses the same request code as the change button, so results from both screens go through the
     * same onActivityResult branches.
     */
    private fun editLocation() {
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.setClass(this, LocationEditActivity::class.java)
        startActivityForResult(intent, LOCATION_MAP_EDIT_REQUEST)
    }

    /**
     * Lists every location in alphabetical order using toString. Picking the current one shows an
     * alert; any other asks for confirmation and then merges the current location into the chosen
     * one and deletes it.
     */
    private fun mergeLocation() {
        location ?: return
        val sortedList = Location.getLocationsOrderByAlphabet(this)
        val items = arrayOfNulls<CharSequence>(sortedList.size)
        for (i in items.indices) {
            items[i] = sortedList[i].toString()
        }
        AlertDialog.Builder(this)
            .setTitle(getStr(R.string.location_activity_merge_title))
            .setNegativeButton(android.R.string.cancel, null)
            .setItems(items) { _: DialogInterface?, i: Int ->
                val selectedLocation = sortedList[i]
                if (selectedLocation == location) {
                    TripLogViewUtils.alert(
                        this,
                        getStr(R.string.location_activity_merge_same_title),
                        getStr(R.string.location_activity_merge_same_body),
                        null
                    )
                } else {
                    TripLogViewUtils.confirm(
                        this,
                        getStr(R.string.Merge_and_Delete),
                        getStr(
                            R.string.location_activity_merge_delete_body,
                            selectedLocation,
                            location.toString()
                        ),
                        { _: DialogInterface?, _: Int ->
                           location?.run {
                               // After the merge, the screen switches to the target location,
                               // reloaded by its id, and refreshes its fields.
                               mergeAndDelete(this@LocationMapEditActivity, selectedLocation) {
                                   location = Location.load(this@LocationMapEditActivity, Location::class.java, selectedLocation.id)
                                   changeLocation()
                               }
                           }

                        },
                        null
                    )
                }
            }.show()
        // Recorded when the dialog is shown, whether or not anything is picked.
        AuditTrail.addAuditTrail(
            this, AuditTrail.AuditTrailType.PopupMessage,
            "location map edit Choose the location to merge to"
        )
    }

    /**
     * Fills the views from location and starts the suggestion lookup when the location has no
     * name. Setting the name fires the TextWatcher, which recomputes save enablement and list
     * visibility.
     */
    private fun changeLocation() {
        var locationString: String? = null
        var addressString: String? = null
        location?.run {
            locationString = name
            addressString = address
            updateSuggestedList()
        }
        binding.run {
            tvLocationMapAddress.setText(addressString)
            etLocationMapName.setText(locationString)
            // Locked users cannot change the location unless editing a trip; the menu is visible
            // exactly when the change button is.
            var isLock = CommonPreferences.isUserLocked()
            if (isEditTrip) {
                isLock = false
            }
            tvLocationMapDiff.visibility = if (isLock) View.GONE else View.VISIBLE
            imgLocationMapMenu.visibility = if (tvLocationMapDiff.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        }

    }

    /**
     * 更新建议列表
     */
    private fun updateSuggestedList() {
        // Hint and gradient are cleared first, so a location that already has a name shows plain
        // text.
        binding.run {
            tvSuggestedHint.visibility = View.GONE
            etLocationMapName.paint.shader = null
            location?.run {
                if (name == null) {
                    // The callback replaces the adapter list even when it is empty, so old
                    // suggestions are cleared; with results, the first name is prefilled and
                    // marked as a suggestion.
                    LocationUtilsAndroid.findNearbyNameAndAddress(
                        this@LocationMapEditActivity,
                        latitude,
                        longitude
                    ) {
                        adapter.setList(it)
                        if (it.isEmpty()) return@findNearbyNameAndAddress
                        etLocationMapName.setText(it[0].name)
                        tvSuggestedHint.visibility = View.VISIBLE
                        // The gradient ends at min(view width, textSize × character count); with
                        // textSize 40, 5 characters and width 600, it spans 0 to 200, and CLAMP
                        // keeps the end color past that.
                        etLocationMapName.paint.shader = LinearGradient(
                            0f,
                            0f,
                            min(
                                etLocationMapName.width.toFloat(),
                                etLocationMapName.paint.textSize * (etLocationMapName.text?.length ?: 0).toFloat()
                            ),
                            0f,
                            Color.parseColor("#356DDD"),
                            Color.parseColor("#35DDB3"),
                            Shader.TileMode.CLAMP
                        )


                    }
                }
            }
        }
    }


    /**
     * 初始化 List
     */
    private fun initSuggestedAdapter() = SimpleAdapter(
        SuggestedLocationItemBinding::inflate,
        mutableListOf(),
        object : SimpleAdapter.OnSimpleAdapterListener<SuggestedLocationItemBinding, NameAndAddress> {
            override fun onSetItem(
                binding: SuggestedLocationItemBinding,
                item: NameAndAddress,
            ) {
                // Each row shows only the suggestion's name.
                binding.root.text = item.name
            }

            // Here binding is the activity's binding. The click fills both name and address, hides
            // the list and moves the cursor to the end.
            override fun onClickItem(item: NameAndAddress) {
                binding.run {
                    etLocationMapName.setText(item.name)
                    tvLocationMapAddress.setText(item.address)
                    rrlSuggested.visibility = View.GONE
                    etLocationMapName.setSelection(etLocationMapName.text?.length ?: 0)
                }

            }
        })

    /**
     * Registers a one-shot global-layout listener on the fragment's view; the first layout marks
     * layout complete, removes the listener and draws the location if the map is already ready.
     */
    fun onMapFragmentViewCreate(view: View) {
        if (view.viewTreeObserver.isAlive) {
            view.viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        isMapLayoutComplete = true
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        map?.run {
                            RouteActivity.showLocationOnMap(this@LocationMapEditActivity, location, map)
                        }
                    }
                })
        }
    }

    /**
     * Stores the map and draws the location only if layout has already completed. The map click
     * listener that hides the suggestion list is set only on this path.
     */
    override fun onMapReady(map: GoogleMap) {
        CrashLogger.log(String.format("TripEditFragment.onMapReady fragment: %s", this))
        FlavorUtils.adaptMap(this, map)
        this.map = map
        if (isMapLayoutComplete) {
            RouteActivity.showLocationOnMap(this, location, map)
            map.setOnMapClickListener(GoogleMap.OnMapClickListener {
                showOrHideSuggestedView(false)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The new id arrives as the string extra "id". When data is present and the id differs
        // from the current location's, the result goes back as FREQUNET_TRIP_RESULT_CODE for a
        // frequent trip, passes through unchanged for trip editing, or is otherwise forwarded to
        // MainActivity with isChange. With current id 7, "9" forwards and "7" refreshes; a missing
        // id is null, which also differs from 7, so it forwards.
        if (requestCode == LOCATION_MAP_EDIT_REQUEST && resultCode == LocationActivity.SET_LOCATION_RESULT_CODE) {
            val tripId: String? = data?.extras?.getString("id")
            val id = tripId?.toLong()
            if ( (data != null) && id !=  location?.id){
                if (intent.getBooleanExtra("isFrequentTrip", false)) {
                    intent.putExtra("id", tripId)
                    setResult(FREQUNET_TRIP_RESULT_CODE, intent)
                    finish()
                    return
                }
                if (data.getBooleanExtra("isEditTrip", false)) {
                    setResult(resultCode, data)
                    finish()
                    return
                }
                data.putExtra("isChange", true)
                data.setClass(this, MainActivity::class.java)
                startActivity(data)
                finish()
            } else {

                //对选择的位置没有进行修改
                changeLocation() //重新更新位置
            }

        } else if (requestCode == LOCATION_MAP_EDIT_REQUEST && resultCode == 2003) {
            // With null data this branch returns without finishing the activity.
            if (null == data)return
            val bundle = data.extras
            if (null != bundle && null != trip) {
                // -1 marks a missing location; the trip is changed and saved only when both a
                // location id and a loaded trip exist.
                val location = bundle.getLong("Location", -1)
                if (location != -1L) {
                    val locationNew = Location.load(
                        this,
                        Location::class.java,
                        location
                    )
                    if (isFromLocation) {
                        trip!!.fromLocation = locationNew
                    } else {
                        trip!!.toLocation = locationNew
                    }
                    trip!!.save()
                }
            }
            // Finishes with 3030 whether or not the trip was updated.
            setResult(3030, data)
            finish()
        }
    }

    companion object {
        private const val MAP_FRAGMENT_TAG = "TRIPLOG_MAP_FRAGMENT"
        /**
         * Shared by the change button and editLocation.
         */
        const val LOCATION_MAP_EDIT_REQUEST = 20610
        const val FREQUNET_TRIP_RESULT_CODE = 3331
    }
}
