/*
 * Lets the user pick a LoadSite from a searchable list, with the site passed in under the
 * "LoadSite" intent extra shown in a separate header row that has an edit menu. The search text
 * goes to LoadSite.fuzzyQuery, and the results, minus the current site, fill the adapter on every
 * resume and search. A tapped item, or a new site returned from EditSiteActivity, is handed back
 * through resultOkSingle. init must set selectSite before initUi and initEvent run, since both
 * read it.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.ActivitySelectSiteBinding
import com.ralveto.triplog.domain.LoadSite
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.OnStartActivitySingCallback
import com.ralveto.triplog.util.getLauncherResultSingle
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.util.gotoActivitySingle
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

/**
 * LoadSite selection activity
 */
class SelectSiteActivity: BaseActivity<ActivitySelectSiteBinding>() {
    // Current site
    var selectSite: LoadSite? = null
    private val defSite by lazy { initSite() }
    val adapter by lazy { initAdapter() }
    private val menuDialog by lazy { initMenuDialog() }

    /**
     * The callback ignores its first argument and forwards only the ok flag and the site to
     * addSiteResult.
     */
    private val addLaunch:ActivityResultLauncher<Intent> = getLauncherResultSingle(OnStartActivitySingCallback<LoadSite> { _, isOk, data -> addSiteResult(isOk, data) })

    override val inflater: (LayoutInflater) -> ActivitySelectSiteBinding
        get() = ActivitySelectSiteBinding::inflate

    override fun init() {
        super.init()

        // Current site
        selectSite = defSite

        initUi()
        initEvent()
    }

    override fun onResume() {
        super.onResume()

        refreshAdapter()
    }

    private fun initEvent() {
        // The edit menu and its header click are wired only when a site was passed in; otherwise
        // the header stays hidden.
        selectSite?.let {
            menuDialog.setData(it)

            binding.iSelect.imgSite.onClickAntiShake { view ->
                menuDialog.show(view)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            resultOkSingle(adapter.getItem(position))
        }

        // The keyboard search action reuses the search icon's click, so both paths run
        // refreshAdapter. The input is hidden for any action, but only the search action is
        // reported as consumed.
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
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
            gotoActivity<EditSiteActivity>(addLaunch)
        }

        binding.imgBack.onClickAntiShake {
            resultErr()
        }
    }

    // Refresh adapter search
    private fun refreshAdapter(){
        refreshSelect()
        // Matching is by name, so with "Depot A" selected, every result named "Depot A" is
        // dropped, not just the selected one.
        val found = LoadSite.fuzzyQuery(this, binding.etSearch.text.toString())
            .filter { selectSite?.name != it.name }
        adapter.setList(found)
    }

    /**
     * Initialize UI
     */
    private fun initUi() {
        binding.iSelect.root.visibility = if (selectSite != null) View.VISIBLE else View.GONE
        // The "selected" label follows the header row, so both show or hide together.
        binding.tvSelected.visibility = if (binding.iSelect.root.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        refreshSelect()
        binding.rvSite.layoutManager = LinearLayoutManager(activity)
        binding.rvSite.adapter = adapter
    }

    // Refresh selectSite
    private fun refreshSelect(){
        // Because refreshAdapter calls this from onResume, the header is reloaded and redrawn on
        // every return from the edit screen.
        selectSite?.let {
            it.reload(this)
            binding.iSelect.tvSiteName.text = it.name
            binding.iSelect.tvSiteCity.text = it.city
            binding.iSelect.tvDriverStreetState.text = it.street + "," + it.state
        }
    }


    /**
     * Initialize editing popup
     */
    private fun initMenuDialog(): SimpleMenuPopupWindow<LoadSite> {
        val menus = mutableListOf("Edit")
        // The single "Edit" entry opens EditSiteActivity with the site given through setData in
        // initEvent.
        return SimpleMenuPopupWindow<LoadSite>(this, null, menus) { _, anyData ->
            gotoActivitySingle(EditSiteActivity::class.java, anyData)
        }
    }

    /**
     * Initialize adapter
     */
    private fun initAdapter():SiteAdapter {
        val adapter = SiteAdapter()
        adapter.setSimpleEmptyStr(this, "No Site")
        return adapter
    }

    /**
     * Initialize incoming site
     */
    private fun initSite():LoadSite? = intent.getSerializableExtra("LoadSite") as LoadSite?

    private fun addSiteResult(isOk: Boolean, data: LoadSite?){
        // A cancelled or empty result leaves this screen open for another choice.
        if (isOk && data != null){
            resultOkSingle(data)
        }
    }
}
