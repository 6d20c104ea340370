/*
 * Sets up an activity around a ViewBinding that each subclass supplies through inflater. onCreate
 * optionally applies the flavor theme before super.onCreate, then inflates and shows the binding,
 * stores activity and calls the init hook, which colors the status and navigation bars.
 * isInSaveInstanceState is true from onSaveInstanceState until the next onStart or onResume.
 */
package com.ralveto.triplog.module.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.TestDriverUtils

/**
 * A null color means init uses the flavor default; both set to NOT_SET_STATUS_COLOR makes init
 * skip bar coloring.
 */
abstract class BaseActivity<VB : ViewBinding>(
    var statusBarColor: Int? = null, var navigationBarColor: Int? = null
) : AppCompatActivity() {

    lateinit var binding: VB
        protected set
    lateinit var activity: BaseActivity<VB>
        protected set
    protected var isShowTestDriveDialog = true
    protected var isUseDefTheme = true // 使用默认的Theme
    var isInSaveInstanceState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // isUseDefTheme is read before super.onCreate, so a subclass must change it in an
        // initializer or constructor for it to take effect.
        if (isUseDefTheme) setTheme(FlavorUtils.getTheme(this)) // 必须在no create之前
        super.onCreate(savedInstanceState)
        // inflater is read during onCreate, so a subclass's lambda cannot depend on anything its
        // own init sets up.
        binding = inflater.invoke(layoutInflater)
        setContentView(binding.root)

        activity = this
        init()
    }

    abstract val inflater: (LayoutInflater) -> VB

    open fun init() {
        // Only both values equal to the marker skip this; if just one is, that marker value is
        // passed on as a real color, e.g. status = NOT_SET_STATUS_COLOR with navigation null sends
        // the marker plus the flavor navigation color.
        if (statusBarColor == NOT_SET_STATUS_COLOR && navigationBarColor == NOT_SET_STATUS_COLOR) return
        MyUtils.setStatusNavBarColor(
            activity,
            statusBarColor ?: FlavorUtils.getMainTopBg(this),
            navigationBarColor ?: FlavorUtils.getNavBarColorByTheme(activity)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        isInSaveInstanceState = true
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        isInSaveInstanceState = false
    }

    override fun onResume() {
        super.onResume()
        isInSaveInstanceState = false
        // Runs on every resume unless a subclass clears isShowTestDriveDialog.
        if (isShowTestDriveDialog) TestDriverUtils.showRandomDialogEveryHour(null, this)
    }

    override fun onPause() {
        super.onPause()
        PermisionUtils.dismissLocationPermission(this)
    }

    companion object {
        const val NOT_SET_STATUS_COLOR = 0x1000000
    }

    fun getStr(resId: Int): String {
        return FlavorUtils.getString(this, resId)
    }

    fun getStr(resId: Int, vararg formatArgs: Any): String {
        return FlavorUtils.getString(this, resId, *formatArgs)
    }
}
