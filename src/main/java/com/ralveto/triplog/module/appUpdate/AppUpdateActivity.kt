/*
 * Shows an app-update prompt built from intent extras, and the companion asks a server whether to
 * show it. checkUpdateByWeb posts the OS code, device country and app version to /api/appUpgrade.
 * When the JSON reply has no error text and its success flag is true, it starts this activity with
 * the update mode, image, title and message. init closes the screen when no mode was passed.
 * Otherwise it fills the views and wires two debounced buttons, hiding the later button when the
 * mode is "Required".
 */
package com.ralveto.triplog.module.appUpdate

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityAppUpdateBinding
import com.bumptech.glide.Glide
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.googlePlay.GooglePlayUpdateUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.HashMap
import java.util.Locale

/**
 * 升级提示页面
 */
class AppUpdateActivity : BaseActivity<ActivityAppUpdateBinding>() {

    /**
     * Lazy, so the intent is read on first use in init, not at construction.
     */
    private val updateMode: String? by lazy { intent.getStringExtra(UPDATE_MODE) }
    private val imageUrl: String? by lazy { intent.getStringExtra(IMAGE_URL) }
    private val titleStr: String? by lazy { intent.getStringExtra(TITLE) }
    private val messageStr: String? by lazy { intent.getStringExtra(MESSAGE) }

    override val inflater: (LayoutInflater) -> ActivityAppUpdateBinding = ActivityAppUpdateBinding::inflate

    override fun init() {
        super.init()
        // Both null and "" count as missing, so an intent without the update extra closes the
        // screen before any view is filled.
        if (TextUtils.isEmpty(updateMode)) {
            finish()
            return
        }
        // The placeholder is picked by theme and is shown while the remote image loads.
        Glide.with(this)
            .load(imageUrl)
            .placeholder(if (FlavorUtils.isLightTheme(this)) R.drawable.app_update_empty_light else R.drawable.app_update_empty_dark)
            .into(binding.imgUpdate)
        binding.tvTitle.text = titleStr
        binding.tvMessage.text = messageStr

        // 避免必需升级时场景时可以取消
        val isRequired = "Required".equals(updateMode)
        // The match is exact and case-sensitive, so "required" still shows the later button.
        binding.rtvLater.visibility = if (!isRequired) View.VISIBLE else View.GONE
        // Each listener keeps its own last-click time in its closure. With clicks at 1000 and 1300
        // ms, the second is ignored (300 is not over 500), and a click at 1600 passes. Starting
        // from 0, the first real click always passes.
        var laterLastClick = 0L
        binding.rtvLater.setOnClickListener {
            val now = System.currentTimeMillis()
            // 500ms内的重复点击忽略
            if (now - laterLastClick > 500L) {
                laterLastClick = now
                finish()
            }
        }
        // Same 500 ms debounce as the later button, but kept apart so a click on one button never
        // blocks the other.
        var updateLastClick = 0L
        binding.rtvUpdate.setOnClickListener {
            val now = System.currentTimeMillis()
            // 500ms内的重复点击忽略
            if (now - updateLastClick > 500L) {
                updateLastClick = now
                startUpdate(isRequired)
            }
        }
    }

    /**
     * Built as a property initializer, so it exists once the activity object is constructed,
     * before init runs.
     */
    private val launcher = with(GooglePlayUpdateUtils) { getUpdateAppLauncherResult() }

    private fun startUpdate(isMustUpdate: Boolean) {
        GooglePlayUpdateUtils.startUpdate(this, isMustUpdate, launcher)
    }

    companion object {
        const val UPDATE_MODE = "update" // 更新方式 Required強制升級 單按钮更新
        const val IMAGE_URL = "image" // 头部图片图片路径
        const val TITLE = "title" // 标题
        const val MESSAGE = "message" // 消息

        /**
         * 官网检测APP升级 ANDROID
         */
        fun checkUpdateByWeb(context: Context) {
            val params: MutableMap<String, Any> = HashMap()
            params["os"] = "AN2"
            params["locale"] = Locale.getDefault().country
            params["version"] = AndroidUtils.getAppVersion(context)
            HttpUtils.postJsonData(context,0, "/api/appUpgrade", params, object : HttpUtils.ResponseCallback {
                override fun success(data: String) {
                    val entryType = object : TypeToken<HttpUtils.SimpleEntry<String?>?>() {}.type
                    // The reply is parsed twice: first as a SimpleEntry to read errMessage, where
                    // any non-empty text logs and stops, then as a raw JSON object.
                    val errorResult: HttpUtils.SimpleEntry<String> = Gson().fromJson(data, entryType)
                    if (errorResult.errMessage.isNotEmpty()) {
                        LogUtils.log(context, "Check app new version from web failed. error: " + errorResult.errMessage)
                        return
                    }
                    // A false success flag means no update is offered, and nothing is shown.
                    if (!JsonParser.parseString(data).asJsonObject["success"].asBoolean) { // 未开启,不进行升级
                        return
                    }
                    // Each field parses the whole reply again and reads its value as a string.
                    val update = JsonParser.parseString(data).asJsonObject["update"].asString
                    val image = JsonParser.parseString(data).asJsonObject["image"].asString
                    val title = JsonParser.parseString(data).asJsonObject["title"].asString
                    val message = JsonParser.parseString(data).asJsonObject["message"].asString
                    val intent = Intent(context, AppUpdateActivity::class.java)
                    StartActivityUtils.putIntent(intent,
                        UPDATE_MODE to update,
                        IMAGE_URL to image,
                        TITLE to title,
                        MESSAGE to message
                    )
                    context.startActivity(intent)
                }

                // A null error message is logged as an empty string.
                override fun error(errMsg: String?) {
                    LogUtils.log(context, "Check app new version from web failed. error: " + (errMsg ?: ""))
                }
            })
        }

    }

}
