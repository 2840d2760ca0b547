/*
 * Gives typed access to the three ViewStub placeholders in the ua_input_fields layout. inflate
 * builds the tree and passes its root to bind. bind must find all three stubs before it casts the
 * root and returns a binding.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class UaInputFieldsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the ViewStub itself. After a stub is inflated it is replaced in its parent, so this
   * reference no longer points at a view in the tree.
   */
  @NonNull
  public final ViewStub emailHolder;

  @NonNull
  public final ViewStub firstNameHolder;

  @NonNull
  public final ViewStub passwordHolder;

  private UaInputFieldsBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub emailHolder,
      @NonNull ViewStub firstNameHolder, @NonNull ViewStub passwordHolder) {
    this.rootView = rootView;
    this.emailHolder = emailHolder;
    this.firstNameHolder = firstNameHolder;
    this.passwordHolder = passwordHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Stubs are looked up in the order email_holder, first_name_holder, password_holder. The root is
   * cast to ConstraintLayout only after all three are found, so a wrong root type shows as
   * ClassCastException only when every stub exists.
   */
  @NonNull
  public static UaInputFieldsBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    missingId: {
      id = R.id.email_holder;
      ViewStub emailHolder = ViewBindings.findChildViewById(rootView, id);
      if (emailHolder == null) {
        break missingId;
      }

      id = R.id.first_name_holder;
      ViewStub firstNameHolder = ViewBindings.findChildViewById(rootView, id);
      if (firstNameHolder == null) {
        break missingId;
      }

      id = R.id.password_holder;
      ViewStub passwordHolder = ViewBindings.findChildViewById(rootView, id);
      if (passwordHolder == null) {
        break missingId;
      }

      return new UaInputFieldsBinding((ConstraintLayout) rootView, emailHolder, firstNameHolder,
          passwordHolder);
    }
    // id holds the first stub not found, for example R.id.first_name_holder when only the email
    // stub is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static UaInputFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UaInputFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ua_input_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
