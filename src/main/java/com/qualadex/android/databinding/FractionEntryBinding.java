/*
 * Binds the fraction_entry layout, a LinearLayout root holding two nested NumericEntryBinding
 * layouts. bind finds each nested root by id and then binds its insides through
 * NumericEntryBinding.bind, so inner views are checked too. The denominator is resolved before the
 * numerator, and any failure ends the whole bind with an exception.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FractionEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is a nested binding rather than a View, so callers reach the denominator's inner
   * views through it. Its getRoot is the view found under R.id.denominator.
   */
  @NonNull
  public final NumericEntryBinding denominator;

  @NonNull
  public final NumericEntryBinding numerator;

  private FractionEntryBinding(@NonNull LinearLayout rootView,
      @NonNull NumericEntryBinding denominator, @NonNull NumericEntryBinding numerator) {
    this.rootView = rootView;
    this.denominator = denominator;
    this.numerator = numerator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FractionEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FractionEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fraction_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FractionEntryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.denominator;
      // The view is kept as a plain View because its children, not its type, are what
      // NumericEntryBinding.bind needs.
      View denominator = ViewBindings.findChildViewById(rootView, id);
      if (denominator == null) {
        break missingId;
      }
      // Missing views inside the nested layout are reported by NumericEntryBinding.bind itself,
      // not by this method's message below.
      NumericEntryBinding binding_denominator = NumericEntryBinding.bind(denominator);

      id = R.id.numerator;
      View numerator = ViewBindings.findChildViewById(rootView, id);
      if (numerator == null) {
        break missingId;
      }
      // Runs only after the denominator bound successfully, so a broken denominator is reported
      // even if the numerator is also missing.
      NumericEntryBinding binding_numerator = NumericEntryBinding.bind(numerator);

      return new FractionEntryBinding((LinearLayout) rootView, binding_denominator,
          binding_numerator);
    }
    // Only the two nested root ids can reach this line; failures deeper inside come from
    // NumericEntryBinding.bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
