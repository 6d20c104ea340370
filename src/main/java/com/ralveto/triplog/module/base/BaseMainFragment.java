/*
 * Base class for fragments hosted in MainActivity. It keeps the host cast to MainActivity,
 * navigates by replacing the fragment in R.id.container, and mirrors each change in
 * activity.currentFragments. It also requests Bluetooth through an activity-result launcher,
 * clears per-page new-data flags, and builds date and time pickers that write into TextViews. The
 * activity field is set in onAttach, with a fallback in onResume. onCreate requires the host to
 * implement BackHandledInterface, and onStart then registers this fragment with it, so most
 * methods here assume the fragment is attached.
 */
package com.ralveto.triplog.module.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.interfaces.BackHandledInterface;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.util.BluetoothUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TestDriverUtils;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.util.DateUtils;
import com.ralveto.util.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  用于MainActivity下的Fragment
 */
public abstract class BaseMainFragment extends BaseFragment {

	/**
	 * Extra key set to true on the host activity's intent each time openBluetooth runs.
	 */
	public static final String IS_FRAGMENT_OPEN_BLUETOOTH = "IS_FRAGMENT_OPEN_BLUETOOTH";
	protected  BackHandledInterface mBackHandledInterface;
	public MainActivity activity;

	public BaseMainFragment() {  }

	public BaseMainFragment(int resourceId) {
		super(resourceId);
	}
	/**
	 * Registered as a field initializer because AndroidX requires result launchers to be
	 * registered before the fragment is created.
	 */
	private final ActivityResultLauncher<Intent> openBluetoothLaunch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onOpenBluetoothResult);

	/**
	 * A refusal first notifies the subclass hook, then asks again using the retry flag from the
	 * last openBluetooth call; acceptance only calls onBluetoothOpened.
	 */
	private void onOpenBluetoothResult(ActivityResult result) {

		if (result.getResultCode() != Activity.RESULT_OK) {
			onBluetoothOpenErr();
			openBluetooth(isRetryBluetooth);

		} else{
			onBluetoothOpened();
		}
	}

	/**
	 * Remembered from the last openBluetooth call so the result callback can repeat the request
	 * with the same setting.
	 */
	public boolean isRetryBluetooth=true;

	///forResult使用 true 会循环
	public boolean openBluetooth( boolean isRetryBluetooth) {

		// Needs activity to be non-null, so it can only be called after attach; the return value
		// is whatever BluetoothUtils reports.
		activity.getIntent().putExtra(IS_FRAGMENT_OPEN_BLUETOOTH,true);
		this.isRetryBluetooth=isRetryBluetooth;
		return BluetoothUtils.Companion.openBluetooth(activity,null, openBluetoothLaunch,isRetryBluetooth);
	}

	/**回退上一页 **************************************************************************************************************************************************************/
	protected boolean remove() {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.commitAllowingStateLoss();
		List<BaseMainFragment> fragments = activity.currentFragments;
		fragments.remove(this);
		BaseMainFragment preFragemnt = fragments.get(fragments.size() - 1);
		preFragemnt.showThis();
		return true;
	}
	/**
	 * Same steps as remove, but the removal plays the push-right slide animations (enter, exit,
	 * pop enter, pop exit).
	 */
	protected boolean removeHasAnimations() {
	    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
	    transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
	    transaction.remove(this);
	    transaction.commitAllowingStateLoss();
	    List<BaseMainFragment> fragments = activity.currentFragments;
	    fragments.remove(this);
	    BaseMainFragment preFragemnt = fragments.get(fragments.size()-1);
	    preFragemnt.showThis();
	    return true;
	}
	///回退到指定的fragment
	protected boolean backTo(BaseMainFragment backFragment ) {
		hideInput();

		FragmentManager fm = getFragmentManager();
		if(fm==null){
			return true;
		}
		CrashLogger.log(String.format("BaseFragment.backTo fragment: %s activity: %s mgr: %s ", backFragment, activity, fm));
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.container, backFragment);
		ft.commit();

		activity.currentFragments.clear( );
		activity.currentFragments.add( backFragment );
		return true;
	}
	///回退到指定的fragment
	protected boolean backTo(BaseMainFragment fragmentBack, Bundle args ) {
		hideInput();

		FragmentManager fm = getFragmentManager();
		if(fm==null){
			return true;
		}
		CrashLogger.log(String.format("BaseFragment.backTo fragment: %s activity: %s mgr: %s ", fragmentBack, activity, fm));
		// Arguments are set before the transaction is built, because a fragment's arguments cannot
		// be changed once it is added and its state saved.
		fragmentBack.setArguments(args);
		FragmentTransaction ft = fm.beginTransaction();
		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.container, fragmentBack);
		ft.commit();

		activity.currentFragments.clear( );
		activity.currentFragments.add( fragmentBack );
		return true;
	}

	/** 进入下一页 **************************************************************************************************************************************************************/
	public void forwardTo(BaseMainFragment nextFragment, Serializable obj) {

		Bundle args = new Bundle();
		args.putSerializable("object", obj );
		forwardTo(args, nextFragment);
	}
	protected void forwardTo(Bundle args, BaseMainFragment nextFragment) {
		hideInput();

		FragmentManager fm = getFragmentManager();
		if(fm==null){
			return;
		}
		CrashLogger.log(String.format("BaseFragment.forwardTo fragment: %s activity: %s mgr: %s ", nextFragment, activity, fm));
		nextFragment.setArguments(args);
		FragmentTransaction ft = fm.beginTransaction();
		// Push-left animations, the mirror of the push-right ones used when going back.
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
		ft.replace(R.id.container, nextFragment);
		// commit throws IllegalStateException once the host has saved its state, so in that case
		// the transaction is committed allowing state loss.
		if (fm.isStateSaved()) {
			ft.commitAllowingStateLoss();
		} else {
			ft.commit();
		}

		// As in backTo, the host's list is reset to hold only the new fragment rather than
		// appended to.
		activity.currentFragments.clear( );
		activity.currentFragments.add( nextFragment );
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fails at creation instead of at the first back press if the host cannot take the
		// selected fragment.
		if ( !(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		}

		mBackHandledInterface = (BackHandledInterface)getActivity();

		CrashLogger.log(String.format("BaseFragment.onCreate fragment: %s activity: %s ", this, activity));
		// Uses the field set in onAttach, so that must have run before onCreate.
		Preferences.refresh(activity, false);
	}


	@Override
	public void onAttach() {

		super.onAttach();
		// The cast makes MainActivity the only usable host; any other activity throws
		// ClassCastException here.
		activity = (MainActivity) baseActivity;

	}

	@Override
	public void onResume() {

		super.onResume();
		// Falls back to getActivity() when onAttach did not fill the field. If both are null, the
		// status bar colours, new-data tip and hourly dialog are all skipped.
		if (activity == null) {
			activity = (MainActivity) getActivity();
		}

		if (activity == null) {
			return;
		}

		MyUtils.setStatusNavBarColor(activity, Color.TRANSPARENT, FlavorUtils.getNavBarColorByTheme(activity),
				FlavorUtils.isLightStatusBarText(activity), false, true);

		updateNewDataTip();

		///定时弹出随机的提示弹窗
		TestDriverUtils.Companion.showRandomDialogEveryHour(this, activity);
	}
	/**
	 * Redraws the bottom menu now, then clears this page's new-data flag if it is set.
	 */
	public void refreshRedDot() {
		activity.refreshBottomMenu(null);
		updateNewDataTip();
	}
	public void updateNewDataTip(){
		MainActivity.Page page =  getPage();
		updateNewDataTip(page);
	}
	/**有新数据时清除标记,3秒后刷新底部菜单红点*/
	public void updateNewDataTip(MainActivity.Page page){
		// The flag is cleared right away. A second call within the three seconds then sees false
		// and returns, so only one delayed refresh is queued per flag.
		if(  !MainBottomBtnEnum.getHasNewByPage(activity, page)  ){
			return;
		}
		MainBottomBtnEnum.setHasNewByPage(activity, page, false);

		// The three-second wait runs off the main thread; the menu refresh is posted back to the
		// main thread because it touches views.
		ViewUtils.runBackground(activity, () -> {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					ViewUtils.runOnMainThread(activity, () -> activity.refreshBottomMenu(null));
				}
		);
	} 

	/**
	 * Empty hook for subclasses.
	 */
	public void onChooseManualOnlyMode() {

	}

	@Override 
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		CrashLogger.log(String.format("BaseFragment.onSaveInstanceState fragment: %s activity: %s ", this, activity));
	}


	@Override
	public void onStart() {

		super.onStart();
		// mBackHandledInterface was assigned in onCreate, which runs before onStart, so it is set
		// here.
		mBackHandledInterface.setSelectedFragment(this);
	}



	protected void setActionbarBack(String title, int backIconId){
		activity.setMainTitle(backIconId, title);
	}

	protected void setActionButton(int buttonIconId){
		activity.setActionButton(buttonIconId);
	}

	/**
	 * -1 means "leave unchanged". For example, setAction(null, -1, icon) sets only the action
	 * button, and a title also needs a back icon other than -1.
	 */
	protected void setAction(String title, int backIconId, int buttonIconId){
		if (title!=null && backIconId!=-1){
			setActionbarBack(title, backIconId);
		}
		if (buttonIconId!=-1){
			setActionButton(buttonIconId);
		}
	}

	/**
	 * May return null; showThis and gotoThisPage skip page switching in that case.
	 */
	public abstract MainActivity.Page getPage();

	public abstract boolean onBackPressed();


	/*日期 *****************************************************************************************************************************************************************/
	protected Dialog createDateDialog(TextView view) {

		final Calendar calendar = Calendar.getInstance();
		CharSequence text = view.getText();
		if( !StringUtils.isEmpty(text) ){
			Date date = ViewUtils.getDate(text);
			if( date!=null ){
				calendar.setTime(date);	
			}
		}
		return DateTimePickerDialog.Companion.getSingleSelectDateCalendar(activity, calendar.getTime(), new DateTimePickerDialog.OnDateTimePickerDialogListener() {

			public void selectedData(long... data) {

				view.setText(Constants.MEDIUM_DATE_FORMAT.format( new Date(data[0]) ));
			}

			public void selectChangeData(long viewId, DateTimePickerDialog dialog, long... data) {
			}
		});
	}

	/**
	 * The return value decides whether the view's text is updated; it is unboxed, so it must not
	 * be null.
	 */
	public interface OnDatePickerDialogListener {
		Boolean selectedData(long date);
	}

	/**
	 * Same as the single-argument version, but the listener can veto the pick before the text
	 * changes.
	 */
	protected Dialog createDateDialog(TextView view, OnDatePickerDialogListener onDatePickerDialogListener ) {

		final Calendar calendar = Calendar.getInstance();
		CharSequence text = view.getText();
		if( !StringUtils.isEmpty(text) ){
			Date date = ViewUtils.getDate(text);
			if( date!=null ){
				calendar.setTime(date);	
			}
		}
		return DateTimePickerDialog.Companion.getSingleSelectDateCalendar(activity, calendar.getTime(), new DateTimePickerDialog.OnDateTimePickerDialogListener() {

			public void selectedData(long... data) {
				Boolean ok =  onDatePickerDialogListener.selectedData( data[0]);
				if( ok) {
					view.setText(Constants.MEDIUM_DATE_FORMAT.format(new Date(data[0])));
				}
			}

			public void selectChangeData(long viewId, DateTimePickerDialog dialog, long... data) {
			}
		});
	}
	/**时间 *********************************************************************************************************************************************************************/
	protected Dialog createTimeDialog(TextView view) {

		final Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; March is 2 in Calendar and is passed as 3.
		Date dateToday = DateUtils.getDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
		String dateString = Constants.MEDIUM_DATE_FORMAT.format(dateToday);

		CharSequence text = view.getText();
		if( !StringUtils.isEmpty(dateString) ){
			// Combines today's date string with the view's time text, so the picker opens at that
			// time today, or at now if parsing fails.
			Date date = ViewUtils.getDate(dateString, text);
			if( date!=null ){
				calendar.setTime(date);	
			}
		}

		return DateTimePickerDialog.Companion.getSelectTime(activity, calendar.getTime(), Constants.isUse24Hour() , 1, new DateTimePickerDialog.OnDateTimePickerDialogListener() {

			public void selectedData(long... data) {

				view.setText( Constants.SHORT_TIME_FORMAT.format( new Date( data[0] ) ));
			}

			public void selectChangeData(long viewId, DateTimePickerDialog dialog, long... data) {
			}
		});
	}


	/**
	 * Empty hook for subclasses.
	 */
	public void loadNewReceipt(String hasId) {
	}

	/**
	 * Uses the activity passed in, not the field, and does nothing if either it or the page is
	 * null.
	 */
	public void gotoThisPage(MainActivity activity) {
		MainActivity.Page page = getPage();
		if( activity!=null && page!=null  ){
			activity.gotoPage( page  );
		}
	}

	/*键盘 **********************************************************************************************************************************************************************/

	protected void hideInput() {

		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of this fragment's view, so this is a no-op before the view exists
		// or after it is destroyed.
		if(getView()!=null){
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}
	//显示键盘
	protected void showInput() {

		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than forces, so if the keyboard is already showing this call hides it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS );
	}


	//显示当前fragment并切换到它的页面
	public void showThis() {
		MainActivity.Page page = getPage();
		if( page!=null  ){
	    	activity.setCurrentPage( page );
	    	activity.changeBottomView( page );
		}
		activity.setSelectedFragment(this);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.show(this);
		transaction.commitAllowingStateLoss();
	}

	/// open Bluetooth Fail will go this callback
	public void onBluetoothOpenErr() {
	}
	/**
	 * Called when the user accepts the Bluetooth request.
	 */
	public void onBluetoothOpened() {
	}


	/**
	 * Empty here; subclasses override it to set up their views.
	 */
	@Override
	public void init( @NonNull View view, @Nullable Bundle savedInstanceState) {

	}

    /**
     * Empty hook for subclasses.
     */
    public void showReceiptMenuDialog(long receiptId) {
    }

}
