/*
 * Binds the library list header layout, whose ConstraintLayout root contains a sort
 * MaterialButton. bind checks for that button by id and throws a NullPointerException naming the
 * id when it is absent; the inflate overloads inflate the layout and then call bind.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class LibraryListHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSort;

  @NonNull
  public final ConstraintLayout libraryListHeader;

  private LibraryListHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSort, @NonNull ConstraintLayout libraryListHeader) {
    this.rootView = rootView;
    this.btnSort = btnSort;
    this.libraryListHeader = libraryListHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_sort;
      MaterialButton btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      // libraryListHeader is the root itself, so this field and getRoot() return the same view;
      // the cast runs only after the button lookup succeeds.
      ConstraintLayout libraryListHeader = (ConstraintLayout) rootView;

      return new LibraryListHeaderBinding((ConstraintLayout) rootView, btnSort, libraryListHeader);
    }
    // Reached only through the break above, so id is always btn_sort here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LibraryListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibraryListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take its layout params, while the false flag keeps the
    // inflater from attaching; addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.library_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
