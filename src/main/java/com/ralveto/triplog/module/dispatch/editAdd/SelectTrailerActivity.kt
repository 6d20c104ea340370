/*
 * Lets the user pick a trailer and returns the choice to the caller. The trailer passed in the
 * "Trailer" extra is shown in a separate header row with an Edit menu. The list below shows
 * fuzzy-search matches with that trailer left out. Tapping a row, or successfully adding a new
 * trailer, finishes with that trailer as the result, and Back finishes with an error result.
 * onResume re-reads the header and re-runs the query, so edits made in EditTrailerActivity appear
 * on return.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivitySelectTrailerBinding
import com.ralveto.triplog.domain.Trailer
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.OnStartActivityCallback
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class SelectTrailerActivity : BaseActivity<ActivitySelectTrailerBinding>() {

    /**
     * Created only when initEvent finds a selected trailer, so it stays unbuilt otherwise.
     */
    private val menuDialog by lazy { initMenuDialog() }
    private val defTrailer by lazy { initTrailer() }
    /**
     * Set once in init from the intent extra and not reassigned afterwards; null means no header
     * row and no exclusion in the list.
     */
    private var selectTrailer: Trailer? = null
    val adapter by lazy { initAdapter() }
    /**
     * Reads the created trailer from the "ResultData" extra and passes it on together with the ok
     * flag.
     */
    private val addLaunch = getLauncherResult(OnStartActivityCallback { _, isOk, intent ->
        run {
            val data = intent?.getSerializableExtra("ResultData") as Trailer?
            addTrailerResult(isOk, data)
        }
    })

    override val inflater: (LayoutInflater) -> ActivitySelectTrailerBinding get() = ActivitySelectTrailerBinding::inflate

    override fun init() {
        super.init()
        // Must run before initUi and initEvent, because both read selectTrailer to decide
        // visibility and menu wiring.
        selectTrailer = defTrailer

        initUi()
        initEvent()
    }

    override fun onResume() {
        super.onResume()
        // Also runs after returning from the Edit menu, which is started without a result, so the
        // header reload and list refresh are what pick up those edits.
        refreshAdapter()
    }

    private fun initEvent() {
        // The edit menu is wired only when a trailer was passed in; otherwise the header image
        // gets no click handler.
        selectTrailer?.let {
            menuDialog.setData(it)
            binding.iSelect.imgTrailer.onClickAntiShake {
                menuDialog.show(binding.iSelect.imgTrailer)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            resultOkSingle(adapter.getItem(position))
        }
        // Enter with the search action clicks the search button, which refreshes the list. The
        // keyboard is hidden for every action. Returning true only for search lets other actions
        // keep their default handling.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.imgSearch.performClick()
            }
            MyUtils.hideInput(this@SelectTrailerActivity)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        binding.imgSearch.onClickAntiShake {
            refreshAdapter()
        }
        binding.tvAdd.onClickAntiShake {
            addLaunch.launch(Intent(this@SelectTrailerActivity, EditTrailerActivity::class.java))
        }

        binding.imgBack.onClickAntiShake {
            resultErr()
        }
    }

    private fun initUi() {
        binding.iSelect.root.visibility = if (selectTrailer != null) View.VISIBLE else View.GONE

        // The "selected" label simply mirrors the header's visibility.
        binding.tvSelected.visibility = if (binding.iSelect.root.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        refreshSelect()

        binding.rvTrailer.layoutManager = LinearLayoutManager(this@SelectTrailerActivity)
        binding.rvTrailer.adapter = adapter
    }

    private fun refreshAdapter() {
        refreshSelect()
        // 模糊查询
        val nameStr = binding.etSearch.text.toString()
        val allList = Trailer.fuzzyQueryByNumberStr(this, nameStr)
        val newList = arrayListOf<Trailer>()
        allList.forEach {
            // Drops the trailer already shown in the header by matching number. With no selected
            // trailer the comparison is against null.
            if (selectTrailer?.number != it.number) {
                newList.add(it)
            }
        }
        adapter.setList(newList)
    }

    private fun refreshSelect() {
        selectTrailer?.let { item ->
            item.reload(this)
            binding.iSelect.tvTrailer.text = item.fullStr
        }
    }

    private fun initTrailer(): Trailer? {
        return intent.getSerializableExtra("Trailer") as Trailer?
    }

    private fun initMenuDialog(): SimpleMenuPopupWindow<Trailer> {
        return SimpleMenuPopupWindow<Trailer>(
                this@SelectTrailerActivity, null, mutableListOf("Edit")
        ) { _, data ->
            val intent = Intent(this@SelectTrailerActivity, EditTrailerActivity::class.java)
            data?.let { intent.putExtra("Trailer", it) }
            startActivity(intent)
        }
    }

    private fun initAdapter(): TrailerAdapter {
        val adapter = TrailerAdapter()
        adapter.setSimpleEmptyStr(this@SelectTrailerActivity, "No Trailer")
        return adapter
    }

    private fun addTrailerResult(isOk: Boolean, data: Trailer?) {
        // A cancelled add or a missing trailer leaves this screen open.
        if (isOk && data != null) {
            resultOkSingle(data)
        }
    }

}
