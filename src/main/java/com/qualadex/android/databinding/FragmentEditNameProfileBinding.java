/*
 * Gives typed access to the edit-name profile layout: a NestedScrollView root holding a header
 * exposed through its own binding, a name label, a sections container and a text input. Both
 * inflate overloads reach bind, which resolves the four children in order. It throws a
 * NullPointerException naming the first one missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.qualadex.android.R;

public final class FragmentEditNameProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Wraps the header child in its own binding rather than the raw view.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final TextInputEditText textInputEditText;

  private FragmentEditNameProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ProfileHeaderBinding header, @NonNull TextView nameLabel,
      @NonNull LinearLayout sections, @NonNull TextInputEditText textInputEditText) {
    this.rootView = rootView;
    this.header = header;
    this.nameLabel = nameLabel;
    this.sections = sections;
    this.textInputEditText = textInputEditText;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditNameProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditNameProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so bind receives the layout root. Passing attachToParent as
    // true then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_edit_name_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditNameProfileBinding bind(@NonNull View rootView) {
    int id;
    // id records each lookup before it runs. Example: if header is present but sections is
    // missing, id is left at R.id.sections and the error names id/sections.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Called only after the null check. Anything the nested bind throws propagates as is, not
      // through the missing-ID message.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.text_input_edit_text;
      TextInputEditText textInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all lookups pass.
      return new FragmentEditNameProfileBinding((NestedScrollView) rootView, binding_header,
          nameLabel, sections, textInputEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
