/*
 * Handles account setup and sign-in: registration, test-drive accounts, login, account binding,
 * account switching and wiping local data. The login path runs as coroutines: the loginAll
 * overloads launch on the main dispatcher, loginAllSuspend checks the client company configuration
 * for SSO, logs in on the IO dispatcher, then runs loginOkInit. Callback-based HTTP and dialog
 * helpers are turned into suspending calls by passing the continuation to small callback or
 * runnable classes, which resume it later. Registration writes local defaults (vehicle,
 * categories, indexes, tax settings, country preferences) before the server call, and Preferences
 * holds the state that later steps read back.
 */
package com.ralveto.triplog.util

import android.accounts.AccountsException
import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.viewbinding.ViewBinding

import com.brinedex.triplog.R
import com.ralveto.Country
import com.ralveto.appshared.activeandroid.Application
import com.ralveto.appshared.activeandroid.ReflectionUtils
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.CrashLogger
import com.ralveto.appshared.util.FileUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.web.AbstractSyncResponse
import com.ralveto.appshared.web.Api
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.VelApplication
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.domain.Purpose
import com.ralveto.triplog.domain.TaxRate
import com.ralveto.triplog.domain.Vehicle
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.notification.MessageReceivingService
import com.ralveto.triplog.module.setup2.SetupActivity2
import com.ralveto.util.AWSZone
import com.ralveto.util.DigestUtils
import com.ralveto.util.StringUtils
import com.ralveto.web.LoginRequest
import com.ralveto.web.LoginResponse
import com.ralveto.web.OS
import com.ralveto.web.PaymentPlan
import com.ralveto.web.RegisterRequest
import com.google.firebase.auth.FirebaseUser

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object SetupUtils {
    /**
     * Reads a one-shot auto-login email from the launching intent. If it is a valid address, a
     * confirmation alert is shown. Confirming calls the password-less loginAll, so on success the
     * user sees the login-all alert before MainActivity opens.
     */
    fun <T : ViewBinding> checkAutomaticLogin(activity: BaseActivity<T>) {
        val autoLoginEmail = activity.intent.getStringExtra(INTENT_KEY_AUTO_EMAIL)
        // The extra is removed before it is used, so a later pass over the same intent finds
        // nothing and does not prompt again.
        activity.intent.removeExtra(INTENT_KEY_AUTO_EMAIL)
        LogUtils.log(activity, "autoLoginEmail==" + (autoLoginEmail ?: "null"))

        if (autoLoginEmail.isNullOrBlank() || !isValidEmail(autoLoginEmail)) {
            return
        } else {
            TripLogViewUtils.alert(
                activity,
                activity.getStr(R.string.setup_auto_login_title),
                activity.getStr(
                    R.string.setup_auto_login_body,
                    autoLoginEmail
                )
            ) { _, _ ->
                loginAll(activity, false, autoLoginEmail)
            }
        }
    }

    /**
     * Sends the given pairs as the body of a PUT to /api/organization. The optional callback is
     * wrapped in UpdateOrganizationInfoCallback, which receives the server result.
     */
    fun updateOrganizationInfo(
        context: Context,
        vararg params: Pair<String, Any>,
        callback: ((Boolean, String?)-> Unit)? = null
    ) {
        LogUtils.log(context, "updateOrganizationInfo: $params")
        // mapOf keeps the last value for a repeated key, so a later pair overrides an earlier one
        // with the same name.
        val data: Map<String, Any> = mapOf(*params)
        HttpUtils.putData(context, "/api/organization", data, UpdateOrganizationInfoCallback(context, callback))
    }

    /**
     * user配置
     */
    fun upDateUserConfig(
        context: Context,
        params: HashMap<String, Any>,
        function: ((Boolean, String?)-> Unit)?,
    ) {
        // Only an id of exactly 0 is rejected here. In that case the caller gets (false, "Uid ==
        // 0") and no request is sent.
        val uid = Preferences.getServerUserId(context)
        if (uid != null && uid == 0L) {
            val msg = "Uid == 0"
            function?.invoke(false, msg)
            LogUtils.log(context, "upDateUserConfig Error: $msg")
            return
        }

        // The user id is placed into the path, for example 42 gives "/api/users/42".
        val url = "/api/users/%1\$s".format(uid)
        val callback = UpDateUserConfigCallback(
            context,
            function
        )
        HttpUtils.putData(context, url, params, callback)
    }

    /**
     * 用于hubspot的相关信息添加
     */
    fun addHubspotInfo(
        context: Context,
        params: Array<Pair<String, Any>>, function: ((Boolean, String?) -> Unit)? = null
    ) {
        // The lead count key is required. Without it the callback gets false with a localized
        // message, and nothing is sent.
        if (!mapOf(*params).containsKey("nUsersFromLead")) {
            function?.invoke(false, FlavorUtils.getString(R.string.setup_add_hubspot_info_missing_data))
            return
        }
        // Each pair is appended as key=value&. For example, ("nUsersFromLead" to 3, "src" to
        // "app") builds "/api/addHubspotInfo?nUsersFromLead=3&src=app&" before trimming.
        var url = "/api/addHubspotInfo?"
        for (param in params) {
            val key = param.first
            val value = param.second
            url = "$url$key=$value&"
        }
        // Every appended pair ends with '&', so one trailing '&' is cut. With no pairs the URL
        // keeps its '?'.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length - 1)
        }
        val callback = HubspotInfoCallback(function)
        // The data travels only in the query string; the POST body is empty.
        HttpUtils.postJsonData(context, 0, url, "", callback)
    }

    /**
     * 业务----注册
     */
    suspend fun register(
        context: Context,
        country: Country,
        registerMethod: Int,
        registerRequest: RegisterRequest,
    ): String? {
        // registerInit writes local data and preferences before the server call, so those defaults
        // stay in place even when Api.register throws. Success returns null; failure returns the
        // exception message.
        try {
            registerInit(context, country, registerMethod)
            Api.register(context, registerRequest)
            // The contact details and password are stored only after Api.register returns without
            // throwing.
            Preferences.setUserPhone(context, registerRequest.phone)
            Preferences.setUserEmail(context, registerRequest.email)
            Preferences.setWebPassword(context, registerRequest.password)
            Preferences.setPaymentPlan(context, PaymentPlan.BUSINESS)
            return null
        } catch (e: Exception) {
            return e.message
        }
    }

    /**
     * Builds a registration for an anonymous test-drive account tied to this device. The name is
     * the device id, and the email comes from getTestDriveEmail. The password is encodedPassword
     * over that email and a random string from StringUtils.randomString(6, 8). The device locale,
     * time zone and primary email are copied in.
     */
    internal fun createTestDriveRegisterRequest(context: Context): RegisterRequest {
        val deviceId = AndroidUtils.getDeviceId(context)
        return RegisterRequest().apply {
            os = OS.AN2
            utmCampaign = Preferences.getAFCampaign(context)
            firstName = "TripLog"
            lastName = "User"
            name = deviceId
            //email can not be null
            email = getTestDriveEmail(context)
            password = encodedPassword(
                email,
                StringUtils.randomString(6, 8)
            )
            locale = Locale.getDefault()
            timeZone = TimeZone.getDefault()
            deviceEmail = AndroidUtils.getDevicePrimaryEmail(context)
        }
    }

    /**
     * Lowercasing with Locale.ROOT keeps the address the same whatever the device language is.
     * That matters because login later rebuilds this same email from the device id.
     */
    internal fun getTestDriveEmail(context: Context): String =
        (AndroidUtils.getDeviceId(context) + "@" + Preferences.TEST_DRIVER_DOMAIN)
            .lowercase(Locale.ROOT)

    /**
     * Returns at once. The registration runs in registerTestDriveTask on the IO dispatcher, with
     * an empty zone code and no phone.
     */
    fun registerTestDrive(activity: Activity, callback: (Int, String?)-> Unit) {
        val countryZoneCode = ""
        val phone: String? = null
        GlobalScope.launch(Dispatchers.IO) {
            registerTestDriveTask(activity, countryZoneCode, phone, callback)
        }
    }

    suspend fun checkAccountExist(
        context: Context,
        emailStr: String?,
        firebaseUser: FirebaseUser?
    ): String? {
        // At least one identity is required. If both are given, the email branch is taken and the
        // Firebase user is ignored.
        if (emailStr == null && firebaseUser == null) {
            throw Exception(FlavorUtils.getString(R.string.setup_check_account_exist))
        }

        // Suspends until CheckAccountExistCallback resumes the continuation with the lookup
        // result.
        return suspendCoroutine { continuation ->
            val callback = CheckAccountExistCallback(continuation)
            if (emailStr != null) {
                HttpUtils.isAccountExist(context, null, emailStr, false, callback)
            } else if (firebaseUser != null) {
                val uid = firebaseUser.uid
                // A Firebase user without an email is checked with the literal text "(null)" and
                // the true flag.
                val email2 = firebaseUser.email ?: "(null)"
                HttpUtils.isAccountExist(context, uid, email2, true, callback )
            }
        }
    }

    /**
     * Asks the server, through a GET with this device's id, which user is bound to the device. The
     * result comes from CheckAccountExistByDeviceIdCallback.
     */
    internal suspend fun checkAccountExistByDeviceId(context: Context): String? =
        suspendCoroutine { continuation ->
            val deviceId = AndroidUtils.getDeviceId(context)
            HttpUtils.getData(
                context, 0, "/api/findBindUserByDeviceId", hashMapOf("deviceId" to deviceId),
                CheckAccountExistByDeviceIdCallback(continuation)
            )
        }

    /**
     * UID绑定账号
     *
     * @param orgEmail  邮箱
     * @param password  密码
     * @param uid       UID
     */
    suspend fun bindAccount(
        context: Context,
        orgEmail: String,
        password: String,
        uid: String?
    ): String? =
        suspendCoroutine { continuation ->
            val userId = Preferences.getServerUserId(context)
            // A stored id of 0 resumes at once with "Uid == 0" as the error text. The return then
            // leaves the block without sending a request.
            if (userId != null && userId == 0L) {
                LogUtils.log(context, "upDateUserConfig Error: Uid == 0")
                continuation.resume("Uid == 0")
                return@suspendCoroutine
            }

            val orgName = orgEmail.split("@").toTypedArray()[0]
            val serverUrl = "/api/users/%1\$s/bindUser"
            val url = serverUrl.format(userId)
            val data = HashMap<String, Any?>().apply {
                put("orgName", orgName)
                put("email", orgEmail)
                put("password", password)
                // firebaseUID is sent only when a uid is passed, so email-only binds omit the key.
                if (uid != null) put("firebaseUID", uid)
            }

            val callback = BindAccountCallback(continuation)
            HttpUtils.putData(context, url, data, callback)
        }

    /**
     * Registration method 1 is recorded as Google, 2 as Facebook, and any other value as Email.
     * Order matters: initTaxRates must run before initCountryConfig. initCountryConfig always
     * writes the tax-year start month, so running it first would make hasTaxYearStartMonth true
     * and the Canadian or UK tiered rates would never be switched on.
     */
    fun registerInit(context: Context, country: Country, registerMethod: Int) {
        val registerFrom = when (registerMethod) {
            1 -> "Google"
            2 -> "Facebook"
            else -> "Email"
        }
        Preferences.setRegisteredFrom(context, registerFrom)
        Preferences.setEulaAccepted(context)
        initDatabase(context, country)
        initTaxRates(context, country)
        initCountryConfig(context, country)
    }

    private fun initCountryConfig(context: Context, country: Country) {
        // The app language changes only when the country carries a locale.
        country.locale?.let { LanguageUtils.changeLanguage(context, it) }
        Preferences.setCountry(context, country)
        Preferences.setAWSZone(
            context,
            country.awsZone ?: AWSZone.getClosest(TimeZone.getDefault())
        )
        Preferences.setCurrencySymbol(context, country.currencySymbol)
        Preferences.setShortDateFormat(context, country.shortDateFormat)
        Preferences.setUnitSystem(context, country.unitSystem)
        Preferences.setGasPriceEnding(context, country.gasPriceEnding)
        Preferences.setTaxYearStartMonth(context, country.taxYearStartMonth)
    }

    private fun initDatabase(context: Context, country: Country) {
        // The vehicle is reset on every call. Categories and indexes are created only when no
        // category exists yet, so running registration again does not add duplicate categories.
        initVehicleDB(context)
        if (Category.getFirstCategory(context) == null) {
            initCategoryDB(context, country)
            val db = Application.getApplication(context).openDatabase()
            // IF NOT EXISTS lets these statements run again without failing when an index is
            // already there.
            db.execSQL("CREATE INDEX IF NOT EXISTS idxTrip ON Trip(date);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxTripVehicle ON Trip(vehicle);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxTripFromLocation ON Trip(fromLocation);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxTripToLocation ON Trip(toLocation);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxGas ON Gas(date);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxGasVehicle ON Gas(vehicle);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxGasExpense ON Gas(expense);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxExpense ON Expense(date);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxReceiptExpense ON ExpenseReceipt(expense);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxReceiptTrip ON ExpenseReceipt(trip);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxExpenseSubType ON Expense(subType);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxStateMileageDate ON StateMileage(date);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxStateMileageVehicle ON StateMileage(vehicle);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxLocationToll ON Location(toll);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxTrashServerId ON Trash(serverId);")
            db.execSQL("CREATE INDEX IF NOT EXISTS idxRouteTrip ON Route(trip);")
        }
    }

    private fun initVehicleDB(context: Context) {
        // Reuses the single vehicle that querySingle returns with no selection, or creates a new
        // one. Either way it is overwritten with the current year, the default make and model
        // names, and odometer 0.
        val vehicle = Vehicle.querySingle(
            context, Vehicle::class.java,
            null
        ) ?: Vehicle(context)

        vehicle.apply {
            year = Calendar.getInstance()[Calendar.YEAR]
            make = FlavorUtils.getString(context, R.string.Default)
            model = FlavorUtils.getString(context, R.string.Vehicle)
            obdOdometer = 0
            // Saved through saveWithoutSync instead of save, unlike the categories below.
            saveWithoutSync()
        }
    }

    private fun initCategoryDB(context: Context, country: Country) {
        // USA gets one category for every Purpose value. Other countries get only Business and
        // Personal. Both then add Commute and Uncategorized under Personal, so a non-USA setup
        // ends with four categories.
        if (country == Country.USA) {
            for (purpose in Purpose.values()) {
                Category(context).apply {
                    this.purpose = purpose
                    name = purpose.localizedName
                    save()
                }
            }
        } else {
            Category(context).apply {
                purpose = Purpose.Business
                name = purpose.localizedName
                save()
            }
            Category(context).apply {
                purpose = Purpose.Personal
                name = purpose.localizedName
                save()
            }
        }
        Category(context).apply {
            purpose = Purpose.Personal
            name = FlavorUtils.getString(context, R.string.purpose_commute)
            save()
        }
        Category(context).apply {
            purpose = Purpose.Personal
            name = FlavorUtils.getString(context, R.string.purpose_uncategorized)
            save()
        }
    }

    /**
     * 初始化税率
     *
     * @param context 上下文
     * @param country 国家
     */
    fun initTaxRates(context: Context, country: Country) {
        // Tax-year and tiered-rate settings are seeded only if no start month is stored yet. This
        // keeps an existing choice, while the tax rates are still refreshed on every call.
        if (!Preferences.hasTaxYearStartMonth(context)) {
            Preferences.setTaxYearStartMonth(context, country.taxYearStartMonth)
            if (country == Country.Canada) {
                Preferences.setUseCanadianTieredRate(context, true)
            }
            if (country == Country.UK) {
                Preferences.setUseUKTieredRate(context, true)
            }
        }
        TaxRate.refresh(context)
    }

    fun isValidEmail(emailStr: String?): Boolean {
        return StringUtils.isValidEmail(emailStr)
    }

    fun isValidPassword(pwdStr: String?): Boolean {
        // At least six characters are required. For example, "abcde" fails and "abcdef" passes;
        // null fails.
        return pwdStr != null && pwdStr.length > 5
    }

    /**
     * Starts sign-out on the main dispatcher and returns the launched Job, so a caller may wait
     * for it or cancel it.
     */
    fun singOutAccount(activity: Activity) = GlobalScope.launch(Dispatchers.Main) {
        singOutAccountTask(activity)
    }

    /**
     * 切换账号前创建备份并同步数据
     */
    internal suspend fun switchAccountBackupAndSync(activity: Activity): AbstractSyncResponse.SyncStatus? =
        suspendCancellableCoroutine {
            // The progress dialog runs SwitchAccountBackupAndSyncRunnable, which gets the
            // continuation. The suspended caller resumes with whatever sync status that runnable
            // reports.
            TripLogViewUtils.showProgressDialog(
                activity,
                FlavorUtils.getString(
                    R.string.setup_switch_account_backup_sync
                ),
                FlavorUtils.getString(
                    R.string.setup_switch_account_backup_sync_body
                ),
                SwitchAccountBackupAndSyncRunnable(activity, it)
            )
        }


    /**
     * 清除之前用户的数据
     */
    fun cleanLocalData(context: Context) {
        // Removes the local files first, then the preferences, then every table row. Afterwards
        // nothing from the previous user remains, except the audit trail.
        FileUtils.deleteLocalAllFile(context)
        Preferences.clear(context)
        cleanLocalDB(context)
    }

    private fun cleanLocalDB(context: Context) {
        val application = context.applicationContext as VelApplication
        // Every registered entity table is emptied and its cached entities are dropped, except
        // AuditTrail. The AuditTrail rows survive an account switch or sign-out.
        for (entityClass in application.entityClasses) {
            if (entityClass != AuditTrail::class.java) {
                val tableName = ReflectionUtils.getTableName(application, entityClass)
                application.openDatabase().delete(tableName, null, null)
                application.removeEntities(entityClass)
            }
        }
    }

    internal fun startSwitchAccount(activity: Activity) {
        // Does nothing for an activity that is finishing or destroyed, so a late callback cannot
        // start the setup screen from a dead screen.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val intent = Intent(
                activity,
                SetupActivity2::class.java
            )
            // NEW_TASK together with CLEAR_TASK starts setup as the only screen in a fresh task.
            // overridePendingTransition(0, 0) hides the change, and finishAffinity closes what is
            // left of the old stack.
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            StartActivityUtils.putIntent(intent)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
            activity.finishAffinity()
        }
    }

    fun gotoMainActivity(activity: Activity) {
        // Same guard and task-clearing steps as startSwitchAccount, but the target is
        // MainActivity.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            StartActivityUtils.putIntent(intent)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
            activity.finishAffinity()
        }
    }

    fun testDriverLogin(activity: Activity) {
        val email = getTestDriveEmail(activity)
        // No password is passed, so handlePwd sends its automatic-login placeholder. This overload
        // goes straight to MainActivity on success, without the confirmation alert.
        loginAll(activity, false, email) { response ->
            if (response != null) {
                gotoMainActivity(activity)
            }
        }
    }

    fun loginAll(
        activity: Activity,
        isCheckSSO: Boolean,
        email: String,
        pwd: String? = null,
    ) {
        // The one-argument lambda selects the Context overload that takes a LoginResponse. A null
        // response means login failed or was redirected, and nothing else happens.
        loginAll(activity, isCheckSSO, email, pwd) { response ->
            if (response != null) {
                // A login typed by the user goes straight to MainActivity. A password-less
                // automatic login first shows an alert, and MainActivity opens only after it is
                // dismissed.
                if (!pwd.isNullOrBlank()) {
                    gotoMainActivity(activity)
                    return@loginAll
                }

                TripLogViewUtils.alertOnMainThread(
                    activity,
                    FlavorUtils.getString(R.string.setup_login_all),
                    FlavorUtils.getString(R.string.setup_login_all_body)
                ) { dialog, which -> gotoMainActivity(activity) }
            }
        }
    }

    fun loginAll(
        activity: Activity,
        isFinishActivity: Boolean,
        email: String,
        pwd: String?,
        successCallback: () -> Unit
    ) {
        // SSO checking is always off here. successCallback runs before the optional finish, so it
        // still has a live activity.
        loginAll(activity, false, email, pwd) { response ->
            if (response != null) {
                successCallback()
                if (isFinishActivity) activity.finish()
            }
        }
    }

    fun loginAll(
        context: Context,
        isCheckSSO: Boolean,
        email: String,
        pwd: String? = null,
        callback: (LoginResponse?)-> Unit
    ) {
        // The work runs in loginAllTask on the main dispatcher, which delivers the result to
        // callback. The call itself returns at once.
        GlobalScope.launch(Dispatchers.Main) {
            loginAllTask(context, callback, isCheckSSO, email, pwd)
        }
    }

    suspend fun loginAllSuspend(
        context: Context,
        isCheckSSO: Boolean,
        emailStr: String?,
        pwdStr: String? = null,
    ): LoginResponse? {
        // A null SSO answer aborts the whole login with null.
        val isSSO = checkIsSSO(context, emailStr) ?: return null

        // An SSO account is redirected to the setup screen instead of logging in here, but only
        // when the caller asked for the check.
        if (isCheckSSO && isSSO) {
            gotoLoginWithSSO(context, emailStr)
            return null
        }

        val loginRequest = loginAndHandleErr(context, emailStr, pwdStr) ?: return null
        // For a suspended account, isUpdatePlay runs on the main thread. If it reports an update,
        // initialisation stops and null is returned.
        if (loginRequest.status == "SUSPENDED") {
            // 如果app需要更新那么跳过之后的初始化操作
            val isUpdate = withContext(Dispatchers.Main) { isUpdatePlay(context) }
            if (isUpdate) return null
        }

        val loginOKInitSuccess = loginOkInit(context, loginRequest)
        if (loginOKInitSuccess) {
            // Runs only when initialisation succeeded. It passes the key "LAST_CHECK_WEB_LOGIN"
            // with an interval of 24*60*60*1000 = 86,400,000 ms.
            Preferences.checkAndUpdateDate(
                context, "LAST_CHECK_WEB_LOGIN", 24 * 60 * 60 * 1000
            )
        }

        return if (loginOKInitSuccess) loginRequest else null
    }

    /**
     * Fetches the client company configuration for the email. It suspends until CheckIsSSOCallback
     * resumes; loginAllSuspend treats a null result as a failed lookup.
     */
    suspend fun checkIsSSO(context: Context, emailStr: String?): Boolean? =
        suspendCancellableCoroutine { continuation ->
            Preferences.ClientCompanyConfig.getConfig(
                context,
                emailStr,
                CheckIsSSOCallback(continuation, context)
            )
        }

    /**
     * Same configuration lookup as checkIsSSO, but ClientCompanyConfigCallback resumes with a
     * String.
     */
    suspend fun getClientCompanyConfig(context: Context, emailStr: String?): String? =
        suspendCancellableCoroutine { continuation ->
            Preferences.ClientCompanyConfig.getConfig(
                context,
                emailStr,
                ClientCompanyConfigCallback(continuation)
            )
        }

    private suspend fun loginAndHandleErr(
        context: Context,
        emailStr: String?,
        pwdStr: String?
    ): LoginResponse? = withContext(Dispatchers.IO) { loginAndHandleErrTask(context, emailStr, pwdStr) }

    /**
     * 登录到服务器
     */
    @Throws(Exception::class)
    suspend fun login(
        context: Context,
        emailStr: String?,
        pwdStr: String? = null
    ): LoginResponse {
        // An invalid address throws before any request is built.
        if (!isValidEmail(emailStr)) {
            throw Exception(FlavorUtils.getString(R.string.setup_login_valid_email_error))
        }

        val loginRequest = Api.createLoginRequest(context)
        loginRequest.email = emailStr
        handlePwd(emailStr!!, pwdStr, loginRequest)

        loginRequest.appInstallTime = AndroidUtils.getAppInstallTime(context)
        // This holds the raw input when it contained '=', and the encoded password otherwise. That
        // value is what gets stored as the web password.
        val supportPassword = loginRequest.supportPassword ?: loginRequest.password

        val loginResponse = Api.loginWithRequest(context, loginRequest)
        val errorMessage = loginResponse.errorMessage
        // A SUSPENDED status is returned even with an error message, so the caller can show the
        // suspended flow. Any other status with a message throws AccountsException.
        if (loginResponse.status != "SUSPENDED" && !errorMessage.isNullOrEmpty()) {
            throw AccountsException(errorMessage)
        }
        // The email, password and login preferences are written only after a response is accepted.
        Preferences.setUserEmail(context, loginRequest.email)
        Preferences.setWebPassword(context, supportPassword)
        Preferences.storeLoginPref(context, loginResponse)
        return loginResponse
    }

    fun loginByITS(
        context: Context,
        userIdStr: String,
        timestampStr: String,
        signatureStr: String,
        function: ((Boolean, String?)-> Unit)?
    ) {
        val timeStamp = timestampStr.toLongOrNull()
        // Returns without calling function when the id or signature is empty or the timestamp is
        // not a number. For example, "17x" gives null.
        if (userIdStr.isEmpty() || signatureStr.isEmpty() || timeStamp == null) return

        GlobalScope.launch(Dispatchers.Main) {
            context.loginByItsFlow(function, userIdStr, timeStamp, signatureStr)
        }
    }

    internal fun handlePwd(email: String, pwdStr: String?, loginRequest: LoginRequest): String {
        // A missing password becomes "AUTO_LOGIN", and a given one is trimmed. A value containing
        // '=' is also sent unchanged as supportPassword. A value of exactly 40 characters is
        // treated as already encoded. For example, " secret " becomes "secret", six characters, so
        // it is sent as encodedPassword(email, "secret").
        val pwd = pwdStr?.trim() ?: "AUTO_LOGIN"
        if (pwd.contains("=")) {
            loginRequest.supportPassword = pwd
        }
        val password = if (pwd.length == 40) pwd else encodedPassword(email, pwd)
        loginRequest.password = password
        return password
    }

    /**
     * Both inputs are trimmed, and the email comes first in the text that DigestUtils.hash digests
     * with "SHA1". The same pair therefore gives the same result each time, which lets handlePwd
     * and test-drive registration agree.
     */
    fun encodedPassword(email: String, password: String): String =
        DigestUtils.hash(
            email.trim() + password.trim(),
            "SHA1"
        )

    internal suspend fun loginOkInit(
        context: Context,
        loginResponse: LoginResponse
    ): Boolean {
        // The push registration and the login event are sent for every login, including suspended
        // accounts. A suspended account then reports success without running loginOkInitBlock.
        MessageReceivingService.sendRegistrationToServer(context)
        CrashLogger.sendLoginEvent(context)
        if (loginResponse.status == "SUSPENDED") {
            return true
        }

        return withContext(Dispatchers.IO){ loginOkInitBlock(context) }
    }

    /**
     * 登录时合并数据
     *
     * @param context   上下文
     */
    internal suspend fun mergeData(context: Context): Boolean = suspendCancellableCoroutine {
        // An audit entry is written first, then Sync.sync runs on the thread that called the
        // suspending function. DONE and APP_ONLY resume with true. Any other status goes to
        // MergeDataStatusRunnable on the main thread, which receives the continuation and decides
        // the result.
        try {
            AuditTrail.addAuditTrail(
                context,
                AuditTrail.AuditTrailType.AutoDataSync,
                "login"
            )
            val sync = Sync.sync(context)
            if (AbstractSyncResponse.SyncStatus.DONE == sync || AbstractSyncResponse.SyncStatus.APP_ONLY == sync) {
                it.resume(true)
            } else {
                TripLogViewUtils.runOnMainThread(
                    context,
                    MergeDataStatusRunnable(context, sync, it)
                )
            }
        } catch (e: Exception) {
            // A thrown exception does not escape. MergeDataErrorRunnable shows it on the main
            // thread and resumes the continuation.
            TripLogViewUtils.runOnMainThread(
                context,
                MergeDataErrorRunnable(context, e, it)
            )
        }
    }

    internal suspend fun showSuspendedMsg(context: Context): Boolean {
        return suspendCancellableCoroutine {
            // Shows the suspended-account title and message, with a continue-lite button and an
            // Upgrade button. Each listener gets the continuation, so the caller stays suspended
            // until one of the buttons is handled.
            TripLogViewUtils.twoButtonDialog(
                context, false, false,
                AbstractSyncResponse.SyncStatus.getTitle(
                    context,
                    AbstractSyncResponse.SyncStatus.SUSPENDED
                ),
                AbstractSyncResponse.SyncStatus.getMessage(
                    AbstractSyncResponse.SyncStatus.SUSPENDED,
                    context
                ),
                FlavorUtils.getString(R.string.acc_fragment_continue_lite_prompt),
                FlavorUtils.getString(R.string.Upgrade),
                SuspendedMsgCancelListener(context, it),
                SuspendedMsgWebListener(context, it)
            )
        }
    }

    private fun gotoLoginWithSSO(context: Context, emailStr: String?) {
        val intent = Intent(context, SetupActivity2::class.java).apply {
            // The email goes in under INTENT_KEY_AUTO_EMAIL, the key checkAutomaticLogin reads and
            // then removes on the setup screen.
            StartActivityUtils.putIntent(this, INTENT_KEY_AUTO_EMAIL to emailStr)
        }
        context.startActivity(intent)
    }

    /**
     * This single constant is shared by the writer (gotoLoginWithSSO) and the reader
     * (checkAutomaticLogin), so changing it affects both.
     */
    const val INTENT_KEY_AUTO_EMAIL = "email"

}
