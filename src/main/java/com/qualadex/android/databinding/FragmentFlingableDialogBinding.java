/*
 * Binds the fragment_flingable_dialog layout to typed fields; the layout is a LinearLayout root
 * holding a close ImageView, a FlingableContainer and a ViewStub. inflate builds the tree and
 * hands its root to bind. bind looks up the three children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.FlingableContainer;

public final class FragmentFlingableDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final FlingableContainer flingableContainer;

  /**
   * Refers to the stub itself; once the stub is inflated it leaves the hierarchy, and this field
   * keeps pointing at it, not at the view that replaced it.
   */
  @NonNull
  public final ViewStub imageInstructions;

  private FragmentFlingableDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnClose, @NonNull FlingableContainer flingableContainer,
      @NonNull ViewStub imageInstructions) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.flingableContainer = flingableContainer;
    this.imageInstructions = imageInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlingableDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlingableDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind always receives the layout root; attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_flingable_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlingableDialogBinding bind(@NonNull View rootView) {
    int id;
    // A break from any of the three lookups skips the constructor and lands on the error lines
    // after the block, with id naming that lookup.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.flingable_container;
      FlingableContainer flingableContainer = ViewBindings.findChildViewById(rootView, id);
      if (flingableContainer == null) {
        break missingId;
      }

      id = R.id.image_instructions;
      ViewStub imageInstructions = ViewBindings.findChildViewById(rootView, id);
      if (imageInstructions == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentFlingableDialogBinding((LinearLayout) rootView, btnClose,
          flingableContainer, imageInstructions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
