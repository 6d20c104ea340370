/*
 * Preference screen base that loads the XML from getLayoutId, stores the host activity and then
 * calls init. Every resume restyles the list with a background color and 10dp side margins, and
 * dividers are always transparent. ListPreference and EditTextPreference open NormalDialog dialogs
 * that store a value only when the preference's change listener accepts it; other preferences use
 * the default dialog.
 */
package com.ralveto.triplog.module.base

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.views.dialog.NormalDialog

abstract class BasePreferenceFragment : PreferenceFragmentCompat() {

    @JvmField
    var activity: Activity? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(getLayoutId())
        // Set before init so init can use it; @JvmField exposes it to Java as a plain field.
        activity = getActivity()
        init()
    }

    abstract fun init()

    abstract fun getLayoutId(): Int

    override fun onResume() {
        super.onResume()
        initRecycle()
    }

    override fun setDivider(divider: Drawable?) {
        // Whatever divider is passed is ignored in favor of a transparent drawable.
        super.setDivider(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initRecycle() {
        listView.apply {
            setBackgroundColor(FlavorUtils.getColor(context, 33))
            // With more than one item decoration, the margin update is skipped, though the
            // background was already set.
            if (itemDecorationCount > 1) return;
            // The list's layout params must be FrameLayout.LayoutParams for this cast to succeed.
            val layoutParams = layoutParams as FrameLayout.LayoutParams
            val px10v = MyUtils.dip2px(context, 10F)
            // Left and right are set to a fixed 10dp rather than added, so repeated resumes do not
            // accumulate margin; top and bottom are kept.
            layoutParams.setMargins(px10v, layoutParams.topMargin, px10v, layoutParams.bottomMargin)
            setLayoutParams(layoutParams)
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Without a context, neither custom dialog can be built, so the default one is shown.
        if (context == null) {
            super.onDisplayPreferenceDialog(preference)
            return
        }

        // Let's Customize the AlertDialog for android
        if (preference is ListPreference) {
            NormalDialog.showSingleChoiceItems(requireContext(),
                preference.title,
                null,
                preference.entries.toMutableList(),
                preference.entry,
                null,
                null,
                requireContext().getString(android.R.string.cancel),
                object : NormalDialog.OnClickListener<CharSequence> {
                    override fun onClick(dialog: AlertDialog, which: Int): Boolean {
                        if (which > -1) {
                            // which indexes entries and entryValues alike, e.g. picking the third
                            // row stores entryValues[2]; a negative which leaves the value
                            // unchanged.
                            val value = preference.entryValues[which].toString()
                            if (preference.callChangeListener(value)) {
                                preference.value = value
                            }
                        }
                        return true
                    }
                })
        } else if (preference is EditTextPreference) {
            NormalDialog.showInputDialog(requireContext(),
                preference.title,
                null,
                preference.text,
                requireContext().getString(android.R.string.ok)
            ) { _, text, _ ->
                if (!TextUtils.isEmpty(text) && preference.callChangeListener(text)) {
                    preference.text = text
                }
                true
            }
        } else super.onDisplayPreferenceDialog(preference)
    }
}
