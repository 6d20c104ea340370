package com.ralveto.triplog.module.dispatch.filterDialog

import android.os.Bundle
import android.view.View
import com.ralveto.triplog.module.base.BaseMainFragment2

/**
 * A page of LoadFilterDialog. The page keeps its choices while its view is rebuilt; isFirst tells
 * init whether the view is built for the first time.
 */
abstract class LoadFilterBaseFragment(layoutId: Int) : BaseMainFragment2(layoutId) {
    private var viewCreated = false

    fun isFirst(): Boolean = !viewCreated

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
    }

    /** Clears the page's choice back to its "All" entry. */
    abstract fun reset()
}
