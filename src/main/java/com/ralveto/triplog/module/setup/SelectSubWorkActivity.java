/*
 * Lets the user pick the sub-items of one line of work, or of one industry list in company mode,
 * and records the choice in the static map on SelectWorkActivity, keyed by parent name. It may
 * later upload every choice recorded so far. The work index and the company flag come from the
 * launching intent and decide which list the adapter builds. The Next button stays disabled until
 * the adapter reports a valid selection. Pressing it either finishes back to the line-of-work list
 * so another line can be added, or calls submitData, which creates local categories, sends one
 * joined string to the server and then moves on to vehicle setup with the same intent.
 */
package com.ralveto.triplog.module.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.util.CrashLogger;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class SelectSubWorkActivity extends FragmentActivity {
    SelectSubWorkAdapter adapter;
    ListView listView;
    /**
     * Position in the adapter's list of lines of work, or -1 when the extra is absent; positions 1
     * and 2 are lines with no sub-items.
     */
    int index;
    private boolean isCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectwork_sub);

        MyUtils.addStatusBar(this);

        index = getIntent().getIntExtra("work", -1);
        isCompany = getIntent().getBooleanExtra("isCompany", false);

        prepareView();
        populateView();

    }

    private void prepareView() {
        getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSubWorkActivity.this.finish();
            }
        });
        listView = getListView();

        getNextImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 1 && index != 2 && adapter.getSelectedItems().size() == 0) {
                    return;
                }
                // Company mode skips the add-another prompt and submits right away.
                if (isCompany) {
                    if (SelectWorkActivity.selected == null) {
                        SelectWorkActivity.selected = new HashMap<>();
                    }
                    // The map is keyed by parent name, so going back into the same line of work
                    // replaces its earlier choice instead of adding a second entry.
                    SelectWorkActivity.selected.remove(adapter.getParentName());
                    SelectWorkActivity.selected.put(adapter.getParentName(), adapter.getSelectedItems());
                    submitData();
                    return;
                }
                // The first listener stores this choice and finishes, returning to the
                // line-of-work list for another pick; the second stores it and submits everything
                // gathered so far.
                TripLogViewUtils.twoButtonDialog(SelectSubWorkActivity.this, "", "Do you have another line of business to add, " + getIntent().getStringExtra("firstname") + "?", "ADD ANOTHER", "DONE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (SelectWorkActivity.selected == null) {
                                    SelectWorkActivity.selected = new HashMap<>();
                                }
                                SelectWorkActivity.selected.remove(adapter.getParentName());
                                SelectWorkActivity.selected.put(adapter.getParentName(), adapter.getSelectedItems());
                                finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (SelectWorkActivity.selected == null) {
                                    SelectWorkActivity.selected = new HashMap<>();
                                }
                                SelectWorkActivity.selected.remove(adapter.getParentName());
                                SelectWorkActivity.selected.put(adapter.getParentName(), adapter.getSelectedItems());
                                submitData();
                            }
                        });
            }
        });
    }

    private void populateView() {
        if (isCompany) {
            adapter = new SelectSubWorkAdapter(this, isCompany);
        } else {
            adapter = new SelectSubWorkAdapter(this, index);
        }
        listView.setAdapter(adapter);
        // Each toggle or keystroke in a row calls back here, so the Next button follows the
        // current selection.
        adapter.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNextEnable();
            }
        };
        // Sets the starting state before any interaction; for indexes 1 and 2 it starts enabled.
        setNextEnable();
    }

    private void setNextEnable() {
        boolean isEnable = adapter.isEnableNext();
        getNextImage().setEnabled(isEnable);
        getNextImage().setImageDrawable(getResources().getDrawable(isEnable ? R.drawable.ic_setup_next_button : R.drawable.ic_setup_next_button_disable));
    }

    /**
     * Builds entries of the form parent:name1,name2 and joins them with semicolons; in company
     * mode the parent prefix is left out. For example, Driver with Rideshare and Taxi/Limo, plus
     * Freelance typed as Photography, gives Driver:Rideshare,Taxi/Limo;Freelance:Photography. The
     * entries follow the map's iteration order, which for a HashMap is not insertion order.
     */
    private boolean submitData() {
        String strWork = "";
        boolean isFirst = true;
        for (String parentName : SelectWorkActivity.selected.keySet()) {
            List<SelectSubWorkAdapter.SubWork> subWorks = SelectWorkActivity.selected.get(parentName);
            if (!isCompany) {
                strWork += parentName + ":";
            }
            for (int i = 0; i < subWorks.size(); i++) {
                strWork += subWorks.get(i).toString() + (i == subWorks.size() - 1 ? "" : ",");
                // Only the first sub-item visited across all parents counts as the main one and
                // renames the default category; which one comes first depends on the HashMap's
                // iteration order.
                addActivity(subWorks.get(i), isFirst);
                if (isFirst) isFirst = false;
            }
            strWork += ";";
        }

        // Drops the trailing semicolon. The map always holds at least the entry stored just before
        // this method is called, so a semicolon is present.
        final String finalStrWork = strWork.substring(0, strWork.lastIndexOf(";"));

        // JSONObject.quote escapes quotes and backslashes in typed-in names, so the hand-built
        // JSON stays valid.
        String params = "{\"linesOfWork\":" + JSONObject.quote(finalStrWork) + "}";
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(this) + " " + CommonPreferences.getWebPassword());
        final HttpEntity<?> entity = new HttpEntity(params, headers);

        // The PUT runs off the main thread. Preference updates and navigation are posted back to
        // the main thread only after it succeeds; any exception shows an error dialog and nothing
        // navigates.
        ViewUtils.runBackground(this, new Runnable() {
            @Override
            public void run() {
                try {
                    Sync.put(SelectSubWorkActivity.this, "/api/organization", entity, Map.class);

                    ViewUtils.runOnMainThread(SelectSubWorkActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            CommonPreferences.setLinesOfWork(SelectSubWorkActivity.this, finalStrWork);
                            CrashLogger.sendSignUpEvent(SelectSubWorkActivity.this);
                            // Reuses this activity's intent, so its extras, such as firstname and
                            // isCompany, reach the next screen.
                            Intent intent = getIntent().setClass(SelectSubWorkActivity.this, AddVehicleActivity.class);
                            startActivity(intent);
                        }
                    });

                } catch (Exception e) {
                    TripLogViewUtils.showErrorMessageOnMainThread(SelectSubWorkActivity.this, "Submit Failed", "Oops. Something went wrong during data submit.", e);
                }
            }
        });
        return false;
    }

    /**
     * Maps a chosen sub-item to a local category. Blank categories are skipped, typed-in Freelance
     * entries use the trimmed text, the main item renames the existing Business category, and
     * later items add new Business-purpose categories unless the name already exists. This runs
     * while the string is built, before the upload starts, so the categories remain even if the
     * upload fails.
     */
    private void addActivity(SelectSubWorkAdapter.SubWork sub, boolean ismain) {
        String categoryName = sub.category;
        if (StringUtils.isBlank(categoryName)) return;
        // Only the Freelance row carries the Typed in marker; the Other type-in row keeps its
        // Business category, so its text changes only the uploaded string.
        if (sub.isTypein && categoryName.equals("Typed in")) {
            categoryName = sub.name.trim();
        }

        if (ismain) {
            //Rename the default "Business" category to the first selected line of work
            Category defaultCat = Category.findByName(this, "Business");
            // Skips the rename when the chosen category is already called Business, as for
            // Accounting/Bookkeeping.
            if (defaultCat != null && !categoryName.equals("Business")) {
                defaultCat.reload();
                defaultCat.name = categoryName;
                defaultCat.save();
            }
        } else {
            // An existing name is left alone, so shared categories such as Sales, or a repeated
            // submission, do not create duplicates.
            if (Category.isNameExist(this, categoryName, -1L)) return;
            Category category = new Category(this);
            category.purpose = Purpose.Business;
            category.name = categoryName;
            category.save();
        }
    }

    private ListView getListView() {
        return (ListView) findViewById(R.id.lv_setup_select_work);
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(R.id.tv_setup_select_work_title);
    }

    private ImageView getNextImage() {
        return (ImageView) findViewById(R.id.iv_setup_next);
    }
}
