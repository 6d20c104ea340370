package com.ralveto.triplog.module.setup2

import com.ralveto.triplog.module.base.BaseFragment

/**
 * A page of RegisterActivity2's wizard: gives the pages their host activity.
 */
abstract class RegisterStepBaseFragment(layoutId: Int) : BaseFragment(layoutId) {
    val activity: RegisterActivity2
        @JvmName("getRegisterActivity") get() = requireActivity() as RegisterActivity2
}
