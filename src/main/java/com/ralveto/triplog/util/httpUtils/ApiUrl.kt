/*
 * Holds server endpoint paths, help and marketing links, and a few builders that turn stored
 * preferences and server settings into request URLs. Most constants are relative paths that a
 * caller joins to a server base, as HttpUtilsKt does with Sync.getServerUrl. The https constants,
 * getMainWebsite, getTermsOfServiceUrl and getPrivacyPolicyUrl give absolute addresses. Paths
 * holding %1\$s are String.format templates taking one positional argument.
 */
package com.ralveto.triplog.util.httpUtils

import android.content.Context

import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils

import kotlin.jvm.JvmStatic

/**
 * Has no instance members; everything lives in the companion object.
 */
class ApiUrl {

    companion object {
        
        //Updates APP
        const val updatesApp = "https://updates.vendor.example"
        /**
         * Relative path: the caller joins it to a server base before sending a request.
         */
        const val appUpgrade = "/api/appUpgrade"
        const val putBills = "/api/bills"
        /**
         * String.format fills %1\$s, and the backslash stops Kotlin from reading it as a template;
         * load id 42 gives /api/loads/42/driverPrice, the same text getDriverPrice yields.
         */
        const val getLoadTotalMeters = "/api/loads/%1\$s/driverPrice"
        const val updateTripStatus = "/api/tripStatus"
        const val updateTimeStatus = "/api/timeEntryStatus"
        const val addHubspotInfo = "/api/addHubspotInfo"

        const val loadRoutes = "/api/loads/%1\$s/routes"
        const val getDriverList = "/api/users"
        const val qrScanned = "/api/qrScanned"
        const val addDriver = "/api/users"
        const val readNotify = "/api/posts/%1\$s/read"
        /**
         * The formatted date goes into the query as given, with no encoding applied here.
         */
        const val updateNotify = "/api/posts?mostRecentPostDate=%1\$s"
        const val loadChats = "/api/loadChats"
        const val userAction = "/api/userAction"
        const val updateUser = "/api/users/%1\$s"
        const val updateOrganization = "/api/organization"
        const val awsExpenseTextract = "/api/awsExpenseTextract"
        const val verifyPhone = "/api/verifyPhone"
        const val sendPhoneVerification = "/api/sendPhoneVerification"
        const val bindUser = "/api/users/%1\$s/bindUser"
        const val updateSettings = "/api/users"
        const val getLoadSummaryPDF = "/api/loads/%1\$s/summaryPDF"
        const val sendDashboardLinkEmail = "/api/sendDashboardLinkEmail"
        const val getDriverPrice = "/api/loads/%1\$s/driverPrice"
        const val findBindUser = "/api/findBindUserByDeviceId"
        const val sendEvent = "/api/biEvent"
        const val sendEmailFromWeb = "/email/reportFromApp"
        const val billing = "/billing"

        const val videoTutorials = "https://vendor.example/video-resources/"
        const val urlTimeTracking = "https://vendor.example/time-tracking/"
        const val urlPricing = "https://vendor.example/pricing/"
        const val urlMultiUserPricing = "https://vendor.example/pricing-multi-user/"

        //Help Centers
        const val syncDataHelp = "https://help.vendor.example/en/articles/5486215-data-management-sync-data"
        const val permissionTroubleshoot = "https://help.vendor.example/en/articles/5486220-compare-autostart-options"
        const val backupRestoreHelp = "https://help.vendor.example/en/articles/5539383-data-backup-and-restore"
        const val widgetsHelp = "https://help.vendor.example/en/articles/5488485-widgets"
        const val obdGuide = "https://help.vendor.example/en/articles/2404354-obd-ii-scan-tools"
        const val userGuide = "https://help.vendor.example/en/collections/1435277-mileage"
        const val basicPlanLearnMore = "https://help.vendor.example/en/articles/10151970-basic"
        /**
         * Unlike the help links above it, this is a relative server path.
         */
        const val activateBasicPlanPass = "/api/actBasicPlanPass"

        fun getClientConfig(c: Context): String {
            return Sync.getDefaultServerUrl(c) + "/api/client"
        }

        /**
         * Returns a relative path with the stored email (or its default) as the query value, so
         * the caller still has to add a server base.
         */
        fun getPlanPricingUrl(context: Context): String {
            return "/api/pricing/?email=" + Preferences.getUserEmailWithDefault(context)
        }

        fun getMainWebsite(context: Context): String {
            return "https://" + Sync.getServerDomain(context)
        }

        /**
         * Returns null unless the stored client is flagged for SSO and has a client name;
         * otherwise client acme and email E format to /sso/login/acme?os=Android&email=E, which
         * Sync.getServerUrl turns into the full URL.
         */
        fun ssoLogin(context: Context, email: String): String? {
            val clientId = Preferences.getClientName(context)
            if (Preferences.isClientSSO(context) && clientId != null) {
                val url = String.format("/sso/login/%1\$s?os=Android&email=%2\$s", clientId, email)
                return Sync.getServerUrl(context, url)
            }
            return null
        }

        fun getTermsOfServiceUrl(context: Context): String {
            return "https://" + AndroidUtils.getWebSite(context) + "/terms-of-service/"
        }

        /**
         * Flavors are checked in order: the first match picks its own policy link, and any other
         * build gets the default link.
         */
        fun getPrivacyPolicyUrl(): String {
            return if (FlavorUtils.isMBurse()) "https://www.partner-one.example/about/privacy-policy/" else if (FlavorUtils.isOnLoad()) "https://partner-two.example/privacy-policy/" else "https://vendor.example/privacy-policy-mobile/"
        }

        @JvmStatic
        fun getConnectBank(context: Context): String {
            return HttpUtils.getLoginFreeURL(context, "/expense/accounts")
        }
    }
}
