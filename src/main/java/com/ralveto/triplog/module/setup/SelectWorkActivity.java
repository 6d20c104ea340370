/*
 * Shows the top-level list of lines of work and, when a row is tapped, opens SelectSubWorkActivity
 * for that position, reusing this activity's intent. The static selected map is shared with that
 * screen, which adds one entry for each line chosen. On every resume the adapter is refreshed with
 * the parent names chosen so far.
 */
package com.ralveto.triplog.module.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.MyUtils;

import java.util.List;
import java.util.Map;

public class SelectWorkActivity extends FragmentActivity {
    SelectWorkAdapter adapter;
    ListView listView;
    /**
     * Maps a parent name to its chosen sub-items; it stays null until the first choice is stored.
     */
    public static Map<String, List<SelectSubWorkAdapter.SubWork>> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectwork);

        MyUtils.addStatusBar(this);

        prepareView();

        populateView();
    }

    private void prepareView() {

        getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectWorkActivity.this.finish();
            }
        });

        listView = getListView();
    }

    private void populateView() {

        adapter = new SelectWorkAdapter(this);
        listView.setAdapter(adapter);
        adapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent().setClass(SelectWorkActivity.this, SelectSubWorkActivity.class);
                // The tapped view's tag holds the row position; a missing tag opens position 0.
                intent.putExtra("work", v.getTag() == null ? 0 : Integer.parseInt(v.getTag().toString()));
                startActivity(intent);
                v.setTag(null);
            }
        };
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Called on every layout change of the list, not only the first.
                adapter.setInitCompelete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes null while nothing has been chosen yet.
        adapter.refresh(selected == null ? null : selected.keySet());
    }

    private ListView getListView() {
        return (ListView) findViewById(R.id.lv_setup_select_work);
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(R.id.tv_setup_select_work_title);
    }
}
