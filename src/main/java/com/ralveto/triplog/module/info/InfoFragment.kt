/*
 * Builds the help and information screen as a list of panels, each wired to an action: opening web
 * pages, sending email, jumping to other app pages, sharing the app, showing a support reference
 * code, or opening an Intercom message composer. init runs initUi before initEvent, so panel
 * visibility, the version title and the help button's enabled state are set before any click
 * handler is attached. The help button checks the plan first and the test-driver state second.
 * Only users matching neither reach showHelpWindow, which logs the user into Intercom with the
 * stored email, name, id and organisation before opening the composer.
 */
package com.ralveto.triplog.module.info

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentInfoBinding
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.AuditTrail.AuditTrailFragment
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.LocationUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.util.TestDriverUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.WebActivity
import com.ralveto.triplog.util.httpUtils.ApiUrl
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.util.StringUtils

import dev.androidbroadcast.vbpd.viewBindingFragment

import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.UserAttributes
import io.intercom.android.sdk.identity.Registration

class InfoFragment : BaseMainFragment2(R.layout.fragment_info) {
    val binding by viewBindingFragment(FragmentInfoBinding::bind)


    override fun onBackPressed(): Boolean {
        return false
    }

    override fun getPageOption(): BasePageOption {
        // Tags this fragment with MainActivity.Page.Info and uses the help/info drawer string as
        // its title.
        return BasePageOption(
            getStr(R.string.drawer_menu_help_info),
            0,
            0,
            MainActivity.Page.Info
        )
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi()
        initEvent()
    }

    private fun initEvent() {
        binding.pnDriveAnnouncements.setOnClick {
            WebActivity.openUrlOnChrome(
                activity, "https://updates.company.example"
            )
        }
        binding.pnInfoVideo.setOnClick {
            WebActivity.openUrlOnChrome(
                activity,
                "https://www.company.example/video-resources/"
            )
        }
        binding.pnInfoHelp.setOnClick {
            WebActivity.openUrlOnChrome(
                activity,
                "https://help.company.example/en/collections/1435277"
            )
        }
        binding.pnInfoEmail.setOnClick {
            ViewUtils.sendEmail(
                activity, getStr(R.string.app_for_android, FlavorUtils.getAppName()), ""
            )
        }
        binding.pnInfoVisit.setOnClick {
            WebActivity.openUrlOnChrome(activity, ApiUrl.getMainWebsite(activity))
        }
        binding.pnInfoParking.setOnClick {
            LocationUtils.showParking(activity)
        }
        //审计追踪
        binding.pnAuditTrail.setOnClick {
            // Each tap opens a new AuditTrailFragment instance through the host activity.
            activity.changeFragment(AuditTrailFragment())
        }
        //License
        binding.pnInfoLicense.setOnClick {
            WebActivity.openUrlOnChrome(
                activity,
                ApiUrl.getTermsOfServiceUrl(activity),
                true
            )
        }
        //Support Code
        binding.pnInfoSupportCode.setOnClick {
            showSupportCode()
        }
        //open app market
        binding.pnInfoVersion.setOnClick {
            MyUtils.gotoAppMarket(activity)
        }
        //分享应用
        binding.pnInfoShare.setOnClick {
            shareApp()
        }

        binding.tvInfoSyncBackup.onClickAntiShake {
            // Jumps to the Data page of the main activity.
            activity.gotoPage(
                MainActivity.Page.Data,
                null,
                2
            )
        }
        binding.tvInfoHelp.onClickAntiShake {
            // The order of checks decides the outcome: a basic-plan user who is also a test driver
            // goes to the premium unlock screen, not to the test-driver dialog.
            if (Preferences.isBasicPlan(activity)) {
                activity.gotoActivity<UnlockPremiumActivity>()
            } else if (Preferences.isTestDriver()) {
                //Test Drivers
                TestDriverUtils.showTestDriverSupportDialog(this@InfoFragment, activity)
            } else {
                showHelpWindow()
            }
        }
        binding.tvInfoSyncBackup.onClickAntiShake {
            activity.gotoPage(
                MainActivity.Page.Data,
                null,
                2
            )
        }
    }

    private fun shareApp() {
        // With no stored affiliate the plain share text is used; otherwise the affiliate value is
        // formatted into the alternate share string.
        val affiliate = if (StringUtils.isEmpty(Preferences.getAffiliate(activity))) {
            getStr(R.string.help_info_share_app)
        } else {
            getStr(R.string.help_info_share_app_affiliate, Preferences.getAffiliate(activity))
        }

        val shareIntent: Intent = Intent(Intent.ACTION_SEND).setType("text/plain")

        // Lists every activity that can receive a text/plain ACTION_SEND, so each one can be given
        // its own explicit intent.
        val resInfo = activity.packageManager.queryIntentActivities(
            shareIntent,
            PackageManager.GET_RESOLVED_FILTER
        )

        // When no app can handle plain-text sharing, the method returns without showing anything.
        if (resInfo.isNotEmpty()) {
            val targetedShareIntentList = arrayListOf<Intent>()
            for (resolveInfo in resInfo) {
                val packageName: String = resolveInfo.activityInfo.packageName

                //Remove share triplog app
                if (packageName.equals("com.brinedex.triplog", true)) continue

                // Each copy is bound to one explicit component and carries the same subject and
                // text, so the chooser offers exactly the filtered targets.
                val targetedShareIntent = Intent()
                targetedShareIntent
                    .setComponent(
                        ComponentName(
                            packageName,
                            resolveInfo.activityInfo.name
                        )
                    )
                    .setAction(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getStr(R.string.Hi))
                    .putExtra(Intent.EXTRA_TEXT, affiliate)

                targetedShareIntentList.add(targetedShareIntent)
            }

            // If this app was the only handler, the list ends up empty and no chooser is shown.
            if (targetedShareIntentList.isEmpty()) return

            // createChooser needs one primary intent, so the first target is removed to serve as
            // it and the rest go in as initial intents. For example, with targets A, B and C, A
            // becomes the primary intent and B and C become initial intents, and none of them
            // appears twice.
            val chooserIntent = Intent.createChooser(
                targetedShareIntentList.removeAt(0),
                getStr(R.string.help_info_share_app_via)
            )

            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntentList.toTypedArray<Parcelable>()
            )

            startActivity(chooserIntent)
        }
    }

    private fun initUi() {
        // The parking and email panels are always hidden here, so their click handlers can't be
        // reached by tapping.
        binding.pnInfoParking.visibility = View.GONE
        binding.pnInfoEmail.visibility = View.GONE
        // Share and audit-trail panels are shown only when FlavorUtils.isEmburse returns false.
        binding.pnInfoShare.visibility = if (!FlavorUtils.isEmburse(activity)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.pnAuditTrail.visibility = if (!FlavorUtils.isEmburse(activity)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The version panel title is the version string formatted with the installed app version.
        binding.pnInfoVersion.setTitleStr(
            getStr(
                R.string.help_info_version,
                AndroidUtils.getAppVersion(activity)
            )
        )
        // The help button is disabled for basic-plan users.
        binding.tvInfoHelp.setEnabled(
            !Preferences.isBasicPlan(activity)
        )
    }

    private fun showSupportCode() {

        // Runs the request behind a progress dialog that the user can't cancel. The callback
        // builds the alert text from the result's errorMessage and supportCode.
        HttpUtilsKt.login(
            activity,
            getStr(R.string.help_info_reference),
            getStr(R.string.Please_wait___),
            cancelable = false,
            call = {
                var errorMessage: String? = it.errorMessage
                //Use supportCode even when apiException
                val supportCode: String? = it.supportCode

                if (errorMessage.isNullOrEmpty()) {
                    // The support code is formatted only when there is no error message. A
                    // non-empty error message is shown as it is, and an empty code gives the
                    // failure text.
                    errorMessage = if (TextUtils.isEmpty(supportCode)) {
                        getStr(R.string.help_info_reference_failed)
                    } else {
                        getStr(R.string.help_info_reference_code, supportCode)
                    }
                }
                val userId = Preferences.getServerUserId(activity)
                errorMessage += if (userId != 0L) {
                    // The server user id suffix is added to whichever message was chosen, but only
                    // when the stored id isn't 0.
                    getStr(R.string.help_info_reference_code_id, userId)
                } else {
                    ""
                }
                TripLogViewUtils.alert(
                    activity,
                    getStr(R.string.help_info_support_reference_code),
                    errorMessage,
                    null
                )
                true
            }
        )
    }

    internal fun showHelpWindow() {
        val email = Preferences.getUserEmailWithDefault(activity)

        // Without a usable email the user gets a login prompt, and Intercom is not contacted.
        if (StringUtils.isBlank(email)) {
            TripLogViewUtils.alert(
                activity, getStr(R.string.help_info_please_login), getStr(
                    R.string.help_info_please_login_body
                ), null
            )
            return
        }

        val registration = Registration.create().withEmail(email)

        val builder = UserAttributes.Builder()

        // The name and user id are attached only when a first name exists. For example, an account
        // with an email and id 57 but no first name registers by email alone. With first name Ana
        // and an empty last name, the name becomes "Ana " with a trailing space.
        if (StringUtils.isNotBlank(Preferences.getUserFirstName(activity))) {
            val name = Preferences.getUserFirstName(activity) + " " + Preferences.getUserLastName(
                activity
            )
            builder.withName(name)
            val userId = Preferences.getServerUserId(activity)
            // Only positive server ids are sent as the Intercom user id.
            if (userId > 0) {
                builder.withUserId(userId.toString())
            }
        }

        if (StringUtils.isNotBlank(Preferences.getOrgName(activity))) {
            // The company id is the org id, plus 10,000,000 when FlavorUtils.isMhmrtc is true. For
            // example, org id 42 becomes "10000042" for that flavor and "42" otherwise.
            val company = Company.Builder()
                .withName(Preferences.getOrgName(activity))
                .withCompanyId(
                    (Preferences.getOrgId(activity) + if (FlavorUtils.isMhmrtc(activity)) {
                        10_000_000
                    } else {
                        0
                    }).toString()
                )
                .build()
            builder.withCompany(company)
        }

        registration.withUserAttributes(builder.build())

        val intercomClient = Intercom.client()
        // The login result is only logged in either callback and doesn't change the flow.
        intercomClient.loginIdentifiedUser(registration, object : IntercomStatusCallback {
            override fun onSuccess() {
                LogUtils.log(activity, "Intercom login success")
            }

            override fun onFailure(intercomError: IntercomError) {
                LogUtils.log(
                    activity,
                    "Intercom login failure: $intercomError"
                )
            }
        })


        // The composer is opened right after the login call is issued, without waiting for
        // onSuccess or onFailure.
        Intercom.client().displayMessageComposer()

    }
}
