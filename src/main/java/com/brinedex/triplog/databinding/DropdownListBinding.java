/*
 * Wraps a dropdown layout with a LinearLayout root holding one ListView. inflate builds the tree
 * and passes it to bind, which resolves the list or throws naming lst_dropdown.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DropdownListBinding implements ViewBinding {
    public final ListView lstDropdown;
    private final LinearLayout rootView;

    private DropdownListBinding(LinearLayout rootView, ListView lstDropdown) {
        this.rootView = rootView;
        this.lstDropdown = lstDropdown;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DropdownListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DropdownListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout root is returned, not parent; attachToParent true requires a non-null parent
        // for addView.
        View root = inflater.inflate(R.layout.dropdown_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DropdownListBinding bind(View rootView) {
        // Only descendants of the root are searched; a null result falls through to the throw.
        ListView lstDropdown = (ListView) ViewBindings.findChildViewById(rootView, R.id.lst_dropdown);
        if (lstDropdown != null) {
            return new DropdownListBinding((LinearLayout) rootView, lstDropdown);
        }
        // The message carries the full package:type/entry resource name.
        String missingId = rootView.getResources().getResourceName(R.id.lst_dropdown);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
