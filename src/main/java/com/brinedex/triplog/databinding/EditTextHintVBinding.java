/*
 * Wraps a labelled input row with a title, an editable value, a unit label and an image, all
 * exposed as final fields. Either inflate overload builds the tree and hands it to bind. bind
 * looks up four children in order and creates the binding only if all exist; otherwise it throws
 * naming the first missing ID. The fields are fixed after construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class EditTextHintVBinding implements ViewBinding {
    public final EditText etValue;
    public final AppCompatImageView imgIn;
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvUnit;

    private EditTextHintVBinding(LinearLayout rootView, EditText etValue, AppCompatImageView imgIn, TextView tvTitle, TextView tvUnit) {
        this.rootView = rootView;
        this.etValue = etValue;
        this.imgIn = imgIn;
        this.tvTitle = tvTitle;
        this.tvUnit = tvUnit;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static EditTextHintVBinding inflate(LayoutInflater inflater) {
        // Builds a detached tree with no parent-derived layout params; the caller attaches
        // getRoot() itself.
        return inflate(inflater, null, false);
    }

    public static EditTextHintVBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the layout root as the returned view; attaching is done
        // manually and needs a non-null parent.
        View root = inflater.inflate(R.layout.edit_text_hint_v, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditTextHintVBinding bind(View rootView) {
        // i holds the ID of the current lookup. For example, if et_value and img_in resolve but
        // tv_title does not, the exception names tv_title.
        int i = R.id.et_value;
        EditText etValue = (EditText) ViewBindings.findChildViewById(rootView, R.id.et_value);
        if (etValue != null) {
            i = R.id.img_in;
            AppCompatImageView imgIn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.img_in);
            if (imgIn != null) {
                i = R.id.tv_title;
                TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
                if (tvTitle != null) {
                    i = R.id.tv_unit;
                    TextView tvUnit = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_unit);
                    if (tvUnit != null) {
                        // The root is cast only after all children are found; a root that is not a
                        // LinearLayout throws a ClassCastException here.
                        return new EditTextHintVBinding((LinearLayout) rootView, etValue, imgIn, tvTitle, tvUnit);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
