/*
 * Supplies a list view with a fixed set of work types, each row showing an optional icon, a name
 * and a toggle. A row is checked when its name is in the set last passed to refresh. Until
 * setInitCompelete is called, toggling a row changes only its text colour and icon tint. After
 * that, checking a row calls onClickListener with the row view, and unchecking it removes the name
 * from SelectWorkActivity.selected.
 */
package com.ralveto.triplog.module.setup;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.view.ViewCompat;

import com.brinedex.triplog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectWorkAdapter extends BaseAdapter {
	/**
	 * Built once by getList in the constructor, so getCount and getItem never see null; positions
	 * index straight into it.
	 */
	private List<Work> works;
	private Context context;
	public View.OnClickListener onClickListener;
	/**
	 * Names of the checked works; it may be null, which leaves every row unchecked.
	 */
	private Set<String> selected; 
	private boolean isInit = true;
	public SelectWorkAdapter(Context context) {
		this.context=context;
		getList();
	}
	public int getCount() {
		return works.size();
	}

	public Work getItem(int i) {
		return works.get(i);
	}

	/**
	 * The position doubles as the id, which works because the list never changes after
	 * construction.
	 */
	public long getItemId(int i) {
		return i;
	}

	public View getView(final int i,View conv,ViewGroup parent) {
		// Each bind enters the init state while setting the check, so the setChecked calls made while
		// binding neither fire onClickListener nor remove a name. The previous state is restored
		// afterwards; toggles stay silent until setInitCompelete is called.
		final boolean wasInit = isInit;
		isInit = true;
		final View v;
		if(conv==null)
			v= LayoutInflater.from(context).inflate(R.layout.activity_selectwork_item, null);
		else v=conv;
		Work w = getItem(i);
		final ImageView img =  v.findViewById(R.id.iv_select_work_item_icon);
		final TextView name = (TextView)v.findViewById(R.id.tv_select_work_item_name);
		
		final ToggleButton chk = (ToggleButton)v.findViewById(R.id.tb_select_work_check);	
		// A zero drawable id means no icon, so the image view is removed from the layout rather
		// than left blank.
		if(w.img!=0){
			img.setVisibility(View.VISIBLE);
			img.setBackgroundDrawable(context.getResources().getDrawable(w.img));
		} else img.setVisibility(View.GONE);
		name.setText(w.name);		
		chk.setChecked(selected != null && selected.contains(w.name));
		isInit = wasInit;
		
		// The position is stored as the tag so onClickListener, which receives this view, can tell
		// which work was picked.
		v.setTag(i);
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		    	name.setTextColor(isChecked ? context.getResources().getColor(R.color.main_background) 
		    							: context.getResources().getColor(R.color.color_grayfortext));
		    	ViewCompat.setBackgroundTintMode(img, isChecked ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN);
		    	if(!isInit && isChecked && onClickListener != null)
		    		onClickListener.onClick(v);
		    	if(!isInit && !isChecked){
		    		SelectWorkActivity.selected.remove(w.name);
		    	}
		    }
		});
		// Tapping anywhere on the row flips the toggle, which then runs the checked-change
		// listener above.
		v.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				chk.setChecked(!chk.isChecked());				
			}
		});
		return v;
	}

	/**
	 * Keeps the given set itself and rebinds the visible rows so their checks match it.
	 */
	public void refresh(Set<String> savedJobs) {
		selected = savedJobs;
		this.notifyDataSetChanged();
	}
	public class Work{
		private int img;
		private String name;
		Work(int i,String name){
			this.img=i;
			this.name=name;
		}
	}
	public void setInitCompelete() {
		isInit = false;	
	}
	/**
	 * The order added here is the row order, and each name is also the key looked up in the
	 * selected set.
	 */
	private void getList(){
		works = new ArrayList<Work>();
		works.add(new Work(R.drawable.ic_setup_car, "Driver"));
		works.add(new Work(R.drawable.ic_setup_religon, "Religious Worker"));
		works.add(new Work(R.drawable.ic_setup_accountant, "Accounting/Bookkeeping"));
		works.add(new Work(R.drawable.ic_setup_labor, "Contract Labor"));
		works.add(new Work(R.drawable.ic_setup_realestate, "Real Estate & Property Management"));
		works.add(new Work(R.drawable.ic_setup_freelance, "Freelance"));
		works.add(new Work(R.drawable.ic_setup_salesperson, "Salesperson"));
		works.add(new Work(R.drawable.ic_setup_professional, "Professional Services"));
		works.add(new Work(R.drawable.ic_setup_other, "Other"));
	}
}
