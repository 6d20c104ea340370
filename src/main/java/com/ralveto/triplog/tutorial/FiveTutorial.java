/*
 * Fragment that only inflates the fixed tutorial_five layout without attaching it to the
 * container. It holds no state or behaviour.
 */
package com.ralveto.triplog.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;

public class FiveTutorial extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tutorial_five, container, false);
    }
}
