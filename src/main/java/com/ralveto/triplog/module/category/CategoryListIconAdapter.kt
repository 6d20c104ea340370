/*
 * Shows categories as group rows, each holding a SimpleAdapter of icon child rows, and offers
 * merge and delete actions for each category. Child rows are bound in onSetItem. A tap on the name
 * goes to onItemClickListener, and a tap on the menu icon opens a popup whose choice
 * clickCategoryMenu handles by its position in menuData. Merging asks for a target category,
 * refuses the category itself, then calls mergeAndDelete and refresh. Deleting is refused while a
 * Trip or Expense still references the category; otherwise it confirms, deletes and refreshes.
 */
package com.ralveto.triplog.module.category

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.RvItemCategoryChildIconBinding
import com.brinedex.triplog.databinding.RvItemCategoryGroupBinding
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.domain.Expense
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow
import com.ralveto.triplog.util.onClickAntiShake

class CategoryListIconAdapter(mActivity: Activity, isShowDisabled: Boolean = true) :
    BaseCategoryListAdapter<RvItemCategoryChildIconBinding>(mActivity, isShowDisabled) {

    var onItemClickListener: ((categoryItem: Category) -> Unit)? = null
    /**
     * clickCategoryMenu picks the action by index here, 0 for merge and 1 for delete, so
     * reordering these strings swaps what each menu entry does.
     */
    val menuData = mutableListOf(
        FlavorUtils.getString(mActivity, R.string.category_merge_Activity),
        FlavorUtils.getString(mActivity, R.string.category_delete_activity)
    )

    /**
     * Property initializers and init blocks run in declaration order, so menuData already exists
     * when refresh runs during construction.
     */
    init {
        refresh()
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemCategoryGroupBinding get() = RvItemCategoryGroupBinding::inflate
    override fun initChildAdapter(groupItemData: MutableList<Category>) =
        SimpleAdapter(
            RvItemCategoryChildIconBinding::inflate,
            groupItemData,
            object : SimpleAdapter.OnSimpleAdapterListener<RvItemCategoryChildIconBinding, Category> {
                override fun onSetItem(
                    binding: RvItemCategoryChildIconBinding,
                    item: Category
                ) {
                    // indexOf returns the first equal item's position, so with three items only
                    // the one at index 2 equals size - 1 and hides its divider line.
                    val isLastOne = groupItemData.indexOf(item) == groupItemData.size - 1
                    binding.vLine.isVisible = !isLastOne
                    binding.tvCategoryName.text =
                        "${item.name} ${if (item.disabled) FlavorUtils.getString(activity, R.string.category_delete_disabled) else ""}"
                    binding.tvCategoryName.setTextColor(
                        FlavorUtils.getColor(activity, if (item.disabled) 97 else 88)
                    )
                    binding.rtvCategoryPurpose.text = item.getSingleChar()
                    binding.rtvCategoryPurpose.helper.setBackgroundColorNormal(item.purpose.getBgNormal(activity))
                    // The menu icon, and with it merge and delete, is shown only when Preferences
                    // allows editing tax rates and categories.
                    binding.imgCategoryMenu.isVisible = Preferences.isCanEditTaxRateAndCategory(activity)
                    binding.imgCategoryMenu.onClickAntiShake(500) {
                        NormalListPopupWindow(activity, menuData, { _, menu ->
                            clickCategoryMenu(menu, item)
                            true
                        }).toggle(binding.imgCategoryMenu)
                    }

                    binding.tvCategoryName.onClickAntiShake(500) {
                        onItemClickListener?.invoke(item)
                    }
                }
            }
        )

    private fun clickCategoryMenu(menu: String, category: Category) {
        if (menuData.indexOf(menu) == 0) {
            // The dialog shows this same list, so the position it reports indexes straight into
            // categories.
            val categories: MutableList<Category> = Category.query(activity, Category::class.java)
            NormalDialog.showSingleChoiceItems(
                activity,
                FlavorUtils.getString(activity, R.string.category_merge_activity_choose),
                null, categories,
                null, null, null,
                activity.getString(android.R.string.cancel),
                listener = object : NormalDialog.OnClickListener<Category> {
                    override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                        // Only a non-negative position is used as an index; any other value just
                        // returns true without merging.
                        if (which > -1) {
                            val selItem = categories[which]
                            // Categories are compared by id, so picking the category being merged
                            // shows an alert instead of a merge.
                            if (selItem.id == category.id) {
                                TripLogViewUtils.alert(
                                    activity,
                                    FlavorUtils.getString(activity, R.string.category_merge_activity_same_title),
                                    FlavorUtils.getString(activity, R.string.category_merge_activity_same_body),
                                    null
                                )
                            } else {
                                TripLogViewUtils.confirm(
                                    activity,
                                    FlavorUtils.getString(activity, R.string.Merge_and_Delete),
                                    FlavorUtils.getString(
                                        activity,
                                        R.string.category_merge_activity_body,
                                        selItem,
                                        category
                                    ),
                                    { _, _ ->
                                        category.mergeAndDelete(activity, selItem) {
                                            // refresh runs in mergeAndDelete's callback, so the
                                            // list reloads only once the merge has finished.
                                            refresh()
                                        }
                                    },
                                    null
                                )
                            }
                        }
                        return true
                    }
                })
            // The audit entry is written right after the choice dialog is shown, not after a
            // choice is made.
            val trailMessage = "Choose the Activity to merge to"
            AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, trailMessage)
        } else if (menuData.indexOf(menu) == 1) {
            // One Trip and one Expense that reference this category are looked up by its id; if
            // both exist, the Trip is reported.
            val trip = Trip.querySingle(activity, Trip::class.java, null, "category = ${category.id}")
            val exp = Expense.querySingle(activity, Expense::class.java, null, "category = ${category.id}")
            val entity = if (trip != null) (trip as ActiveRecordBase<*>) else exp
            // The error message names the blocking record's class, for example Trip or Expense,
            // and the record itself.
            if (entity != null) {
                TripLogViewUtils.alert(
                    activity,
                    FlavorUtils.getString(activity, R.string.category_merge_activity_error_title),
                    FlavorUtils.getString(
                        activity,
                        R.string.category_merge_activity_error_body,
                        entity.javaClass.simpleName,
                        entity
                    ),
                    null
                )
            } else {
                // Reached only when no Trip or Expense references the category; after confirmation
                // it is deleted and the list refreshed.
                TripLogViewUtils.confirmDelete(activity, category.toString()) { _, _ ->
                    category.delete()
                    refresh()
                }
            }
        }
    }
}
