/*
 * Runs the setup screens inside one container, switching between a main, a registration and a
 * forgot-password fragment through GotoFragment. GotoFragment hides whichever of the three static
 * references are set, then adds or shows the requested one. The statics are cleared on creation,
 * back press and destroy, and refilled from the fragment manager when the activity is recreated.
 * Two static helpers prepare local data: setupDatabase seeds categories and creates indexes while
 * no Category exists. setupTaxRates stores tax-year preferences on first use, inserts per-country
 * TaxRate rows for 2018 to 2020 when a year has none, then refreshes TaxRate.
 */
package com.ralveto.triplog.module.setup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.tutorial.TutorialPageActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.web.PaymentPlan;

public class SetupActivity extends FragmentActivity  {	
	/**
	 * Static so the static GotoFragment can reach them; null means the fragment has not been added
	 * since the last reset.
	 */
	static SetupMainFragment setupMainFragment;
	static SetupRegFragment setupRegFragment;
	static ForgotPasswordFragment forgotPasswordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setup);
		MyUtils.addStatusBar(this);
		
		// The statics belong to this activity's fragment manager: a new screen starts without them,
		// and a recreated screen takes back the fragments its manager restored.
		setupMainFragment = null; setupRegFragment = null; forgotPasswordFragment = null;
		if(savedInstanceState != null) {
			for(Fragment f : getSupportFragmentManager().getFragments()) {
				if(f instanceof SetupMainFragment) setupMainFragment = (SetupMainFragment) f;
				else if(f instanceof SetupRegFragment) setupRegFragment = (SetupRegFragment) f;
				else if(f instanceof ForgotPasswordFragment) forgotPasswordFragment = (ForgotPasswordFragment) f;
			}
		}
		// Only a fresh start adds the main fragment; after recreation the fragment manager has
		// already restored the fragments it held.
		if(savedInstanceState == null)
			GotoFragment(getSupportFragmentManager(), "setupmain", null, "");
		TutorialPageActivity.preActivities.add(this);
		MyUtils.setStatusNavBarColor(this, getColor(R.color.color_00), getColor(R.color.color_white));
	}
	
	/**
     * Create seed Category data and database indexes.
     */
    public static void setupDatabase(Context context) {
    	// Everything below, including the index statements, runs only while no Category row
    	// exists; IF NOT EXISTS keeps each index statement harmless if that index is already
    	// there.
    	if(Category.first(context, Category.class)==null) {
    		Country country = Preferences.guessCountry(context);
        	// For the USA, one category is saved per Purpose value, named after the enum constant.
        	// Every other country gets only Business and Personal, so outside the USA the table
        	// starts with four rows once Commute and Uncategorized below are added.
        	if(country == Country.USA) {
        		for(Purpose p : Purpose.values()) {
        			Category c = new Category(context);
        			c.purpose = p;
        			c.name = c.purpose.name();
        			c.save();
        		}
        	} else {
        		Category c = new Category(context);
        		c.purpose = Purpose.Business;
        		c.name = c.purpose.name();
        		c.save();
        		c = new Category(context);
        		c.purpose = Purpose.Personal;
        		c.name = c.purpose.name();
        		c.save();
        	}
    		// Both branches reach this point, so Commute and Uncategorized are always added under
    		// Personal.
    		Category c = new Category(context);
    		c.purpose = Purpose.Personal;
    		c.name = "Commute";
    		c.save();
    		c = new Category(context);
    		c.purpose = Purpose.Personal;
    		c.name = "Uncategorized";
    		c.save();

			SQLiteDatabase db = Application.getApplication(context).openDatabase();
			db.execSQL("CREATE INDEX IF NOT EXISTS idxTrip ON Trip(date);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxTripVehicle ON Trip(vehicle);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxTripFromLocation ON Trip(fromLocation);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxTripToLocation ON Trip(toLocation);");

			db.execSQL("CREATE INDEX IF NOT EXISTS idxGas ON Gas(date);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxGasVehicle ON Gas(vehicle);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxGasExpense ON Gas(expense);");

			db.execSQL("CREATE INDEX IF NOT EXISTS idxExpense ON Expense(date);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxReceiptExpense ON ExpenseReceipt(expense);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxReceiptTrip ON ExpenseReceipt(trip);");

			db.execSQL("CREATE INDEX IF NOT EXISTS idxExpenseSubType ON Expense(subType);");

			db.execSQL("CREATE INDEX IF NOT EXISTS idxStateMileageDate ON StateMileage(date);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxStateMileageVehicle ON StateMileage(vehicle);");

			db.execSQL("CREATE INDEX IF NOT EXISTS idxLocationToll ON Location(toll);");
			
			db.execSQL("CREATE INDEX IF NOT EXISTS idxTrashServerId ON Trash(serverId);");
			db.execSQL("CREATE INDEX IF NOT EXISTS idxRouteTrip ON Route(trip);");
    	}
    }

    /**
     * A null country falls back to the guessed one, which also picks the switch branch for each
     * year below.
     */
    public static void setupTaxRates(Context context, Country country) {
    	if(country == null)
    		country = Preferences.guessCountry(context);
		// The start month and tiered-rate flags are written only when no start month is stored
		// yet, so a later call with another country leaves them as they were. Canada and the UK
		// are the only countries that turn a tiered rate on.
		if(!Preferences.hasTaxYearStartMonth(context)) {
			Preferences.setTaxYearStartMonth(context, country.taxYearStartMonth);
			if(country == Country.Canada)
				Preferences.setUseCanadianTieredRate(context, true);
			if(country == Country.UK)
				Preferences.setUseUKTieredRate(context, true);
		}

		// Each year is checked by fromYear alone. If any row with that year exists, for any
		// country or purpose, nothing is inserted for it, so repeated calls add no duplicates.
		TaxRate r = TaxRate.querySingle(context, TaxRate.class, null, "fromYear = 2020");
		if(r == null) {
    		// Listed countries get one Business rate. Any other country, the USA included, falls
    		// to default and gets four rows: Business, Medical, Moving and Charity.
    		switch (country) {
    			case UK:
    				r = new TaxRate(context, 2020, 4, 6, 2021, 4, 5, Purpose.Business, .45F);
    				r.save();
    			break;
    			case Canada:
    				r = new TaxRate(context, 2020, 1, 1, 2020, 12, 31, Purpose.Business, .59F);
    				r.save();
    			break;
    			case Australia:
    				r = new TaxRate(context, 2020, 7, 1, 2021, 6, 30, Purpose.Business, .68F);
    				r.save();
    			break;
    			case Zealand:
    				r = new TaxRate(context, 2020, 4, 1, 2021, 3, 31, Purpose.Business, .76F);
    				r.save();
    			break;
    			case Africa:
    				r = new TaxRate(context, 2020, 3, 1, 2021, 2, 28, Purpose.Business, .9F);
    				r.save();
    			break;
    			case Denmark:
    				r = new TaxRate(context, 2020, 1, 1, 2020, 12, 31, Purpose.Business, 3.53F);
    				r.save();
    			break;
    			case Belgium:
    				r = new TaxRate(context, 2020, 7, 1, 2021, 6, 30, Purpose.Business, .346F);
    				r.save();
    			break;
    			default:
    				r = new TaxRate(context, 2020, 1, 1, 2020, 12, 31, Purpose.Business, .575F);
    				r.save();
    				r = new TaxRate(context, 2020, 1, 1, 2020, 12, 31, Purpose.Medical, .17F);
    				r.save();
    				r = new TaxRate(context, 2020, 1, 1, 2020, 12, 31, Purpose.Moving, .17F);
    				r.save();
    				r = new TaxRate(context, 2020, 1, 1, 2020, 12, 31, Purpose.Charity, .14F);
    				r.save();
    		}
		}

		// The 2019 block repeats the 2020 pattern with that year's values and is checked on its
		// own, so a missing 2019 year is filled even when 2020 exists.
		r = TaxRate.querySingle(context, TaxRate.class, null, "fromYear = 2019");
    	if(r == null) {
    		switch (country) {
				case UK:
					r = new TaxRate(context, 2019, 4, 6, 2020, 4, 5, Purpose.Business, .45F);
					r.save();
				break;
				case Canada:
					r = new TaxRate(context, 2019, 1, 1, 2019, 12, 31, Purpose.Business, .58F);
					r.save();
				break;
				case Australia:
					r = new TaxRate(context, 2019, 7, 1, 2020, 6, 30, Purpose.Business, .68F);
					r.save();
				break;
				case Zealand:
					r = new TaxRate(context, 2019, 4, 1, 2020, 3, 31, Purpose.Business, .76F);
					r.save();
				break;
				case Africa:
					r = new TaxRate(context, 2019, 3, 1, 2020, 2, 29, Purpose.Business, .9F);
					r.save();
				break;
				case Denmark:
					r = new TaxRate(context, 2019, 1, 1, 2019, 12, 31, Purpose.Business, 3.53F);
					r.save();
				break;
				case Belgium:
					r = new TaxRate(context, 2019, 7, 1, 2020, 6, 30, Purpose.Business, .346F);
					r.save();
				break;
				default:
					r = new TaxRate(context, 2019, 1, 1, 2019, 12, 31, Purpose.Business, .58F);
					r.save();
					r = new TaxRate(context, 2019, 1, 1, 2019, 12, 31, Purpose.Medical, .2F);
					r.save();
					r = new TaxRate(context, 2019, 1, 1, 2019, 12, 31, Purpose.Moving, .2F);
					r.save();
					r = new TaxRate(context, 2019, 1, 1, 2019, 12, 31, Purpose.Charity, .14F);
					r.save();
			}
    	}

    	r = TaxRate.querySingle(context, TaxRate.class, null, "fromYear = 2018");
		// Unlike the other two years, 2018 rows are skipped entirely for the ENTERPRISE payment
		// plan.
		if(r == null && Preferences.getPaymentPlan() != PaymentPlan.ENTERPRISE) {
    		switch (country) {
			case UK:
				r = new TaxRate(context, 2018, 4, 6, 2019, 4, 5, Purpose.Business, .45F);
				r.save();
			break;
			case Canada:
				r = new TaxRate(context, 2018, 1, 1, 2018, 12, 31, Purpose.Business, .55F);
				r.save();
			break;
			case Australia:
				r = new TaxRate(context, 2018, 7, 1, 2019, 6, 30, Purpose.Business, .68F);
				r.save();
			break;
			case Zealand:
				r = new TaxRate(context, 2018, 4, 1, 2019, 3, 31, Purpose.Business, .76F);
				r.save();
			break;
			case Africa:
				r = new TaxRate(context, 2018, 3, 1, 2019, 2, 28, Purpose.Business, .9F);
				r.save();
			break;
			case Denmark:
				r = new TaxRate(context, 2018, 1, 1, 2018, 12, 31, Purpose.Business, 3.53F);
				r.save();
			break;
			case Belgium:
				r = new TaxRate(context, 2018, 7, 1, 2019, 6, 30, Purpose.Business, .346F);
				r.save();
			break;
			default:
				r = new TaxRate(context, 2018, 1, 1, 2018, 12, 31, Purpose.Business, .545F);
				r.save();
				r = new TaxRate(context, 2018, 1, 1, 2018, 12, 31, Purpose.Medical, .18F);
				r.save();
				r = new TaxRate(context, 2018, 1, 1, 2018, 12, 31, Purpose.Moving, .18F);
				r.save();
				r = new TaxRate(context, 2018, 1, 1, 2018, 12, 31, Purpose.Charity, .14F);
				r.save();
			}
    	}
		// Runs on every call, whether or not any row was inserted.
		TaxRate.refresh(context);
    }

    /**
     * Switches the container to the fragment named by type, creating it on first use and reusing
     * it afterwards; type and direction must be non-null because equals is called on them.
     */
    public static void GotoFragment(FragmentManager fm, String type, Bundle message, String direction){
    	FragmentTransaction ft = fm.beginTransaction();
    	hideAllFrag(ft);
    	// "left" and "right" pick push animations for both the forward and pop-back directions.
    	// Any other value, such as the empty string used on start, switches without animation.
    	if(direction.equals("left")){
    		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_left_out);
    	}else if(direction.equals("right")){
    		ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_right_out);
    	}   	    
    	if(type.equals("setupmain")){
    		if(setupMainFragment == null){
    			// The assignment inside add records the new fragment, so later calls show it
    			// instead of adding a second copy.
    			ft.add(R.id.ll_main_setup_container, setupMainFragment = new SetupMainFragment());
    		}else{
    			ft.show(setupMainFragment);
    		}    		
    	}else if(type.equals("setupreg")){
    		if(setupRegFragment == null){
    			ft.add(R.id.ll_main_setup_container, setupRegFragment = new SetupRegFragment());
    		}else{
    			ft.show(setupRegFragment);
    		}
    		// Email and password from the bundle are handed to the registration fragment object
    		// before the transaction commits.
    		if(message != null){
    			setupRegFragment.setEmail(message.getString("email"));
    			setupRegFragment.setPwd(message.getString("pwd"));
    		}
    	}else if(type.equals("forgotpwd")){
    		if(forgotPasswordFragment == null){
    			ft.add(R.id.ll_main_setup_container, forgotPasswordFragment = new ForgotPasswordFragment());
    		}else{
    			ft.show(forgotPasswordFragment);
    		}
    	}
    	
    	// Commit only schedules the transaction, so the hides and shows take effect when the
    	// fragment manager runs it, not on return. A type matching none of the three names leaves
    	// all fragments hidden.
    	ft.commit();
    }
    
    /**
     * Hides every fragment reference currently set, so after the add or show only the requested
     * fragment is visible.
     */
    private static void hideAllFrag(FragmentTransaction ft){
    	if(setupMainFragment != null) ft.hide(setupMainFragment); 
    	if(setupRegFragment != null) ft.hide(setupRegFragment); 
    	if(forgotPasswordFragment != null) ft.hide(forgotPasswordFragment);
    }
    
    /**
     * Clearing the references before leaving keeps a later GotoFragment from showing fragments
     * that belonged to this finished activity.
     */
    public void onBackPressed(){
    	setupMainFragment = null;
    	setupRegFragment = null;
    	forgotPasswordFragment = null;
    	super.onBackPressed();
    }
    
    /**
     * Same reset as on back press, covering every other way the activity ends.
     */
    protected void onDestroy(){
    	setupMainFragment = null;
    	setupRegFragment = null;
    	forgotPasswordFragment = null;
    	super.onDestroy();
    }

}
