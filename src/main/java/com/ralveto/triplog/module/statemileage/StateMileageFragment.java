/*
 * Lists state mileage records one month at a time and opens the edit screen for them. onCreateView
 * creates the list adapter and routes row taps, the add button and the adapter's Edit menu item to
 * a new StateMileageEditFragment. It also fills the activity's month spinner with the months the
 * adapter reports and selects the latest one. fragmentEdit marks that an edit screen was opened
 * from here, so onBackPressed can restore this screen's title.
 */
package com.ralveto.triplog.module.statemileage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.views.SpinnerOkView;

import java.util.List;

public class StateMileageFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {

    private StateMileageListAdapter adapter = null;

    /**
     * Set whenever an edit screen is opened and cleared by onBackPressed.
     */
    private StateMileageEditFragment fragmentEdit;

    /**
     * Month labels from the adapter, oldest first; a spinner position indexes directly into this
     * list.
     */
    private List<String> monthList;

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.StateMileage;
    }

    public StateMileageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarBack(getStr(R.string.drawer_menu_state_mileage), 0);
        setActionButton(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statemileage, container, false);
        ListView listView = view.findViewById(R.id.clv_statemileage_list);

        adapter = new StateMileageListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The adapter sends the record under "stateMileage" and the action name under "item"; only
        // "Edit" opens the editor.
        adapter.onClickInterface = new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                StateMileage stateMileage = (StateMileage) intent.getSerializableExtra("stateMileage");
                if (intent.getStringExtra("item").equals("Edit")) {
                    fragmentEdit = new StateMileageEditFragment();
                    forwardTo(fragmentEdit, stateMileage);
                }
            }
        };

        view.findViewById(R.id.ib_list_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reuses onItemClick with position -1, which passes null to the editor so it opens
                // in add mode.
                onItemClick(null, getView(), -1, 0);
            }
        });

        monthList = adapter.getMonthList();
        SpinnerOkView<String> spn_main_menu_month =  activity.findViewById(R.id.spn_main_menu_month_1);
        spn_main_menu_month.setVisibility(View.VISIBLE);
        // Choosing a month reloads the adapter for that label with vehicle id 0, meaning no
        // vehicle filter.
        spn_main_menu_month.setData(monthList, (i, list) -> {
            adapter.refresh(0, (String) list.get(i));
            return true;
        }, false);
        // An empty list means no records exist, so nothing is selected and the adapter keeps the
        // current month it loaded at construction.
        if (!monthList.isEmpty()) {
            spn_main_menu_month.setSelection(monthList.size() - 1);
        }
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragmentEdit = new StateMileageEditFragment();
        forwardTo(fragmentEdit, position >= 0 ? adapter.getItem(position) : null);
    }

    /**
     * Reloads the adapter for the month label at the chosen position, the same effect as the
     * spinner callback above.
     */
    class onMonthSelected implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            adapter.refresh(0, monthList.get(position));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true and restores the title only when an edit screen was opened from here;
        // otherwise it returns false.
        if (fragmentEdit != null) {
            setActionbarBack(getStr(R.string.drawer_menu_state_mileage), 0);
            fragmentEdit = null;
            return true;
        }
        return false;
    }
}
