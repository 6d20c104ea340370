/*
 * Gives typed access to the views of the activity_main layout, whose root is a RelativeLayout. The
 * two inflate overloads inflate that layout and pass the root to bind. bind finds each required
 * descendant by id in a fixed order, stops at the first absent one and throws with its resource
 * name. One entry, main_toolbar, is not kept as a view: bind hands it to MainToolbarBinding.bind
 * and stores the nested binding instead. All references are fixed once the private constructor has
 * stored them, and nothing else is shared or mutable.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.MyHelpBubbleView;
import com.ruffian.library.widget.RImageView;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

/**
 * No instance exists unless bind found every required view, since the constructor is private and
 * only bind calls it.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The only view not found by id: bind casts the view it receives, so getRoot returns exactly
   * what was inflated or passed in.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clAccountMsg;

  @NonNull
  public final FrameLayout container;

  /**
   * Found as a descendant under the RelativeLayout root rather than being the root, which is why
   * bind looks it up by id like the other children.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final AppCompatImageView imgBasicUpgrade;

  @NonNull
  public final AppCompatImageView imgDrawerIcon;

  @NonNull
  public final AppCompatImageView imgMainBottomMenuMore;

  @NonNull
  public final RImageView imgReviewClose;

  @NonNull
  public final AppCompatImageView imgbBottomCenterMenu;

  @NonNull
  public final AppCompatImageView ivAccountStatus;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final LinearLayout llDrawer;

  @NonNull
  public final LinearLayout llMainBottomMenuMore;

  /**
   * Holds the nested binding that bind builds from the main_toolbar view, not the view itself, so
   * the toolbar's parts are reached through that binding.
   */
  @NonNull
  public final MainToolbarBinding mainToolbar;

  @NonNull
  public final MyHelpBubbleView mhbvHelpBubble;

  @NonNull
  public final NestedScrollView nsvDrawer;

  /**
   * Typed as plain View, so the lookup accepts any view class under rl_drawer_icon; callers need a
   * cast for layout-specific methods.
   */
  @NonNull
  public final View rlDrawerIcon;

  @NonNull
  public final RelativeLayout rlMainBody;

  @NonNull
  public final RelativeLayout rlMainBottomMenu;

  @NonNull
  public final RRelativeLayout rlMainBottomMenu1;

  @NonNull
  public final RTextView rtvReview;

  @NonNull
  public final RecyclerView rvCommonMenu;

  @NonNull
  public final RecyclerView rvDrawer;

  @NonNull
  public final RecyclerView rvDrawerPreview;

  @NonNull
  public final RecyclerView rvMainBottomMenu;

  @NonNull
  public final ConstraintLayout testDriverRegister;

  @NonNull
  public final TextView tvAccountEmail;

  @NonNull
  public final RTextView tvAccountStatus;

  @NonNull
  public final TextView tvAccountStatusInfo;

  @NonNull
  public final TextView tvMainBottomCustomize;

  @NonNull
  public final TextView tvMainBottomMore;

  @NonNull
  public final TextView tvTestTitle;

  /**
   * Stores references only: bind has already null-checked every view, and mainToolbar arrives
   * already bound.
   */
  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clAccountMsg, @NonNull FrameLayout container,
      @NonNull DrawerLayout drawerLayout, @NonNull AppCompatImageView imgBasicUpgrade,
      @NonNull AppCompatImageView imgDrawerIcon, @NonNull AppCompatImageView imgMainBottomMenuMore,
      @NonNull RImageView imgReviewClose, @NonNull AppCompatImageView imgbBottomCenterMenu,
      @NonNull AppCompatImageView ivAccountStatus, @NonNull LinearLayout ll1,
      @NonNull LinearLayout llDrawer, @NonNull LinearLayout llMainBottomMenuMore,
      @NonNull MainToolbarBinding mainToolbar, @NonNull MyHelpBubbleView mhbvHelpBubble,
      @NonNull NestedScrollView nsvDrawer, @NonNull View rlDrawerIcon,
      @NonNull RelativeLayout rlMainBody, @NonNull RelativeLayout rlMainBottomMenu,
      @NonNull RRelativeLayout rlMainBottomMenu1, @NonNull RTextView rtvReview,
      @NonNull RecyclerView rvCommonMenu, @NonNull RecyclerView rvDrawer,
      @NonNull RecyclerView rvDrawerPreview, @NonNull RecyclerView rvMainBottomMenu,
      @NonNull ConstraintLayout testDriverRegister, @NonNull TextView tvAccountEmail,
      @NonNull RTextView tvAccountStatus, @NonNull TextView tvAccountStatusInfo,
      @NonNull TextView tvMainBottomCustomize, @NonNull TextView tvMainBottomMore,
      @NonNull TextView tvTestTitle) {
    this.rootView = rootView;
    this.clAccountMsg = clAccountMsg;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.imgBasicUpgrade = imgBasicUpgrade;
    this.imgDrawerIcon = imgDrawerIcon;
    this.imgMainBottomMenuMore = imgMainBottomMenuMore;
    this.imgReviewClose = imgReviewClose;
    this.imgbBottomCenterMenu = imgbBottomCenterMenu;
    this.ivAccountStatus = ivAccountStatus;
    this.ll1 = ll1;
    this.llDrawer = llDrawer;
    this.llMainBottomMenuMore = llMainBottomMenuMore;
    this.mainToolbar = mainToolbar;
    this.mhbvHelpBubble = mhbvHelpBubble;
    this.nsvDrawer = nsvDrawer;
    this.rlDrawerIcon = rlDrawerIcon;
    this.rlMainBody = rlMainBody;
    this.rlMainBottomMenu = rlMainBottomMenu;
    this.rlMainBottomMenu1 = rlMainBottomMenu1;
    this.rtvReview = rtvReview;
    this.rvCommonMenu = rvCommonMenu;
    this.rvDrawer = rvDrawer;
    this.rvDrawerPreview = rvDrawerPreview;
    this.rvMainBottomMenu = rvMainBottomMenu;
    this.testDriverRegister = testDriverRegister;
    this.tvAccountEmail = tvAccountEmail;
    this.tvAccountStatus = tvAccountStatus;
    this.tvAccountStatusInfo = tvAccountStatusInfo;
    this.tvMainBottomCustomize = tvMainBottomCustomize;
    this.tvMainBottomMore = tvMainBottomMore;
    this.tvTestTitle = tvTestTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container layout params and stays detached; the caller
    // must add it to a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, because LayoutInflater would return the parent
    // instead of the new root when attaching; passing parent still gives the root layout params
    // that suit it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding happens after the attach, so a missing child throws only after root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so when a step breaks out, id names the view that failed.
      // When several views are missing, the earliest step in this sequence is the one reported. A
      // found view of the wrong class throws ClassCastException at its assignment instead.
      id = R.id.cl_account_msg;
      ConstraintLayout clAccountMsg = ViewBindings.findChildViewById(rootView, id);
      if (clAccountMsg == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.img_basic_upgrade;
      AppCompatImageView imgBasicUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicUpgrade == null) {
        break missingId;
      }

      id = R.id.img_drawer_icon;
      AppCompatImageView imgDrawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgDrawerIcon == null) {
        break missingId;
      }

      id = R.id.img_main_bottom_menu_more;
      AppCompatImageView imgMainBottomMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMainBottomMenuMore == null) {
        break missingId;
      }

      id = R.id.img_review_close;
      RImageView imgReviewClose = ViewBindings.findChildViewById(rootView, id);
      if (imgReviewClose == null) {
        break missingId;
      }

      id = R.id.imgb_bottom_center_menu;
      AppCompatImageView imgbBottomCenterMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgbBottomCenterMenu == null) {
        break missingId;
      }

      id = R.id.iv_account_status;
      AppCompatImageView ivAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountStatus == null) {
        break missingId;
      }

      // The id ll_1 becomes the field ll1, and rl_main_bottom_menu_1 below becomes
      // rlMainBottomMenu1, so search for the id form when tracing a field back to the layout.
      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll_drawer;
      LinearLayout llDrawer = ViewBindings.findChildViewById(rootView, id);
      if (llDrawer == null) {
        break missingId;
      }

      id = R.id.ll_main_bottom_menu_more;
      LinearLayout llMainBottomMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (llMainBottomMenuMore == null) {
        break missingId;
      }

      // Kept as a plain View only long enough to bind it; the field stores the binding built from
      // it.
      id = R.id.main_toolbar;
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      // Nothing here catches an exception from MainToolbarBinding.bind, so any failure there
      // leaves this method at once, skips every later lookup and never reaches the message below.
      MainToolbarBinding binding_mainToolbar = MainToolbarBinding.bind(mainToolbar);

      id = R.id.mhbv_help_bubble;
      MyHelpBubbleView mhbvHelpBubble = ViewBindings.findChildViewById(rootView, id);
      if (mhbvHelpBubble == null) {
        break missingId;
      }

      id = R.id.nsv_drawer;
      NestedScrollView nsvDrawer = ViewBindings.findChildViewById(rootView, id);
      if (nsvDrawer == null) {
        break missingId;
      }

      id = R.id.rl_drawer_icon;
      View rlDrawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (rlDrawerIcon == null) {
        break missingId;
      }

      id = R.id.rl_main_body;
      RelativeLayout rlMainBody = ViewBindings.findChildViewById(rootView, id);
      if (rlMainBody == null) {
        break missingId;
      }

      id = R.id.rl_main_bottom_menu;
      RelativeLayout rlMainBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (rlMainBottomMenu == null) {
        break missingId;
      }

      id = R.id.rl_main_bottom_menu_1;
      RRelativeLayout rlMainBottomMenu1 = ViewBindings.findChildViewById(rootView, id);
      if (rlMainBottomMenu1 == null) {
        break missingId;
      }

      id = R.id.rtv_review;
      RTextView rtvReview = ViewBindings.findChildViewById(rootView, id);
      if (rtvReview == null) {
        break missingId;
      }

      id = R.id.rv_common_menu;
      RecyclerView rvCommonMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvCommonMenu == null) {
        break missingId;
      }

      id = R.id.rv_drawer;
      RecyclerView rvDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rvDrawer == null) {
        break missingId;
      }

      id = R.id.rv_drawer_preview;
      RecyclerView rvDrawerPreview = ViewBindings.findChildViewById(rootView, id);
      if (rvDrawerPreview == null) {
        break missingId;
      }

      id = R.id.rv_main_bottom_menu;
      RecyclerView rvMainBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMainBottomMenu == null) {
        break missingId;
      }

      id = R.id.test_driver_register;
      ConstraintLayout testDriverRegister = ViewBindings.findChildViewById(rootView, id);
      if (testDriverRegister == null) {
        break missingId;
      }

      id = R.id.tv_account_email;
      TextView tvAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountEmail == null) {
        break missingId;
      }

      id = R.id.tv_account_status;
      RTextView tvAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountStatus == null) {
        break missingId;
      }

      id = R.id.tv_account_status_info;
      TextView tvAccountStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountStatusInfo == null) {
        break missingId;
      }

      id = R.id.tv_main_bottom_customize;
      TextView tvMainBottomCustomize = ViewBindings.findChildViewById(rootView, id);
      if (tvMainBottomCustomize == null) {
        break missingId;
      }

      id = R.id.tv_main_bottom_more;
      TextView tvMainBottomMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMainBottomMore == null) {
        break missingId;
      }

      // This is the last lookup, so a layout missing only tv_test_title still runs every earlier
      // search before failing.
      id = R.id.tv_test_title;
      TextView tvTestTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTestTitle == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root cast happens here, after all
      // lookups, so a root that is not a RelativeLayout throws ClassCastException only once all
      // children have been found.
      return new ActivityMainBinding((RelativeLayout) rootView, clAccountMsg, container, drawerLayout,
          imgBasicUpgrade, imgDrawerIcon, imgMainBottomMenuMore, imgReviewClose,
          imgbBottomCenterMenu, ivAccountStatus, ll1, llDrawer, llMainBottomMenuMore,
          binding_mainToolbar, mhbvHelpBubble, nsvDrawer, rlDrawerIcon, rlMainBody,
          rlMainBottomMenu, rlMainBottomMenu1, rtvReview, rvCommonMenu, rvDrawer, rvDrawerPreview,
          rvMainBottomMenu, testDriverRegister, tvAccountEmail, tvAccountStatus, tvAccountStatusInfo,
          tvMainBottomCustomize, tvMainBottomMore, tvTestTitle);
    }
    // The numeric id is turned into its package:type/entry name, so a missing last view reads as
    // "...:id/tv_test_title" rather than as a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps a half-filled binding from ever reaching a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
