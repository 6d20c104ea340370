package com.ralveto.triplog.util.googlePlay

import android.app.Activity
import android.content.Context
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.FlavorUtils
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager

/**
 *  开发期间，借助伪造的ReviewManager 对象，
 * 您可针对对话框展示，在多种不同情形下测试您的集成 — 例如，您可以将伪造的 ReviewManager
 * 配置为报告成功和失败情形，以及因配额优化而导致对话框未展示的情形.
 */
class GooglePlayReviewUtils {

    interface OnGooglePlayReviewCallback {
        /** The callback that fires when review flow has completed. The task completes with no value.
         * 此回调在审核流程完成时激发。 任务完成后不会有任何值.*/
        fun onReviewOk(task: Task<Void>)
        /** 0: task completes not OK, -1: not need show **/
        fun onReviewErr(type:Int) {}
    }

    companion object {

        fun checkAndShow(activity: Activity, callback: OnGooglePlayReviewCallback? = null) {
            if (isNeedShow(activity)) {
                showReviewDialog(activity, callback)
            } else {
                // -1 tells the caller the dialog was skipped, as documented on onReviewErr.
                callback?.onReviewErr(-1)
            }
        }

        /** 需要显示：30天内首次付款 + 管理员 + 用户数<=10 + 未显示过 */
        private fun isNeedShow(context: Context) : Boolean {
            if (FlavorUtils.isMBurse()) {
                return false
            }
            // With no recorded first payment, the prompt is never shown.
            val firstTime = Preferences.getFirstPaymentDate(context) ?: return false

            // 30 days in milliseconds; the 1000L makes this Long, since 2,592,000,000 would
            // overflow Int.
            val need = firstTime.time > System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L
                    && Preferences.isAdmin(context)
                    && Preferences.getnUsers(context)<=10
                    && !Preferences.isShownGooglePlayReview(context)
            return need
        }


        // 弹出Review对话框
        private fun showReviewDialog(activity: Activity, callback: OnGooglePlayReviewCallback? = null) {
            // Debug builds use FakeReviewManager, so testing never shows the real Play review
            // dialog.
            val reviewManager: ReviewManager = if (AndroidUtils.isDebug(activity)) {
                FakeReviewManager(activity)
            } else {
                ReviewManagerFactory.create(activity)
            }

            // request a ReviewInfo object
            val requestFlow = reviewManager.requestReviewFlow()
            requestFlow.addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    // We can get the ReviewInfo object
                    val reviewInfo = request.result
                    val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener { task ->
                        // 此回调 在审核流程完成时激发。 任务完成后不会有任何值.
                        LogUtils.log(activity, "--GooglePlay Rate--The flow has finished--")
                        // Marked as shown whatever the outcome, so isNeedShow returns false from
                        // now on and the prompt is not repeated.
                        Preferences.setShownGooglePlayReview(activity, true)
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        callback?.onReviewOk(task)
                    }
                } else {
                    // The shown flag is not set on this path, so a later checkAndShow may try
                    // again.
                    LogUtils.log(activity, "--GooglePlay Rate--There was some problem--")
                    // There was some problem, continue regardless of the result.
                    callback?.onReviewErr(0)
                }
            }
        }
    }
}
