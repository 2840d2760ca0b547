/*
 * Binds a LinearLayout that pairs a nested numeric entry with a unit TextView. The nested view is
 * bound through NumericEntryBinding.bind, so the numeric field exposes its own binding rather than
 * a raw view. Both lookups must succeed before the outer binding is built.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class NumericEntryWithUnitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A sub-binding whose root is the EditText found under R.id.numeric; numeric.getRoot() reaches
   * the field itself.
   */
  @NonNull
  public final NumericEntryBinding numeric;

  @NonNull
  public final TextView unit;

  private NumericEntryWithUnitBinding(@NonNull LinearLayout rootView,
      @NonNull NumericEntryBinding numeric, @NonNull TextView unit) {
    this.rootView = rootView;
    this.numeric = numeric;
    this.unit = unit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumericEntryWithUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumericEntryWithUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.numeric_entry_with_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumericEntryWithUnitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.numeric;
      // Found as a plain View because the nested bind does the EditText cast, so a view of the
      // wrong class fails with ClassCastException from NumericEntryBinding.bind, not with the
      // missing-ID exception.
      View numeric = ViewBindings.findChildViewById(rootView, id);
      if (numeric == null) {
        break missingId;
      }
      NumericEntryBinding binding_numeric = NumericEntryBinding.bind(numeric);

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      return new NumericEntryWithUnitBinding((LinearLayout) rootView, binding_numeric, unit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
