/*
 * Wraps one inflated help-bubble layout and exposes its image, list and three text views as final
 * fields, so callers reach them without repeated lookups. Either inflate overload builds the view
 * tree and passes it to bind. bind can also be called on a tree inflated elsewhere. It resolves
 * every child by ID and creates the object only when all are present, otherwise it throws. The
 * private constructor sets the fields once and they never change afterwards.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DiyHelpBubbleBinding implements ViewBinding {
    public final ImageView imgHelpBubbleBtn;
    /**
     * Holds the same LinearLayout object as rootView, because bind passes the root for both
     * constructor arguments.
     */
    public final LinearLayout llHelpBubble;
    private final LinearLayout rootView;
    public final RecyclerView rvHelpBubble;
    public final TextView tvHelpBubbleAll;
    public final TextView tvHelpBubbleLine;
    public final TextView tvHelpBubbleSize;

    private DiyHelpBubbleBinding(LinearLayout rootView, ImageView imgHelpBubbleBtn, LinearLayout llHelpBubble, RecyclerView rvHelpBubble, TextView tvHelpBubbleAll, TextView tvHelpBubbleLine, TextView tvHelpBubbleSize) {
        this.rootView = rootView;
        this.imgHelpBubbleBtn = imgHelpBubbleBtn;
        this.llHelpBubble = llHelpBubble;
        this.rvHelpBubble = rvHelpBubble;
        this.tvHelpBubbleAll = tvHelpBubbleAll;
        this.tvHelpBubbleLine = tvHelpBubbleLine;
        this.tvHelpBubbleSize = tvHelpBubbleSize;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DiyHelpBubbleBinding inflate(LayoutInflater inflater) {
        // With a null parent the layout's root layout params have no parent to be built from, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static DiyHelpBubbleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated root, not the parent, is returned, while parent
        // still supplies layout params. The root is then added by hand. Passing attachToParent
        // true with a null parent fails at addView with a NullPointerException.
        View root = inflater.inflate(R.layout.diy_help_bubble, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DiyHelpBubbleBinding bind(View rootView) {
        // i always holds the ID currently being looked up, so the exception below names the first
        // missing view. For example, if the image is found but the list is not, i is
        // rv_help_bubble when control falls through.
        int i = R.id.img_help_bubble_btn;
        ImageView imgHelpBubbleBtn = (ImageView) ViewBindings.findChildViewById(rootView, R.id.img_help_bubble_btn);
        if (imgHelpBubbleBtn != null) {
            // The root is cast rather than looked up because findChildViewById searches only below
            // the root. A root that is not a LinearLayout fails here with a ClassCastException.
            LinearLayout llHelpBubble = (LinearLayout) rootView;
            i = R.id.rv_help_bubble;
            RecyclerView rvHelpBubble = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_help_bubble);
            if (rvHelpBubble != null) {
                i = R.id.tv_help_bubble_all;
                TextView tvHelpBubbleAll = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_help_bubble_all);
                if (tvHelpBubbleAll != null) {
                    i = R.id.tv_help_bubble_line;
                    TextView tvHelpBubbleLine = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_help_bubble_line);
                    if (tvHelpBubbleLine != null) {
                        i = R.id.tv_help_bubble_size;
                        TextView tvHelpBubbleSize = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_help_bubble_size);
                        if (tvHelpBubbleSize != null) {
                            return new DiyHelpBubbleBinding(llHelpBubble, imgHelpBubbleBtn, llHelpBubble, rvHelpBubble, tvHelpBubbleAll, tvHelpBubbleLine, tvHelpBubbleSize);
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of the missing ID.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
