/*
 * Main-screen fragment that, once the host activity is created, pushes the subclass's page option
 * (title, icon type, action type) into setAction and shows the main toolbar. getPage reads its
 * page from the same option. It also validates tags and notes against preferences that mark them
 * required, optionally showing an error alert.
 */
package com.ralveto.triplog.module.base

import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.domain.Purpose
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.TripLogViewUtils

abstract class BaseMainFragment2 : BaseMainFragment {

    constructor(layoutId: Int) : super(layoutId)

    override fun onActivityCreated() {
        super.onActivityCreated()
        // getPageOption is called here and again in every getPage call, so it should give a
        // consistent result.
        getPageOption().apply {
            setAction(titleStr, iconType, actionType)
        }
        activity.setMainToolbar(View.VISIBLE)
    }

    fun setPageTitle(title: String) = activity.setMainTitleStr(title)

    override fun getPage(): MainActivity.Page? {
        return getPageOption().mainPage
    }

    abstract override fun init(view: View, savedInstanceState: Bundle?)

    abstract fun getPageOption(): BasePageOption

    fun checkTagsNotes(
        tags: String?,
        notes: String?,
        category: Category? = null,
        isShowAlert: Boolean = true
    ): Boolean {
        // Personal-purpose categories pass without checking tags or notes, whatever the
        // preferences say.
        if (category != null && category.purpose == Purpose.Personal) {
          return true
        }
        // && stops at the first failure, so at most one alert appears: with both required and both
        // blank, only the tags alert shows and the result is false.
        return checkTags(tags, isShowAlert) && checkNotes(notes, isShowAlert)
    }

    private fun checkNotes(notes: String?, isShowAlert: Boolean = true): Boolean {
        if (Preferences.isNotesRequired(activity)) {
            // Whitespace-only notes count as empty, e.g. "  " fails when notes are required.
            if (notes.isNullOrBlank()) {
                if (isShowAlert) {
                    TripLogViewUtils.alert(
                        activity,
                        getStr(R.string.Error),
                        Preferences.getNotesLabel(activity) + " cannot be empty",
                        null
                    )
                }
                return false
            }
        }
        return true
    }

    private fun checkTags(tags: String?, isShowAlert: Boolean = true): Boolean {
        if (Preferences.isTagsRequired(activity)) {
            // Tags are only checked when the preference requires them; otherwise any value,
            // including null, passes.
            if (tags.isNullOrBlank()) {
                if (isShowAlert) {
                    TripLogViewUtils.alert(
                        activity,
                        getStr(R.string.Error),
                        Preferences.getTagsLabel(activity) + " cannot be empty",
                        null
                    )
                }
                return false
            }
        }

        return true
    }

}
