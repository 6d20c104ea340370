/*
 * Wraps one drawer list row layout and exposes its icon, two text views, content container and
 * flag view as final fields. Either inflate overload builds the row and hands it to bind. bind
 * resolves each child in order and constructs the binding only when all five exist. If one is
 * missing, it throws an exception naming the first missing ID. A list adapter would typically call
 * inflate once per new row and keep the binding.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DrawerListItemBinding implements ViewBinding {
    public final ImageView itemIcon;
    /**
     * Declared as a TextView, so bind requires a TextView or subclass at item_split_line.
     */
    public final TextView itemSplitLine;
    public final TextView itemTitle;
    public final LinearLayout llDrawerListItemContent;
    private final LinearLayout rootView;
    /**
     * Typed as plain View, so bind does no cast and any view class is accepted at this ID.
     */
    public final View viewDrawerListItemFlag;

    private DrawerListItemBinding(LinearLayout rootView, ImageView itemIcon, TextView itemSplitLine, TextView itemTitle, LinearLayout llDrawerListItemContent, View viewDrawerListItemFlag) {
        this.rootView = rootView;
        this.itemIcon = itemIcon;
        this.itemSplitLine = itemSplitLine;
        this.itemTitle = itemTitle;
        this.llDrawerListItemContent = llDrawerListItemContent;
        this.viewDrawerListItemFlag = viewDrawerListItemFlag;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DrawerListItemBinding inflate(LayoutInflater inflater) {
        // Produces a detached row with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    public static DrawerListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root get layout params for that parent
        // while still returning the root itself. For rows recycled by a list, attachToParent is
        // normally false because the list adds the row.
        View root = inflater.inflate(R.layout.drawer_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DrawerListItemBinding bind(View rootView) {
        // i follows each lookup, so the exception reports the first absent view. For example, if
        // icon and split line resolve but item_title does not, i is item_title.
        int i = R.id.item_icon;
        ImageView itemIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.item_icon);
        if (itemIcon != null) {
            i = R.id.item_split_line;
            TextView itemSplitLine = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_split_line);
            if (itemSplitLine != null) {
                i = R.id.item_title;
                TextView itemTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.item_title);
                if (itemTitle != null) {
                    i = R.id.ll_drawer_list_item_content;
                    LinearLayout llDrawerListItemContent = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_drawer_list_item_content);
                    if (llDrawerListItemContent != null) {
                        i = R.id.view_drawer_list_item_flag;
                        View viewDrawerListItemFlag = ViewBindings.findChildViewById(rootView, R.id.view_drawer_list_item_flag);
                        if (viewDrawerListItemFlag != null) {
                            // The root cast to LinearLayout is the last step; a different root
                            // type fails with a ClassCastException here.
                            return new DrawerListItemBinding((LinearLayout) rootView, itemIcon, itemSplitLine, itemTitle, llDrawerListItemContent, viewDrawerListItemFlag);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
