/*
 * Classifies a trip's purpose by pairing each constant with an icon drawable and four color
 * resources: a normal and a pressed background for the light theme, and another pair for the dark
 * theme. getBgNormal and getBgPressed ask FlavorUtils which theme the context uses, then resolve
 * the chosen resource id to a color int through ContextCompat. localizedName fetches a translated
 * label from string resources. NON_PERSONAL holds every constant except Personal.
 */
package com.ralveto.triplog.domain

import android.content.Context
import androidx.core.content.ContextCompat
import com.brinedex.triplog.R
import com.ralveto.triplog.util.FlavorUtils

/**
 * These fields hold resource ids, not resolved colors, and resolving them needs a Context, which
 * the getters below take.
 */
enum class Purpose private constructor(@JvmField val resourceId: Int, val bgNormal: Int,  //background color
                                       val bgPressed: Int,  //background color
                                       val bgNormalDark: Int, val bgPressedDark: Int) {

    Business(R.drawable.ic_business, R.color.clr_light_blue_500,
            R.color.clr_light_blue_600, R.color.clr_dark_blue_500,
            R.color.clr_dark_blue_600), Charity(R.drawable.ic_charity, R.color.clr_green_700,
                                                R.color.clr_green_800,
                                                R.color.clr_green_700,
                                                R.color.clr_green_800), Medical(R.drawable.ic_medical,
                                                                                R.color.clr_red_800,
                                                                                R.color.clr_red_900,
                                                                                R.color.clr_red_800,
                                                                                R.color.clr_red_900), Moving(R.drawable.ic_moving,
                                                                                                             R.color.clr_yellow_700,
                                                                                                             R.color.clr_yellow_800,
                                                                                                             R.color.clr_yellow_700,
                                                                                                             R.color.clr_yellow_800), Personal(R.drawable.ic_personal,
                                                                                                                                               R.color.clr_light_gray_500,
                                                                                                                                               R.color.clr_light_gray_600,
                                                                                                                                               R.color.clr_dark_gray_500,
                                                                                                                                               R.color.clr_dark_gray_600);

    /**
     * The label is looked up on each access instead of being stored, and because the when is
     * exhaustive, any new constant must add a branch here.
     */
    val localizedName: String
        get() {
            return when (this) {
                Business -> FlavorUtils.getString(R.string.purpose_business)
                Charity -> FlavorUtils.getString(R.string.purpose_charity)
                Medical -> FlavorUtils.getString(R.string.purpose_medical)
                Moving -> FlavorUtils.getString(R.string.purpose_moving)
                Personal -> FlavorUtils.getString(R.string.purpose_personal)
            }
        }

    fun getBgNormal(context: Context): Int {
        // Business on a non-light theme resolves clr_dark_blue_500, while Charity, Medical and
        // Moving use the same colors in both themes.
        return ContextCompat.getColor(context, if (FlavorUtils.isLightTheme(context)) bgNormal else bgNormalDark)
    }

    fun getBgPressed(context: Context): Int {
        return ContextCompat.getColor(context, if (FlavorUtils.isLightTheme(context)) bgPressed else bgPressedDark)
    }

    companion object {
        /**
         * This is a fixed array in declaration order, so a new non-personal constant is not added
         * here by itself.
         */
        val NON_PERSONAL = arrayOf(Business, Charity, Medical, Moving)
    }


}
