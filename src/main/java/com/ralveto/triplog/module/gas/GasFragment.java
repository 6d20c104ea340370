/*
 * Shows the fuel purchases of one tax year as a list with a header of total cost, average unit
 * price and average fuel economy, and routes adding, editing and receipt viewing to a
 * GasEditFragment. onAttach builds the GasListAdapter, and onCreateView binds the views, wires the
 * list, the bottom menu button and the adapter's callback, fills the year spinner and selects its
 * first year. Picking a year or deleting an entry reloads the adapter, re-reads gasList from it
 * and recomputes the header in initTitleUi. Every route to the edit screen stores it in
 * fragmentEdit, so onBackPressed can restore the list title.
 */
package com.ralveto.triplog.module.gas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogEnterFuelBinding;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.ocr.OCRParsMode;
import com.ralveto.triplog.module.ocr.OCRType;
import com.ralveto.triplog.module.ocr.OcrEngineBase;
import com.ralveto.triplog.module.ocr.OcrFragment;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.util.CrashLoggerUtilsKt;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.util.NumberUtils;
import com.ruffian.library.widget.helper.RTextViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

@SuppressWarnings("serial")
public class GasFragment extends BaseMainFragment implements AdapterView.OnItemClickListener, View.OnLayoutChangeListener {
	private GasListAdapter adapter = null;
	private View rlBlank;
	private SimpleBaseDialog<DialogEnterFuelBinding> addDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionbarBack(FlavorUtils.getString(activity, R.string.Fuel), 3);
		setActionButton(1);
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		// The adapter is built here, before onCreateView, and refresh() loads the tax year of the
		// latest entry as computed in the adapter constructor.
		adapter = new GasListAdapter((MainActivity) activity);
		adapter.refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gas, container, false);
		rlBlank = view.findViewById(R.id.rl_blank_screen_fuel);

		mhbv_help_bubble_gas = view.findViewById(R.id.mhbv_help_bubble_gas);

		tv_fuel_total = view.findViewById(R.id.tv_fuel_total);
		tv_fuel_price = view.findViewById(R.id.tv_fuel_price);
		tv_fuel_mpg = view.findViewById(R.id.tv_fuel_mpg);
		tv_fuel_unit = view.findViewById(R.id.tv_fuel_unit);
		tv_fuel_unit.setText(
				FlavorUtils.getString(activity, R.string.gas_fragment_avg, Preferences.getUnitSystem().getMpg()));


		// Where OCR supports the country, the dialog offers manual or photo entry; otherwise it
		// goes straight to manual entry, where position -1 makes editGas open an empty entry.
		// getView() is passed because onItemClick does nothing when the view is null.
		activity.getImgb_bottom_center_menu().setOnClickListener(v -> {
			if (OcrEngineBase.Companion.isSupportCountry(activity)) {
				showAddFuelDialog();
			} else {
				onItemClick(null, getView(), -1, 0);
			}
		});
		ListView gasListView = view.findViewById(R.id.lv_gas_list);
		gasListView.setAdapter(adapter);
		// gasList holds the adapter's mpgGasList, not its displayed list; it is what onItemClick
		// indexes and what the edit screen receives.
		gasList = adapter.getMpgGasList();
		gasListView.setOnItemClickListener(this);
		gasListView.addOnLayoutChangeListener(this);
		// The adapter reports row actions as Intents with an "item" text and a serialized "gas".
		// On "Delete" the adapter has already reloaded its default tax year, so the selected year
		// is loaded again here before the blank screen and header are updated.
		adapter.onClickInterface = new viewOnClickInterface() {
			@Override
			public <T> void onClick(Intent intent) {
				String item = intent.getStringExtra("item");
				Gas gas = (Gas) intent.getSerializableExtra("gas");
				if ("Edit".equals(item)) {
					editGas(gas);
				} else if ("Delete".equals(item)) {
					adapter.refresh(selectYear);
					gasList = adapter.getMpgGasList();
					rlBlank.setVisibility(gasList.size() > 0 ? View.GONE : View.VISIBLE);
					initTitleUi();
				} else if ("Receipt".equals(item)) {
					goToGasReceipt(gas);
				}

			}
		};

		refreshYearMenu();

		// getYearList puts the newest year first, so the most recent year is selected; an empty
		// list leaves selectYear as an empty string.
		selectYear = !yearList.isEmpty() ? yearList.get(0) : "";

		initTitleUi();
		initHelpBubble();

		return view;
	}

	private void refreshYearMenu() {
		yearList = adapter.getYearList();
		SpinnerOkView<Object> spn_main_menu_month = activity.findViewById(R.id.spn_main_menu_month_1);
		spn_main_menu_month.setVisibility(View.VISIBLE);
		spn_main_menu_month.setData(yearList, this::clickYearMenu, true);
	}

	/**
	 * For test drivers getYearList appends a register entry as the last item; picking it opens
	 * registration and returns false without loading data. Picking a real year loads it and
	 * returns true.
	 */
	private boolean clickYearMenu(int position, List<Object> dataList) {

		if (Preferences.isTestDriver() && position == dataList.size() - 1) {
			CrashLoggerUtilsKt.fbSendEvent(this,"test_drive", new Pair<>("registering_menu", "fuel"));
			Preferences.setTestDriveRegisterSource(activity,"fuel-list-year");
			startActivity(new Intent(activity, RegisterActivity2.class));
			return false;
		}

		selectYear = (String) dataList.get(position);
		adapter.refresh(selectYear);
		gasList = adapter.getMpgGasList();
		rlBlank.setVisibility(gasList.isEmpty() ? View.VISIBLE : View.GONE);
		initTitleUi();
		return true;
	}

	/**
	 * The help bubble data is built once and cached in mHelpBubbleData; when
	 * FlavorUtils.isMBurse() is true the bubble is hidden and nothing is built.
	 */
	private void initHelpBubble() {

		if (FlavorUtils.isMBurse()) {
			mhbv_help_bubble_gas.setVisibility(View.GONE);
			return;
		}
		if (mHelpBubbleData == null) {
			mHelpBubbleData = new ArrayList<>();

			mHelpBubbleData.add(new HelpBubbleRvAdapter.HelpBubbleData("Calculate Fuel Economy", "0:36", "CZr-zyBALes",
					"https://assets.example/wp-content/uploads/2019/07/fuel-econ-thumb.jpg"));
		}

		mhbv_help_bubble_gas.setData(mHelpBubbleData);


	}

	/**
	 * Builds the add-fuel dialog: cancel closes it, the manual button opens an empty edit screen,
	 * and the photo button starts OCR entry. On the basic plan the photo button is disabled and
	 * restyled with the premium icon instead.
	 */
	private void showAddFuelDialog() {
		addDialog = new SimpleBaseDialog<>(DialogEnterFuelBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogEnterFuelBinding>() {

			@Override
			public int onDialogInit(SimpleBaseDialog<DialogEnterFuelBinding> dialog,
									DialogEnterFuelBinding binding, Bundle savedInstanceState) {

				binding.rtvCancel.setOnClickListener(
						(v) -> addDialog.dismiss(activity));

				binding.imgFuelAddManual.setOnClickListener(v -> {
					onItemClick(null, getView(), -1, 0);
					addDialog.dismiss(activity);
				});

				boolean isBasic = Preferences.isBasicPlan(activity);
				RTextViewHelper helper = binding.imgFuelAddPhoto.getHelper();
				// A disabled view fires no click, so the listener set below never runs for
				// basic-plan users.
				binding.imgFuelAddPhoto.setEnabled(!isBasic);
				helper.setTextColorNormal(
						FlavorUtils.getColor(activity, isBasic ? 97 : 102));
				helper.setBackgroundColorNormal(
						FlavorUtils.getColor(activity,
								isBasic ? 33 : 34));

				Drawable drawable = ContextCompat.getDrawable(activity,
						isBasic ?
								R.drawable.ic_premium_plan_fun
								: R.drawable.ic_ocr_expense_btn_take_photo);
				// Only the premium icon is tinted; the null check is needed because
				// ContextCompat.getDrawable can return null.
				if (isBasic && drawable != null) {
					drawable.setTint(FlavorUtils.getColor(activity, 75)); // Set the color of the vector
				}
				helper.setIconNormalRight(drawable);

				binding.imgFuelAddPhoto.setOnClickListener(v -> {
					addFuelByOcr();
					addDialog.dismiss(activity);
				});

				return Gravity.CENTER;
			}


		});
		// Allow closing the dialog by touching outside of it
		addDialog.getDialog().setCanceledOnTouchOutside(true);
		addDialog.show(this);
	}

	/**
	 * Fills the header from the adapter's displayed entries. Cost is summed, unit price is
	 * averaged over all entries (0 when there are none), and economy is averaged only over entries
	 * whose value is non-zero, with resets and partial fills counted as 0. Example: costs 40, 50,
	 * 30 give 120; unit prices 3.00, 3.20, 3.40 average 3.20; economies 0 (reset), 25, 30 average
	 * 27.5 over the two counted.
	 */
	private void initTitleUi() {
		List<Gas> mpgGasList = adapter.getMpgGasList();

		final int size = adapter.getCount();
		float totalPrice = 0;
		float unitPrice = 0;
		float avgMpg = 0;
		int totalMpg = 0;
		for (int position = 0; position < size; ++position) {
			Gas gas = adapter.getItem(position);
			totalPrice += gas.totalCost;
			unitPrice += gas.unitPrice;

			// Economy is computed against mpgGasList, which supplies the neighbouring fill-ups.
			final float mpg = (gas.reset || !gas.filledUp) ? 0 : gas.getMpg(mpgGasList);

			if (mpg != 0) {
				totalMpg++;
				avgMpg += mpg;
			}

		}

		tv_fuel_total
				.setText(CommonPreferences.currencyString(totalPrice, 0));

		tv_fuel_price.setText(CommonPreferences
				.currencyString((size == 0) ? 0 : unitPrice / size, 2));

		avgMpg = (totalMpg != 0) ? avgMpg / totalMpg : 0;

		tv_fuel_mpg
				.setText(NumberUtils.toString(avgMpg, CommonPreferences.getUnitSystem().getMpgPrecision()));

	}

	/**
	 * Stores the position on the adapter and redraws the list before opening the editor; position
	 * -1 opens an empty entry.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int select_item,
							long id) {
		if (view == null) {
			return;
		}
		adapter.select_item = select_item;
		adapter.notifyDataSetChanged();

		editGas(select_item >= 0 ? gasList.get(select_item) : null);
	}

	/**
	 * Passes the chosen entry (null for a new one) and the whole list to the edit screen, and
	 * keeps the fragment so onBackPressed can tell it is open.
	 */
	private void editGas(Gas gas) {
		fragmentEdit = new GasEditFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("gas", gas);
		bundle.putSerializable("gaslist", (Serializable) gasList);
		backTo(fragmentEdit, bundle);
	}

	/**
	 * Same as editGas, but first sets "isReceipt" on the activity's Intent so the edit screen can
	 * open in receipt mode; nothing here clears that extra.
	 */
	private void goToGasReceipt(Gas gas) {
		activity.getIntent().putExtra("isReceipt", true);
		fragmentEdit = new GasEditFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("gas", gas);
		bundle.putSerializable("gaslist", (Serializable) gasList);
		backTo(fragmentEdit, bundle);
	}

	/**
	 * Returns silently when the account has no OCR support. The result callback clears the list
	 * selection and opens the edit screen with the OCR data and no existing entry.
	 */
	private void addFuelByOcr() {
		if (!OcrEngineBase.Companion.isSupportAccount(activity)) {
			return;
		}
		OcrFragment.Companion.showSelectOcrModeDialog(activity, this, OCRType.OCR_FUEL,
				OCRParsMode.OCR_MODE_RAW_MODE,
				data -> {
						adapter.select_item = -1;
						fragmentEdit = new GasEditFragment();
						Bundle bundle = new Bundle();
						bundle.putSerializable("OcrResultData", data);
						bundle.putSerializable("gas", null);
						bundle.putSerializable("gaslist", (Serializable) gasList);
						backTo(fragmentEdit, bundle);
				}
		);
	}



	/**
	 * Runs on every layout of the list: with no row views the inline bubble is hidden and the
	 * activity-level bubble is shown (not when FlavorUtils.isMBurse() is true); with rows, the
	 * activity bubble is closed.
	 */
	@Override
	public void onLayoutChange(@NonNull View v, int left, int top, int right, int bottom,
							   int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (v instanceof ListView) {
			if (((ListView) v).getChildCount() == 0) {
				mhbv_help_bubble_gas.setVisibility(View.GONE);
				if (!FlavorUtils.isMBurse()) activity.showHelpBubble(mHelpBubbleData);
			} else {
				activity.closeHelpBubble();
			}
		}
	}

	/**
	 * Returns true, meaning handled, only when the edit screen was opened from here; the title is
	 * restored and the reference cleared so the next back press falls through.
	 */
	@Override
	public boolean onBackPressed() {
		if (fragmentEdit != null) {
			// Back to Fuel list fragment from Fuel Edit fragment.
			setActionbarBack(getStr(R.string.Fuel), 3);
			fragmentEdit = null;
			return true;
		}
		return false;
	}

	/**
	 * Non-null while an edit screen opened by this fragment is showing.
	 */
	GasEditFragment fragmentEdit;
	List<Gas> gasList = null;
	private MyHelpBubbleView mhbv_help_bubble_gas;
	private TextView tv_fuel_total;
	private TextView tv_fuel_price;
	private TextView tv_fuel_mpg;
	private ArrayList<HelpBubbleRvAdapter.HelpBubbleData> mHelpBubbleData;
	private TextView tv_fuel_unit;
	/**
	 * Year label picked in the spinner; it is passed to adapter.refresh(String) to reload that
	 * year.
	 */
	private String selectYear;
	private List<String> yearList;

	@Override
	public MainActivity.Page getPage() {
		return MainActivity.Page.Gas;
	}
}
