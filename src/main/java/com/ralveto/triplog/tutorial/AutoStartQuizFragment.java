/*
 * Shows one quiz question, chosen by the index argument, and reports each radio answer and each
 * tap on done to the hosting activity through CallBack. The host must implement CallBack, because
 * onAttach casts the activity to it.
 */
package com.ralveto.triplog.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseFragment;

public class AutoStartQuizFragment extends BaseFragment {

    interface CallBack {
        void onSelected(int page, int select);
        void onCompleted();
    }

    private TextView describe;

    private RadioGroup radioGroup;

    private TextView done;

    private CallBack callBack;

    @Override
    public void init(View view, Bundle savedInstanceState) {
        describe = view.findViewById(R.id.tv_auto_start_quiz_describe);
        radioGroup = view.findViewById(R.id.rg_auto_start_quiz);
        done = view.findViewById(R.id.tv_auto_start_quiz_done);
        // Defaults to -1 when no index was supplied, and such a page gets no question text and no
        // answer listener.
        int index = getArguments().getInt("index", -1);
        switch (index) {
            case 0 :
                describe.setText(getStr(R.string.autostart_activity_info_0));
                break;
            case 1 :
                describe.setText(getStr(R.string.autostart_activity_info_1));
                break;
            case 2 :
                describe.setText(getStr(R.string.autostart_activity_info_2));
                break;
            case 3 :
                describe.setText(getStr(R.string.autostart_activity_info_3));
                break;
            case 4 :
                describe.setText(getStr(R.string.autostart_activity_info_4));
                break;
        }

        if(index >= 0){
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                int checked = -1;
                // Maps the checked button to 0 for yes, 1 for no and 2 for don't know; any other
                // id leaves -1.
                switch (checkedId) {
                    case R.id.rb_auto_start_quiz_yes:
                        checked = 0;
                        break;
                    case R.id.rb_auto_start_quiz_no:
                        checked = 1;
                        break;
                    case R.id.rb_auto_start_quiz_dontknow:
                        checked = 2;
                        break;
                }

                // Done appears for a yes on page 0, where the host stops advancing, and for any
                // answer on page 4, the last page; any other answer hides it again.
                done.setVisibility(((index == 0 && checked == 0) || index == 4) ? View.VISIBLE : View.GONE);

                callBack.onSelected(index, checked);

            });
        }

        done.setOnClickListener(v -> {
            callBack.onCompleted();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_auto_start_quiz, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement CallBack.
        callBack = (CallBack) getActivity();
    }
}
