/*
 * Wraps a search bar layout, exposing its text field, search button and clear image as final
 * fields. The inflate overloads build the tree and pass it to bind. bind checks the three children
 * in order and builds the binding only if all are found. Otherwise it throws an exception naming
 * the first missing ID.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class EdittextSearchBinding implements ViewBinding {
    public final AppCompatEditText edtLocationSearch;
    public final AppCompatImageButton ibSearch;
    /**
     * Typed as an image view rather than a button, so bind requires an AppCompatImageView or
     * subclass at ib_search_clear.
     */
    public final AppCompatImageView ibSearchClear;
    private final LinearLayout rootView;

    private EdittextSearchBinding(LinearLayout rootView, AppCompatEditText edtLocationSearch, AppCompatImageButton ibSearch, AppCompatImageView ibSearchClear) {
        this.rootView = rootView;
        this.edtLocationSearch = edtLocationSearch;
        this.ibSearch = ibSearch;
        this.ibSearchClear = ibSearchClear;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static EdittextSearchBinding inflate(LayoutInflater inflater) {
        // Produces a tree with no parent-derived layout params and no attachment.
        return inflate(inflater, null, false);
    }

    public static EdittextSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout root is returned rather than parent; when attaching, addView needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.edittext_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EdittextSearchBinding bind(View rootView) {
        // i follows the lookup in progress. For example, if edt_location_search and ib_search are
        // found but ib_search_clear is not, the exception names ib_search_clear.
        int i = R.id.edt_location_search;
        AppCompatEditText edtLocationSearch = (AppCompatEditText) ViewBindings.findChildViewById(rootView, R.id.edt_location_search);
        if (edtLocationSearch != null) {
            i = R.id.ib_search;
            AppCompatImageButton ibSearch = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, R.id.ib_search);
            if (ibSearch != null) {
                i = R.id.ib_search_clear;
                AppCompatImageView ibSearchClear = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.ib_search_clear);
                if (ibSearchClear != null) {
                    // The LinearLayout cast of the root is the final step; another root type fails
                    // with a ClassCastException.
                    return new EdittextSearchBinding((LinearLayout) rootView, edtLocationSearch, ibSearch, ibSearchClear);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
