/*
 * Shows the details of one load passed in through the fragment arguments, and lets the user open
 * an edit screen or fetch a PDF summary of the load. The load is read once from the "Load"
 * argument and then reused. onResume reloads that same object before redrawing, so changes made on
 * the edit screen appear on return. Admins see the edit button and an extra block with both
 * drivers and the customer. Other users see only the single driver pay row.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentInfoDetailsBinding
import com.ralveto.appshared.util.FileUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.editAdd.EditLoadActivity
import com.ralveto.triplog.util.OnStartActivitySingCallback
import com.ralveto.triplog.util.getLauncherResultSingle
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.toast
import com.ralveto.triplog.util.toUri
import com.ralveto.triplog.util.formatLocalCurrency
import com.ralveto.triplog.views.showFile.ShowFileActivity
import com.ralveto.triplog.views.showFile.ShowFileOption
import dev.androidbroadcast.vbpd.fragmentViewBinding
import java.io.File

class InfoDetailsFragment : DispatchInfoBaseFragment(R.layout.fragment_info_details) {

    override fun getPageOption(): BasePageOption {
        return BasePageOption.NUllPageOption
    }

    companion object {
        /**
         * The lazy load property reads this same "Load" key, so a fragment built without these
         * arguments fails on its first access to load.
         */
        fun newInstance(load: Load): InfoDetailsFragment {
            val fragment = InfoDetailsFragment()
            val args = Bundle()
            args.putSerializable("Load", load)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Binds to the fragment's existing view, so it may only be used while that view exists.
     */
    val binding: FragmentInfoDetailsBinding by fragmentViewBinding { fragment: Fragment ->
        FragmentInfoDetailsBinding.bind(fragment.requireView())
    }

    val load: Load by lazy {
        arguments?.getSerializable("Load") as Load
    }

    /**
     * Redraws from the load object already in memory without reloading it, and does nothing when
     * there is no view.
     */
    override fun onRefreshLoadList(): Boolean {
        view?.let(this::initUi)
        return true
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi(view)
        initEvent()
    }

    private fun initEvent() {
        // Passes the current load to the edit screen under the same "Load" key, and its result
        // arrives in editLoadResult.
        binding.rtvEdit.onClickAntiShake {
            val intent = Intent(activity, EditLoadActivity::class.java)
            intent.putExtra("Load", load)
            editLoadLauncher.launch(intent)
        }

        binding.rtvPdf.onClickAntiShake {
            downloadPdf()
        }
    }

    private fun downloadPdf() {
        val file = FileUtils.getTempFile(activity, "PDF_TEMP.pdf")
        // For example, a serverId of 42 gives "/api/loads/42/summaryPDF".
        val apiUrl = String.format("/api/loads/%1\$s/summaryPDF", load.serverId)
        // The temp file is asserted non-null. The callback's file parameter hides the outer one
        // and is the file handed back after the download.
        HttpUtilsKt.getFileData(activity, apiUrl, file!!, null, "Loading...", "loading...") { isSuccess, file, message ->
            if (isSuccess) {
                val option = ShowFileOption()
                option.fileUri = File(file.absolutePath).toUri(activity)
                option.fileName = "Load ${load.loadNumber} Summary"
                option.isShowMore = true
                option.shareSubjectStr = "Share Load ${load.loadNumber} Summary"
                option.shareBodyStr = "Load ${load.loadNumber} Summary"
                ShowFileActivity.showFile(
                    activity, option
                )
            } else {
                // The failure text is placed under a fixed first line.
                activity.toast("load pdf failed\n$message")
            }
        }
    }

    //--------EditLoad---------------------------------------------
    private val editLoadLauncher = getLauncherResultSingle(
        OnStartActivitySingCallback<Load> { _, ok, data -> editLoadResult(ok, data) }
    )

    /**
     * Only a successful result that carries a canceled load leaves the page. Any other result
     * keeps it open, and onResume then redraws it.
     */
    private fun editLoadResult(ok: Boolean, data: Load?) {
        if (ok && data != null && data.canceled) {
            onBackPressed()
        }
    }
    //---------EditLoad--------------------------------------------

    override fun onResume() {
        super.onResume()
        // The reload must run before initUi, or the fields would show the values held before
        // editing.
        load.reload(activity)
        view?.let(this::initUi)
    }


    private fun initUi(view: View) {
        with(binding) {
            tvLoadNumber.text = load.loadNumber
            tvPuNumber.text = load.puNumber
            tvWeight.text = load.weightStr
            tvTruck.text = load.truck?.number
            tvTrailer.text = load.trailer?.fullStr
            tvTrailerType.text = load.trailerType?.name ?: ""
            tvTotalMiles.text = load.totalMileageStr
            tvDriverPay.text = load.driverPriceString
            tvNotes.text = load.notes
            with(load.loadStatus) {
                tvLoadStatus.text = nameStr
                // Inside this block, `this` is the load status, so the colour is looked up for
                // that status.
                tvLoadStatus.setTextColor(load.getLoadStatusColor(this))
            }
            setAdminUi(view)
        }
    }

    private fun setAdminUi(view: View) {
        with(binding) {
            val isAdmin = Preferences.isAdmin(activity)

            clAdmin.isVisible = isAdmin
            // The driver pay row is the inverse of the admin block: it is hidden exactly when the
            // admin views are shown.
            tvDriverPayKey.isGone = isAdmin
            tvDriverPay.isGone = isAdmin

            rtvEdit.isVisible = isAdmin

            // Non-admins return before the admin fields are filled, because their container stays
            // hidden.
            if (!isAdmin) {
                return
            }

            tvDriver1Name.text = load.driverName1
            // A null price leaves the field empty. Otherwise the amount is formatted with two
            // decimal places.
            tvDriver1Pay.text = load.driverPrice1?.formatLocalCurrency(2)

            tvDriver2Name.text = load.driverName2
            tvDriver2Pay.text = load.driverPrice2?.formatLocalCurrency(2)

            tvCustomer.text = load.customer?.companyName
        }
    }
}
