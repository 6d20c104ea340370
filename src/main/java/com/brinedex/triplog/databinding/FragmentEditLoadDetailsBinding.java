/*
 * Holds typed references to the seven input fields of the load-details editing layout, whose root
 * is a LinearLayout. inflate builds the view tree and passes its root to bind. bind looks up each
 * field by id in a fixed order and calls the private constructor only when every field is found.
 * If one is missing, bind throws an exception that names it.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.EditTextHint;

public final class FragmentEditLoadDetailsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so bind's cast fails unless the layout's top element is a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every bound field is an EditTextHint; bind relies only on its id and type, not on any of its
   * behaviour.
   */
  @NonNull
  public final EditTextHint ethLoadNumber;

  @NonNull
  public final EditTextHint ethPriority;

  @NonNull
  public final EditTextHint ethPuNumber;

  @NonNull
  public final EditTextHint ethTrailer;

  @NonNull
  public final EditTextHint ethTrailerType;

  @NonNull
  public final EditTextHint ethTruck;

  @NonNull
  public final EditTextHint ethWeight;

  /**
   * Private so instances come only from bind, after all seven lookups have returned non-null
   * views.
   */
  private FragmentEditLoadDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextHint ethLoadNumber, @NonNull EditTextHint ethPriority,
      @NonNull EditTextHint ethPuNumber, @NonNull EditTextHint ethTrailer,
      @NonNull EditTextHint ethTrailerType, @NonNull EditTextHint ethTruck,
      @NonNull EditTextHint ethWeight) {
    this.rootView = rootView;
    this.ethLoadNumber = ethLoadNumber;
    this.ethPriority = ethPriority;
    this.ethPuNumber = ethPuNumber;
    this.ethTrailer = ethTrailer;
    this.ethTrailerType = ethTrailerType;
    this.ethTruck = ethTruck;
    this.ethWeight = ethWeight;
  }

  /**
   * Returns the LinearLayout root that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditLoadDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditLoadDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns this layout's root and not the parent.
    // The optional attach happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_edit_load_details, parent, false);
    // Callers passing true must also pass a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditLoadDetailsBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that its last value survives a break and identifies the
    // missing field.
    int id;
    // Lookups stop at the first null result. For example, if eth_trailer is missing, the load
    // number, priority and PU number fields were already found, id equals R.id.eth_trailer, and
    // the trailer type, truck and weight fields are never searched.
    missingId: {
      id = R.id.eth_load_number;
      EditTextHint ethLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (ethLoadNumber == null) {
        break missingId;
      }

      id = R.id.eth_priority;
      EditTextHint ethPriority = ViewBindings.findChildViewById(rootView, id);
      if (ethPriority == null) {
        break missingId;
      }

      id = R.id.eth_pu_number;
      EditTextHint ethPuNumber = ViewBindings.findChildViewById(rootView, id);
      if (ethPuNumber == null) {
        break missingId;
      }

      id = R.id.eth_trailer;
      EditTextHint ethTrailer = ViewBindings.findChildViewById(rootView, id);
      if (ethTrailer == null) {
        break missingId;
      }

      id = R.id.eth_trailer_type;
      EditTextHint ethTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (ethTrailerType == null) {
        break missingId;
      }

      id = R.id.eth_truck;
      EditTextHint ethTruck = ViewBindings.findChildViewById(rootView, id);
      if (ethTruck == null) {
        break missingId;
      }

      id = R.id.eth_weight;
      EditTextHint ethWeight = ViewBindings.findChildViewById(rootView, id);
      if (ethWeight == null) {
        break missingId;
      }

      // Runs only when all seven fields were found; the cast to LinearLayout throws if the root is
      // another type.
      return new FragmentEditLoadDetailsBinding((LinearLayout) rootView, ethLoadNumber, ethPriority,
          ethPuNumber, ethTrailer, ethTrailerType, ethTruck, ethWeight);
    }
    // Converts the integer id into its package:id/name form so the message shows which field is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
