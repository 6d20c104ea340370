/*
 * Drives the customizable bottom button bar. The button list and each page's "new" flag come from
 * MainBottomBtnEnum. Each row is drawn with an icon, a name, a new-dot, an enabled state and a
 * tint that depends on the selection. changeSelectBtn and the isAnimate setter both rebind every
 * row. Clicks pass the bound enum to the optional callback. BottomMenuData.saveBtnArrayList writes
 * the order of a list of entries back through MainBottomBtnEnum.
 */
package com.ralveto.triplog.module.main

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.AnimationUtils
import com.ralveto.triplog.util.FlavorUtils

class RvBottomMenuAdapter(
    private val mContext: Context,
    private val mCallback: OnBottomMenuItemCallback?
) : RecyclerView.Adapter<RvBottomMenuAdapter.BottomMenuViewHolder>() {

    /**
     * This one list is cleared and refilled in place by refreshData, so every reference handed out
     * keeps tracking its contents.
     */
    private val mBtnDataList: MutableList<BottomMenuData>

    /**
     * Compared with each button's type in onBindViewHolder. Every button whose type equals this
     * value gets the selected colours.
     */
    private var selectedType: Int = 1

    /**
     * The setter calls notifyDataSetChanged so every visible icon starts or stops its jitter right
     * away.
     */
    var isAnimate = false
        set(isAnimate) {
            field = isAnimate
            notifyDataSetChanged()
        }

    /**
     * A read-only view of the same list, not a copy, so later refreshes show through it.
     */
    val btnDataList: List<BottomMenuData>
        get() = mBtnDataList

    init {
        mBtnDataList = ArrayList<BottomMenuData>()
        // Loads the buttons without notifying. refreshDataUi is the variant that also redraws.
        refreshData()
    }

    fun refreshDataUi() {
        refreshData()
        notifyDataSetChanged()
    }

    /**
     * Returns the live internal list rather than a snapshot.
     */
    fun refreshData(): List<BottomMenuData> {
        this.mBtnDataList.clear()

        val btnArrayList = MainBottomBtnEnum.getBtnArrayList(mContext)
        for (mbbe in btnArrayList) {
            mBtnDataList.add(BottomMenuData(mbbe, MainBottomBtnEnum.getHasNewByPage(mContext, mbbe.page)))
        }

        return mBtnDataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomMenuViewHolder {
        val rootView = LayoutInflater.from(mContext)
            .inflate(R.layout.rv_item_customize_bottom_btn, parent, false)
        return BottomMenuViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: BottomMenuViewHolder, position: Int) {
        val bottomMenuData = mBtnDataList[position]
        val btnEnum = bottomMenuData.btnEnum

        // The plan is read again on every bind, so a plan change shows after the next rebind.
        val isBasicPlan = Preferences.isBasicPlan(mContext)

        var isEnabled = true

        // Buttons are disabled only on the basic plan, and only when the button's isBasicCan is
        // false. On any other plan every button stays enabled.
        if (isBasicPlan) {

            if (!btnEnum.isBasicCan) {
                isEnabled = false
            }
        }

        //new dot
        holder.rtv_dot.visibility = if (mBtnDataList[position].isNew) View.VISIBLE else View.GONE

        holder.img_item_customize_btn.setImageResource(btnEnum.icon)
        holder.tv_item_customize_btn_name.text = btnEnum.getTapName(mContext)


        holder.img_item_customize_btn.isEnabled = isEnabled
        holder.tv_item_customize_btn_name.isEnabled = isEnabled
        holder.itemView.isEnabled = isEnabled

        // Selection wins over enabled state. A selected but disabled button still gets the
        // selected colours. Unselected buttons get one colour pair when enabled and another when
        // disabled.
        if (btnEnum.type == selectedType) {
            holder.img_item_customize_btn.imageTintList = ColorStateList.valueOf(
                FlavorUtils.getColor(
                    mContext,
                    77
                )
            )
            holder.tv_item_customize_btn_name.setTextColor(FlavorUtils.getColor(mContext, 102))
        } else {
            holder.img_item_customize_btn.imageTintList = ColorStateList.valueOf(
                FlavorUtils.getColor(
                    mContext,
                    if (isEnabled) 73 else 75
                )
            )
            holder.tv_item_customize_btn_name.setTextColor(FlavorUtils.getColor(mContext, if (isEnabled) 95 else 97))
        }

        // The listener reads the enum back from the view's tag, so a recycled view reports the
        // button it is currently bound to.
        holder.itemView.tag = btnEnum
        holder.itemView.setOnClickListener { v: View ->
            val mbbe = v.tag as MainBottomBtnEnum
            mCallback?.clickItem(mbbe)
        }

        if (isAnimate) {
            AnimationUtils.startIconBtnJitterAnimation(holder.img_item_customize_btn)
        } else {
            // Clearing the animation keeps a recycled holder from carrying over a jitter started
            // for an earlier row.
            holder.img_item_customize_btn.clearAnimation()
        }
    }

    override fun getItemCount(): Int {
        return mBtnDataList.size
    }

    class BottomMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes the holder throw NullPointerException at creation if the inflated layout
         * lacks any of these ids.
         */
        val img_item_customize_btn: ImageView = itemView.findViewById<ImageView>(R.id.img_item_customize_btn)!!
        val tv_item_customize_btn_name: TextView = itemView.findViewById<TextView>(R.id.tv_item_customize_btn_name)!!
        val rtv_dot: View = itemView.findViewById(R.id.rtv_dot)!!
    }

    /**
     * As a data class, two entries are equal only when both btnEnum and isNew match.
     */
    data class BottomMenuData(val btnEnum: MainBottomBtnEnum, var isNew: Boolean = false) {

        companion object {
            /**
             * Saves only the enums, in list order, so the isNew flags are not included.
             */
            fun saveBtnArrayList(context: Context, dataList: List<BottomMenuData>) {
                val mbbeList = ArrayList<MainBottomBtnEnum>(dataList.size)
                for (bottomMenuData in dataList) {
                    mbbeList.add(bottomMenuData.btnEnum)
                }
                MainBottomBtnEnum.saveBtnArrayList(context, mbbeList)
            }
        }
    }

    interface OnBottomMenuItemCallback {
        /**
         * This adapter always passes the enum taken from the clicked view's tag.
         */
        fun clickItem(selectBtnEnum: MainBottomBtnEnum?)
    }

    /**
     * Stores only the type, so the highlight is chosen by type equality rather than by identity.
     */
    fun changeSelectBtn(btnEnum: MainBottomBtnEnum) {
        selectedType = btnEnum.type
        notifyDataSetChanged()
    }
}
