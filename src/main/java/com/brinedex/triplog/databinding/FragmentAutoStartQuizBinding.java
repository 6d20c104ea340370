/*
 * Binds the fragment_auto_start_quiz layout: a LinearLayout root with a RadioGroup, three
 * MaterialRadioButtons (rbAutoStartQuizYes, No and Dontknow) and two TextViews. inflate builds the
 * tree and calls bind, which finds the six children by ID in a fixed order, buttons first and then
 * the group and the texts. It returns the binding or throws, naming the first child that is
 * missing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class FragmentAutoStartQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each button is found by its own ID under the root, not through rgAutoStartQuiz, so bind works
   * wherever the buttons sit in the tree.
   */
  @NonNull
  public final MaterialRadioButton rbAutoStartQuizDontknow;

  @NonNull
  public final MaterialRadioButton rbAutoStartQuizNo;

  @NonNull
  public final MaterialRadioButton rbAutoStartQuizYes;

  /**
   * Found after all three buttons, so a layout missing both the group and a button reports the
   * button.
   */
  @NonNull
  public final RadioGroup rgAutoStartQuiz;

  @NonNull
  public final TextView tvAutoStartQuizDescribe;

  @NonNull
  public final TextView tvAutoStartQuizDone;

  private FragmentAutoStartQuizBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton rbAutoStartQuizDontknow,
      @NonNull MaterialRadioButton rbAutoStartQuizNo,
      @NonNull MaterialRadioButton rbAutoStartQuizYes, @NonNull RadioGroup rgAutoStartQuiz,
      @NonNull TextView tvAutoStartQuizDescribe, @NonNull TextView tvAutoStartQuizDone) {
    this.rootView = rootView;
    this.rbAutoStartQuizDontknow = rbAutoStartQuizDontknow;
    this.rbAutoStartQuizNo = rbAutoStartQuizNo;
    this.rbAutoStartQuizYes = rbAutoStartQuizYes;
    this.rgAutoStartQuiz = rgAutoStartQuiz;
    this.tvAutoStartQuizDescribe = tvAutoStartQuizDescribe;
    this.tvAutoStartQuizDone = tvAutoStartQuizDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutoStartQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutoStartQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the inflater is told not to attach, so it returns this
    // layout's root for bind.
    View root = inflater.inflate(R.layout.fragment_auto_start_quiz, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutoStartQuizBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Example: with rb_auto_start_quiz_dontknow present and rb_auto_start_quiz_yes missing, the
      // search passes this check, also passes no, breaks at yes, and the message names
      // rb_auto_start_quiz_yes.
      id = R.id.rb_auto_start_quiz_dontknow;
      MaterialRadioButton rbAutoStartQuizDontknow = ViewBindings.findChildViewById(rootView, id);
      if (rbAutoStartQuizDontknow == null) {
        break missingId;
      }

      id = R.id.rb_auto_start_quiz_no;
      MaterialRadioButton rbAutoStartQuizNo = ViewBindings.findChildViewById(rootView, id);
      if (rbAutoStartQuizNo == null) {
        break missingId;
      }

      id = R.id.rb_auto_start_quiz_yes;
      MaterialRadioButton rbAutoStartQuizYes = ViewBindings.findChildViewById(rootView, id);
      if (rbAutoStartQuizYes == null) {
        break missingId;
      }

      id = R.id.rg_auto_start_quiz;
      RadioGroup rgAutoStartQuiz = ViewBindings.findChildViewById(rootView, id);
      if (rgAutoStartQuiz == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_quiz_describe;
      TextView tvAutoStartQuizDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartQuizDescribe == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_quiz_done;
      TextView tvAutoStartQuizDone = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartQuizDone == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; any other root class throws ClassCastException here.
      return new FragmentAutoStartQuizBinding((LinearLayout) rootView, rbAutoStartQuizDontknow,
          rbAutoStartQuizNo, rbAutoStartQuizYes, rgAutoStartQuiz, tvAutoStartQuizDescribe,
          tvAutoStartQuizDone);
    }
    // Reached only after a break. id names the first view not found, e.g.
    // "com.brinedex.triplog:id/rb_auto_start_quiz_no".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
