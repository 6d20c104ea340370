/*
 * Provides a collapsible search bar: a search button that, when tapped, reveals a text field and a
 * clear button and opens the keyboard. isWorking records whether the bar is in use; the search
 * button sets it, and reView clears it and hides the field again. The clear button acts in two
 * steps: with text present it only empties the field, and with the field already empty it
 * collapses the bar and notifies the clear callback. Every text change made by typing or by
 * setText is passed as a String to the text-changed callback.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedex.triplog.R;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.interfaces.viewOnTextChangedInterface;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.util.StringUtils;

public class SearchLocationView extends LinearLayout {

    EditText etText;
    ImageView ibClear;
    ImageButton ibSearch;
    View view;

    Context mContext;
    /**
     * Stays true from a search tap until reView runs; isActive exposes it.
     */
    boolean isWorking = false;

    private viewOnClickInterface onClearClick;

    private viewOnClickInterface onSearchClick;

    private viewOnTextChangedInterface onTextChangedInterface;

    public SearchLocationView(Context context) {
        this(context, null);
    }

    public SearchLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();
    }

    private void initView(){
        // View.inflate with a non-null root attaches the layout and returns that root, so view is
        // this bar.
        view = inflate(mContext, R.layout.edittext_search, this);

        etText = view.findViewById(R.id.edt_location_search);
        ibClear = view.findViewById(R.id.ib_search_clear);
        ibSearch = view.findViewById(R.id.ib_search);

        ibClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a non-empty field only empties it; a second tap, now on an
                // empty field, collapses the bar.
                if (StringUtils.isEmpty(etText.getText().toString())){
                    reView();

                    if (onClearClick != null)
                        onClearClick.onClick(null);
                }else{
                    // Emptying the text keeps the bar expanded, so the flag stays true.
                    isWorking = true;
                    etText.setText("");
                }
            }
        });

        ibSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etText.setVisibility(VISIBLE);
                ibClear.setVisibility(VISIBLE);
                ibSearch.setVisibility(GONE);
                isWorking = true;
                // Opens the keyboard on the field only after it has been made visible above.
                MyUtils.showInput(etText, mContext);

                if (onSearchClick !=null)
                    onSearchClick.onClick(null);
            }
        });

        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes a String copy, so the callback does not hold the live Editable.
                if (onTextChangedInterface != null)
                    onTextChangedInterface.OnTextChanged(s.toString());
            }
        });
    }

    /**
     * Goes through the same click path, so on a non-empty field the first call only empties the
     * text, and a second call collapses the bar and fires onClearClick.
     */
    public void clear(){
        ibClear.performClick();
    }

    public void setClearOnClick(viewOnClickInterface onClearClick) {
        this.onClearClick = onClearClick;
    }

    public void setSearchOnClick(viewOnClickInterface onSearchClick) {
        this.onSearchClick = onSearchClick;
    }

    public void setViewOnTextChanged(viewOnTextChangedInterface onTextChangedInterface) {
        this.onTextChangedInterface = onTextChangedInterface;
    }

    public void setText(String text){
        etText.setText(text);
    }

    public Editable getText(){
        return etText.getText();
    }

    public EditText getEditText(){return etText;}

    public boolean isActive(){
        return isWorking;
    }

    public void reView(){
        // INVISIBLE keeps the field's space in the layout, while the clear button is GONE and
        // gives up its space.
        etText.setVisibility(INVISIBLE);
        ibClear.setVisibility(GONE);
        ibSearch.setVisibility(VISIBLE);
        // The text is cleared while isWorking is still true, so a text callback triggered here
        // still sees isActive() as true.
        setText("");
        isWorking = false;
    }
}
