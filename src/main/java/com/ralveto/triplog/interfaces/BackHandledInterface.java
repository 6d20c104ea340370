/*
 * Callback that tells an implementer which main fragment is now selected.
 */
package com.ralveto.triplog.interfaces;

import com.ralveto.triplog.module.base.BaseMainFragment;

public interface BackHandledInterface {

    void setSelectedFragment(BaseMainFragment selectedFragment);
}
