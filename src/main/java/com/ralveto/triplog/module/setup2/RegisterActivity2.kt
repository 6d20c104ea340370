/*
 * Runs a multi-step sign-up flow in a ViewPager2 filled by RegisterVpAdapter, with swiping turned
 * off so pages change only through gotoPage. Step fragments read values taken from the launching
 * intent, such as shareUser, and call next or showBackBtn to steer the flow, while the public
 * fields hold data shared between steps. A progress bar tracks the pager's scroll position.
 */
package com.ralveto.triplog.module.setup2

import android.view.LayoutInflater
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.brinedex.triplog.databinding.ActivityRegister2Binding
import com.ralveto.Country
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.onClickAntiShake
import com.google.firebase.auth.FirebaseUser

class RegisterActivity2 : BaseActivity<ActivityRegister2Binding>() {

    override val inflater: (LayoutInflater) -> ActivityRegister2Binding
        get() = ActivityRegister2Binding::inflate

    override fun init() {
        statusBarColor = FlavorUtils.getColor(this, 34)
        super.init()
        isShowTestDriveDialog = false
        shareUser = intent.getSerializableExtra("firebaseUser") as FirebaseUser?
        registerMode = intent.getIntExtra("registerType", -1)
        initUi()
        initEvent()
    }

    private fun initUi() {
        binding.vpPage.adapter = adapter
        binding.vpPage.isUserInputEnabled = false
        showPermissionsDialog()
    }

    private fun initEvent() {
        binding.rtvBack.onClickAntiShake {
            // Page 5 is the trial page; back from it goes to page 4 only when isB2B is true, and
            // to page 3 otherwise, including when isB2B is null.
            if (binding.vpPage.currentItem == 5) {
                if (isB2B == true) {
                    gotoPage(4)
                } else {
                    gotoPage(3)
                }
            } else {
                gotoPage(binding.vpPage.currentItem - 1)
            }
        }

        binding.vpPage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                // Progress sits mid-step: settled on page 2 it is (2 + 0.5 + 0) * 500 = 1250, and
                // it rises while a scroll moves toward the next page.
                binding.pbProgress.progress = ((position + 0.5f + positionOffset) * stepProgress).toInt()
            }
        })
    }

    private fun showPermissionsDialog() {
        if (intent.getBooleanExtra(IS_SHOW_ALL_PERMISSION_DIALOG, false)) {
            // Choice 0 closes the activity and choice 1 reopens the dialog; other choices do
            // nothing here.
            PermisionUtils.showAllPermissionsDetails(this) { _, which ->
                when (which) {
                    0 -> {
                        finish()
                    }
                    1 -> {
                        showPermissionsDialog()
                    }
                }
            }
        }
    }

    fun gotoPage(gotoIndex: Int) {
        // A negative index, as when going back from page 0, finishes the activity instead of
        // moving the pager.
        if (gotoIndex < 0) {
            finish()
        } else {
            binding.vpPage.setCurrentItem(gotoIndex, true)
        }
    }

    fun gotoTrialPage() {
        gotoPage(5)
    }

    fun next() {
        gotoPage(binding.vpPage.currentItem + 1)
    }

    fun showBackBtn(isShow: Boolean) {

        binding.rtvBack.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        binding.rtvBack.isEnabled = isShow
    }

    override fun onBackPressed() {
        //back键仅在第0、2、3、4页返回上一页
        when (binding.vpPage.currentItem) {
            // Page 0 yields -1 and finishes; on other pages the key does nothing because super is
            // not called.
            0, 2, 3, 4 -> gotoPage(binding.vpPage.currentItem - 1)
            else -> {
            }
        }
    }

    var shareUser: FirebaseUser? = null
    var registerMode: Int? = null
    var email: String? = null
    var country: Country? = null
    var userCount: String? = null
    var isB2B: Boolean? = null

    private val stepProgress = 500

    private val adapter: RegisterVpAdapter by lazy { RegisterVpAdapter(this) }
    val isTestDriver = Preferences.isTestDriver()

    companion object {
        const val IS_SHOW_ALL_PERMISSION_DIALOG = "isShowAllPermissionsDialog"
    }

}
