/*
 * Binds the views of R.layout.activity_settings_holiday to typed final fields. Both inflate
 * overloads end in bind, which takes the root as the main field and then requires four children by
 * id. The first one missing is reported by name in a NullPointerException. Once all are found, the
 * private constructor stores the root, main and the four children.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch;

public final class ActivitySettingsHolidayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, since bind sets both from the one root; code may use either.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final PreferenceSwitch psHoliday;

  @NonNull
  public final RecyclerView rvHoliday;

  @NonNull
  public final TitleBarView tbvTitle;

  @NonNull
  public final AppCompatTextView tvHolidays;

  /**
   * Called only from bind after the four lookups succeed, so no stored field is null.
   */
  private ActivitySettingsHolidayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout main, @NonNull PreferenceSwitch psHoliday,
      @NonNull RecyclerView rvHoliday, @NonNull TitleBarView tbvTitle,
      @NonNull AppCompatTextView tvHolidays) {
    this.rootView = rootView;
    this.main = main;
    this.psHoliday = psHoliday;
    this.rvHoliday = rvHoliday;
    this.tbvTitle = tbvTitle;
    this.tvHolidays = tvHolidays;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsHolidayBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root comes back detached, with no layout parameters from
    // a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout parameters but adds by hand, so bind receives the layout
   * root, not parent; parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivitySettingsHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout whose descendants carry the four ids.
   */
  @NonNull
  public static ActivitySettingsHolidayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast before any lookup, so a non-LinearLayout root throws ClassCastException
      // even if children are also missing, and the missing-id message is never built.
      LinearLayout main = (LinearLayout) rootView;

      // From here id tracks the current lookup, so a break leaves it naming the absent view.
      id = R.id.ps_holiday;
      PreferenceSwitch psHoliday = ViewBindings.findChildViewById(rootView, id);
      if (psHoliday == null) {
        break missingId;
      }

      id = R.id.rv_holiday;
      RecyclerView rvHoliday = ViewBindings.findChildViewById(rootView, id);
      if (rvHoliday == null) {
        break missingId;
      }

      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      id = R.id.tv_holidays;
      AppCompatTextView tvHolidays = ViewBindings.findChildViewById(rootView, id);
      if (tvHolidays == null) {
        break missingId;
      }

      // rootView is cast a second time and passed next to main, so both fields refer to one
      // object.
      return new ActivitySettingsHolidayBinding((LinearLayout) rootView, main, psHoliday, rvHoliday,
          tbvTitle, tvHolidays);
    }
    // Reached only when a break left the block; id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
