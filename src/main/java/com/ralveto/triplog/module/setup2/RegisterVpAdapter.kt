/*
 * Supplies the five registration step fragments, in order, to a ViewPager2 hosted by the given
 * activity.
 */
package com.ralveto.triplog.module.setup2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class RegisterVpAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = 5

    /**
     * Any position outside 0 to 4 falls back to a new first-step fragment.
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> RegisterStep1Fragment()
            1 -> RegisterStep2Fragment()
            2 -> RegisterStep3Fragment()
            3 -> RegisterStep4Fragment()
            4 -> RegisterStep5Fragment()
            else -> RegisterStep1Fragment()
        }
    }

}
