/*
 * Turns an edit text into a place search box: text reported through wrapped watchers is debounced
 * and sent to the Places autocomplete API, and the predictions fill a popup anchored to the field.
 * Queries need the device location as origin, so nothing is sent until the first valid fix
 * arrives. That fix also creates the first session token and replays whatever was typed meanwhile.
 * Picking a row starts a new token and, unless the callback declines, writes a trimmed address
 * into the field through setText, whose flag keeps that write from starting a new search. Losing
 * focus closes the popup.
 */
package com.ralveto.triplog.views.autoCompleteTextView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.location.Location
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.PopupLocationAutoCompleteItemBinding
import com.brinedex.triplog.databinding.PopupLocationAutoCompleteListBinding
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.module.location.LocationService
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.views.popupWindow.SimpleListPopupWindow
import com.ralveto.triplog.views.popupWindow.SimpleListPopupWindowAbs
import com.ralveto.util.LocationUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest

class LocationAutoCompleteEditText @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatEditText(mContext, attrs, defStyleAttr) {
    /**
     * Lets the host handle a picked prediction. Returning true lets the field fill in the address
     * and close the popup; false leaves both to the host.
     */
    interface OnLocationAutoPromptCallback {
        fun onSelectedLocation(
            popupWindow: SimpleListPopupWindowAbs<PopupLocationAutoCompleteListBinding, PopupLocationAutoCompleteItemBinding, AutocompletePrediction>,
            location: AutocompletePrediction
        ): Boolean
    }

    private var callback: OnLocationAutoPromptCallback? = null

    fun setCallback(callback: OnLocationAutoPromptCallback) {
        this.callback = callback
    }

    /**
     * True while setText writes the field, so the afterTextChanged it causes does not start a
     * query. It is cleared on a later message-queue pass, after the synchronous watcher calls have
     * run. queryStr is not updated here, so the next edit is compared against the last typed
     * query, not the set text.
     */
    private var isSetEditText = false
    fun setText(text: String?) {
        isSetEditText = true
        super.setText(text)
        post { isSetEditText = false }
    }

    /**
     * Assigned only in refreshToken. Queries cannot run before currentLocation is set, and the
     * location listener sets it just before the first refreshToken, so the token exists before any
     * request uses it.
     */
    private lateinit var token: AutocompleteSessionToken
    /**
     * Built on first use, after init has called Places.initialize, which the Places SDK requires
     * before a client is created.
     */
    private val placesClient by lazy {
        Places.createClient(mContext)
    }

    private fun initSDK() {
        Places.initialize(mContext.applicationContext, KEY)
    }

    private fun initView() {
        isFocusableInTouchMode = true
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (!focused) {
            popupWindow.dismiss()
        }
    }

    /**
     * Each added watcher is wrapped so its calls pass through unchanged, and afterTextChanged then
     * also feeds inputTextChanged. Searches run only once at least one watcher has been added.
     * With two watchers, inputTextChanged runs twice per edit, but the queryStr check turns that
     * into one query.
     */
    override fun addTextChangedListener(watcher: TextWatcher?) {
        super.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (watcher != null) {
                    watcher.afterTextChanged(s)
                }
                inputTextChanged(s?.toString() ?: "")
            }
        })
    }

    /**
     * Returns early while the view has no handler, which is the case when it is not attached to a
     * window.
     */
    internal fun inputTextChanged(inputStr: String) {
        if (isSetEditText || handler == null) {
            return
        }
        // Empty text clears queryStr, cancels a pending debounced request and hides the popup.
        if (inputStr.isEmpty()) {
            queryStr = inputStr
            handler.removeCallbacksAndMessages(this)
            popupWindow.dismiss()
            return
        }
        // Repeated calls for the same text, e.g. "ab" reported twice, send only one request.
        // queryStr is stored even when no request can be sent yet, so the location listener can
        // replay it.
        if (queryStr != inputStr) {
            queryStr = inputStr
            queryLocationByGoogleApi(inputStr)
        }
    }

    private fun getCurrentLocation() {
        LocationService.getNowLocation(mContext, currentLocationListener)
    }

    private val currentLocationListener by lazy {
        initCurrentLocationListener()

    }

    /**
     * Stays null until the first fix that passes LocationUtils.isValid.
     */
    private var currentLocation: Location? = null
    private fun initCurrentLocationListener(): LocationService.CurrentLocationListener {
        return object : LocationService.CurrentLocationListener(mContext) {
            /**
             * Only the first valid fix is used: it is stored, listening stops and a session token
             * is created. Then the stored queryStr is searched, because text typed before any
             * location was known was skipped by queryLocationByGoogleApi.
             */
            override fun onLocationChanged(location: Location) {
                if (!LocationUtils.isValid(location.latitude, location.longitude)) {
                    return
                }
                currentLocation = location
                currentLocationListener.stopListener()
                refreshToken()

                queryLocationByGoogleApi(queryStr)
            }

        }
    }

    private val popupWindow by lazy { initPopupWindow(mContext) }
    private fun initPopupWindow(context: Context)
            : SimpleListPopupWindow<PopupLocationAutoCompleteListBinding, PopupLocationAutoCompleteItemBinding, AutocompletePrediction> {
        val window =
            SimpleListPopupWindow(
                context,
                ArrayList(),
                PopupLocationAutoCompleteListBinding::inflate,
                PopupLocationAutoCompleteItemBinding::inflate,
                object :
                    SimpleListPopupWindowAbs.OnSimpleListPopupWindow<PopupLocationAutoCompleteListBinding, PopupLocationAutoCompleteItemBinding, AutocompletePrediction> {
                    override fun onSetItem(
                        listBinding: PopupLocationAutoCompleteListBinding,
                        itemBinding: PopupLocationAutoCompleteItemBinding,
                        item: AutocompletePrediction
                    ): Boolean {
                        val list = ColorStateList.valueOf(FlavorUtils.getColor(mContext, 105))
                        val span = TextAppearanceSpan(
                            null,
                            0,
                            -1,
                            list,
                            null
                        )
                        // The span styles the parts of the primary text that match the query, so
                        // matched characters take the color passed in.
                        itemBinding.tvTitle.text = item.getPrimaryText(span)
                        itemBinding.tvAddress.text = item.getSecondaryText(null)
                        return true
                    }

                    override fun onClickItem(
                        popupWindow: SimpleListPopupWindowAbs<PopupLocationAutoCompleteListBinding, PopupLocationAutoCompleteItemBinding, AutocompletePrediction>,
                        item: AutocompletePrediction
                    ): Boolean {
                        clickItem(popupWindow, item)
                        return false
                    }

                }
            )
        window.width = LinearLayout.LayoutParams.MATCH_PARENT
        window.updateView()
        val string = FlavorUtils.getString(
            R.string.powered_by_,
            FlavorUtils.getString(R.string.Google)
        )
        // Bold runs from character 11 to the end of the formatted attribution string.
        val byGoogle = SpannableString(string)
        byGoogle.setSpan(
            StyleSpan(Typeface.BOLD),
            11,
            byGoogle.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        window.popupBinding.tvByGoogle.text = byGoogle
        return window
    }

    private fun clickItem(
        popupWindow: SimpleListPopupWindowAbs<PopupLocationAutoCompleteListBinding, PopupLocationAutoCompleteItemBinding, AutocompletePrediction>,
        data: AutocompletePrediction
    ) {
        // A fresh token after each pick ends the current autocomplete session, so later searches
        // belong to a new session.
        refreshToken()
        // With no callback, or when it returns true, the field takes the trimmed address through
        // setText, which suppresses a new search, and the popup closes. Otherwise both are left to
        // the callback.
        if (this.callback == null || this.callback!!.onSelectedLocation(
                popupWindow,
                data
            )
        ) {
            setText(parseAddressStr(data))
            popupWindow.dismiss()
        }
    }

    private fun queryLocationByGoogleApi(queryStr: String) {
        // Nothing is queued until a location is known, for empty text, or while detached. The
        // posted block captures the queryStr parameter, not the field.
        if (currentLocation == null || TextUtils.isEmpty(queryStr) || handler == null) {
            return
        }
        // Debounce: each keystroke cancels the pending request, posted with this view as its token
        // so that other posts on the window's handler stay. Only input that stays unchanged for
        // 200 ms reaches the Places API.
        handler.removeCallbacksAndMessages(this)
        // The request uses the device location as origin, limits results to addresses and reuses
        // the current session token, so keystrokes of one search share a session.
        handler.postAtTime({
            // Use the builder to create a FindAutocompletePredictionsRequest.
            val request =
                FindAutocompletePredictionsRequest.builder()
                    .setOrigin(
                        LatLng(
                            currentLocation!!.latitude,
                            currentLocation!!.longitude
                        )
                    )
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setSessionToken(token)
                    .setQuery(queryStr)
                    .build()
            placesClient.findAutocompletePredictions(request).addOnSuccessListener { response ->
                // A late answer to text that the field no longer holds (cleared, typed on or
                // picked since) is dropped, so it neither reopens the popup nor replaces newer rows.
                if (queryStr != text.toString()) return@addOnSuccessListener
                val autocompletePredictions = response.autocompletePredictions
                locationResponseUpdate(autocompletePredictions)
            }.addOnFailureListener { exception: Exception? ->
                if (exception is ApiException) {
                    LogUtils.log(mContext, "Place not found: ${exception.statusCode}")
                }
            }
        }, this, SystemClock.uptimeMillis() + 200)
    }


    /**
     * An empty answer still opens the popup, with the empty label visible and no rows. The popup
     * is anchored to this field at showXOff and showYOff.
     */
    private fun locationResponseUpdate(dataList: MutableList<AutocompletePrediction>) {
        popupWindow.notifyList(dataList)
        popupWindow.popupBinding.tvEmpty.visibility =
            if (dataList.isEmpty()) View.VISIBLE
            else View.GONE
        popupWindow.show(this, showXOff, showYOff)
    }

    /**
     * The last text handed to a search, used to skip repeats and replayed once the first location
     * arrives.
     */
    private var queryStr = ""
    /**
     * Offsets of the popup from this field, read each time results are shown.
     */
    var showXOff = 0
    var showYOff = 0

    /**
     * Places is initialized before any client can be created. The location request starts as soon
     * as the view is built.
     */
    init {
        initSDK()
        initView()
        getCurrentLocation()
    }

    private fun refreshToken() {
        token = AutocompleteSessionToken.newInstance()
    }

    companion object {
        private const val KEY = "YOUR_PLACES_API_KEY"
        /**
         * Joins primary and secondary text with a newline and removes one trailing ", <country>"
         * for the listed names only. For example, "10 Main St" and "Springfield, IL, USA" give "10
         * Main St\nSpringfield, IL". Other countries are kept unchanged, and an empty secondary
         * text leaves a trailing newline.
         */
        fun parseAddressStr(address: AutocompletePrediction): String {
            val list = arrayListOf("USA", "UK", "Canada", "Australia")
            val pStr = address.getPrimaryText(null).toString()
            val sStr = address.getSecondaryText(null).toString()
            var addressStr = "$pStr\n$sStr"
            // Drop a trailing country name
            for (str in list) {
                if (addressStr.endsWith(", $str")) {
                    addressStr = addressStr.substring(0, addressStr.lastIndexOf(", $str"))
                    break
                }
            }
            return addressStr
        }
    }
}
