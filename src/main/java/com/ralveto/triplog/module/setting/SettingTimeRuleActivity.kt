/*
 * Shows and edits the auto-start time rules: a list of business-week-hours entries, plus rows for
 * business-hours activity, after-hours activity, start day, end day and holiday handling. init
 * wires the click listeners, fills the adapter and then attaches it to the list; initUi runs on
 * every resume, so values changed on other screens are read again from Preferences. Each list item
 * edits its BusinessWeekHours in place and saves it at once, whether through the day toggles, the
 * slider or the time pickers. Activity choices go out through result launchers and come back as
 * Category objects, which are stored by name. The companion builds a default entry by trying the
 * org default, then older per-day preferences, then fixed defaults.
 */
package com.ralveto.triplog.module.setting

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivitySettingTimeRuleBinding
import com.brinedex.triplog.databinding.RvTimeRuleItemBinding
import com.brinedex.triplog.databinding.TimeRuleItemBinding
import com.ralveto.Constants
import com.ralveto.appshared.CommonPreferences
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.BusinessWeekHours
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity
import com.ralveto.triplog.module.autostart.AutoStartSettings
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.OnStartActivityCallback
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.show
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ruffian.library.widget.RTextView
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

class SettingTimeRuleActivity : BaseActivity<ActivitySettingTimeRuleBinding>() {

    /**
     * Created lazily on first use, so initData (called before setAdapter) can already fill it
     * before it is attached to the RecyclerView.
     */
    private val mTimeRuleAdapter: SimpleAdapter<RvTimeRuleItemBinding, BusinessWeekHours>
        by lazy { initTimeRuleAdapter() }

    // 商务时间活跃度
    private val selectBusinessActivityLaunch = getLauncherResult(OnStartActivityCallback{
        // The "ResultData" extra is cast to a nullable Category, so a missing intent or extra
        // passes null; the handler then stores the fallback label instead of a category name.
        _, result, data ->
        selectBusinessHoursActivityResult(result, data?.getSerializableExtra("ResultData") as Category?)
    })

    // 商务时间之外活跃度
    private val selectAfterActivityLaunch = getLauncherResult(OnStartActivityCallback{
        // Same as the business launcher, but null maps to the "do not record" label in
        // selectAfterHoursActivityResult.
        _, result, data ->
        selectAfterHoursActivityResult(result, data?.getSerializableExtra("ResultData") as Category?)
    })

    override val inflater: (LayoutInflater) -> ActivitySettingTimeRuleBinding
        get() = ActivitySettingTimeRuleBinding::inflate

    /**
     * Order matters: the listeners are set first, then initData fills the lazily built adapter,
     * then setAdapter attaches it with its layout manager and spacing.
     */
    override fun init() {
        super.init()
        setListener()
        initData()
        setAdapter()
    }

    /**
     * initUi runs here rather than in init, so the activity labels, day numbers, holiday On/Off
     * and basic-plan state reflect any change made in a screen opened from this one.
     */
    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun setAdapter() {
        binding.rvWorkingHours.layoutManager = LinearLayoutManager(activity)
        binding.rvWorkingHours.adapter = mTimeRuleAdapter
        binding.rvWorkingHours.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10dp top gap to every child whose adapter item id is not 0; an item whose
                // id is 0 gets no extra top offset.
                if (parent.getChildItemId(view) != 0L){
                    outRect.top = MyUtils.dip2px(this@SettingTimeRuleActivity, 10f)
                }
            }
        })
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // 锁定规则，仅锁定的时间处理
        if (Preferences.isDefaultWorkHoursLocked(this)) {
            // When the default work hours are locked, only the organisation's default entry is
            // shown. A null default is removed, which leaves an empty list rather than a null row,
            // and the stored entries are skipped.
            val workHours = Preferences.getDefaultOrgWorkHours(this)
            val list = listOf(workHours).toMutableList()
            list.removeAll{it == null}
            mTimeRuleAdapter.setList(list)
            return
        }

        // Loads the stored entries ordered by createDate. If none exist, one default entry is
        // built (and saved) by the companion so the list is never empty on first open.
        val list = BusinessWeekHours.query(this, BusinessWeekHours::class.java, null, null, "createDate")
        if (list.isNotEmpty()) {
            mTimeRuleAdapter.setList(list)
        } else {
            val businessWeekHours = createDefaultBusinessWeekHours(this)
            mTimeRuleAdapter.addData(businessWeekHours)
        }
    }

    private fun setListener() {
        binding.tbvTitleWorkingHours.setOnClickAction{ finish() }
        // Adding an entry saves a new blank BusinessWeekHours before showing it; initUi hides this
        // row when the work hours are locked.
        binding.llWorkingHoursAdd.onClickAntiShake { addWorkingHoursItem() }
        binding.includeBusinessActivity.root.onClickAntiShake { clickBusinessActivity() }
        binding.includeAfterActivity.root.onClickAntiShake { clickAfterActivity() }
        binding.includeStartDay.root.onClickAntiShake { clickStartDay() }
        binding.includeEndDay.root.onClickAntiShake { clickEndDay() }
        binding.includeClassifyHolidays.root.onClickAntiShake { clickClassifyHolidays() }
        // The upgrade image only shows on the basic plan (see initUi) and opens the premium unlock
        // screen.
        binding.imgBasicPlanUpgrade.onClickAntiShake {
            val intent = Intent(this, UnlockPremiumActivity::class.java)
            StartActivityUtils.putIntent(intent)
            startActivity(intent)
        }
    }

    private fun initUi() {
        binding.rvWorkingHours.isNestedScrollingEnabled = false
        // The add row is hidden while the default work hours are locked, matching initData, which
        // shows only the org default in that state.
        binding.llWorkingHoursAdd.visibility =
            if (!Preferences.isDefaultWorkHoursLocked(this)) View.VISIBLE else View.GONE
        // 商务时间活跃度
        binding.includeBusinessActivity.tvTitle.text = getStr(R.string.time_rule_business_hours_activity)
        // A null business-hours category is shown as the "last trip activity" label, which is also
        // the text stored when the picker returns no category.
        val category = AutoStartSettings.getBusinessHoursCategory(activity)
        binding.includeBusinessActivity.tvValue.text =
            if (category == null) getString(R.string.auto_start_settings_last_trip_activity) else category.name

        // The row stays clickable when locked; only its colours change here, and
        // clickBusinessActivity shows the locked alert instead of opening the picker.
        setActivityItemEnable(
            binding.includeBusinessActivity, !Preferences.isDefaultBusinessHoursActivityLocked(activity))

        // 商务时间之外
        binding.includeAfterActivity.tvTitle.text = getStr(R.string.time_rule_after_hours_activity)
        // A null after-hours category is shown as the "do not record" label, matching the fallback
        // in selectAfterHoursActivityResult.
        val afterHoursCategory = AutoStartSettings.getAfterHoursCategory(activity)
        binding.includeAfterActivity.tvValue.text =
            if (afterHoursCategory == null) getString(R.string.auto_start_settings_do_not_record) else afterHoursCategory.name
        setActivityItemEnable(
            binding.includeAfterActivity, !Preferences.isDefaultAfterHoursActivityLocked(activity))

        // 开始日
        binding.includeStartDay.tvTitle.text = getStr(R.string.time_rule_start_day)
        // The stored start day defaults to 1 and the end day to 31 when no value has been saved
        // yet.
        binding.includeStartDay.tvValue.text =
            Preferences.getInt(activity, R.string.auto_start_start_day, 1).toString()
        // 结束日
        binding.includeEndDay.tvTitle.text = getStr(R.string.time_rule_end_day)
        binding.includeEndDay.tvValue.text =
            Preferences.getInt(activity, R.string.auto_start_end_day, 31).toString()
        // 节假日处理方式
        binding.includeClassifyHolidays.tvTitle.text = getStr(R.string.time_rule_classify_holidays)
        // The holiday setting itself is edited in SettingsHolidayActivity; this label is refreshed
        // on each resume.
        binding.includeClassifyHolidays.tvValue.text =
            if (Preferences.isHolidayAsAfterHours(activity)) "On" else "Off"
        binding.includeClassifyHolidays.vLine.visibility = View.INVISIBLE

        // -------------------------- 基础版本变更 --------------------------
        val basicPlan = Preferences.isBasicPlan(activity)
        // On the basic plan the add row and the start/end day rows are disabled and dimmed, and
        // the upgrade image is shown instead.
        binding.imgBasicPlanUpgrade.visibility = if (basicPlan) View.VISIBLE else View.GONE
        binding.llWorkingHoursAdd.isEnabled = !basicPlan
        binding.includeStartDay.root.isEnabled = !basicPlan
        binding.includeEndDay.root.isEnabled = !basicPlan
        // The same pairs of colour indices are used in setActivityItemEnable, so disabled rows
        // here look the same as locked activity rows.
        val colorTitle = FlavorUtils.getColor(activity, if (basicPlan) 97 else 88)
        val colorValue = FlavorUtils.getColor(activity, if (basicPlan) 104 else 106)
        val imgTint = FlavorUtils.getColor(activity, if (basicPlan) 75 else 76)
        val colorStateList = ColorStateList.valueOf(imgTint)
        binding.tvWorkingHoursAdd.setTextColor(colorTitle)
        binding.imgWorkingHoursAdd.imageTintList = colorStateList
        binding.includeStartDay.tvTitle.setTextColor(colorTitle)
        binding.includeStartDay.tvValue.setTextColor(colorValue)
        binding.includeStartDay.imgIn.imageTintList = colorStateList
        binding.includeEndDay.tvTitle.setTextColor(colorTitle)
        binding.includeEndDay.tvValue.setTextColor(colorValue)
        binding.includeEndDay.imgIn.imageTintList = colorStateList

    }
    /**
     * Only recolours the title, value and arrow of a row; it does not change whether the row can
     * be clicked.
     */
    private fun setActivityItemEnable(itemBinding: TimeRuleItemBinding, isEnable: Boolean) {
        itemBinding.tvTitle.setTextColor(
            FlavorUtils.getColor(activity, if (isEnable) 88 else 97))
        itemBinding.tvValue.setTextColor(
            FlavorUtils.getColor(activity, if (isEnable) 106 else 104)
        )
        itemBinding.imgIn.imageTintList =
            ColorStateList.valueOf(FlavorUtils.getColor(activity, if (isEnable) 76 else 75))
    }

    private fun initTimeRuleAdapter() : SimpleAdapter<RvTimeRuleItemBinding, BusinessWeekHours> {
        return SimpleAdapter<RvTimeRuleItemBinding, BusinessWeekHours>(
            RvTimeRuleItemBinding::inflate, ArrayList(), object: SimpleAdapter.OnSimpleAdapterListener<RvTimeRuleItemBinding, BusinessWeekHours>{
            // Called for each bound row. The lock flag is read again every time, so rows reflect
            // the current lock state each time they are bound.
            override fun onSetItem(binding: RvTimeRuleItemBinding, item: BusinessWeekHours) {
                // 锁定时只读显示
                val isLocked = Preferences.isDefaultWorkHoursLocked(activity)
                binding.root.helper.setBackgroundColorNormal(
                    FlavorUtils.getColor(activity, if (isLocked) 38 else 34))
                binding.root.helper.setBorderColorNormal(
                    FlavorUtils.getColor(activity, if (isLocked) 10 else 12))
                binding.vLine.visibility = if (isLocked) View.GONE else View.VISIBLE
                binding.tvTimeRuleDel.visibility = if (isLocked) View.GONE else View.VISIBLE
                binding.tvTitle.isEnabled = !isLocked
                binding.tvTimeRuleStartTime.isEnabled = !isLocked
                binding.tvTimeRuleEndTime.isEnabled = !isLocked
                binding.dssbTimeRuleTime.isEnabled = !isLocked
                binding.root.isEnabled = !isLocked

                binding.tvTitle.text = FlavorUtils.getString(R.string.setting_time_activity_business_week_hours)
                // Wires the seven day toggles; in the locked state they are coloured as read-only
                // and get no click handler.
                initWeek(binding, item, isLocked)
                // Deleting removes the entry from storage first and then from the adapter. The
                // context is set on the item before delete is called.
                binding.tvTimeRuleDel.onClickAntiShake{
                    item.setContext(activity)
                    item.delete()
                    mTimeRuleAdapter.remove(item)
                }
                // update dssb & time
                binding.dssbTimeRuleTime.setSlideEnd((item.endTime / 1440f).toFloat())
                binding.dssbTimeRuleTime.setSlideStart((item.startTime / 1440f).toFloat())
                // This calendar is shared by the labels, the slider callback and both pickers.
                // Every add of minutes is undone right after formatting, so the base time stays
                // the same for the next use.
                val calendar = DateUtils.initCalendar(Date())
                calendar.add(Calendar.MINUTE, item.startTime.toInt())
                binding.tvTimeRuleStartTime.text = (Constants.SHORT_TIME_FORMAT.format(calendar.time))
                calendar.add(Calendar.MINUTE, -item.startTime.toInt())
                // The end label is only written when endTime is non-zero; otherwise it keeps its
                // current text.
                if (item.endTime != 0.0){
                    calendar.add(Calendar.MINUTE, item.endTime.toInt())
                    binding.tvTimeRuleEndTime.text = (Constants.SHORT_TIME_FORMAT.format(calendar.time))
                    calendar.add(Calendar.MINUTE, -item.endTime.toInt())
                }
                // Runs while the slider moves. The labels update on every stage, but the entry is
                // saved only when stage is 3.
                binding.dssbTimeRuleTime.setCallback{
                    stage, start, end ->
                    // 以 15 分钟为步长取整
                    val startTime = ceil((1440f * start) / 15f).toInt() * 15
                    val endTime = ceil((1440f * end) / 15f).toInt() * 15
                    calendar.add(Calendar.MINUTE, startTime)
                    binding.tvTimeRuleStartTime.text = (Constants.SHORT_TIME_FORMAT.format(calendar.time))
                    calendar.add(Calendar.MINUTE, -startTime)
                    calendar.add(Calendar.MINUTE, endTime)
                    binding.tvTimeRuleEndTime.text = (Constants.SHORT_TIME_FORMAT.format(calendar.time))
                    calendar.add(Calendar.MINUTE, -endTime)
                    // 松手后保存
                    if (stage == 3){
                        item.setStartTime(startTime.toDouble())
                        item.setEndTime(endTime.toDouble())
                        item.save(activity)
                    }
                }
                // start time
                binding.tvTimeRuleStartTime.onClickAntiShake{
                    // The picker opens at the item's current start time, built on the shared base
                    // calendar, which is then restored.
                    calendar.add(Calendar.MINUTE, item.startTime.toInt())
                    val time = calendar.time
                    calendar.add(Calendar.MINUTE, -item.startTime.toInt())
                    val dialogTimeRuleStart =
                        DateTimePickerDialog.getSelectTime(activity,
                            time, Constants.isUse24Hour(), 1, object : DateTimePickerDialog.OnDateTimePickerDialogListener{
                                override fun selectedData(it: LongArray) {
                                    val currentTime = Calendar.getInstance()
                                    currentTime.time = Date(it[0])
                                    // Only the hour and minute of the picked time are used,
                                    // converted to minutes of the day; for example, 07:30 gives
                                    // 450.
                                    val minute = currentTime.get(Calendar.HOUR_OF_DAY) * 60 +
                                            currentTime.get(Calendar.MINUTE)
                                    // The start must be strictly before the end. With an end of
                                    // 1080, picking 18:00 (1080) is rejected with an error alert
                                    // and nothing is saved.
                                    if (minute >= item.endTime){
                                        TripLogViewUtils.alert(activity, getStr(R.string.Error),
                                            getStr(R.string.validate_start_greater_end_time), null)
                                        return
                                    }
                                    binding.tvTimeRuleStartTime.text = (Constants.SHORT_TIME_FORMAT.format(currentTime))
                                    // Moves the slider to match the picked time, with no 15-minute
                                    // rounding, unlike a slider drag.
                                    binding.dssbTimeRuleTime.setSlideStart(minute / 1440f)
                                    item.setStartTime(minute.toDouble())
                                    item.save(activity)
                                }
                            })
                    dialogTimeRuleStart.show(activity)
                }
                // end time
                binding.tvTimeRuleEndTime.onClickAntiShake{
                    calendar.add(Calendar.MINUTE, item.endTime.toInt())
                    val time = calendar.time
                    calendar.add(Calendar.MINUTE, -item.endTime.toInt())
                    val dialogTimeRuleEnd =
                        DateTimePickerDialog.getSelectTime(activity,
                            time, Constants.isUse24Hour(), 1, object : DateTimePickerDialog.OnDateTimePickerDialogListener{
                                override fun selectedData(it: LongArray) {
                                    val currentTime = Calendar.getInstance()
                                    currentTime.time = Date(it[0])
                                    val minute = currentTime.get(Calendar.HOUR_OF_DAY) * 60 +
                                            currentTime.get(Calendar.MINUTE)
                                    // The end must be strictly after the start. Picking a time
                                    // equal to the start is rejected, and the label, slider and
                                    // stored value stay unchanged.
                                    if (minute <= item.startTime){
                                        TripLogViewUtils.alert(activity, getStr(R.string.Error),
                                            getStr(R.string.validate_end_less_start_time), null)
                                        return
                                    }
                                    binding.tvTimeRuleEndTime.text = (Constants.SHORT_TIME_FORMAT.format(currentTime))
                                    binding.dssbTimeRuleTime.setSlideEnd(minute / 1440f)
                                    item.setEndTime(minute.toDouble())
                                    item.save(activity)
                                }
                            })
                    dialogTimeRuleEnd.show(activity)
                }
            }
        })
    }

    /**
     * The indices 1 (Sunday) to 7 (Saturday) match the java.util.Calendar day constants used by
     * the companion when it builds defaults, so both use the same week-day numbering.
     */
    private fun initWeek(rvBinding: RvTimeRuleItemBinding,
                         businessWeekHours: BusinessWeekHours, isLocked: Boolean) {
        initWeekItem(isLocked, rvBinding.rivTimeRuleSun, businessWeekHours, 1)
        initWeekItem(isLocked, rvBinding.rivTimeRuleMon, businessWeekHours, 2)
        initWeekItem(isLocked, rvBinding.rivTimeRuleTues, businessWeekHours, 3)
        initWeekItem(isLocked, rvBinding.rivTimeRuleWed, businessWeekHours, 4)
        initWeekItem(isLocked, rvBinding.rivTimeRuleThurs, businessWeekHours, 5)
        initWeekItem(isLocked, rvBinding.rivTimeRuleFri, businessWeekHours, 6)
        initWeekItem(isLocked, rvBinding.rivTimeRuleSat, businessWeekHours, 7)
    }

    private fun initWeekItem(isLocked: Boolean, weekItem: RTextView, businessWeekHours: BusinessWeekHours, weekDay: Int) {
        val helper = weekItem.helper
        helper.setBorderColorNormal(FlavorUtils.getColor(activity, if (isLocked) 10 else 8))
        helper.setBackgroundColorNormal(FlavorUtils.getColor(activity, if (isLocked) 38 else 34))
        helper.setBackgroundColorSelected(FlavorUtils.getColor(activity, if (isLocked) 48 else 44))
        helper.setTextColorNormal(FlavorUtils.getColor(activity, if (isLocked) 97 else 88))
        helper.setTextColorSelected(FlavorUtils.getColor(activity, if (isLocked) 104 else 103))
        // The selected state comes from the entry's stored days before any click handler is added,
        // so locked rows still show which days are active.
        weekItem.isSelected = businessWeekHours.checkWeekDay(weekDay)
        // Locked rows return before a click handler is set, so their day toggles cannot be
        // changed.
        if (isLocked) return
        weekItem.onClickAntiShake{
            // Flips the visual state first, then adds or removes that day to match it and saves
            // the entry at once.
            weekItem.isSelected = !weekItem.isSelected
            if (it.isSelected) businessWeekHours.addWeekDay(weekDay)
            else businessWeekHours.delWeekDay(weekDay)
            businessWeekHours.save(this)
        }
    }

    /**
     * 添加一个工作时间表项目
     */
    internal fun addWorkingHoursItem(){
        // The new entry is saved before it is added to the adapter, so it already exists in
        // storage when its row is bound and edited.
        val businessWeekHours = BusinessWeekHours()
        businessWeekHours.save(this)
        mTimeRuleAdapter.addData(businessWeekHours)
    }

    // 节假日处理方式
    internal fun clickClassifyHolidays() {
        // The holiday value on this screen is re-read in initUi when this activity resumes.
        val intent = Intent(this, SettingsHolidayActivity::class.java)
        StartActivityUtils.putIntent(intent)
        startActivity(intent)
        // audit trail
        AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "Select After Hours Activity")
    }

    // 设置结束日
    internal fun clickEndDay() {
        // The choices are the days 1 to 31, so dataList[position - 1] equals position for any
        // stored value in that range; for example, a stored 31 picks index 30, whose value is 31.
        val dataList = ArrayList<Int>()
        for (i in 1..31){
            dataList.add(i)
        }
        val position = Preferences.getInt(this, R.string.auto_start_end_day, 31)
        NormalDialog.showSingleChoiceItems(this, getStr(R.string.time_rule_end_day),
            null, dataList, dataList[position-1], null, null, NormalDialog.getTxtCancel(this),
            object : NormalDialog.OnClickListener<Int>{
                override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                    // Only a real choice (which is not below 0) saves the value, closes the dialog
                    // and updates the label at once, without waiting for onResume.
                    if (which > -1) {
                        Preferences.setInt(activity, R.string.auto_start_end_day, dataList[which])
                        dialog.dismiss()
                        binding.includeEndDay.tvValue.text = dataList[which].toString()
                    }
                    return true
                }
            })
        // audit trail
        AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "Select After Hours Activity")
    }

    // 设置开始日
    internal fun clickStartDay() {
        // Same list of days 1 to 31 as clickEndDay; a stored start day of 1 selects index 0.
        val dataList = ArrayList<Int>()
        for (i in 1..31) {
            dataList.add(i)
        }
        val position = Preferences.getInt(this, R.string.auto_start_start_day, 1)
        NormalDialog.showSingleChoiceItems(this, getStr(R.string.time_rule_start_day),
            null, dataList, dataList[position-1], null, null, NormalDialog.getTxtCancel(this),
            object : NormalDialog.OnClickListener<Int>{
                override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                    if (which > -1) {
                        Preferences.setInt(activity, R.string.auto_start_start_day, dataList[which])
                        dialog.dismiss()
                        binding.includeStartDay.tvValue.text = dataList[which].toString()
                    }
                    return true
                }
            })
        // audit trail
        AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "Select After Hours Activity")
    }

    // 商务之外的时间活跃度选择
    internal fun clickAfterActivity() {
        // When the after-hours activity is locked, only an explanation is shown and the picker is
        // not opened.
        if (Preferences.isDefaultAfterHoursActivityLocked(this)){
            TripLogViewUtils.alert(this, getStr(R.string.time_rule_activity_locked_title),
                getStr(R.string.time_rule_after_activity_locked_body), null)
            return
        }
        val category = AutoStartSettings.getAfterHoursCategory(this)
        // The "web_control" extra is true only when the stored list has more than one element.
        val isWebEnable = Preferences.getWebAfterHoursDefaultActivityStr(this).size > 1
        val intent = Intent(this, SelectCategoryActivity::class.java)
        StartActivityUtils.putIntent(intent, *arrayOf(
            "Category" to category,
            "type" to 2,
            "web_control" to isWebEnable
        ))
        // Falls back to a plain startActivity when no result launcher is available; in that case
        // no result is delivered and the label changes only when initUi runs again.
        if (selectAfterActivityLaunch == null) {
            startActivity(intent)
        } else {
            selectAfterActivityLaunch.launch(intent)
        }
        // audit trail
        AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "Select After Hours Activity")
    }

    // 商务时间的时间活跃度选择
    internal fun clickBusinessActivity() {
        // Mirrors clickAfterActivity, but with type 1, the business-hours category and the
        // business-hours locked message.
        if (Preferences.isDefaultBusinessHoursActivityLocked(this)){
            TripLogViewUtils.alert(this, getStr(R.string.time_rule_activity_locked_title),
                getStr(R.string.time_rule_business_activity_locked_body), null)
            return
        }
        val category = AutoStartSettings.getBusinessHoursCategory(this)
        val isWebEnable = Preferences.getWebBusinessHoursDefaultActivityStr(this).size > 1
        val intent = Intent(this, SelectCategoryActivity::class.java)
        StartActivityUtils.putIntent(intent, *arrayOf(
            "Category" to category,
            "type" to 1,
            "web_control" to isWebEnable
        ))
        if (selectBusinessActivityLaunch == null) {
            startActivity(intent)
        } else {
            selectBusinessActivityLaunch.launch(intent)
        }
        // audit trail
        AuditTrail.addAuditTrail(this, AuditTrail.AuditTrailType.PopupMessage, "Select Business Hours Activity")
    }

    /**
     * Runs only for a positive result. The stored preference is the category's name, or the
     * localized "last trip activity" label when no category came back, and the label is updated at
     * once.
     */
    private fun selectBusinessHoursActivityResult(result: Boolean, c: Category?) {
        if (result) {
            val ret = c?.name ?: getStr(R.string.auto_start_settings_last_trip_activity)
            Preferences.setBusinessHoursDefaultActivity(this, ret)
            binding.includeBusinessActivity.tvValue.text = ret
        }
    }

    /**
     * Runs only for a positive result. A null category stores the localized "do not record" text
     * as the after-hours default.
     */
    private fun selectAfterHoursActivityResult(result: Boolean, c: Category?) {
        if (result) {
            val ret = c?.name ?: getStr(R.string.auto_start_settings_do_not_record)
            Preferences.setAfterHoursDefaultActivity(this, ret)
            binding.includeAfterActivity.tvValue.text = ret
        }
    }

    companion object {
        @JvmStatic
        fun createDefaultBusinessWeekHours(context: Context): BusinessWeekHours {
            var workHours = createDefaultOrgWorkHours(context)
            if (workHours == null) {
                workHours = createDefaultByOldVersion(context)
                if (workHours == null) {
                    workHours = createDefaultByNewVersion(context)
                }
            }
            return workHours
        }

        private fun createDefaultOrgWorkHours(context: Context): BusinessWeekHours? {
            // Saves the org default when it exists, so a later query in initData finds it among
            // the stored entries.
            val weekHours = Preferences.getDefaultOrgWorkHours(context)
                weekHours?.save(context)
            return weekHours
        }

        private fun createDefaultByNewVersion(context: Context): BusinessWeekHours {
            // 没有数据，进行设置
            val weekHours = BusinessWeekHours()
            // B2B users get Monday to Friday from 360 to 1080 minutes (06:00 to 18:00); others get
            // every day from 180 to 1260 minutes (03:00 to 21:00).
            if (Preferences.getB2B(context)) {
                // 如果是B端用户，默认商务工作时间1-5，6:00-18:00
                weekHours.addWeekDay(
                    Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                    Calendar.THURSDAY, Calendar.FRIDAY)
                weekHours.setStartTime(360.0)
                weekHours.setEndTime(1080.0)
            } else {
                // 如果是C端用户，默认商务工作时间0-6，3:00-21:00
                weekHours.addWeekDay(
                    Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                    Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                    Calendar.SATURDAY)
                weekHours.setStartTime(180.0)
                weekHours.setEndTime(1260.0)
            }
            weekHours.save(context)
            return weekHours
        }

        private fun createDefaultByOldVersion(context: Context): BusinessWeekHours? {
            // Migration is used only if at least one of the older day or time keys exists in
            // preferences; otherwise it returns null and the fixed defaults are used.
            val preferences = Preferences.getPref(context)
            // 是否已经存在配置
            val hasOldSettings = preferences.contains(context.getString(R.string.auto_start_sun)) ||
                    preferences.contains(context.getString(R.string.auto_start_mon)) ||
                    preferences.contains(context.getString(R.string.auto_start_tue)) ||
                    preferences.contains(context.getString(R.string.auto_start_wed)) ||
                    preferences.contains(context.getString(R.string.auto_start_thu)) ||
                    preferences.contains(context.getString(R.string.auto_start_fri)) ||
                    preferences.contains(context.getString(R.string.auto_start_sat)) ||
                    preferences.contains(context.getString(R.string.auto_start_start_time)) ||
                    preferences.contains(context.getString(R.string.auto_start_end_time))
            if (hasOldSettings) {
                val weekHours = BusinessWeekHours()
                // Clears all days first, so only days whose older flag is true are added below.
                weekHours.weekDay = 0
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_sun), false)){
                    weekHours.addWeekDay(Calendar.SUNDAY)
                }
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_mon), false)){
                    weekHours.addWeekDay(Calendar.MONDAY)
                }
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_tue), false)){
                    weekHours.addWeekDay(Calendar.TUESDAY)
                }
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_wed), false)){
                    weekHours.addWeekDay(Calendar.WEDNESDAY)
                }
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_thu), false)){
                    weekHours.addWeekDay(Calendar.THURSDAY)
                }
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_fri), false)){
                    weekHours.addWeekDay(Calendar.FRIDAY)
                }
                if (Preferences.getBoolean(context, context.getString(R.string.auto_start_sat), false)){
                    weekHours.addWeekDay(Calendar.SATURDAY)
                }
                val startTime = CommonPreferences.getAutoStartStartTime(context)
                val endTime = CommonPreferences.getAutoStartEndTime(context)
                // Parses "HH:mm" into minutes of the day; for example, "08:30" gives 8 * 60 + 30 =
                // 510. dropLastWhile removes trailing empty pieces from the split.
                val st = startTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val start = st[0].toInt() * 60 + st[1].toInt()
                val et = endTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val end = et[0].toInt() * 60 + et[1].toInt()
                weekHours.setStartTime(start.toDouble())
                weekHours.setEndTime(end.toDouble())
                weekHours.save(context)
                return weekHours
            }
            return null
        }
    }
}
