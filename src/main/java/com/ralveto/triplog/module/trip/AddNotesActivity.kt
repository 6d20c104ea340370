/*
 * Lists saved trip notes and lets the user pick one to send back to the calling screen. Picking a
 * note finishes with result code 2001, with the trimmed note under the "notes" extra. The title
 * action, a blank note, or a return from trip editing all finish without setting a result. The add
 * button opens the trip edit page for the trip named by the "tripId" extra, and it is shown only
 * when ActivityHelper reports MainActivity as the last activity.
 */
package com.ralveto.triplog.module.trip

import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityTripAddnotesBinding
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.util.StringUtils

class AddNotesActivity : BaseActivity<ActivityTripAddnotesBinding>() {
    /**
     * The launcher is created as a property at construction, so it exists before the activity
     * starts. Whatever the edit screen returns, the callback ignores it and closes this screen
     * with no note.
     */
    val editTripLaunch = getLauncherResult { _, _, _ ->
        editTripCall()
    }

    override val inflater: ((LayoutInflater) -> ActivityTripAddnotesBinding) get() {
        return ActivityTripAddnotesBinding::inflate
    }

    override fun init() {
        super.init()

        initData()

        initUi()

    }

    private fun initUi() {
        binding.imgAdd.visibility =
            if (ActivityHelper.getInstance().lastActivity() is MainActivity) View.VISIBLE else View.GONE
    }

    private fun initData() {
        // When the extra is absent, the id is -1.
        val tripId = intent.getLongExtra("tripId", -1)
        val trip = Trip.load(this, Trip::class.java, tripId)

        val notes = Trip.listNotes(this)
        var adapter =
            ArrayAdapter(this, R.layout.activity_trip_addnotes_list_item, notes)
        binding.lvTripNotes.adapter = adapter
        binding.lvTripNotes.setOnItemClickListener { _, _, i, _ ->
            val note = notes[i]
            // The note is trimmed before the check in goBack. A note that is only whitespace
            // therefore closes the screen without returning anything.
            goBack(note.trim())
        }
        binding.tbvTitleAddNotes.setOnClickAction {
            goBack()
        }

        binding.imgAdd.onClickAntiShake {
            gotoActivity<MainActivity>(
                editTripLaunch, null,
                Pair(MainActivity.Page::class.java.name, MainActivity.Page.TripEdit),
                Pair("EXTRA_SHOW_TRIP_ID", trip.id),
                Pair("EXTRA_IS_BACK_ACTIVITY", false)
            )
        }
    }

    private fun editTripCall() {
        goBack(null)
    }


    /**
     * With a null or blank note, no result is set. The caller then gets Android's default
     * cancelled result.
     */
    private fun goBack(notes: String? = null) {
        if (StringUtils.isBlank(notes)) {
            finish()
            return
        }
        // The incoming intent is reused as the result, so the caller also gets back the extras it
        // sent, such as tripId.
        intent.putExtra("notes", notes)
        setResult(2001, intent)
        finish()
    }
}
