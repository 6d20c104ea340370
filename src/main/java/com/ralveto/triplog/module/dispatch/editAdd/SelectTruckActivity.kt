/*
 * Lets the user pick a truck from a searchable list, while the truck passed in under the "Truck"
 * extra is shown apart as the current selection. init stores that truck, builds the header and
 * list, then wires the events. onResume rebuilds the list, so trucks edited or added on other
 * screens show up. A tapped row, or a truck returned from EditTruckActivity, is handed to
 * resultOkSingle, and the back button calls resultErr.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivitySelectTruckBinding
import com.ralveto.triplog.domain.Truck
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.OnStartActivityCallback
import com.ralveto.triplog.util.OnStartActivitySingCallback
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class SelectTruckActivity : BaseActivity<ActivitySelectTruckBinding>(){
    /**
     * Built on first use, and initEvent only touches it when a selected truck exists.
     */
    private val menuDialog by lazy { initMenuDialog() }
    private val defTruck by lazy { initTruck() }
    /**
     * Stays null when no "Truck" extra was passed, which hides the header and leaves nothing
     * excluded from the list.
     */
    private var selectTruck:Truck?=null
    val adapter by lazy { initAdapter() }

    private val callback= object : OnStartActivitySingCallback<Truck> {
        override fun onResult(requestCode: Int, ok: Boolean, data: Truck?) {
            addTruckResult(ok,data)
        }
    }

    private val addLaunch = getLauncherResult(object :OnStartActivityCallback{
        // Unwraps the "ResultData" extra as a Truck; a missing intent yields null data, which
        // addTruckResult ignores.
        override fun onResult(requestCode: Int, ok: Boolean, data: Intent?) {
            callback.onResult(requestCode,ok,data?.getSerializableExtra("ResultData") as Truck?)
        }
    })


    override val inflater: (LayoutInflater) -> ActivitySelectTruckBinding
        get() = ActivitySelectTruckBinding::inflate

    override fun init(){
        super.init()
        // Must come before initUi and initEvent, since both read selectTruck.
        selectTruck=defTruck
        initUi()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the list and the selected truck's number
        // reflect changes made elsewhere.
        refreshAdapter()
    }

    private fun initEvent(){
        selectTruck?.apply{
            menuDialog.setData(this)
            binding.iSelect.imgTruck.onClickAntiShake {
                menuDialog.show(it)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            resultOkSingle(adapter.getItem(position))
        }

        // Returns true only for the search action, leaving other actions to default handling,
        // while the keyboard is hidden in every case.
        binding.etSearch.setOnEditorActionListener{v,actionId,event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                binding.imgSearch.performClick()
            }
            MyUtils.hideInput(this)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }

        binding.imgSearch.onClickAntiShake {
            refreshAdapter()
        }

        binding.tvAdd.onClickAntiShake {
            gotoActivity<EditTruckActivity>(addLaunch)
        }

        binding.imgBack.onClickAntiShake {
            resultErr()
        }

    }


    private fun initUi(){
        binding.iSelect.root.visibility = if (selectTruck!=null) View.VISIBLE else View.GONE
        // The "selected" label follows the header, so both appear only when a truck was passed in.
        binding.tvSelected.visibility = if (binding.iSelect.root.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        refreshSelect()
        binding.rvTruck.layoutManager = LinearLayoutManager(activity)
        binding.rvTruck.adapter = adapter
    }

    private fun refreshSelect(){
        selectTruck?.apply {
            // Reloads before the number is shown, so an edit made through the Edit menu appears in
            // the header.
            reload(activity)
            binding.iSelect.tvTruck.text =this.number
        }
    }

    private fun refreshAdapter(){
        refreshSelect()
        // the selected truck is shown separately, so it is left out of the list
        adapter.setList(Truck.fuzzyQueryByNumberStr(this,binding.etSearch.text.toString())
            .filter {
                // With "T12" selected, a matching truck numbered "T12" is dropped, and every other
                // match stays.
                selectTruck?.number != it.number
            })
    }


    private fun initTruck() = intent.getSerializableExtra("Truck") as Truck?
    private fun initMenuDialog() = SimpleMenuPopupWindow<Truck>(this, items = mutableListOf("Edit")) { s, t ->
        val intent = Intent(this, EditTruckActivity::class.java)
        // With no truck, the edit screen opens without a "Truck" extra.
        t?.let { intent.putExtra("Truck", it) }
        startActivity(intent)
    }
    private fun initAdapter() = TruckAdapter().apply { setSimpleEmptyStr (this@SelectTruckActivity,"No Truck") }

    private fun addTruckResult(ok:Boolean,data:Truck?){
        // A cancelled or null result is ignored, so the screen stays open for another pick.
        if (ok && data != null) resultOkSingle(data)
    }
}
