/*
 * Creates or edits a LoadSite from a form. The site is read from the launching intent, or built
 * new when the intent has none, and existing sites prefill the form. Save validates the fields,
 * geocodes the address to coordinates, looks up a time zone and persists the site. Control runs
 * from the save button through checkSaveSite into a main-thread coroutine that suspends first on
 * addressToLatLng and then on findTimeZone, and finishes in saveSite. The lazily built site is the
 * shared state that each step reads and mutates.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import com.brinedex.triplog.databinding.ActivityEditSiteBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.domain.LoadSite
import com.ralveto.triplog.domain.State
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.LocationUtilsAndroid
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.views.dialog.SimpleBottomListDialog
import com.ralveto.type.Point
import com.ralveto.util.LocationUtils
import java.io.IOException
import java.util.TimeZone
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EditSiteActivity : BaseActivity<ActivityEditSiteBinding>() {

  override val inflater: (LayoutInflater) -> ActivityEditSiteBinding
    get() = ActivityEditSiteBinding::inflate

  /**
   * Resolved on first access, when the intent is already available; every later step works on this
   * one instance.
   */
  val site: LoadSite by lazy { initSite() }

  /**
   * Built only the first time the state field is tapped.
   */
  private val stateDialog: SimpleBottomListDialog<State> by lazy { initStateDialog() }

  override fun init() {
    super.init()
    initUi()
    initEvent()
  }

  private fun initEvent() {
    binding.imgBack.onClickAntiShake {
      // Leaving an add screen reports through resultErr, while leaving an edit simply finishes.
      if (site.isNew) {
        resultErr()
      } else {
        finish()
      }
    }
    binding.ethState.onClickAntiShake {
      stateDialog.show(this@EditSiteActivity)
    }
    binding.tvSave.setOnClickListener {
      checkSaveSite()
    }
  }

  private fun initUi() {

    binding.tvTitle.text = if (site.isNew) "Add Site" else "Edit Site"

    // Only an existing site prefills the fields.
    if (site.isNotNew) {
      binding.ethName.setEditTextStr(site.name)
      binding.ethStreet.setEditTextStr(site.street)
      binding.ethCity.setEditTextStr(site.city)
      binding.ethState.setEditTextStr(site.state)
      binding.ethPhone.setEditTextStr(site.phone)
    }
  }

  private fun checkSaveSite() {

    val name = binding.ethName.getEditTextStr()
    val street = binding.ethStreet.getEditTextStr()
    val city = binding.ethCity.getEditTextStr()
    val state = binding.ethState.getEditTextStr()
    val phone = binding.ethPhone.getEditTextStr()

    val isNew = site.isNew

    // The first failing check decides the message. Phone may be blank. The duplicate-name check
    // runs only for new sites, so an existing site can be renamed to a taken name.
    val error = when {
      name.isBlank() -> "Site name cannot be empty"
      street.isBlank() -> "Site street cannot be empty"
      city.isBlank() -> "Site city cannot be empty"
      state.isBlank() -> "Site state cannot be empty"
      isNew && LoadSite.findByName(this, name) != null -> "Site name cannot be repeated"
      else -> null
    }

    if (error != null) {
      TripLogViewUtils.alert(this, "Error", error, null)
      return
    }

    // The form values are copied into site before geocoding, so a later failure leaves the
    // in-memory site changed but unsaved.
    site.apply {
      this.name = name
      this.street = street
      this.city = city
      this.state = state
      this.phone = phone
    }

    // Runs on Main so each alert and dialog after a suspension is shown on the UI thread.
    GlobalScope.launch(Dispatchers.Main) {
      val address = "$street, $city, $state"
      val pointData = addressToLatLng(address)
      if (pointData == null) {
        TripLogViewUtils.alert(this@EditSiteActivity, "Error", "Address cannot be converted to latitude and longitude", null)
        return@launch
      }

      // The Point's x is stored as latitude and its y as longitude.
      site.latitude = pointData.x
      site.longitude = pointData.y

      val timeZone = findTimeZone(pointData.x, pointData.y)
      if (timeZone != null) {
        saveSite(timeZone)
      } else {
        // With no zone found, the user either saves with the device's default zone or cancels,
        // which leaves the site unsaved.
        ViewUtils.twoButtonDialog(this@EditSiteActivity,
            "warning",
            "Can't get the time zone, do you need to use the local time zone?",
            "Save",
            "Cancel",
            { di, _ ->
              di.dismiss()
              val localTimeZone = TimeZone.getDefault()
              saveSite(localTimeZone)
            },
            { di, _ ->
              di.dismiss()
            })
      }
    }
  }

  private fun saveSite(timeZone: TimeZone) {

    // Captured before site.save runs, so the branch follows the state on entry.
    val isNew = site.isNew

    site.timeZone = timeZone.id
    site.save(this)
    if (isNew) {
      resultOkSingle(site)
    } else {
      finish()
    }

  }

  /**
   * Suspends until the progress-dialog callback resumes it. An IOException resumes with null, so
   * the caller treats a lookup failure like a missing zone.
   */
  private suspend fun findTimeZone(latitude: Double, longitude: Double): TimeZone? = suspendCoroutine { cont ->
    try {
      ViewUtils.showProgressDialog(this@EditSiteActivity, "Converting", "Please wait...") {
        try {
          val findTimeZone = LocationUtils.findTimeZone(latitude, longitude)
          cont.resume(findTimeZone)
        } catch (e: IOException) {
          cont.resume(null)
        }
      }
    } catch (e: IOException) {
      cont.resume(null)
    }
  }

  /**
   * Works the same way as findTimeZone; a null result makes the caller show the conversion alert
   * and stop.
   */
  private suspend fun addressToLatLng(address: String): Point? = suspendCoroutine {

    ViewUtils.showProgressDialog(this@EditSiteActivity, "Converting", "Please wait...") {
      try {
        val findCoordinates = LocationUtilsAndroid.findCoordinates(this@EditSiteActivity, address)
        it.resume(findCoordinates)
      } catch (e: IOException) {
        it.resume(null)
      }
    }
  }

  private fun initSite(): LoadSite {
    // With no "LoadSite" extra the cast gives null, and a fresh LoadSite is used.
    val site = intent.getSerializableExtra("LoadSite") as LoadSite?
    return site ?: LoadSite(this)
  }

  private fun initStateDialog(): SimpleBottomListDialog<State> {

    // Lists every State constant by name; picking one writes its name into the state field.
    return SimpleBottomListDialog(
        datas = State.values().toMutableList(), itemStr = { it.name }, callback = { data, _ ->
      binding.ethState.setEditTextStr(data.name)
      true
    })
  }

}
