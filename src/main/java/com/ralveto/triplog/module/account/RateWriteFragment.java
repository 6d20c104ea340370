/*
 * A three-step review screen: step 1 offers the Google Play in-app review flow and then a dialog
 * that opens the app market, step 2 shows an image picked from the gallery, and step 3 is shown
 * once the server accepts the submission. Clicks route through onClick; the gallery result arrives
 * in onActivityResult and goes to setImg, which uses imgStep to decide whether to advance from
 * step 1 to step 2. Submitting requires a picked image, posts an authenticated request asking the
 * server to extend the subscription by one month, and on an "ok" reply records that a review was
 * written. Back from step 2 returns to step 1; from any other step it goes to AccountFragment.
 */
package com.ralveto.triplog.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class RateWriteFragment extends BaseMainFragment implements View.OnClickListener {
    private View ll_rate_step_1, ll_rate_step_2, ll_rate_step_3;
    private View btn_rate_write, btn_rate_upload, btn_rate_submit, tv_rate_change;
    private ImageView img_rate_photo_msg;
    private ImageView img_rate_photo_msg_ok;
    /**
     * Request code for the gallery pick; onActivityResult handles only this code.
     */
    private static final int RC_GALLERY = 3211;
    /**
     * Null until the gallery returns an image; submitData refuses to send while it is null, and a
     * later pick replaces it.
     */
    private Uri mSelectImageUri;

    /**
     * Created only by goToAppMarket; onResume dismisses it when the user comes back from the
     * market.
     */
    private ProgressDialog mProgDailog;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setAction(getString(R.string.rate_write_review_title), 2, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle state) {
        View v = inflater.inflate(R.layout.fragment_rate_write, group, false);
        // findView must run first, because setListener and initUi dereference the view fields it
        // assigns and would throw on nulls otherwise.
        findView(v);
        setListener();
        initUi();
        return v;
    }

    private void setListener() {
        btn_rate_submit.setOnClickListener(this);
        btn_rate_upload.setOnClickListener(this);
        btn_rate_write.setOnClickListener(this);
        tv_rate_change.setOnClickListener(this);
    }

    private void initUi() {
        ll_rate_step_1.setVisibility(View.VISIBLE);
        ll_rate_step_2.setVisibility(View.GONE);
        ll_rate_step_3.setVisibility(View.GONE);

        activity.closeHelpBubble();

    }

    private void findView(View v) {
        ll_rate_step_1 = v.findViewById(R.id.ll_rate_step_1);
        ll_rate_step_2 = v.findViewById(R.id.ll_rate_step_2);
        ll_rate_step_3 = v.findViewById(R.id.ll_rate_step_3);

        btn_rate_write = v.findViewById(R.id.btn_rate_write);
        btn_rate_upload = v.findViewById(R.id.btn_rate_upload);
        img_rate_photo_msg = v.findViewById(R.id.img_rate_photo_msg);
        btn_rate_submit = v.findViewById(R.id.btn_rate_submit);
        tv_rate_change = v.findViewById(R.id.tv_rate_change);
        img_rate_photo_msg_ok = v.findViewById(R.id.img_rate_photo_msg_ok);
    }

    /**
     * setImg reads this: 1 advances the screen to step 2, while 2 only swaps the shown image and
     * keeps the current step.
     */
    private int imgStep;// 1: first upload, 2: change the photo

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rate_write: {
                // The callback ignores its success flag, so the app-market dialog follows whether
                // the in-app flow completed or failed to start.
                requestGoogleStoreRatingView(activity, success -> showAppMarketDialog());
                break;
            }
            case R.id.tv_rate_change:
                imgStep = 2;
                gotoGallery();
                break;
            case R.id.btn_rate_upload: {
                imgStep = 1;
                gotoGallery();
                break;
            }
            case R.id.btn_rate_submit: {
                submitData();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismiss the progress dialog shown while jumping to the app market.
        if (mProgDailog != null && mProgDailog.isShowing()) {
            mProgDailog.dismiss();
        }
    }

    /**
     * Interface used when the Google play store Java API is called
     */
    public interface OnGoogleStoreRatingCallback {
        /**
         * true once a launched review flow completes, whatever its outcome; false only when
         * requesting the ReviewInfo fails.
         */
        void ratingResults(boolean successful);
    }

    /**
     * Launches the Google Play in-app review flow.
     */
    public static void requestGoogleStoreRatingView(Activity activity, OnGoogleStoreRatingCallback onGoogleStoreRatingCallback) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                // This listener reports true without checking task1, so a failed launch is
                // reported the same way as a finished review.
                flow.addOnCompleteListener(task1 -> {
                    LogUtils.log(activity,"--GooglePlay Rate--The flow has finished--");
                    onGoogleStoreRatingCallback.ratingResults(true);
                });
            } else {
                LogUtils.log(activity,"--GooglePlay Rate--There was some problem--");
                onGoogleStoreRatingCallback.ratingResults(false);
            }
        });
    }

    private void showAppMarketDialog() {
        // The body is body_1, then the app name, then body_2; only the confirm button has an
        // action, and the cancel button just closes the dialog.
        TripLogViewUtils.twoButtonDialog(activity, getString(R.string.rate_write_open_play_store_head),
                getString(R.string.rate_write_open_play_store_body_1) + AndroidUtils.getAppName(activity) + getString(R.string.rate_write_open_play_store_body_2),
                getString(R.string.general_goto),
                NormalDialog.Companion.getTxtCancel(activity),
                (dialogInterface, i) -> goToAppMarket(), null);
    }

    private void goToAppMarket() {
        // Shown before leaving the app so the screen does not look idle; it stays up until
        // onResume dismisses it.
        mProgDailog = ProgressDialog.show(activity, getString(R.string.general_jumping), getString(R.string.Please_wait___));
        MyUtils.gotoAppMarket(activity);
    }

    private void submitData() {
        // Guard: without a chosen image the user gets a warning and no request is made.
        if (mSelectImageUri == null) {
            TripLogViewUtils.alert(activity, getString(R.string.rate_write_empty_img_warning_head), getString(R.string.rate_write_empty_img_warning_body), null);
        } else {
            sendData();
        }
    }

    private void sendData() {
        HttpHeaders h = new HttpHeaders();
        h.setContentType(MediaType.APPLICATION_JSON);
        // The header name comes from a string resource; its value is the user's email, a single
        // space, then the web password.
        h.add(getString(R.string.general_authorization), CommonPreferences.getUserEmailWithDefault(activity)+ " " + CommonPreferences.getWebPassword());
        // The request carries no body; the server gets only the headers and the query parameter.
        HttpEntity<String> entity = new HttpEntity(null, h);

        ViewUtils.showProgressDialog(activity, getStr(R.string.Submitting), getString(R.string.general_please_wait_seconds), new SyncJob() {
        @Override
        public void run() {
            try {
                // The query asks for an extension of one month.
                Map response = Sync.post(activity, "/api/extendSubscription?months=1", entity, Map.class);
                LogUtils.log(activity, response.toString());
                // Success needs a non-null message that contains "ok" after lowercasing, so "OK"
                // passes while a missing message goes to the failure alert; a non-String message
                // throws ClassCastException and ends in the catch below.
                if (response.get("message") != null && ((String)response.get("message")).toLowerCase(Locale.getDefault()).contains("ok")) {
                    ViewUtils.runOnMainThread(activity, () -> {
                        // Persist the flag first, then let the activity refresh its review state,
                        // then show the thank-you step.
                        Preferences.setWroteReview(activity, true);
                        activity.initReview();
                        toStep(3);
                    });
                } else {
                    TripLogViewUtils.alertOnMainThread(activity, getString(R.string.general_submission_failed_head), getString(R.string.general_submission_failed_body), null);
                }
            } catch (Exception e) {
                // Any exception, including network errors and bad casts, shows the same failure
                // title and body along with the exception.
                TripLogViewUtils.showErrorMessageOnMainThread(activity, getString(R.string.general_submission_failed_head), getString(R.string.general_submission_failed_body), e);
            }
        }
    });
    }

    private void gotoGallery() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits results to image content the app can
        // open as a stream.
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("image/*");
        startActivityForResult(getContentIntent, RC_GALLERY);
    }

    private void toStep(int i) {
        // Exactly one step panel is visible for 1, 2 or 3; any other value hides all three.
        ll_rate_step_1.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
        ll_rate_step_2.setVisibility(i == 2 ? View.VISIBLE : View.GONE);
        ll_rate_step_3.setVisibility(i == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case RC_GALLERY:
                // A cancelled pick usually gives a null intent or null data, and then the URI and
                // the screen stay unchanged.
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        setImg(uri);
                    }
                }
                break;
        }
    }

    private void setImg(Uri uri) {
        this.mSelectImageUri = uri;
        // Both image views get the URI so steps 2 and 3 show the same picture.
        if (imgStep == 1) {
            toStep(2);
        }
        img_rate_photo_msg.setImageURI(uri);
        img_rate_photo_msg_ok.setImageURI(uri);
    }

    @Override
    public boolean onBackPressed() {
        // Going back from step 2 keeps mSelectImageUri, so a later submit from step 1's flow still
        // has an image.
        if (ll_rate_step_2.getVisibility() == View.VISIBLE) {
            toStep(1);
            return true;
        }
        
        return backTo(new AccountFragment());
    }
    public static void gotoRateWriteFragment(MainActivity activity) {
        // Does nothing unless the review-popup preference allows it.
        if (!Preferences.isShowReviewPopup(activity)) return;
        activity.changeFragment(new RateWriteFragment());
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }
}
