/*
 * Function object that binds FragmentSettingsAutoStartBinding to a fragment's root view;
 * requireView throws when the fragment has no view.
 */
package com.ralveto.triplog.module.setting

import androidx.fragment.app.Fragment
import com.brinedex.triplog.databinding.FragmentSettingsAutoStartBinding

class SettingsAutoStartBindingFactory : (Fragment) -> FragmentSettingsAutoStartBinding {
    override fun invoke(fragment: Fragment): FragmentSettingsAutoStartBinding =
        FragmentSettingsAutoStartBinding.bind(fragment.requireView())
}
