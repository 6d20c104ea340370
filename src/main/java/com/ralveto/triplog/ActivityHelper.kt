/*
 * Keeps a single process-wide stack of live activities in the order they were added, so other code
 * can reach the top, previous or main activity and finish groups of them. Each activity must be
 * pushed with addActivity and taken off with removeActivity, and emptying the stack clears the
 * stored breadcrumbs. The foreground flag and app reference are plain shared fields that other
 * code sets.
 */
package com.ralveto.triplog

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.ralveto.triplog.module.main.MainActivity
import java.util.Stack

class ActivityHelper private constructor() { //应用状态
    private val activityStack: Stack<Activity>
    var isForegroundRun = false
    var app: VelApplication? = null

    fun setAppForegroundRun(isRun: Boolean) {
        isForegroundRun = isRun
    }


    fun lastActivity(): Activity? {
        // With fewer than two entries there is no previous activity, otherwise it returns the
        // entry just below the top, e.g. size 3 gives index 1.
        return if (activityStack.size < 2) {
            null
        } else activityStack[activityStack.size - 2]
    }

    fun currentTopActivity(): Activity? {
        return activityStack.lastOrNull()
    }

    fun currentTopFragmentActivity(): FragmentActivity? {
        // An empty stack gives null, but a top activity that is not a FragmentActivity makes this
        // cast throw.
        return activityStack.lastOrNull() as FragmentActivity?
    }

    val mainActivity: MainActivity?
        get() = activityStack.firstOrNull { activity: Activity -> activity is MainActivity } as? MainActivity

    fun finishActivity(activity: Activity) {
        activity.finish()
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
        if (activityStack.isEmpty()) {
            // the last activity is gone, so the breadcrumbs are no longer needed
            Preferences.removeAllBreadcrumbs(activity.applicationContext)
        }
    }

    /**
     * Finishes every activity in the stack whose class is not [clazz]
     */
    fun finishOtherActivity(clazz: Class<out Activity>) {
        for (activity in activityStack) {
            // Classes are compared exactly, so a subclass of clazz is finished too.
            if (activity.javaClass != clazz) {
                activity.finish()
            }
        }
    }

    val appTotalForegroundTime: Long
        get() {
            val activity = currentTopActivity()
            // Returns -1 when no activity is tracked, otherwise the total kept on the application
            // object, which must be a VelApplication or the cast throws.
            return if (activity == null) -1 else (activity.applicationContext as VelApplication).totalForegroundTime
        }

    companion object {
        /**
         * Built once on first access under a lock, so concurrent callers share the same instance.
         */
        private val helper: ActivityHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityHelper()
        }
        fun getInstance() = helper
    }

    init {
        activityStack = Stack()
    }
}
