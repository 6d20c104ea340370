/*
 * Runs a screen that finds a Bluetooth drive device, downloads its stored locations and shows
 * progress until the trips are parsed, driven by callbacks from DriveLoadDataManger. Tapping the
 * search controls starts the manager. onDeviceReady shows the connected step for two seconds, then
 * the tutorial dialog, whose OK button starts the transfer. Download and parsing callbacks then
 * update one progress bar, and onParseDataDone shows a summary and the done button. The
 * isDisconnect flag, set by onDisconnect, makes the final message read as incomplete. Every
 * callback that changes views posts that work through runOnUiThread.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityDownloadDriveDataBinding;
import com.ralveto.Constants;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.tourguide.ScreenUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.util.DateUtils;

import kotlin.jvm.functions.Function1;

public class DownloadDriveDataActivity extends BaseActivity<ActivityDownloadDriveDataBinding>
        implements DriveLoadDataManger.DriveCallBack {


    private DriveLoadDataManger mDataManger;
    private Dialog mDialog;
    /**
     * Inflated once in findView and set again as the dialog content each time the tutorial dialog
     * is shown.
     */
    private View mDialogView;
    private View tv_dialog_ok;
    /**
     * Bound to the main looper; it carries the delayed step switch after connecting, and onDestroy
     * clears it so that switch cannot run after teardown.
     */
    private Handler handler;
    /**
     * Set in onDisconnect and never reset; onParseDataDone reads it to choose the complete or
     * incomplete message.
     */
    private boolean isDisconnect;
    /**
     * A value of -1 means no location progress has arrived yet; the first callback stores its time
     * here and shows no remaining-time estimate.
     */
    private long startGettingTime = -1;


    @Override
    public Function1<LayoutInflater, ActivityDownloadDriveDataBinding> getInflater() {
        return ActivityDownloadDriveDataBinding::inflate;
    }

    /**
     * Order matters: findView must run before setListener, because setListener attaches a listener
     * to tv_dialog_ok, which findView assigns.
     */
    @Override
    public void init() {
        setStatusBarColor(Color.parseColor("#a1a1a1"));
        super.init();
        findView();
        initData();
        setListener();
        initUi();
    }

    private void initData() {

        mDataManger = new DriveLoadDataManger(this, this);
        handler = new Handler(getMainLooper());
    }

    /**
     * The dialog is built once and cannot be cancelled by back or an outside touch, so the OK
     * button, which starts the transfer, is the only way out of it.
     */
    private void showTutorialDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setContentView(mDialogView);
        }
        mDialog.show();
    }

    private void setListener() {
        binding.tbvTitleDownloadDrive.setOnClickAction(() -> {
            finish();
            return null;
        });
        binding.tvDownloadDriveDone.setOnClickListener(v -> {
            startActivity(new Intent(activity, MainActivity.class));
            finish();

        });
        // Dismisses the dialog, switches to the progress step and asks the manager to begin
        // sending data.
        tv_dialog_ok.setOnClickListener(v -> {
            mDialog.dismiss();
            binding.llDownloadDriveStep1.setVisibility(View.GONE);
            binding.llDownloadDriveStep2.setVisibility(View.GONE);
            binding.llDownloadDriveStep3.setVisibility(View.VISIBLE);
            binding.tvDownloadDriveType.setText(getStr(R.string.trip_dive_download_downloading));
            mDataManger.startTransferData();
        });
        // Shared by the icon and the text; both are disabled at once so a second tap cannot call
        // start again while searching.
        View.OnClickListener listener = v -> {
            mDataManger.start();
            binding.tvPlugInDrive.setText(getStr(R.string.trip_dive_download_searching));
            binding.tvPlugInDrive.setEnabled(false);
            binding.imgSearchDrive.setEnabled(false);
        };
        binding.imgSearchDrive.setOnClickListener(listener);
        binding.tvPlugInDrive.setOnClickListener(listener);

    }

    private void findView() {
        mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_download_drive_msg, null);
        tv_dialog_ok = mDialogView.findViewById(R.id.tv_dialog_ok);
    }


    private void initUi() {
        binding.llDownloadDriveStep2.setVisibility(View.GONE);
        binding.llDownloadDriveStep3.setVisibility(View.GONE);
        binding.llDownloadDriveStep1.setVisibility(View.VISIBLE);
        binding.tvDownloadDriveDone.setVisibility(View.GONE);
        setConnectStatus(false);

    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so a 12dp square is set here
     * first. The two spans shrink and grey the text from index 14 to the end, which requires both
     * status strings to be at least 14 characters long.
     */
    private void setConnectStatus(boolean isConnected) {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), isConnected ? R.drawable.bg_btn_green : R.drawable.icon_account_logout, null);
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenUtils.dpToPx(this, 12), ScreenUtils.dpToPx(this, 12));
            binding.tbvTitleDownloadDrive.getRightActionView().setCompoundDrawables(null, null, drawable, null);
        }
        SpannableString connectText = new SpannableString(isConnected ? FlavorUtils.getString(R.string.trip_dive_download_connected) : FlavorUtils.getString(R.string.trip_dive_download_not_connected));
        connectText.setSpan(new RelativeSizeSpan(0.8f), 14, connectText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectText.setSpan(new ForegroundColorSpan(Color.parseColor("#3a3a3a")), 14, connectText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tbvTitleDownloadDrive.setRightActionTxt(connectText);
    }


    /**
     * Removes pending handler work so the delayed dialog cannot show after destruction, dismisses
     * a visible dialog, stops the manager and turns off the keep-screen-on set in onDeviceReady.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDataManger.stop();
        MyUtils.keepScreenOn(this, false);
        super.onDestroy();
    }

    /**
     * Keeps the screen on for the transfer and shows the connected step; after 2000 ms it returns
     * to step one and opens the tutorial dialog.
     */
    @Override
    public void onDeviceReady(BluetoothDevice device) {
        LogUtils.log(this, "onDeviceReady");
        runOnUiThread(() -> {
            MyUtils.keepScreenOn(this, true);
            binding.llDownloadDriveStep1.setVisibility(View.GONE);
            binding.llDownloadDriveStep3.setVisibility(View.GONE);
            binding.tvPlugInDrive.setVisibility(View.GONE);
            binding.tvPlugInDrive.setEnabled(true);
            setConnectStatus(true);
            binding.llDownloadDriveStep2.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                binding.llDownloadDriveStep2.setVisibility(View.GONE);
                binding.llDownloadDriveStep1.setVisibility(View.VISIBLE);
                showTutorialDialog();
            }, 2000);

        });
    }

    /**
     * Changes no views; it stops the manager and marks the session so that a later onParseDataDone
     * reports the download as incomplete.
     */
    @Override
    public void onDisconnect(BluetoothDevice device, boolean isFromUser) {
        LogUtils.log(this, "onDisconnect");
        mDataManger.stop();
        isDisconnect = true;
    }

    /**
     * Jumps straight to the final step with the progress views hidden, an incomplete message and
     * the done button, then stops the manager.
     */
    @Override
    public void onDeviceConnectError(BluetoothDevice device, int errorCode) {
        LogUtils.log(this, "onDeviceConnectError");
        runOnUiThread(() -> {
            setConnectStatus(false);
            binding.llDownloadDriveStep1.setVisibility(View.GONE);
            binding.llDownloadDriveStep2.setVisibility(View.GONE);
            binding.llDownloadDriveStep3.setVisibility(View.VISIBLE);
            binding.pbDownloadDrive.setVisibility(View.GONE);
            binding.tvDownloadDriveProgress.setVisibility(View.GONE);
            binding.tvDownloadDriveType.setText(getStr(R.string.trip_dive_download_incomplete));
            binding.tvDownloadDriveDone.setVisibility(View.VISIBLE);
            mDataManger.stop();
        });
    }

    /**
     * The estimate is elapsed time multiplied by the remaining count, divided by current. For
     * example, with 10000 ms elapsed, current 50 and locationCount 200, 10000*150/50 = 30000, and
     * 30000/1000.0 rounds to 30 seconds. The percent from those numbers is 50/200*100 = 25. A
     * locationCount of 0 gives 0% and no estimate.
     */
    @Override
    public void onLocationGetting(DriveDevice device, Location location, DriveDevice.TripCategory tripCategory, int current, int locationCount) {
        LogUtils.log(this, "onLocationGetting");
        runOnUiThread(() -> {
            String remainingMsg = "";
            if (startGettingTime == -1) {
                startGettingTime = System.currentTimeMillis();
            } else if (locationCount != 0) {
                int time = (int) Math.round((System.currentTimeMillis() - startGettingTime) * (locationCount - current) / current / 1000.0);
                remainingMsg = getStr(R.string.trip_dive_download_remaining_msg, DateUtils.toSecondString(time));
            }
            int percent = locationCount == 0 ? 0 : (int) ((float) current / locationCount * 100);
            binding.pbDownloadDrive.setProgress(percent);
            String progress = percent + "%" + remainingMsg;
            binding.tvDownloadDriveProgress.setText(progress);
        });
    }

    /**
     * Download is finished, so the bar is reset to 0% and the label switches to the parsing phase,
     * which onParsingData then fills.
     */
    @Override
    public void onLocationDownloadComplete(DriveDevice device, int totalTripCount) {
        LogUtils.log(this, "onLocationDownloadComplete type=" + totalTripCount);
        runOnUiThread(() -> {
            binding.pbDownloadDrive.setProgress(0);
            binding.tvDownloadDriveProgress.setText("0%");
            binding.tvDownloadDriveType.setText(getStr(R.string.trip_dive_download_parsing_msg));
        });
    }

    /**
     * The fraction is truncated to a whole percent; for example, 0.375 becomes 37.
     */
    @Override
    public void onParsingData(float percent) {
        runOnUiThread(() -> {
            int per = (int) (percent * 100);
            String s = per + "%";
            binding.pbDownloadDrive.setProgress(per);
            binding.tvDownloadDriveProgress.setText(s);
            binding.tvDownloadDriveType.setText(getStr(R.string.trip_dive_download_parsing_device_msg));
        });

    }

    /**
     * The date range is added only when both the start and end trip are present; otherwise the
     * summary shows just the trip count. A disconnect during the session replaces the 100% display
     * with an incomplete message and hides the progress views.
     */
    @Override
    public void onParseDataDone(int totalTripCount, Trip startTrip, Trip endTrip) {
        runOnUiThread(() -> {
            LogUtils.log(this, "onParseDataDone");
            String fromTo = "";
            if (startTrip != null && endTrip != null) {
                fromTo = " " + getStr(R.string.From).toLowerCase() + " " + DateFormat.format(Constants.DATE_LABEL_FORMAT, startTrip.date) + " "
                        + getStr(R.string.To).toLowerCase() + " " + DateFormat.format(Constants.DATE_LABEL_FORMAT, endTrip.date);
            }
            binding.tvDownloadMsg.setText(getStr(R.string.trip_dive_download_summary, totalTripCount, fromTo));
            binding.tvDownloadDriveDone.setVisibility(View.VISIBLE);
            if (isDisconnect) {
                binding.pbDownloadDrive.setVisibility(View.GONE);
                binding.tvDownloadDriveProgress.setVisibility(View.GONE);
                binding.tvDownloadDriveType.setText(getStr(R.string.trip_dive_download_incomplete));
            } else {
                binding.pbDownloadDrive.setProgress(100);
                binding.tvDownloadDriveProgress.setText("100%");
                binding.tvDownloadDriveType.setText(getStr(R.string.trip_dive_download_complete));
            }

        });
    }
}
