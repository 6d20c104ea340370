/*
 * Wraps one inflated login-options layout and exposes two parallel sets of image, row container
 * and label as final fields. The inflate overloads build the tree and hand it to bind. bind looks
 * up six children in a fixed order and builds the binding only if every lookup succeeds. A missing
 * view ends binding with an exception naming that view's ID, and no partial object is ever
 * returned.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RRelativeLayout;

public final class DiyShareLogin2Binding implements ViewBinding {
    public final AppCompatImageView imgFacebookLogin;
    public final AppCompatImageView imgGoogleLogin;
    /**
     * The row containers must be RRelativeLayout or a subclass, since bind casts them to that
     * type.
     */
    public final RRelativeLayout llFacebookLogin;
    public final RRelativeLayout llGoogleLogin;
    /**
     * Same object as the layout's root; getRoot narrows the interface's View return type to
     * LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextView tvFacebookLogin;
    public final TextView tvGoogleLogin;

    private DiyShareLogin2Binding(LinearLayout rootView, AppCompatImageView imgFacebookLogin, AppCompatImageView imgGoogleLogin, RRelativeLayout llFacebookLogin, RRelativeLayout llGoogleLogin, TextView tvFacebookLogin, TextView tvGoogleLogin) {
        this.rootView = rootView;
        this.imgFacebookLogin = imgFacebookLogin;
        this.imgGoogleLogin = imgGoogleLogin;
        this.llFacebookLogin = llFacebookLogin;
        this.llGoogleLogin = llGoogleLogin;
        this.tvFacebookLogin = tvFacebookLogin;
        this.tvGoogleLogin = tvGoogleLogin;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DiyShareLogin2Binding inflate(LayoutInflater inflater) {
        // Inflates detached and without parent-derived layout params; the caller must add
        // getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    public static DiyShareLogin2Binding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the layout root; attaching
        // is done separately so bind always receives that root. A true attachToParent with a null
        // parent throws at addView.
        View root = inflater.inflate(R.layout.diy_share_login_2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DiyShareLogin2Binding bind(View rootView) {
        // i tracks the lookup in progress. For example, if both images resolve but
        // ll_facebook_login is absent, i equals that ID when the nested checks fall through to the
        // throw.
        int i = R.id.img_facebook_login;
        AppCompatImageView imgFacebookLogin = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.img_facebook_login);
        if (imgFacebookLogin != null) {
            i = R.id.img_google_login;
            AppCompatImageView imgGoogleLogin = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.img_google_login);
            if (imgGoogleLogin != null) {
                i = R.id.ll_facebook_login;
                RRelativeLayout llFacebookLogin = (RRelativeLayout) ViewBindings.findChildViewById(rootView, R.id.ll_facebook_login);
                if (llFacebookLogin != null) {
                    i = R.id.ll_google_login;
                    RRelativeLayout llGoogleLogin = (RRelativeLayout) ViewBindings.findChildViewById(rootView, R.id.ll_google_login);
                    if (llGoogleLogin != null) {
                        i = R.id.tv_facebook_login;
                        TextView tvFacebookLogin = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_facebook_login);
                        if (tvFacebookLogin != null) {
                            i = R.id.tv_google_login;
                            TextView tvGoogleLogin = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_google_login);
                            if (tvGoogleLogin != null) {
                                // The root cast happens only after all children are found, so a
                                // wrong root type shows as a ClassCastException, not the
                                // missing-view message.
                                return new DiyShareLogin2Binding((LinearLayout) rootView, imgFacebookLogin, imgGoogleLogin, llFacebookLogin, llGoogleLogin, tvFacebookLogin, tvGoogleLogin);
                            }
                        }
                    }
                }
            }
        }
        // The unchecked NullPointerException carries the full resource name from getResourceName,
        // such as package:id/entry.
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
