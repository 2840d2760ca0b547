/*
 * Binds the library header layout, a ConstraintLayout root holding one TextView with the
 * lbl_primary_tag id. inflate creates the layout and calls bind, and bind either returns a binding
 * exposing the root and that label or throws a NullPointerException naming the id if the label is
 * absent.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class LibraryHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lblPrimaryTag;

  private LibraryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblPrimaryTag) {
    this.rootView = rootView;
    this.lblPrimaryTag = lblPrimaryTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryHeaderBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, any exit from this block means lbl_primary_tag was not found, and id
    // holds that id for the message.
    missingId: {
      id = R.id.lbl_primary_tag;
      TextView lblPrimaryTag = ViewBindings.findChildViewById(rootView, id);
      if (lblPrimaryTag == null) {
        break missingId;
      }

      return new LibraryHeaderBinding((ConstraintLayout) rootView, lblPrimaryTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LibraryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and attachment is done by addView below, so the inflater
    // returns the layout root for bind.
    View root = inflater.inflate(R.layout.library_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
