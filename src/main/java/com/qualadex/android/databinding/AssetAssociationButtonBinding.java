/*
 * Wraps a layout consisting of one Button, with the button field pointing at the root view itself.
 * inflate creates the view and hands it to bind, which checks for null and casts it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualadex.android.R;

public final class AssetAssociationButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button button;

  /**
   * Both parameters receive the same Button from bind.
   */
  private AssetAssociationButtonBinding(@NonNull Button rootView, @NonNull Button button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static AssetAssociationButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AssetAssociationButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the Button as the returned view. A separate addView
    // attaches it, and fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.asset_association_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssetAssociationButtonBinding bind(@NonNull View rootView) {
    // A null root raises NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A non-Button root makes this cast throw ClassCastException.
    Button button = (Button) rootView;

    return new AssetAssociationButtonBinding((Button) rootView, button);
  }
}
