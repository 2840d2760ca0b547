/*
 * Wraps the note layout as final typed fields: a ConstraintLayout root with a title, text input,
 * submit and delete controls, a close icon, a divider and a bottom bar. inflate builds the tree
 * from the note layout and delegates to bind. bind checks each required child in turn and builds
 * the binding only if every one is present. Callers that already have the inflated view can call
 * bind directly.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomBar;

  @NonNull
  public final ImageView buttonDelete;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View divider;

  /**
   * Refers to the root view itself, so this field and getRoot return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout fragmentNote;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final TextView title;

  private FragmentNoteBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomBar,
      @NonNull ImageView buttonDelete, @NonNull Button buttonSubmit, @NonNull ImageView close,
      @NonNull View divider, @NonNull ConstraintLayout fragmentNote, @NonNull EditText textInput,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.buttonDelete = buttonDelete;
    this.buttonSubmit = buttonSubmit;
    this.close = close;
    this.divider = divider;
    this.fragmentNote = fragmentNote;
    this.textInput = textInput;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out with id set to the view that was missing. The first absent view
    // in this order stops binding, and later ones are never looked up.
    missingId: {
      id = R.id.bottom_bar;
      View bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.button_delete;
      ImageView buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // This entry has no lookup because it is the root, cast rather than searched for. A
      // ClassCastException here means the view passed in is not a ConstraintLayout.
      ConstraintLayout fragmentNote = (ConstraintLayout) rootView;

      id = R.id.text_input;
      EditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentNoteBinding((ConstraintLayout) rootView, bottomBar, buttonDelete,
          buttonSubmit, close, divider, fragmentNote, textInput, title);
    }
    // The failure surfaces as a NullPointerException rather than a lookup-specific type, so code
    // that wants to catch a missing view must catch that.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
