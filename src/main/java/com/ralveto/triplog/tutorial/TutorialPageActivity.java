/*
 * Builds its layout in code: a container that fills the space above a Continue button. The
 * tutorial fragment is added only on a fresh start, because after recreation the fragment manager
 * restores it. Continue finishes every activity listed in preActivities, empties the list, opens
 * the tracking-setting screen and closes this one.
 */
package com.ralveto.triplog.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial page that ends the old setup flow. Continue closes the setup screens that
 * registered themselves in preActivities and goes on to the tracking-option choice.
 */
public class TutorialPageActivity extends FragmentActivity {
    /**
     * Static, so it outlives any single activity; entries stay until Continue clears them.
     */
    public static final List<Activity> preActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout page = new FrameLayout(this);
        // The generated id lets the transaction place the fragment in this container, and lets a
        // restored fragment find it again.
        page.setId(View.generateViewId());
        // A height of 0 with a weight of 1 makes the container take all the height the button
        // leaves.
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button next = new Button(this);
        next.setText(R.string.Continue);
        root.addView(next);
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(page.getId(), new FiveTutorial()).commit();
        }
        next.setOnClickListener(v -> {
            for (Activity activity : preActivities) {
                activity.finish();
            }
            // Clearing after finishing drops the references to the finished activities.
            preActivities.clear();
            startActivity(new Intent(this, TutorialSettingActivity.class));
            finish();
        });
    }
}
