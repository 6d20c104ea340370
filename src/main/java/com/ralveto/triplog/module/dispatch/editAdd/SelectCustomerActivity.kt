/*
 * Lets the user pick a customer and hand it back to the screen that opened this one. A customer
 * passed in the "Customer" extra is shown in its own section with an edit menu. The list below
 * holds search matches with that customer left out. Tapping a list row, or saving a new customer
 * from EditCustomerActivity, returns that customer through resultOkSingle. The list is queried
 * again on every resume and on each search, so edits made on other screens show up on return.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivitySelectCustomerBinding
import com.ralveto.triplog.domain.Customer
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.OnStartActivitySingCallback
import com.ralveto.triplog.util.getLauncherResultSingle
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class SelectCustomerActivity : BaseActivity<ActivitySelectCustomerBinding>() {
    var selectCustomer: Customer? = null

    val menuDialog by lazy { initMenuDialog() }

    val adapter by lazy { initAdapter() }

    private val defCustomer by lazy { initCustomer() }

    private val addLaunch =
        this.getLauncherResultSingle<Customer>(callback = object :
            OnStartActivitySingCallback<Customer> {
            override fun onResult(requestCode: Int, ok: Boolean, data: Customer?) {
                // The add screen's result only closes this screen when it is ok and carries a
                // customer (see addCustomerResult).
                this@SelectCustomerActivity.addCustomerResult(ok, data)
            }
        })

    override val inflater: (LayoutInflater) -> ActivitySelectCustomerBinding
        get() = ActivitySelectCustomerBinding::inflate

    override fun init() {
        super.init()
        // The customer is read from the intent once, and it must be set before initUi and
        // initEvent, which both branch on it being null.
        selectCustomer = defCustomer
        initUi()
        initEvent()
    }

    private fun initEvent() {
        // A local copy lets the compiler smart-cast the mutable property to non-null.
        val selectCustomer = selectCustomer
        if (selectCustomer != null) {
            menuDialog.setData(selectCustomer)
            binding.iSelect.imgCustomer.onClickAntiShake {
                menuDialog.show(it!!)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            resultOkSingle(adapter.getItem(position))
        }

        // The keyboard's search key runs the same refresh as the search icon. The keyboard is
        // hidden on any action, but only the search action is reported as consumed.
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.imgSearch.performClick()
            }
            MyUtils.hideInput(this)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        binding.imgSearch.onClickAntiShake {
            refreshAdapter()
        }
        binding.tvAdd.onClickAntiShake {
            gotoActivity<EditCustomerActivity>(addLaunch)
        }

        binding.imgBack.onClickAntiShake {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here picks up changes made through the Edit menu, because that screen is
        // started without a result callback.
        refreshAdapter()
    }

    private fun initUi() {
        binding.iSelect.root.visibility =
            if (selectCustomer == null) View.GONE else View.VISIBLE
        // The "selected" label follows the selected section, so both are hidden when no customer
        // was passed in.
        binding.tvSelected.visibility =
            if (binding.iSelect.root.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        refreshSelect()
        binding.rvCustomer.layoutManager = LinearLayoutManager(activity)
        binding.rvCustomer.adapter = adapter
    }

    private fun refreshSelect() {
        selectCustomer?.apply {
            reload(this@SelectCustomerActivity)
            binding.iSelect.tvCustomerCName.text = companyName
            binding.iSelect.tvCustomerName.text = "$firstName $lastName"
        }
    }

    fun refreshAdapter() {
        refreshSelect()
        // The search text is passed as typed. For example, if the selected customer also matches
        // the query, its row is dropped from the results.
        val resultList =
            Customer.fuzzyQueryByCompanyOrName(this, binding.etSearch.text.toString()).filter {
                // The selected customer is shown in its own section and is left out of the list.
                selectCustomer?.matchClientEntity(it) != true
            }
        adapter.setList(resultList)
    }

    private fun initMenuDialog() =
        SimpleMenuPopupWindow<Customer>(this, null, mutableListOf("Edit")) { pos, item ->
            startActivity(Intent(this, EditCustomerActivity::class.java).apply {
                item?.let { putExtra("Customer", it) }
            })
        }

    private fun initCustomer(): Customer? {
        // Returns null when the extra is absent, which hides the selected section in initUi.
        return intent.getSerializableExtra("Customer") as Customer?
    }

    private fun initAdapter(): CustomerAdapter {
        return CustomerAdapter().apply {
            setSimpleEmptyStr(this@SelectCustomerActivity, "No Customer")
        }
    }

    private fun addCustomerResult(ok: Boolean, data: Customer?) {
        // A cancelled add, or one with no customer, leaves this screen open.
        if (ok && data != null) {
            resultOkSingle(data)
        }
    }
}
