/*
 * Settings page that maps each of the white, blue and green device buttons to a trip category
 * stored in Preferences. init shows the current mapping. Tapping a row calls select, which records
 * the colour in changeColor and pushes a CategoryFragment. The picker's result under
 * "SELECT_CATEGORY_DEF_ID" then saves the choice for that colour and updates its label. Back
 * returns to SettingsAutoStartFragment.
 */
package com.ralveto.triplog.module.setting

import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentSettingDeviceBtnColorBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.category.CategoryFragment
import com.ralveto.triplog.module.trip_log_device.DriveDevice.TripCategory
import com.ralveto.triplog.util.onClickAntiShake
import dev.androidbroadcast.vbpd.viewBinding

class SettingDeviceBtnColorFragment : BaseMainFragment2(R.layout.fragment_setting_device_btn_color) {

    val binding by viewBinding(FragmentSettingDeviceBtnColorBinding::bind)

    lateinit var changeColor: TripCategory

    override fun init(v: View, savedInstanceState: Bundle?) {
        // These values are read once in init.
        val whiteC = Preferences.getDeviceBtnCategory(activity, TripCategory.WHITE)
        // White falls back to a default-colour label, while blue and green show NotSet when no
        // category is stored.
        binding.tvBtnColorWhiteValue.text = whiteC?.name ?: getStr(R.string.td_color_white_default)
        val blueC = Preferences.getDeviceBtnCategory(activity, TripCategory.BLUE)
        binding.tvBtnColorBlueValue.text = blueC?.name ?: getStr(R.string.NotSet)
        val greenC = Preferences.getDeviceBtnCategory(activity, TripCategory.GREEN)
        binding.tvBtnColorGreenValue.text = greenC?.name ?: getStr(R.string.NotSet)

        // Each row opens the picker for its own colour, passing the category read above as the
        // current one.
        binding.llWhiteColor.onClickAntiShake { select(TripCategory.WHITE, whiteC) }
        binding.llBlueColor.onClickAntiShake { select(TripCategory.BLUE, blueC) }
        binding.llGreenColor.onClickAntiShake { select(TripCategory.GREEN, greenC) }

        // Stores the category picked in CategoryFragment for the button colour being edited
        parentFragmentManager.setFragmentResultListener(
            "SELECT_CATEGORY_DEF_ID",
            this
        ) { _, bundle ->

            activity.setMainTitle(1, getStr(R.string.td_color_title))

            // A null category means the picker returned with no category chosen; only the white
            // branch acts on it.
            val selected = bundle.getSerializable("SELECT_CATEGORY") as Category?
            when (changeColor) {
                TripCategory.WHITE -> {
                    if (selected == null) {
                        // -1 clears the white button back to its default
                        Preferences.setDeviceBtnColor(activity, TripCategory.WHITE, -1)
                        binding.tvBtnColorWhiteValue.text = getStr(R.string.td_color_white_default)
                    } else {
                        // Writes only when the pick differs from the stored id: stored id 4 and
                        // picked id 4 leave Preferences and the label as they are.
                        if (selected.id != Preferences.getDeviceBtnCategory(activity, TripCategory.WHITE)?.id) {
                            Preferences.setDeviceBtnColor(activity, TripCategory.WHITE, selected.id)
                            binding.tvBtnColorWhiteValue.text = selected.name
                        }
                    }
                }
                TripCategory.BLUE -> {
                    // Blue and green have no default, so a null pick leaves them unchanged.
                    if (selected != null && selected.id != Preferences.getDeviceBtnCategory(activity, TripCategory.BLUE)?.id) {
                        Preferences.setDeviceBtnColor(activity, TripCategory.BLUE, selected.id)
                        binding.tvBtnColorBlueValue.text = selected.name
                    }
                }
                TripCategory.GREEN -> {
                    if (selected != null && selected.id != Preferences.getDeviceBtnCategory(activity, TripCategory.GREEN)?.id) {
                        Preferences.setDeviceBtnColor(activity, TripCategory.GREEN, selected.id)
                        binding.tvBtnColorGreenValue.text = selected.name
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Records which colour is being edited, then opens CategoryFragment with the current category
     * under SELECT_CATEGORY. For white only, SELECT_EMPTY_TEXT gives the picker a label for its
     * no-category choice.
     */
    fun select(color: TripCategory, selectCategory: Category?) {
        changeColor = color
        val categoryFrag = CategoryFragment()
        val args = Bundle()
        args.putSerializable("SELECT_CATEGORY", selectCategory)
        if (TripCategory.WHITE == color) {
            args.putString("SELECT_EMPTY_TEXT", categoryFrag.getStr(R.string.td_color_white_default))
        }
        categoryFrag.arguments = args
        val trans = parentFragmentManager.beginTransaction()
        trans.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out)
        // add, not replace, keeps this fragment in the container under the picker.
        trans.add(R.id.container, categoryFrag)
        // commit throws once state is saved; the fallback commits anyway, at the risk of the
        // transaction being lost on restore.
        try {
            trans.commit()
        } catch (e: Exception) {
            trans.commitAllowingStateLoss()
        }
    }

    override fun getPageOption() = BasePageOption(getStr(R.string.td_color_title), 1, 0, null)
    override fun onBackPressed() = backTo(SettingsAutoStartFragment())
}
