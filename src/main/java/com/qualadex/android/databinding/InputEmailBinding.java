/*
 * Binds the input_email layout, whose root is itself the text field, so no child lookup happens.
 * bind casts the root once and stores it twice, as the root and as the email field, so both refer
 * to the same view.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.qualadex.android.R;

public final class InputEmailBinding implements ViewBinding {
  @NonNull
  private final TextInputEditText rootView;

  @NonNull
  public final TextInputEditText email;

  private InputEmailBinding(@NonNull TextInputEditText rootView, @NonNull TextInputEditText email) {
    this.rootView = rootView;
    this.email = email;
  }

  @Override
  @NonNull
  public TextInputEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static InputEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.input_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputEmailBinding bind(@NonNull View rootView) {
    // Apart from the casts, this is the only failure path: a null root gives a
    // NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root is the email field; a root of another type makes this cast throw
    // ClassCastException.
    TextInputEditText email = (TextInputEditText) rootView;

    return new InputEmailBinding((TextInputEditText) rootView, email);
  }
}
