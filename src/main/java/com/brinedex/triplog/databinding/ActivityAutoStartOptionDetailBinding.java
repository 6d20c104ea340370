/*
 * Binds the auto-start option detail screen by inflating or wrapping a layout rooted in a
 * LinearLayout, looking up seven required child views by ID, and exposing them as final fields.
 * Every path to an instance runs through bind, which either returns a binding with all views
 * present or throws, naming the first absent one.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RTextView;

public final class ActivityAutoStartOptionDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivAutoStartOption;

  @NonNull
  public final TitleBarView tbvTitle;

  @NonNull
  public final TextView tvAutoStartOptionChoose;

  @NonNull
  public final TextView tvAutoStartOptionContent;

  @NonNull
  public final TextView tvAutoStartOptionInfo;

  @NonNull
  public final RTextView tvAutoStartOptionMore;

  @NonNull
  public final TextView tvAutoStartOptionTakeQuiz;

  /**
   * Only bind calls this, after each view has been found, so the fields are never null.
   */
  private ActivityAutoStartOptionDetailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivAutoStartOption, @NonNull TitleBarView tbvTitle,
      @NonNull TextView tvAutoStartOptionChoose, @NonNull TextView tvAutoStartOptionContent,
      @NonNull TextView tvAutoStartOptionInfo, @NonNull RTextView tvAutoStartOptionMore,
      @NonNull TextView tvAutoStartOptionTakeQuiz) {
    this.rootView = rootView;
    this.ivAutoStartOption = ivAutoStartOption;
    this.tbvTitle = tbvTitle;
    this.tvAutoStartOptionChoose = tvAutoStartOptionChoose;
    this.tvAutoStartOptionContent = tvAutoStartOptionContent;
    this.tvAutoStartOptionInfo = tvAutoStartOptionInfo;
    this.tvAutoStartOptionMore = tvAutoStartOptionMore;
    this.tvAutoStartOptionTakeQuiz = tvAutoStartOptionTakeQuiz;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoStartOptionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes from the XML get no parent to resolve
    // against, so the caller must supply layout params when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoStartOptionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching is done separately below, so a
    // true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_auto_start_option_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoStartOptionDetailBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so on a break it still holds the ID that failed;
    // lookups run in field order, so with both tbv_title and tv_auto_start_option_more missing,
    // only tbv_title is reported.
    int id;
    missingId: {
      id = R.id.iv_auto_start_option;
      AppCompatImageView ivAutoStartOption = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartOption == null) {
        break missingId;
      }

      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_option_choose;
      TextView tvAutoStartOptionChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartOptionChoose == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_option_content;
      TextView tvAutoStartOptionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartOptionContent == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_option_info;
      TextView tvAutoStartOptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartOptionInfo == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_option_more;
      RTextView tvAutoStartOptionMore = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartOptionMore == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_option_take_quiz;
      TextView tvAutoStartOptionTakeQuiz = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartOptionTakeQuiz == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; only its descendants were checked
      // by ID above.
      return new ActivityAutoStartOptionDetailBinding((LinearLayout) rootView, ivAutoStartOption,
          tbvTitle, tvAutoStartOptionChoose, tvAutoStartOptionContent, tvAutoStartOptionInfo,
          tvAutoStartOptionMore, tvAutoStartOptionTakeQuiz);
    }
    // Turns the numeric ID into its resource name, so the NullPointerException message shows, for
    // example, a name ending in id/tv_auto_start_option_info rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
