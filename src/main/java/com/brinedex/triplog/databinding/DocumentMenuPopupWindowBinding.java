/*
 * Wraps a popup-menu layout whose LinearLayout root holds one ListView, exposed as a final field.
 * inflate builds the tree and passes it to bind. bind finds the list or throws naming its ID.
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

public final class DocumentMenuPopupWindowBinding implements ViewBinding {
    public final ListView mlvDispatchMenuPopup;
    private final LinearLayout rootView;

    private DocumentMenuPopupWindowBinding(LinearLayout rootView, ListView mlvDispatchMenuPopup) {
        this.rootView = rootView;
        this.mlvDispatchMenuPopup = mlvDispatchMenuPopup;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DocumentMenuPopupWindowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DocumentMenuPopupWindowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so this returns the layout root; attaching, when asked, is done by
        // addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.document_menu_popup_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DocumentMenuPopupWindowBinding bind(View rootView) {
        // findChildViewById searches the root's descendants, not the root itself, and yields null
        // when nothing matches.
        ListView mlvDispatchMenuPopup = (ListView) ViewBindings.findChildViewById(rootView, R.id.mlv_dispatch_menu_popup);
        if (mlvDispatchMenuPopup != null) {
            return new DocumentMenuPopupWindowBinding((LinearLayout) rootView, mlvDispatchMenuPopup);
        }
        // With a single lookup there is no tracking variable; the ID is named directly.
        String missingId = rootView.getResources().getResourceName(R.id.mlv_dispatch_menu_popup);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
