/*
 * Displays trips on a Google map beside a ViewPager2 of trip cards, in one of two modes: a date
 * mode that loads every trip of one day for one vehicle, and a single-trip mode that draws one
 * serialized Trip passed in the intent. In date mode, refreshDateTrip queries the day,
 * updateUiData picks the vehicle's trips and fills the pager, and refreshMap draws one lettered
 * marker per distinct valid location and one polyline per trip in page order. changeTripPage then
 * highlights the selected trip's markers and line and moves the camera. The letter map, marker
 * map, polyline list and currentPagerIndex are shared by these steps and must be rebuilt together.
 * changeTrip carries the trip being edited to whichever activity-result launcher fires next.
 */
package com.ralveto.triplog.module.trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemVpRouteMapBinding
import com.brinedex.triplog.databinding.NormalListPopupWindowItemBinding
import com.brinedex.triplog.databinding.RouteMapBinding
import com.ralveto.Constants
import com.ralveto.appshared.CommonPreferences
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.domain.DrivingEvent
import com.ralveto.triplog.domain.Location
import com.ralveto.triplog.domain.Route
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.domain.Vehicle
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.module.location.LocationActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.tourguide.ScreenUtils
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.ImgHandleUtil
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.NumberUtil
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.locationOnScreen
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog
import com.ralveto.triplog.views.dateTimePicker.calendarView.TripMonthViewPlus
import com.ralveto.triplog.views.dateTimePicker.calendarView.TripYearViewPlus
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.views.popupWindow.MorePopWindow
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow
import com.ralveto.util.LocationUtils
import org.apache.commons.lang3.mutable.MutableBoolean
import com.ralveto.util.NumberUtils
import com.ralveto.util.StringUtils
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.haibin.calendarview.CalendarView
import com.ruffian.library.widget.RTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.abs

/**
 * Hosts the map in the ll_map container and the trip pager vpTripRouteMap, plus popups for picking
 * a trip, vehicle, category and date. Also exposes static helpers that other screens call to draw
 * one trip or one location on their own GoogleMap.
 */
class RouteActivity : BaseActivity<RouteMapBinding>() {
    companion object {
        /**
         * Despite its name, this extra carries the whole serialized Trip object: showTripOnMap
         * puts the Trip, and currentTrip casts it back with getSerializableExtra.
         */
        const val EXTRA_TRIP_ID = "EXTRA_TRIP_ID"
        const val EXTRA_TRIP_VEHICLE = "EXTRA_TRIP_VEHICLE"
        const val EXTRA_TRIP_DAY = "EXTRA_TRIP_DAY"
        /**
         * Pixel padding passed to newLatLngBounds when the static helpers fit the camera around a
         * trip or location.
         */
        const val MAP_PADDING = 100

        /**
         * 根据组合 颜色id 获取地图的线条颜色
         */
        @JvmStatic
        fun getLineColorNormal(context: Context): Int {
            // Colour of the highlighted polyline; the activity caches it in lineColorNormal for
            // the selected trip, and the static helpers use it for every line they draw.
            return FlavorUtils.getColor(context, 13)
        }

        /**
         * 根据组合 颜色id 获取地图的线条颜色
         */
        fun getLineColorHint(context: Context): Int {
            // Colour of the polylines of trips that are not selected in date mode; cached in
            // lineColorHint.
            return FlavorUtils.getColor(context, 8)
        }

        /**
         * 地图显示位置
         */
        @JvmStatic
        fun showTripOnMap(activity: Activity, trip: Trip?, map: GoogleMap?, isFullMode: Boolean) {
            // Non-lite overload; isLite is accepted by the five-argument version but is not read
            // there.
            showTripOnMap(activity, trip, map, isFullMode, false)
        }

        /**
         * Draws start marker, path, route pins, end marker and driving events, then fits the
         * camera. Example: a polyline with 50 decoded points yields a 12-px line through start,
         * the 50 points and end, while route pins are drawn as markers only.
         */
        @JvmStatic
        fun showTripOnMap(activity: Activity, trip: Trip?, map: GoogleMap?, isFullMode: Boolean, isLite: Boolean) {
            // A null trip or a map that is not ready yet makes the call a no-op.
            if (trip != null && map != null) {
                val tripLinePoints = trip.polylineToPoints()

                // Only more than two decoded points count as a usable path; with two or fewer, the
                // route fixes supply the line instead, drawn thinner at 6 px.
                var hasLinePoints = tripLinePoints != null && tripLinePoints.size > 2
                val mContext = activity
                var line = if (hasLinePoints) {
                    PolylineOptions().width(12f).color(getLineColorNormal(mContext))
                } else {
                    PolylineOptions().width(6f).color(getLineColorNormal(mContext))
                }

                // The bounds builder and the hasPoints flag travel through addLocation and
                // addRoute; the flag records whether any point was included, because
                // LatLngBounds.Builder.build throws when nothing was added.
                val builder = LatLngBounds.Builder()
                val hasPoints: MutableBoolean = MutableBoolean(false)
                // The start marker is added first so that it is the first vertex of the line,
                // ahead of decoded points and route fixes.
                addLocation(mContext, map, line, builder, hasPoints, trip.fromLocation,
                    trip.realStartTime, R.drawable.ic_marker_start)
                // When the encoded path is usable, its points alone shape the line and the bounds.
                if (hasLinePoints) {
                    for (point in tripLinePoints!!) {
                        val latlng = LatLng(point.x, point.y)
                        line.add(latlng)
                        builder.include(latlng)
                        hasPoints.setValue(true)
                    }
                }
                // Route fixes always get a pin; they are joined into the line and bounds only when
                // no usable encoded path exists.
                val routes = trip.routes
                for (route in routes) {
                    addRoute(map, line, builder, hasPoints, route, !hasLinePoints)
                }
                addLocation(mContext, map, line, builder, hasPoints, trip.toLocation,
                    trip.realEndTime, R.drawable.ic_marker_stop)

                // Driving-event markers are added by DrivingEvent; the context is never null here
                // because it is the activity.
                addEventLocation(mContext, trip, map)

                //画线
                if (StringUtils.isNotEmpty(trip.polyline) || routes.isNotEmpty()) {
                    // The line is added only when the trip has an encoded polyline or route fixes,
                    // so a trip with just start and end locations shows two markers and no
                    // connecting line.
                    map.addPolyline(line)
                }
                // 移动摄影机到包含所有标记的视野
                if (hasPoints.booleanValue()) {
                    // Reached only when at least one point was included, which keeps build from
                    // throwing on an empty builder.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_PADDING))
                }

                // In a preview map, tapping anywhere opens this activity in single-trip mode for
                // the same trip; the full-screen map sets no such listener.
                if (!isFullMode) {
                    map.setOnMapClickListener {
                        activity.startActivity(Intent(activity, RouteActivity::class.java).putExtra(EXTRA_TRIP_ID, trip))
                    }
                }
            }
        }

        /**
         * Adds one location marker and, as side effects, appends its point to the shared line, the
         * bounds and the hasPoints flag. The marker's tag is the Location itself.
         */
        private fun addLocation(
            context: Context,
            map: GoogleMap,
            lines: PolylineOptions,
            bounds: LatLngBounds.Builder,
            hasPoints: MutableBoolean,
            location: Location?,
            time: Date?,
            markerId: Int
        ) {
            // Locations without coordinates are skipped entirely, so they add neither a marker nor
            // a vertex to the line.
            if (location == null || !location.hasCoordinates()) return
            //画点
            val markerPoint = LatLng(location.latitude, location.longitude)
            //设置marker属性
            // 设置marker的图标
            var markerOptions: MarkerOptions = MarkerOptions()
            // The vector drawable is rasterised for each marker; the non-null assertion fails if
            // svgToBitmap returns null for the resource.
            var bitmap = BitmapDescriptorFactory.fromBitmap(ImgHandleUtil.svgToBitmap(context, markerId)!!)
            markerOptions =
                markerOptions
                    .icon(bitmap)
                    .position(markerPoint)
                    .anchor(0.5f, 0.7f)
                    .zIndex(100f)
                    .title(location.toString())
                    .snippet(
                        StringUtils.joinLines(
                            location.getSubtitle(), time?.run {
                                // The snippet puts the subtitle and, when a time is given, a short
                                // date and short time on separate lines; with a null time only the
                                // subtitle is joined.
                                DateFormat.format(Constants.SHORT_DATE_FORMAT, this).toString() +
                                        " " + Constants.SHORT_TIME_FORMAT.format(this)
                            }
                        )
                    )
            // The vertex is appended after the existing points, so call order decides where this
            // location sits along the line.
            lines.add(markerPoint)
            bounds.include(markerPoint)
            hasPoints.setValue(true)
            // The tag is set on the returned marker, and the non-null assertion fails if addMarker
            // returns null.
            val marker: Marker? = map.addMarker(markerOptions)
            marker!!.tag = location
        }

        /**
         * Draws a pin for one route fix, titled with its date and medium-format time and with
         * coordinates and speed as snippet. Unlike addRoute it never touches a line or bounds;
         * refreshMap uses it because addMapPolyline builds the lines there.
         */
        private fun addMapMarkRoute(map: GoogleMap, route: Route) {
            //画点
            val markerPoint = LatLng(route.lat, route.lng)
            //设置marker属性
            // 设置marker的图标
            val markerOptions: MarkerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin))
                .position(markerPoint)
                .anchor(0.5f, 0.5f)

            // The marker gets no tag, so the info-window click handler in refreshMap ignores these
            // pins.
            map.addMarker(markerOptions.title(
                DateFormat.format(Constants.SHORT_DATE_FORMAT, route.time).toString()
                        + ' ' + Constants.MEDIUM_TIME_FORMAT.format(route.time)
            ).snippet(route.getCoordinatesAndSpeed()))
        }

        /**
         * Same pin as addMapMarkRoute, plus optional joining into the caller's line and bounds.
         */
        private fun addRoute(
            map: GoogleMap,
            lines: PolylineOptions,
            bounds: LatLngBounds.Builder,
            hasPoints: MutableBoolean,
            route: Route,
            isJoinLine: Boolean
        ) {
            //画点
            val markerPoint = LatLng(route.lat, route.lng)

            //设置marker属性
            // 设置marker的图标
            val markerOptions: MarkerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_pin))
                .position(markerPoint)
                .anchor(0.5f, 0.5f)

            map.addMarker(markerOptions.title(
                DateFormat.format(Constants.SHORT_DATE_FORMAT, route.time).toString()
                        + ' ' + Constants.MEDIUM_TIME_FORMAT.format(route.time)
            ).snippet(route.getCoordinatesAndSpeed()))

            // Set by showTripOnMap only when the trip has no usable encoded path, so fixes never
            // duplicate a decoded polyline.
            if (isJoinLine) {
                lines.add(markerPoint)
                bounds.include(markerPoint)
                hasPoints.setValue(true)
            }
        }

        /**
         * Centres the map on a single location with the pause marker, without drawing any line.
         */
        fun showLocationOnMap(activity: Activity, location: Location?, map: GoogleMap?) {
            if (location != null && map != null) {
                val lines: PolylineOptions = PolylineOptions().width(1f)
                val mContext = activity

                val line: PolylineOptions = lines.color(getLineColorNormal(mContext))
                val builder: LatLngBounds.Builder = LatLngBounds.Builder()
                val hasPoints: MutableBoolean = MutableBoolean(false)

                // The line options receive this one point but are never added to the map; only the
                // marker and bounds matter here.
                addLocation(mContext, map, line, builder, hasPoints, location, null, R.drawable.ic_marker_puase)

                // 移动摄影机到包含所有标记的视野
                if (hasPoints.booleanValue()) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_PADDING))
                }
                // After the instant bounds move, zoom animates to level 13 around the same point,
                // because bounds around one point would otherwise set the zoom.
                val cupPos: CameraUpdate = CameraUpdateFactory.zoomTo(13f)
                map.animateCamera(cupPos)
            }
        }

        /**
         * Delegates the event markers to DrivingEvent; a null context returns early.
         */
        private fun addEventLocation(context: Context?, trip: Trip, map: GoogleMap) {
            context ?: return
            DrivingEvent.showEventOnMap(context, trip, map)
        }
    }

    /**
     * Receives the location chosen in LocationActivity for an empty start or end slot. The id
     * comes back as a string extra and is parsed to a Long; any other result code leaves the trip
     * untouched.
     */
    private val selectLocationLaunch = getLauncherResult { resultCode, _, data ->
        if (resultCode == LocationActivity.SET_LOCATION_RESULT_CODE) {
            data?.getStringExtra("id")?.toLongOrNull()?.let { locationId ->
                val location = Location.load(this, Location::class.java, locationId) ?: return@getLauncherResult
                // changeLocationIsFrom, set in clickLocation together with changeTrip, selects
                // which end of the trip receives the location.
                if (changeLocationIsFrom) {
                    changeTrip?.fromLocation = location
                } else {
                    changeTrip?.toLocation = location
                }
                changeTrip?.save()
                // A new location can change letter assignment and line endpoints, so letters, map
                // and cards are rebuilt, then the current page is highlighted again.
                vpAdapter.data.let { dataList ->
                    refreshLocationCharMap(dataList)
                    refreshMap(dataList)
                }
                vpAdapter.notifyDataSetChanged()
                changeTripPage(getCurrentPagerIndex())
            }
            // Cleared so that a later launcher result cannot write into this trip.
            changeTrip = null
        }
    }
    /**
     * The trip awaiting an activity result; set right after each launch and read by
     * selectLocationLaunch, addNotesLaunch and editTripLaunch.
     */
    private var changeTrip: Trip? = null
    /**
     * True when the pending location pick is for the trip's start, false for its end.
     */
    private var changeLocationIsFrom: Boolean = false
    override val inflater: (LayoutInflater) -> RouteMapBinding get() {
        return RouteMapBinding::inflate
    }

    /**
     * Single-trip mode input; setContext is applied to the deserialized Trip before it is used.
     */
    private val currentTrip: Trip? by lazy {
        val trip = intent.getSerializableExtra(EXTRA_TRIP_ID) as Trip?
        trip?.setContext(this)
        trip
    }

    /**
     * Trip groups for the current date; updateUiData drops empty ones and looks up the group whose
     * vehicle matches currentVehicle.
     */
    internal val currentTripDays = mutableListOf<TripDay>()
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("EEE, MMM d", Locale.getDefault())
    }
    /**
     * The pager adapter's data list is the trip list of the selected vehicle and day, and every
     * index-based structure (polylines, popups, dots) follows its order.
     */
    private val vpAdapter by lazy { initVPAdapter() }
    /**
     * Non-null only in date mode; updateUiData, initCalendar and changeTripPage assert it
     * non-null.
     */
    internal var currentDate: Date? = null
    internal var currentVehicle: Vehicle? = null
    internal val indexDialog: NormalListPopupWindow<Trip> by lazy { initIndexDialog() }
    internal val vehicleDialog: NormalListPopupWindow<Vehicle> by lazy { initVehicleDialog() }
    internal val calendarDialog: DateTimePickerDialog by lazy { initCalendar() }
    /**
     * Drag range of the bottom panel in px: the location row's height plus 12 dp, measured once
     * after the first card is laid out. Zero until then, which disables showFullVp.
     */
    private var vpLocationLineHeight = 0
    /**
     * Set on the first ACTION_MOVE that passes the thresholds, so ACTION_UP can tell a drag from a
     * tap.
     */
    private var vpMoving: Boolean = false
    private var vpViewStartY: Float = 0F
    /**
     * The vehicle label is shown only when the database holds more than one Vehicle.
     */
    private val isShowVehicle: Boolean by lazy { Vehicle.queryTotalCount(this, Vehicle::class.java) > 1 }

    /**
     * Category choices are read from the database once, on first use of the popup.
     */
    internal val categoriesDialog: NormalListPopupWindow<Category> by lazy { initCategoryDialog() }

    override fun init() {
        super.init()
        // initData runs first because initUi reads currentDate to pick the mode and load the day.
        initData()
        initUi()
        initEvent()
    }

    private fun initUi() {
        binding.run {
            // Empty text shows only when neither a trip nor a date was passed; date-mode controls
            // depend only on the date.
            tvEmpty.isVisible = currentTrip == null && currentDate == null
            gCalendar.isVisible = currentDate != null
            gDots.isVisible = gCalendar.isVisible
            tvVehicle.isVisible = gCalendar.isVisible
            vMileageMoney.isVisible = gCalendar.isVisible
            llTripData.isVisible = gCalendar.isVisible

            // The page callback keeps the map highlight in step with swipes; programmatic changes
            // also call changeTripPage through setCurrentItem.
            vpTripRouteMap.adapter = vpAdapter
            vpTripRouteMap.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    changeTripPage(position)
                }
            })
        }
        // The day's trips are loaded into the adapter before initMap, so that initShowMap, which
        // runs once the map is ready, finds them.
        currentDate?.run { refreshDateTrip(this) }
        initMap()
    }

    private fun initData() {
        currentDate = intent.getSerializableExtra(EXTRA_TRIP_DAY) as Date?
        currentVehicle = intent.getSerializableExtra(EXTRA_TRIP_VEHICLE) as Vehicle?
    }

    /**
     * Applies a vehicle and trip groups to the UI: prunes empty groups, syncs currentTripDays,
     * updates the date label and calendar counts, and fills pager and popups with the chosen
     * vehicle's trips.
     */
    private fun updateUiData(
        currentVehicle: Vehicle?,
        tripDays: MutableList<TripDay>
    ) {
        this@RouteActivity.currentVehicle = currentVehicle
        // Groups with null or empty trip lists are removed from the argument itself, which is
        // currentTripDays when called from setCurrentVehicle or onDeletedTrip.
        tripDays.removeAll { it.trips.isNullOrEmpty() }
        // List equality is by content, so the copy is skipped when the argument is currentTripDays
        // itself or an equal list.
        if (tripDays != currentTripDays) {
            currentTripDays.clear()
            currentTripDays.addAll(tripDays)
        }
        // Uses the pruned list, so a day whose groups all lost their trips shows the empty text.
        binding.tvEmpty.isVisible = currentTripDays.isEmpty()
        binding.tvCalendarDate.text = dateFormat.format(currentDate!!)
        updateTripCountMonthData(currentDate!!)
        val monthView = calendarDialog.getCalendarView()
        monthView.setSelectedCalendar(currentDate!!)

        // With no trips, pager, trip popup, vehicle popup and dots are emptied; the map is cleared
        // later by refreshMap through showTripsOnMap.
        if (currentTripDays.isEmpty()) {
            vpAdapter.setList(mutableListOf())
            indexDialog.setList(mutableListOf())
            vehicleDialog.setList(mutableListOf())
            binding.vpiDots.setTotalCount(0)
            return
        }

        // A null vehicle falls back to the first group's vehicle.
        var vehicle: Vehicle? = currentVehicle
        if (vehicle == null) {
            vehicle = currentTripDays[0].vehicle
            this@RouteActivity.currentVehicle = vehicle
        }
        // When the chosen vehicle has no group today, the first group is used instead and
        // currentVehicle is overwritten.
        var tripDayIndex = currentTripDays.indexOfFirst { it.vehicle == vehicle }
        if (tripDayIndex == -1) {
            // 当前车辆已没有行程时, 改用第一个车辆
            tripDayIndex = 0
            vehicle = currentTripDays[0].vehicle
            this@RouteActivity.currentVehicle = vehicle
        }
        // The pruning above guarantees that trips is neither null nor empty here.
        val tripDay = currentTripDays[tripDayIndex]
        val trips = tripDay.trips
        refreshLocationCharMap(trips!!)

        vpAdapter.setList(trips)
        indexDialog.setList(vpAdapter.data)
        // groupBy keeps first-appearance order, so the vehicle popup lists each vehicle once in
        // the order of the groups.
        vehicleDialog.setList(currentTripDays.groupBy { it.vehicle }.keys.toMutableList())

        binding.tvVehicle.isVisible = isShowVehicle
        binding.tvVehicle.text = this@RouteActivity.currentVehicle.toString()

        var letterLabels = trips.foldIndexed(mutableListOf<Int>()) { index: Int, acc: MutableList<Int>, _: Trip ->
            if (acc.size < 8) {
                acc.add(index)
            }
            acc
        }
        // One page-indicator dot per trip of the selected vehicle.
        binding.vpiDots.setTotalCount(trips.size)
    }

    private fun initVPAdapter(): SimpleAdapter<ItemVpRouteMapBinding, Trip> {
        return SimpleAdapter(
            ItemVpRouteMapBinding::inflate, mutableListOf(),
            object : SimpleAdapter.OnSimpleAdapterListener<ItemVpRouteMapBinding, Trip> {
                override fun onSetItem(binding: ItemVpRouteMapBinding, item: Trip) {
                    initItemView(binding, item)
                }

                override fun onClickItem(item: Trip) {
                    super.onClickItem(item)
                }
            }
        )
    }

    /**
     * Binds one trip card and wires its menu, location, category and note clicks; runs again on
     * each rebind.
     */
    private fun initItemView(binding: ItemVpRouteMapBinding, trip: Trip) {
        setNoteIcon(binding.imgNote, trip)
        trip.category?.run { setCategory(binding.root, this) }

        setLocationUi(trip.fromLocation, binding.tvFormLocation)
        setLocationUi(trip.toLocation, binding.tvToLocation)

        binding.tvStartTime.text = if (trip.startTime == null) {
            "(${getStr(R.string.NotSet)})"
        } else {
            Constants.SHORT_TIME_FORMAT.format(trip.startTime!!)
        }
        binding.tvEndTime.text = if (trip.endTime == null) {
            "(${getStr(R.string.NotSet)})"
        } else {
            Constants.SHORT_TIME_FORMAT.format(trip.endTime!!)
        }
        // The letters match the map markers; a location with invalid coordinates or missing from
        // the letter map gets an empty label.
        binding.tvMarkerStart.text = getTripLocationChar(trip.fromLocation)
        binding.tvMarkerEnd.text = getTripLocationChar(trip.toLocation)

        // The overflow menu is hidden for locked trips.
        binding.imgMenu.isVisible = !trip.isAppLockedStatus

        // The drag range is measured after layout via post, and only once; later cards skip this.
        if (vpLocationLineHeight == 0) {
            binding.rclTripLocation.post {
                vpLocationLineHeight =
                    binding.rclTripLocation.height + MyUtils.dip2px(this, 12F)
            }
        }
        /**
         * 菜单弹出
         */
        val nowTrip = trip
        // A new popup menu is built for each bind, so its items reflect the trip's current lock
        // flags.
        setupMenu(nowTrip).showOnClick(binding.imgMenu, nowTrip)
        /**
         * 起始位置
         */
        binding.tvFormLocation.onClickAntiShake {
            clickLocation(trip, true)
        }
        /**
         * 到达位置
         */
        binding.tvToLocation.onClickAntiShake {
            clickLocation(trip, false)
        }
        /**
         * 类别弹出
         */
        binding.rllCategory.onClickAntiShake {
            categoriesDialog.show(it)
        }
        /**
         * 笔记
         */
        binding.imgNote.onClickAntiShake {
            val intent = Intent(this@RouteActivity, AddNotesActivity::class.java)
            StartActivityUtils.putIntent(intent, "tripId" to trip.id)
            addNotesLaunch.launch(intent)
            // Set after launching; the result cannot arrive before this line, so addNotesLaunch
            // still sees the trip.
            changeTrip = trip
        }
    }

    /**
     * Renders a location name in three states: missing (red italic placeholder), present but
     * without valid coordinates (name, address or coordinates, else a no-coordinates text), and
     * valid.
     */
    private fun setLocationUi(location: Location?, locationView: TextView) {
        val context: Context = this
        val color = FlavorUtils.getColor(context, 88)
        val redColor = FlavorUtils.getColor(context, 101)
        if (location == null) {
            locationView.setTextColor(redColor)
            locationView.typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
            locationView.text = getStr(R.string.trip_location_not_set)
        } else if (!LocationUtils.isValid(location.latitude, location.longitude)) {
            // Locations in this branch get no marker letter because refreshLocationCharMap skips
            // invalid coordinates.
            locationView.setTextColor(color)
            locationView.typeface = Typeface.DEFAULT
            locationView.text =
                location.getNameOrAddressOrCoordinates() ?: getStr(R.string.trip_route_location_no_coordinates)
        } else {
            locationView.setTextColor(color)
            locationView.typeface = Typeface.DEFAULT
            locationView.text = location.getNameOrAddressOrCoordinates()
        }
    }

    internal var isFullVp = true

    /**
     * Tapping an empty slot opens LocationActivity to pick one; tapping a filled slot opens a
     * rename dialog for that location.
     */
    internal fun clickLocation(trip: Trip, isFrom: Boolean) {
        // Locked trips ignore location taps.
        if (trip.isAppLockedStatus) return
        val location = if (isFrom) trip.fromLocation else trip.toLocation
        if (location == null) {
            // SINGLE_TOP is added to the flags before StartActivityUtils adds its extras.
            val intent = Intent(this, LocationActivity::class.java)
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_SINGLE_TOP
            StartActivityUtils.putIntent(intent)
            selectLocationLaunch.launch(intent)
            changeTrip = trip
            changeLocationIsFrom = isFrom
        } else {
            // The dialog is prefilled with the current name, or the name, address or coordinates
            // when no name is set.
            location.run {
                NormalDialog.showInputDialog(
                    this@RouteActivity,
                    getStr(R.string.trip_route_edit_location_name),
                    null, this.name ?: "",
                    this.name ?: this.getNameOrAddressOrCoordinates(),
                    getStr(R.string.Rename), NormalDialog.getTxtCancel(this@RouteActivity),
                    true, true
                ) { _, result, _ ->
                    if (!TextUtils.isEmpty(result)) {
                        // Only a non-empty result renames; the Location is saved and all cards
                        // rebind so every trip sharing it shows the new name.
                        this.name = result
                        this.save()
                        vpAdapter.notifyDataSetChanged()
                    }
                    true
                }
            }
        }
    }

    /**
     * -1 means no page has been selected since the last showTripsOnMap; readers treat it as page
     * 0.
     */
    private fun getCurrentPagerIndex() = if (this.currentPagerIndex == -1) 0 else this.currentPagerIndex

    /**
     * Reset to -1 by showTripsOnMap so that the first changeTripPage afterwards is treated as the
     * initial selection.
     */
    private var currentPagerIndex: Int = -1

    /**
     * Looks up the marker letter for a location by id, returning an empty string when the location
     * is null or has no letter.
     */
    private fun getTripLocationChar(location: Location?): String {
        return if (location == null || !locationCharMap.containsKey(location.id)) {
            ""
        } else {
            locationCharMap[location.id]?.second ?: ""
        }
    }

    private fun refreshLocationCharMap(trips: List<Trip>) {
        locationCharMap.clear()
        // Letters go to distinct valid locations in order of first appearance, start before end,
        // with the map's current size as the index. Example: trips A→B and B→C pass indices 0, 1,
        // 2 to toLetterLabel for A, B, C, and B keeps its first label.
        trips.forEach { trip ->
            trip.fromLocation?.let { if (!locationCharMap.containsKey(it.id) && LocationUtils.isValid(it.latitude, it.longitude)) locationCharMap[it.id] = (it to NumberUtil.toLetterLabel(locationCharMap.size)) }
            trip.toLocation?.let { if (!locationCharMap.containsKey(it.id) && LocationUtils.isValid(it.latitude, it.longitude)) locationCharMap[it.id] = (it to NumberUtil.toLetterLabel(locationCharMap.size)) }
        }
    }

    /**
     * Location id to (Location, label); mutableMapOf keeps insertion order, which addMapMarker
     * follows.
     */
    private val locationCharMap = mutableMapOf<Long, Pair<Location, String>>()

    private val lineColorNormal by lazy { getLineColorNormal(this@RouteActivity) }
    private val lineColorHint by lazy { getLineColorHint(this@RouteActivity) }

    /**
     * One entry per pager trip in the same order, null for trips without any point, so
     * polylines[i] belongs to page i.
     */
    private val polylines = mutableListOf<Polyline?>()

    /**
     * Letter markers currently on the map, keyed by Location; changeTripPage re-renders every icon
     * on each page change.
     */
    private val markers = mutableMapOf<Location, Marker>()

    /**
     * Two off-screen views are reused to render marker bitmaps: the fore view for the selected
     * trip's locations and the hint view for the others.
     */
    private val mapMarkerForeView: TextView by lazy { initMapMarkerForeView(this@RouteActivity) }
    private val mapMarkerHintView: TextView by lazy { initMapMarkerHintView(this@RouteActivity) }

    /**
     * Trip picker labelled by one-based position; picking jumps the pager to that trip unless it
     * is already showing.
     */
    private fun initIndexDialog(): NormalListPopupWindow<Trip> {
        return NormalListPopupWindow(
            this, mutableListOf(),
            { _, item: Trip ->
                val index = indexDialog.getAllData().indexOf(item)
                // The position comes from indexOf on the popup data, which updateUiData sets to
                // the adapter's list.
                if (getCurrentPagerIndex() != index)
                    setCurrentItem(index)
                true
            }, { _, itemView: NormalListPopupWindowItemBinding, item: Trip ->
                val index = indexDialog.getAllData().indexOf(item)
                // Labels show index + 1, so the first trip reads as 1.
                itemView.tv.text = getStr(R.string.trip_route_index_item, index + 1)
            }
        ).apply {
            offsetY = 0
        }

    }

    /**
     * Vehicle picker; choosing a vehicle with a different id rebuilds pager and map from the
     * already loaded groups.
     */
    private fun initVehicleDialog(): NormalListPopupWindow<Vehicle> {
        return NormalListPopupWindow(this, mutableListOf(),
            { _, item: Vehicle ->
                if (currentVehicle?.id != item.id) {
                    // No database query happens here; setCurrentVehicle reuses currentTripDays.
                    setCurrentVehicle(item)
                }
                true
            }, { _, itemView: NormalListPopupWindowItemBinding, item: Vehicle ->
                itemView.tv.text = item.toString()
            }
        )
    }

    /**
     * Built lazily on first access, which updateUiData triggers, and requires currentDate to be
     * set by then.
     */
    private fun initCalendar(): DateTimePickerDialog {
        val calendarDialog = DateTimePickerDialog.getSingleSelectDateCalendar(this, this@RouteActivity.currentDate!!, object : DateTimePickerDialog.OnDateTimePickerDialogListener {
            override fun selectedData(it: LongArray) {
                // Only a different day, compared in epoch milliseconds, triggers a reload.
                if (it[0] != currentDate?.time) {
                    setCurrentDate(Date(it[0]))
                }
            }
        })
        // Custom year and month views draw the trip counts set as scheme data by
        // updateTripCountData.
        val monthView = calendarDialog.getCalendarView()
        monthView.setYearView(TripYearViewPlus::class.java)
        monthView.setMonthView(TripMonthViewPlus::class.java)
        monthView.setMonthViewShowMode(1)
        monthView.setSelectedCalendar(this@RouteActivity.currentDate)

        // The interceptor rejects no day, so every date is selectable.
        monthView.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: com.haibin.calendarview.Calendar?): Boolean {
                return false
            }

            override fun onCalendarInterceptClick(calendar: com.haibin.calendarview.Calendar?, isClick: Boolean) {
            }
        })

        // Paging to a year reloads counts for that whole year.
        calendarDialog.getCalendarAllView().setOnYearChangeListener { year: Int ->
            val cal = Calendar.getInstance()
            cal.set(Calendar.YEAR, year)
            updateTripCountYearData(cal.time)
            true
        }
        // The month from the listener is one-based, hence month - 1 for Calendar.MONTH.
        calendarDialog.getCalendarAllView().setOnMonthChangeListener { year: Int, month: Int ->
            val cal = Calendar.getInstance()
            cal[Calendar.YEAR] = year
            // Forcing day 1 keeps the fields consistent; from the 31st, setting a 30-day month
            // would otherwise roll into the next month.
            cal[Calendar.DAY_OF_MONTH] = 1
            cal.set(Calendar.MONTH, month - 1)
            updateTripCountMonthData(cal.time)
            true
        }
        // Closing the dialog collapses an open year picker so it reopens in month view.
        calendarDialog.setOnDismissListener { _ ->
            if (monthView.isYearSelectLayoutVisible) {
                monthView.closeYearSelectLayoutDef()
            }
        }
        return calendarDialog
    }

    /**
     * Writes a category's single character, purpose colour and name into the two views of a trip
     * card.
     */
    private fun setCategory(view: View, category: Category) {
        view.findViewById<RTextView>(R.id.tv_category)!!.run {
            this.text = category.singleChar
            this.helper.setBackgroundColorNormal(category.purpose.getBgNormal(this@RouteActivity))
        }
        view.findViewById<RTextView>(R.id.sov_trip_category)!!.run {
            this.text = category.name
        }
    }

    /**
     * Category picker that applies the choice to the trip on the current page and redraws that
     * card in place.
     */
    private fun initCategoryDialog(): NormalListPopupWindow<Category> {
        return (NormalListPopupWindow(this, Category.getAllActiveWithOrder(this).toMutableList(),
            { _, item: Category ->
                val rvTripList = (binding.vpTripRouteMap.getChildAt(0) as RecyclerView)
                val childAt = rvTripList.findViewHolderForAdapterPosition(getCurrentPagerIndex())?.itemView
                val currentTrip = (vpAdapter.data[getCurrentPagerIndex()])
                // Nothing changes when the category is the same or the current card is not bound.
                if (item != currentTrip.category && childAt != null) {
                    currentTrip.category = item
                    currentTrip.save()

                    setCategory(childAt, currentTrip.category!!)

                    // The deduction shown in the money field is refreshed from the saved trip.
                    binding.tvMoney.text = CommonPreferences.currencyString(currentTrip.deduction)
                }
                true
            }, { _, itemView: NormalListPopupWindowItemBinding, item: Category ->
                itemView.tv.text = item.name
            }
        ))
    }

    /**
     * The full note icon appears when either tags or notes are non-blank.
     */
    internal fun setNoteIcon(imgNote: ImageView, trip: Trip) {
        imgNote.setImageResource(
            if (StringUtils.isBlank(trip.tags) && StringUtils.isBlank(trip.notes)) R.drawable.ic_trip_note_icon_empty else R.drawable.ic_trip_note_icon_full
        )
    }

    /**
     * 行程的多项选择
     */
    private fun setupMenu(nowTrip: Trip): MorePopWindow<Trip> {
        // 头部菜单(编辑、删除)
        return MorePopWindow<Trip>(this).apply {
            // Edit and add-notes are offered only for unlocked trips; delete depends separately on
            // isLockedDelete.
            if (!nowTrip.isAppLockedStatus) {
                addMenuItem(getStr(R.string.Edit), null) { _, trip: Trip ->
                    val intent = Intent(this@RouteActivity, MainActivity::class.java)
                    StartActivityUtils.putIntent(
                        intent,
                        MainActivity.Page::class.java.name to MainActivity.Page.TripEdit,
                        "EXTRA_SHOW_TRIP_ID" to trip.id,
                        "EXTRA_IS_BACK_ACTIVITY" to true
                    )
                    editTripLaunch.launch(intent)
                    changeTrip = trip
                }
                addMenuItem(
                    getStr(R.string.trip_item_menu_add_notes, Preferences.getNotesLabel(this@RouteActivity)), null
                ) { _, trip: Trip ->
                    val intent = Intent(this@RouteActivity, AddNotesActivity::class.java)
                    StartActivityUtils.putIntent(intent, "tripId" to trip.id)
                    addNotesLaunch.launch(intent)
                    changeTrip = trip
                }
            }
            // Deletion asks for confirmation first; onDeletedTrip then removes the trip from the
            // database and the screen.
            if (!nowTrip.isLockedDelete) {
                addMenuItem(getStr(R.string.Delete), null) { context, trip: Trip ->
                    TripLogViewUtils.confirmDelete(context, trip.toString()) { _, _ ->
                        onDeletedTrip(trip)
                    }
                }
            }
        }
    }

    /**
     * Appends the text returned by AddNotesActivity to the notes of changeTrip; other result codes
     * or missing data leave it unchanged.
     */
    private val addNotesLaunch = getLauncherResult { resultCode, _, data ->
        if (resultCode == 2001 && data != null) {
            // Example: existing "Met client" plus returned "paid" becomes "Met client. paid"; "Met
            // client." becomes "Met client. paid" with only a space added; blank notes become
            // "paid".
            changeTrip?.run {
                val notes = StringUtils.trimToEmpty(this.notes)
                when {
                    notes.endsWith(".") -> {
                        this.notes = "$notes ${data.getStringExtra("notes")}"
                    }
                    StringUtils.isBlank(notes) -> {
                        this.notes = data.getStringExtra("notes")
                    }
                    else -> {
                        this.notes = "$notes. ${data.getStringExtra("notes")}"
                    }
                }
                save()
                changeTrip = null
                // Only the current page is rebound, which matches the trip whose menu or note icon
                // launched the screen.
                vpAdapter.notifyItemChanged(getCurrentPagerIndex())
            }
        }
    }

    /**
     * Runs for any result code: reloads the edited trip, then rebuilds letters, map and cards and
     * reapplies the current page highlight.
     */
    private val editTripLaunch = getLauncherResult { _, _, _ ->
        changeTrip?.reload()
        vpAdapter.data.let { dataList ->
            refreshLocationCharMap(dataList)
            refreshMap(dataList)
        }
        vpAdapter.notifyDataSetChanged()
        changeTripPage(getCurrentPagerIndex())
        changeTrip = null
    }

    /**
     * Wires the header buttons and the drag gesture that slides the trip data panel between full
     * and collapsed.
     */
    private fun initEvent() {
        binding.tbvTitleDaily.setOnClickAction { onBackPressed() }
        /**
         * 显示trip列表dialog
         */
        binding.tvTripList.onClickAntiShake { indexDialog.show(it) }
        /**
         * 显示vehicle列表dialog
         */
        binding.tvVehicle.onClickAntiShake { vehicleDialog.show(it) }
        /**
         * 点击 拉出底部trip全部数据
         *
         * 或者 全屏拉出trip中间面板
         */
        binding.vShowTrip.onClickAntiShake {
            showFullVp(!isFullVp)
        }
        /**
         * 日历dialog
         */
        binding.tvCalendarDate.onClickAntiShake {
            calendarDialog.show()
        }
        /**
         * 上一个日期的trip
         */
        binding.imgDatePrevious.onClickAntiShake {
            // Stepping moves one calendar day from currentDate and reloads that day.
            val c: Calendar = Calendar.getInstance()
            c.time = currentDate
            c.add(Calendar.DAY_OF_MONTH, -1)
            setCurrentDate(c.time)
        }
        /**
         * 下一个日期的trip
         */
        binding.imgDateNext.onClickAntiShake {
            val c: Calendar = Calendar.getInstance()
            c.time = currentDate
            c.add(Calendar.DAY_OF_MONTH, 1)
            setCurrentDate(c.time)
        }
        /**
         * 行程 拉出底部数据
         */
        binding.vShowTrip.setOnTouchListener { v, event ->
            when (event.action) {
                // The start Y is kept in raw screen coordinates so the panel's own translation
                // does not affect the distance.
                MotionEvent.ACTION_DOWN -> vpViewStartY = event.rawY
                MotionEvent.ACTION_MOVE -> {
                    // Distance is capped at the drag range. Example: with a range of 120 px, a
                    // 200-px pull counts as 120.
                    val height = (event.rawY - vpViewStartY).coerceAtMost(vpLocationLineHeight.toFloat())
                    // When expanded, only downward drags of at least 10 px move the panel, by the
                    // dragged distance.
                    if (isFullVp) {
                        if (height < 10f)
                            return@setOnTouchListener true
                        binding.llTripData.translationY = height
                        binding.vMileageMoney.translationY = height
                    } else {
                        // When collapsed, only upward drags of at least 10 px pass; anything else
                        // is consumed with no movement.
                        if (height > 0f || height > -10)
                            return@setOnTouchListener true
                        // The panel starts at the full range and rises with the drag. Example:
                        // range 120, drag up 30 gives translation 90, clamped to 0–120.
                        val translationY = (height + vpLocationLineHeight).coerceAtLeast(0F).coerceAtMost(vpLocationLineHeight.toFloat())
                        binding.llTripData.translationY = translationY
                        binding.vMileageMoney.translationY = translationY
                    }
                    vpMoving = true
                }
                // On release, a drag shorter than half the range snaps back, while a longer one
                // toggles the state.
                MotionEvent.ACTION_UP -> {
                    if (vpMoving) {
                        showFullVp(
                            if (abs(event.rawY - vpViewStartY) < vpLocationLineHeight / 2) {
                                isFullVp
                            } else {
                                !isFullVp
                            }
                        )
                        vpMoving = false
                    } else {
                        // A touch without drag counts as a tap; performClick runs the click
                        // listener, which toggles the panel.
                        v.performClick()
                    }
                }
            }
            // Every event is consumed, which is why taps are forwarded through performClick.
            true
        }
    }

    /**
     * Snaps the trip data and mileage views to expanded (0) or collapsed (the drag range).
     */
    internal fun showFullVp(isShowFull: Boolean) {
        // Ignored until the drag range has been measured, so the state never toggles to a
        // zero-height collapse.
        if (vpLocationLineHeight == 0) return
        isFullVp = isShowFull
        if (isFullVp) {
            binding.llTripData.translationY = 0F
            binding.vMileageMoney.translationY = 0F
        } else {
            binding.llTripData.translationY = vpLocationLineHeight.toFloat()
            binding.vMileageMoney.translationY = vpLocationLineHeight.toFloat()
        }
    }

    /**
     * Adds a new map fragment and shows data once the GoogleMap is ready.
     */
    private fun initMap() {
        val supportMapFragment = SupportMapFragment.newInstance()
        supportFragmentManager.beginTransaction().add(R.id.ll_map, supportMapFragment).commit()
        // The post defers drawing until the root has been laid out, so setMapPadding can read real
        // screen positions.
        supportMapFragment.getMapAsync { gooleMap ->
            binding.root.post {
                FlavorUtils.adaptMap(this, gooleMap)
                // map is assigned before initShowMap, which returns early while it is null, and
                // refreshMap asserts it non-null.
                map = gooleMap
                initShowMap(gooleMap)
            }
        }
    }

    private var map: GoogleMap? = null

    /**
     * Date mode with trips draws them all; otherwise the single trip from the intent, if any, is
     * drawn by the static helper in full mode.
     */
    private fun initShowMap(googleMap: GoogleMap) {
        if (map == null) return
        if (vpAdapter.data.isNotEmpty()) {
            setMapPadding(googleMap)
            showTripsOnMap(vpAdapter.data)
        } else {
            currentTrip?.run { showTripOnMap(this@RouteActivity, this, map, true) }
        }
    }

    /**
     * Pads the map so markers stay clear of the overlays: above, the vehicle label plus one
     * marker's height; below, the mileage panel; at the sides, half a marker plus 20 px.
     */
    private fun setMapPadding(googleMap: GoogleMap) {
        val maxHeightMarker = getMapMarkerIcon("A", false)
        // Top is the vehicle label's bottom edge relative to the map's top, plus the marker bitmap
        // height.
        val paddingTop =
            binding.tvVehicle.locationOnScreen[1] + binding.tvVehicle.height - binding.llMap.locationOnScreen[1] + maxHeightMarker.height
        // Example: screen 2000 px, panel top 1500, panel height 300 gives a bottom padding of 800.
        val paddingBottom =
            ScreenUtils.getScreenHeight(this) - binding.vMileageMoney.locationOnScreen[1] + binding.vMileageMoney.height
        val paddingLaL = maxHeightMarker.width / 2 + 20
        // 设置边界(单位像素)
        googleMap.setPadding(paddingLaL, paddingTop, paddingLaL, paddingBottom)
    }

    /**
     * Redraws all trips, then selects page 0 as a fresh start.
     */
    private fun showTripsOnMap(trips: List<Trip>) {
        // Resetting to -1 makes the following changeTripPage skip its camera move, so the framing
        // of all trips done by refreshMap stays.
        currentPagerIndex = -1
        refreshMap(trips)
        setCurrentItem(getCurrentPagerIndex())
    }

    /**
     * Clears the map and rebuilds it from the trip list: letter markers, route pins, one polyline
     * per trip in order, camera fit and the two click listeners.
     */
    private fun refreshMap(trips: List<Trip>) {
        map!!.run {
            // Caches are cleared with the map so they never hold objects removed from it.
            clear()
            polylines.clear()
            markers.clear()
            // For an empty list the map stays blank and no listeners are set.
            if (trips.isEmpty()) return

            val builder = LatLngBounds.Builder()
            // Letter markers come from locationCharMap, which callers must refresh for the same
            // trips beforehand.
            addMapMarker(this, builder)
            trips.forEachIndexed { _, trip ->
                trip.routes.forEach {
                    addMapMarkRoute(this, it)
                }
                // Called once per trip in order, keeping polylines aligned with pager indices.
                addMapPolyline(this, trip, builder)
            }
            // Frames every marker and line vertex; with nothing included the build fails and
            // moveCameraByBounds swallows it.
            moveCameraByBounds(builder)
            // A polyline's tag is its trip id, which is matched against the list to find the page;
            // the panel is then expanded.
            setOnPolylineClickListener {
                val tripId = it.tag ?: return@setOnPolylineClickListener
                trips.forEachIndexed { index, trip ->
                    if ((tripId as Long) == trip.id) {
                        currentPagerIndex = index
                    }
                }
                setCurrentItem(getCurrentPagerIndex())
                showFullVp(true)
            }
            // Letter markers carry their Location as tag; route pins carry none and are ignored.
            setOnInfoWindowClickListener {
                it.tag ?: return@setOnInfoWindowClickListener
                // Saving a non-blank name trims it, stores the Location and updates the open
                // marker's title.
                val location = it.tag as Location
                NormalDialog.showInputDialog(
                    this@RouteActivity,
                    location.address, null, location.name,
                    getStr(R.string.Save).uppercase()
                ) { _, result, _ ->
                    if (result != null && result.isNotBlank()) {
                        location.name = result.trim()
                        location.save()
                        it.title = location.toString()
                    }
                    true
                }
            }
        }
    }

    /**
     * Animates over 700 ms with zero extra padding, so the map padding from setMapPadding frames
     * the result.
     */
    private fun moveCameraByBounds(bounds: LatLngBounds.Builder) {
        try {
            val bounds = bounds.build()
            // Exceptions are swallowed, for example the IllegalStateException from build on an
            // empty builder.
            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), 700, null)
        } catch (e: Exception) {

        }
    }

    /**
     * Adds one unselected letter marker per entry of locationCharMap, records it in markers and
     * includes it in the bounds.
     */
    private fun addMapMarker(map: GoogleMap, bounds: LatLngBounds.Builder) {
        locationCharMap.forEach {
            val location = it.value.first
            val marker = addMapMarkIsDateMode(map, location, getMapMarkerIcon(it.value.second, false))
            marker?.run {
                markers[location] = marker
                bounds.include(marker.position)
            }
        }
    }

    /**
     * Renders a letter into a new bitmap using the shared view for the selected or unselected
     * style.
     */
    private fun getMapMarkerIcon(numberChar: String, isSelected: Boolean): Bitmap {
        return (if (isSelected) mapMarkerForeView else mapMarkerHintView).run {
            text = numberChar
            // The bitmap size is the 32-dp square measured at creation; the text change triggers
            // no re-measure before drawing.
            val bitmap = Bitmap.createBitmap(
                measuredWidth,
                measuredHeight,
                Bitmap.Config.ARGB_8888
            )
            draw(Canvas(bitmap))
            bitmap
        }
    }

    /**
     * Builds one clickable polyline for a trip: start, then decoded points or route fixes, then
     * end, each included in the bounds.
     */
    private fun addMapPolyline(map: GoogleMap, trip: Trip, bounds: LatLngBounds.Builder): Boolean {
        val tripLinePoints = trip.polylineToPoints()
        // As in showTripOnMap, more than two decoded points are required, otherwise the route
        // fixes are used.
        val hasLinePoints = tripLinePoints != null && tripLinePoints.size > 2

        var polyline = PolylineOptions()
            .width(MyUtils.dip2px(this, 5f).toFloat())
            .color(lineColorHint)
            .clickable(true)

        trip.fromLocation?.run {
            if (this.hasCoordinates()) {
                val latLng = LatLng(this.latitude, this.longitude)
                polyline.add(latLng)
                bounds.include(latLng)
            }
        }
        // Decoded points and route fixes are alternatives here, never combined.
        if (hasLinePoints) {
            tripLinePoints?.forEach {
                val latLng = LatLng(it.x, it.y)
                polyline.add(latLng)
                bounds.include(latLng)
            }
        } else {
            trip.routes.forEach {
                val latLng = LatLng(it.lat, it.lng)
                polyline.add(latLng)
                bounds.include(latLng)
            }
        }
        trip.toLocation?.run {
            if (this.hasCoordinates()) {
                val latLng = LatLng(this.latitude, this.longitude)
                polyline.add(latLng)
                bounds.include(latLng)
            }
        }
        // A trip without any point gets a null placeholder, so later polylines keep their page
        // index.
        if (polyline.points.isEmpty()) {
            polylines.add(null)
            return false
        }
        val googlePolyline = map.addPolyline(polyline)
        // The trip id tag is what the polyline click handler matches.
        googlePolyline.tag = trip.id
        polylines.add(googlePolyline)
        return true
    }

    private fun addMapMarkIsDateMode(map: GoogleMap, location: Location, markIcon: Bitmap): Marker? {
        // Anchored at bottom centre so the icon's tip sits on the location.
        val markerOptions: MarkerOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromBitmap(markIcon))
            .position(LatLng(location.latitude, location.longitude))
            .anchor(0.5f, 1f)
            .zIndex(100f)
            .title(location.toString())
            .snippet(location.subtitle)
        val marker = map.addMarker(markerOptions)
        marker?.tag = location
        return marker
    }

    /**
     * Unselected marker view: measured and laid out once at a fixed 32 × 32 dp so it can be drawn
     * to a bitmap without being attached to a window.
     */
    private fun initMapMarkerHintView(context: Context): TextView {
        return TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundResource(R.drawable.ic_marker_base_hint)
            gravity = Gravity.CENTER
            // Bottom padding of 8 dp lifts the letter above the pin's point.
            setPadding(0, 0, 0, MyUtils.dip2px(context, 8F))//设置多出bottm的距离
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            setTypeface(null, Typeface.BOLD)

            measure(
                View.MeasureSpec.makeMeasureSpec(
                    MyUtils.dip2px(context, 32F),
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    MyUtils.dip2px(context, 32F),
                    View.MeasureSpec.EXACTLY
                )
            )
            layout(0, 0, measuredWidth, measuredHeight)
        }
    }

    /**
     * Selected marker view, identical to the hint view except for its background.
     */
    private fun initMapMarkerForeView(context: Context): TextView {
        return TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundResource(R.drawable.ic_marker_base)
            gravity = Gravity.CENTER
            setPadding(0, 0, 0, MyUtils.dip2px(context, 8F))//设置多出bottm的距离
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            setTypeface(null, Typeface.BOLD)

            measure(
                View.MeasureSpec.makeMeasureSpec(
                    MyUtils.dip2px(context, 32F),
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    MyUtils.dip2px(context, 32F),
                    View.MeasureSpec.EXACTLY
                )
            )
            layout(0, 0, measuredWidth, measuredHeight)
        }
    }

    /**
     * Loads a day and redraws the map; the JVM name avoids a clash with the property setter.
     */
    @JvmName("updateCurrentDate") internal fun setCurrentDate(date: Date) {
        this@RouteActivity.currentDate = date
        refreshDateTrip(date)
        showTripsOnMap(vpAdapter.data)
    }

    /**
     * Switches vehicle within the loaded day and redraws the map.
     */
    @JvmName("updateCurrentVehicle") internal fun setCurrentVehicle(item: Vehicle) {
        this@RouteActivity.currentVehicle = item
        updateUiData(item, currentTripDays)
        showTripsOnMap(vpAdapter.data)
    }

    /**
     * Sets the pager and calls changeTripPage directly, since ViewPager2 fires no page callback
     * when the page is already current.
     */
    private fun setCurrentItem(nowPagerIndex: Int) {
        binding.vpTripRouteMap.setCurrentItem(nowPagerIndex)
        changeTripPage(nowPagerIndex)
    }

    /**
     * Applies a page selection to headers, markers, polylines and camera; -1 is treated as page 0.
     */
    private fun changeTripPage(pagerIndex: Int) {
        val nowPagerIndex = if (pagerIndex == -1) 0 else pagerIndex
        // An index past the list, including any index on an empty list, shows the empty text and
        // stops.
        if (nowPagerIndex >= vpAdapter.data.size) {
            binding.tvEmpty.isVisible = true
            binding.tvCalendarDate.text = dateFormat.format(currentDate!!)
            return
        }
        // Captured before the index changes; true right after showTripsOnMap reset it to -1.
        val isInitData: Boolean = currentPagerIndex == -1
        currentPagerIndex = nowPagerIndex

        val nowTrip: Trip = vpAdapter.data[getCurrentPagerIndex()]

        binding.vpiDots.setCurIndex(getCurrentPagerIndex())

        binding.run {
            tvTripList.text = getStr(R.string.trip_route_trip_of, getCurrentPagerIndex() + 1, vpAdapter.data.size)
            tvVehicle.text = nowTrip.vehicle?.toString() ?: ""
            tvCalendarDate.text = dateFormat.format(nowTrip.date)
            tvMileage.text = NumberUtils.toString(nowTrip.mileage.toDouble(), if (Preferences.showTripMileageDecimal()) 1 else 0)
            tvMileageUnit.text = CommonPreferences.getUnitSystem().length
            // The money row is only made visible here when the preference is on; it is not hidden
            // otherwise.
            if (Preferences.showMileageRates(this@RouteActivity)) {
                vDataLine.visibility = View.VISIBLE
                tvMoney.visibility = View.VISIBLE
                tvMoney.text = CommonPreferences.currencyString(nowTrip.deduction)
            }
        }

        // A marker is selected when its Location equals the trip's start or end; selected markers
        // get the fore icon and draw above others.
        markers.forEach { marker ->
            var isSelected: Boolean = marker.key == nowTrip.fromLocation
                    || marker.key == nowTrip.toLocation
            marker.value.setIcon(
                BitmapDescriptorFactory.fromBitmap(
                    getMapMarkerIcon(
                        getTripLocationChar(marker.key),
                        isSelected
                    )
                )
            )
            // Example: with trip A→B selected, A and B render at z-index 5 with the selected style
            // and all other letters at 1.
            marker.value.zIndex = if (isSelected) 5F else 1F
        }
        // Only the selected trip's line uses the normal colour and upper z-index; null
        // placeholders are skipped.
        polylines.forEachIndexed { index, polyline ->
            if (polyline != null) {
                if (nowPagerIndex == index) {
                    polyline.zIndex = 5F
                    polyline.color = lineColorNormal
                } else {
                    polyline.zIndex = 1F
                    polyline.color = lineColorHint
                }
            }
        }
        // On the initial selection the camera keeps the all-trips framing; later selections zoom
        // to this trip's line and valid endpoints.
        if (polylines.isNotEmpty() && !isInitData) {
            val builder = LatLngBounds.Builder()
            // Relies on polylines being aligned with pages; a null entry contributes only its
            // endpoints.
            val polyline = polylines[nowPagerIndex]
            polyline?.points?.forEach {
                builder.include(LatLng(it.latitude, it.longitude))
            }
            nowTrip.fromLocation?.run {
                if (LocationUtils.isValid(this.latitude, this.longitude))
                    builder.include(LatLng(this.latitude, this.longitude))
            }
            nowTrip.toLocation?.run {
                if (LocationUtils.isValid(this.latitude, this.longitude))
                    builder.include(LatLng(this.latitude, this.longitude))
            }
            moveCameraByBounds(builder)
        }
    }

    /**
     * 刷新日期
     */
    private fun refreshDateTrip(currentDate: Date) {
        // Re-queries the chosen day, keeps the current vehicle if it has trips that day, else
        // takes the first group's vehicle, then applies it.
        this@RouteActivity.currentDate = currentDate

        val dayStartEnd = DateUtils.getDayStartEnd(currentDate)
        // The range spans the day's start and end timestamps, inclusive, newest first.
        val currentTrips = Trip.query(
            this, Trip::class.java,
            null,
            "date >= ${dayStartEnd.x} AND date <= ${dayStartEnd.y}",
            "date DESC"
        )


        var currentTripDays: MutableList<TripDay> = TripDay.newTripDays(currentTrips)
        // No trips that day yields a null vehicle, and updateUiData then shows the empty state.
        val vehicle = if (currentTripDays.isEmpty()) {
            null
        } else {
            if (this@RouteActivity.currentVehicle != null) {
                val sov = currentTripDays.find {
                    it.vehicle?.id == this@RouteActivity.currentVehicle?.id
                }
                if (sov == null) {
                    currentTripDays[0].vehicle
                } else {
                    this@RouteActivity.currentVehicle
                }
            } else {
                currentTripDays[0].vehicle
            }
        }

        // The freshly built list differs from the old one, so updateUiData replaces
        // currentTripDays with it.
        updateUiData(vehicle, currentTripDays)
    }

    /**
     * Deletes the trip from the database and from the current vehicle's group, then rebuilds pager
     * and map.
     */
    private fun onDeletedTrip(trip: Trip) {
        trip.delete()
        // The removal is matched by vehicle id; -1 matches no vehicle when currentVehicle is null.
        currentTripDays.find { it.vehicle.id == (currentVehicle?.id ?: -1L) }?.trips?.remove(trip)
        updateUiData(currentVehicle, currentTripDays)
        showTripsOnMap(vpAdapter.data)
    }

    /**
     * Back starts MainActivity with NEW_TASK and then performs the normal back handling.
     */
    override fun onBackPressed() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
        StartActivityUtils.putIntent(intent)
        startActivity(intent)
        super.onBackPressed()
    }

    /**
     * 更新月份旅行次数数据
     */
    private fun updateTripCountMonthData(date: Date) {
        // The month range of the given date is passed on to updateTripCountData.
        val timeMonthStart = DateUtils.getTimeOfMonthStart(date, -1)
        val timeMonthEnd = DateUtils.getTimeOfMonthEnd(date, -1)
        updateTripCountData(timeMonthStart, timeMonthEnd)
    }

    /**
     * 更新年份旅行次数数据
     */
    private fun updateTripCountYearData(date: Date) {
        // The year range of the given date is passed on to updateTripCountData.
        val timeMonthStart = DateUtils.getTimeOfYearStart(date, null ,false)
        val timeMonthEnd = DateUtils.getTimeOfYearEnd(date, null ,false)
        updateTripCountData(timeMonthStart, timeMonthEnd)
    }

    /**
     * 从数据库查询Trip列表，并更新calendarDialog的日历数据
     * @param timeStart Long 开始时间的时间戳
     * @param timeEnd Long 结束时间的时间戳
     */
    private fun updateTripCountData(timeStart:Long,timeEnd:Long) {
        // Old counts are cleared first. The query groups trips by local day, dividing stored
        // milliseconds by 1000 because SQLite's unixepoch expects seconds, and returns one row per
        // day with its count.
        calendarDialog.getCalendarView().clearSchemeDate()
        // 执行原生 SQL 查询
        //以秒为单位, 所以需要除以1000
        val objectsCursor = Trip.rawQuery(this, """
            SELECT strftime('%Y-%m-%d', datetime(date / 1000, 'unixepoch', 'localtime')) as day, COUNT(*) as count 
            FROM Trip 
            WHERE date >= $timeStart AND date <= $timeEnd
            GROUP BY day 
        """)

        // Keyed by each calendar's string form, which gives one entry per day.
        val data: MutableMap<String, com.haibin.calendarview.Calendar> = mutableMapOf()

        while (objectsCursor.moveToNext()) {
            // The day arrives in the year-month-day form produced by strftime and is split into
            // its three numbers.
            val day: Array<String> =
                objectsCursor.getString(objectsCursor.getColumnIndexOrThrow("day")).split("-")
                    .toTypedArray()
            val count = objectsCursor.getInt(objectsCursor.getColumnIndexOrThrow("count"))
            val calendar = com.haibin.calendarview.Calendar()
            calendar.setYear(day[0].toInt())
            calendar.setMonth(day[1].toInt())
            calendar.setDay(day[2].toInt())
            // The count is stored as scheme text, which the trip calendar views display.
            calendar.setScheme("$count")
            data.put(calendar.toString(), calendar)
        }
        objectsCursor.close()
        // Days absent from the map have no count, because the scheme data was cleared beforehand.
        calendarDialog.getCalendarView().setSchemeDate(data)
    }
}
