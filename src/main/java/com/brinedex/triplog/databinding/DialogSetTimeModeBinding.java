/*
 * Gives typed access to the views of the dialog_set_time_mode layout. Both inflate overloads build
 * the view tree from that layout resource and hand its root to bind. bind looks up fifteen
 * required child views by id and passes them, with the root, to the private constructor. Since
 * every path to an instance goes through bind, no public field of a returned binding is null. A
 * missing child makes bind throw instead of returning a partial binding, and the root must be a
 * CardView for the final cast.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Holds one reference per required view of the layout; instances come only from bind, because the
 * constructor is private.
 */
public final class DialogSetTimeModeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept with its CardView type so getRoot can return it without a
   * cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout ll11;

  @NonNull
  public final LinearLayout ll12;

  @NonNull
  public final LinearLayout ll21;

  @NonNull
  public final AppCompatRadioButton rbSetTimeMode1;

  @NonNull
  public final AppCompatRadioButton rbSetTimeMode2;

  @NonNull
  public final RelativeLayout rlSetTimeMode1;

  @NonNull
  public final RelativeLayout rlSetTimeMode2;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv12;

  @NonNull
  public final TextView tv13;

  @NonNull
  public final TextView tv21;

  @NonNull
  public final TextView tv22;

  @NonNull
  public final TextView tv23;

  @NonNull
  public final RTextView tvSetTimeModeSave;

  @NonNull
  public final View v1;

  /**
   * Only stores the references; the null checks and the root type check happen in bind before this
   * runs.
   */
  private DialogSetTimeModeBinding(@NonNull CardView rootView, @NonNull LinearLayout ll11,
      @NonNull LinearLayout ll12, @NonNull LinearLayout ll21,
      @NonNull AppCompatRadioButton rbSetTimeMode1, @NonNull AppCompatRadioButton rbSetTimeMode2,
      @NonNull RelativeLayout rlSetTimeMode1, @NonNull RelativeLayout rlSetTimeMode2,
      @NonNull TextView tv11, @NonNull TextView tv12, @NonNull TextView tv13, @NonNull TextView tv21,
      @NonNull TextView tv22, @NonNull TextView tv23, @NonNull RTextView tvSetTimeModeSave,
      @NonNull View v1) {
    this.rootView = rootView;
    this.ll11 = ll11;
    this.ll12 = ll12;
    this.ll21 = ll21;
    this.rbSetTimeMode1 = rbSetTimeMode1;
    this.rbSetTimeMode2 = rbSetTimeMode2;
    this.rlSetTimeMode1 = rlSetTimeMode1;
    this.rlSetTimeMode2 = rlSetTimeMode2;
    this.tv11 = tv11;
    this.tv12 = tv12;
    this.tv13 = tv13;
    this.tv21 = tv21;
    this.tv22 = tv22;
    this.tv23 = tv23;
    this.tvSetTimeModeSave = tvSetTimeModeSave;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere.
   */
  @NonNull
  public static DialogSetTimeModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to inflate so the root's layout params suit that container, but always with
   * attach set to false, then adds the root itself when attachToParent is true; a true flag
   * therefore needs a non-null parent.
   */
  @NonNull
  public static DialogSetTimeModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_set_time_mode, parent, false);
    if (attachToParent) {
      // addView with no index puts the root after the parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order inside the labelled block; the first null result
   * breaks out with id still set to that view's id. For example, if both tv_1_2 and v_1 are
   * absent, the search stops at tv_1_2, the message names it, and v_1 is never looked up.
   */
  @NonNull
  public static DialogSetTimeModeBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and can name the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.ll_1_1;
      LinearLayout ll11 = ViewBindings.findChildViewById(rootView, id);
      if (ll11 == null) {
        break missingId;
      }

      id = R.id.ll_1_2;
      LinearLayout ll12 = ViewBindings.findChildViewById(rootView, id);
      if (ll12 == null) {
        break missingId;
      }

      id = R.id.ll_2_1;
      LinearLayout ll21 = ViewBindings.findChildViewById(rootView, id);
      if (ll21 == null) {
        break missingId;
      }

      id = R.id.rb_set_time_mode_1;
      AppCompatRadioButton rbSetTimeMode1 = ViewBindings.findChildViewById(rootView, id);
      if (rbSetTimeMode1 == null) {
        break missingId;
      }

      id = R.id.rb_set_time_mode_2;
      AppCompatRadioButton rbSetTimeMode2 = ViewBindings.findChildViewById(rootView, id);
      if (rbSetTimeMode2 == null) {
        break missingId;
      }

      id = R.id.rl_set_time_mode_1;
      RelativeLayout rlSetTimeMode1 = ViewBindings.findChildViewById(rootView, id);
      if (rlSetTimeMode1 == null) {
        break missingId;
      }

      id = R.id.rl_set_time_mode_2;
      RelativeLayout rlSetTimeMode2 = ViewBindings.findChildViewById(rootView, id);
      if (rlSetTimeMode2 == null) {
        break missingId;
      }

      id = R.id.tv_1_1;
      TextView tv11 = ViewBindings.findChildViewById(rootView, id);
      if (tv11 == null) {
        break missingId;
      }

      id = R.id.tv_1_2;
      TextView tv12 = ViewBindings.findChildViewById(rootView, id);
      if (tv12 == null) {
        break missingId;
      }

      id = R.id.tv_1_3;
      TextView tv13 = ViewBindings.findChildViewById(rootView, id);
      if (tv13 == null) {
        break missingId;
      }

      id = R.id.tv_2_1;
      TextView tv21 = ViewBindings.findChildViewById(rootView, id);
      if (tv21 == null) {
        break missingId;
      }

      id = R.id.tv_2_2;
      TextView tv22 = ViewBindings.findChildViewById(rootView, id);
      if (tv22 == null) {
        break missingId;
      }

      id = R.id.tv_2_3;
      TextView tv23 = ViewBindings.findChildViewById(rootView, id);
      if (tv23 == null) {
        break missingId;
      }

      id = R.id.tv_set_time_mode_save;
      RTextView tvSetTimeModeSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSetTimeModeSave == null) {
        break missingId;
      }

      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a CardView, even if every child
      // was found.
      return new DialogSetTimeModeBinding((CardView) rootView, ll11, ll12, ll21, rbSetTimeMode1,
          rbSetTimeMode2, rlSetTimeMode1, rlSetTimeMode2, tv11, tv12, tv13, tv21, tv22, tv23,
          tvSetTimeModeSave, v1);
    }
    // Reached only through a break; getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
