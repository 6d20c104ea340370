package com.ralveto.triplog.util

import android.app.Activity
import com.brinedex.triplog.R
import com.ralveto.Country
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.domain.AuditTrail
import java.net.BindException
import javax.security.auth.login.LoginException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Run test drive registration async flow. Lock UI using dialog.
 * @param activity Running in activity.
 * @param errMsg message to show to user.
 * @param exception exception raised in case error..
 * @param callback callback at the exit point.
 */
private suspend fun runTestDriveRegistration(
        activity: Activity,
        errMsg:Ref.ObjectRef<String?>,
        exception: Ref.ObjectRef<Exception?>,
        callback: (resultCode: Int, msg: String?) -> Unit
) {

    // The wait dialog is made on the main thread before any work, so the finally block can always
    // hand it to showRegisterResult, even on failure.
    val wait = withContext(Dispatchers.Main) {
        registerTestDriveDialog(activity)
    }
    try {

        val email = SetupUtils.getTestDriveEmail(activity)
        errMsg.element = SetupUtils.getClientCompanyConfig(activity, email)

        // A non-null message from the company config aborts the flow; throwing it lets the catch
        // block record it like any other failure.
        if (errMsg.element != null) {
            throw Exception(errMsg.element)
        }

        //Offer to log in when an account already exists for this device.
        val existingAccount = SetupUtils.checkAccountExistByDeviceId(activity)
        if (existingAccount != null) {
            var useExisting = activity.twoButtonDialog(
                    title = FlavorUtils.getString(R.string.setup_register_td_existing),
                    body = FlavorUtils.getString(R.string.setup_register_td_existing_body),
                    yesButton = FlavorUtils.getString(R.string.Log_in),
                    noButton = FlavorUtils.getString(R.string.setup_register_td_existing_new))
            if (useExisting) {
                // Choosing to log in ends registration here, and the flow reports it as a
                // BindException rather than going on to register.
                throw BindException("")
            }
        }

        //Must not allow new registration for existing account.
        val testDrivePasswordExistingAccount = SetupUtils.checkAccountExist(activity, email, null)
        if (testDrivePasswordExistingAccount != null) {
            // An account already tied to the test drive email ends the flow with a LoginException
            // before any registration request is made.
            throw LoginException("")
        }

        //Client create registration object.
        val showOrg = SetupUtils.createTestDriveRegisterRequest(activity)
        val countryTripLog = Country.getDefaultCountry()
        errMsg.element = SetupUtils.register(activity, countryTripLog, -1, showOrg)
        if (errMsg.element != null) {
            throw Exception(errMsg.element)
        }

        SetupUtils.updateOrganizationInfo(activity.applicationContext,
                "b2b" to false, "nUsersFromLead" to 1)
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.ManualDataSync, "Register Test Drive")
        // Do initial sync.
        Sync.sync(activity)
    } catch (e: Exception) {
        // Failures are stored, not rethrown, so the caller learns the outcome only through
        // exception and the callback.
        exception.element = e
    } finally {
        // This also runs on success, when exception keeps whatever value it had before, and it
        // switches to the main thread because the result touches the dialog.
        withContext(Dispatchers.Main) {
            registerTestDriveResult(wait, activity, exception, callback)
        }
    }
}

internal suspend fun registerTestDriveTask(
        activity: Activity, countryZoneCode: String, phone: String?,
        callback: (resultCode: Int, msg: String?) -> Unit
) = runTestDriveRegistration(activity, Ref.ObjectRef(), Ref.ObjectRef(), callback)
