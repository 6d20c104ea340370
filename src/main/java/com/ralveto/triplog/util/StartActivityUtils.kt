/*
 * Helpers for passing data between activities. The result* extensions finish an activity with a
 * code and extras. The getLauncher* extensions register a StartActivityForResult launcher that
 * reports that code back to a callback. The goto* extensions build an Intent, fill it through
 * StartActivityUtils.putIntent, and start it either directly or through such a launcher.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.ralveto.triplog.ActivityHelper
import java.io.Serializable

/**
 * The launchers compare against this custom code to set isOK, so any other value, including
 * RESULT_CANCELED (0), arrives with isOK false.
 */
private const val RESULT_CODE_OK  = 1231
const val RESULT_CODE_ERR = 1230

const val RESULT_SINGLE_DATA_KEY = "ResultData"

/**
 * Stores data under RESULT_SINGLE_DATA_KEY, the key getLauncherResultSingle reads back; a null
 * data still sets the result and finishes.
 */
fun <D : Serializable> Activity.resultOkSingle (data: D?) {
    val intent = Intent().putExtra(RESULT_SINGLE_DATA_KEY,data)
    setResult(RESULT_CODE_OK,intent)
    finish()
}


/**
 * A value that no putIntent branch accepts throws IllegalArgumentException before setResult, so
 * the activity does not finish.
 */
fun Activity.resultOk(vararg params: Pair<String, Any>){
    val intent = Intent()
    StartActivityUtils.putIntent(intent, *params)
    setResult(RESULT_CODE_OK,intent)
    finish()
}

fun Activity.resultErr(vararg params: Pair<String, Any>){
    val intent = Intent()
    StartActivityUtils.putIntent(intent, *params)
    setResult(RESULT_CODE_ERR,intent)
    finish()
}

/**
 * Because D is reified, the cast at the callback is checked: an extra of another type throws
 * ClassCastException, while a missing intent or key gives null.
 */
inline fun <reified D : Serializable> ActivityResultCaller.getLauncherResultSingle(
    callback: OnStartActivitySingCallback<D>): ActivityResultLauncher<Intent> =
        getLauncherResult(object : OnStartActivityCallback {
            override fun onResult(resultCode: Int, isOK: Boolean, data: Intent?) {
                val resultData = if(data != null) {
                    data.getSerializableExtra(RESULT_SINGLE_DATA_KEY)
                } else {
                    null
                }
                callback.onResult(resultCode, isOK, resultData as D?)
            }
        })

/**
 * For Fragment receivers this overload is chosen over the ActivityResultCaller one as the more
 * specific extension; the decoding is the same.
 */
inline fun <reified D : Serializable> Fragment.getLauncherResultSingle(
    callback: OnStartActivitySingCallback<D>): ActivityResultLauncher<Intent> =
    getLauncherResult(object : OnStartActivityCallback {
        override fun onResult(resultCode: Int, isOK: Boolean, data: Intent?) {
            val resultData = if(data != null) {
                data.getSerializableExtra(RESULT_SINGLE_DATA_KEY)
            } else {
                null
            }
            callback.onResult(resultCode, isOK, resultData as D?)
        }
    })

/**
 * registerForActivityResult must be called before the caller reaches STARTED, so launchers from
 * here are created during construction or onCreate.
 */
fun ActivityResultCaller.getLauncherResult(
    callback: OnStartActivityCallback): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        callback.onResult(activityResult.resultCode, activityResult.resultCode == RESULT_CODE_OK, activityResult.data)
    }

fun Fragment.getLauncherResult(
    callback: OnStartActivityCallback): ActivityResultLauncher<Intent> =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        callback.onResult(activityResult.resultCode, activityResult.resultCode == RESULT_CODE_OK, activityResult.data)
    }

/**
 * The extra's key is the simple class name of D (for example "String"), not
 * RESULT_SINGLE_DATA_KEY, so the target must read it under that name; a null data adds no extra.
 */
inline fun <reified D : Serializable, A: Activity> Context.gotoActivitySingle (
    toActivity: Class<A>,
    data : D?,
    launch: ActivityResultLauncher<Intent>? = null,
    flags: Int? = null) {
    val intent = Intent(this, toActivity)
    flags?.apply {
        intent.flags = intent.flags or flags
    }
    data?.let {
        intent.putExtra(D::class.java.simpleName, data)
    }
    // With a launcher, the intent goes through it and the inline lambda's return leaves the
    // function, skipping startActivity.
    launch?.let {
        it.launch(intent)
        return
    }
    startActivity(intent)
}

/**
 * Because params follows launch and flags, callers pass those two (null for defaults) before any
 * pairs, as gotoActivityClearTask does.
 */
inline fun <reified A: Activity> Context.gotoActivity(launch: ActivityResultLauncher<Intent>? = null,
                                                      flags: Int? = null,
                                                      vararg params: Pair<String, Any?>) {
    val intent = Intent(this, A::class.java)
    flags?.apply {
        intent.flags = intent.flags or flags
    }
    StartActivityUtils.putIntent(intent, *params)
    // Inside apply, launch(intent) calls the launcher's own member, and return exits gotoActivity
    // before startActivity.
    launch?.apply {
        launch(intent)
        return
    }
    startActivity(intent)
}

/**
 * 跳转Activity并清除任务栈
 */
inline fun <reified A: Activity> Activity.gotoActivityClearTask(flags : Int? = null, vararg params: Pair<String, Any>) {
    // Nothing happens once the activity is finishing or destroyed.
    if(!isFinishing && !isDestroyed){
        // For example, flags = FLAG_ACTIVITY_NO_ANIMATION gives CLEAR_TASK | NEW_TASK |
        // NO_ANIMATION; null gives just CLEAR_TASK | NEW_TASK.
        val flag = flags?.let { FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK or flags} ?: (FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK)
        gotoActivity<A>(null, flag, *params)
        overridePendingTransition(0,0)
        // overridePendingTransition(0,0) suppresses the transition animation; finishAffinity
        // finishes this activity and those beneath it in the task that share its affinity.
        finishAffinity()
    }
}

/**
 * 跳转Activity并清除任务栈（包括清除当前的Activity后面的所有界面）
 */
inline fun <reified A: Activity> Activity.gotoActivityClearAllTask(flags : Int? = null, vararg params: Pair<String, Any>) {
    val flag = flags?.let { FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK or flags} ?: (FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK)
    if(!isFinishing && !isDestroyed){
        gotoActivity<A>(null, flag or FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK, *params)
        overridePendingTransition(0,0)
        finishAffinity()
    }
    // This call sits outside the guard, so it runs even when this activity is already finishing or
    // destroyed.
    ActivityHelper.getInstance().finishOtherActivity(A::class.java)
}

class StartActivityUtils {
    companion object {
        /**
         * Puts each pair into the intent's extras under its key; a null value removes the key.
         */
        @JvmStatic
        fun putIntent(intent: Intent, vararg params: Pair<String, Any?>) {
            // Branch order matters. Bundle is Parcelable, so it is tested first. A type that is
            // both Parcelable and Serializable is stored as Parcelable. Boxed Int, Long and
            // similar types match their own branches before Serializable.
            params.forEach { (key, value) ->
                when (value) {
                    null -> intent.removeExtra(key)
                    is String -> intent.putExtra(key, value)
                    is Int -> intent.putExtra(key, value)
                    is Long -> intent.putExtra(key, value)
                    is Boolean -> intent.putExtra(key, value)
                    is Float -> intent.putExtra(key, value)
                    is Double -> intent.putExtra(key, value)
                    is Bundle -> intent.putExtra(key, value)
                    is Parcelable -> intent.putExtra(key, value)
                    is Serializable -> intent.putExtra(key, value)
                    else -> throw IllegalArgumentException("Extra $key of type ${value.javaClass.name} can't go into an Intent")
                }
            }
        }
    }
}
