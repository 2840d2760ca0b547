/*
 * Binds the fragment_assistant_profile layout, a NestedScrollView root holding a header view, a
 * MaterialTextView, a LinearLayout and a SwitchMaterial. bind looks each up by ID in order; the
 * header view is not stored directly but wrapped at once by ProfileHeaderBinding.bind, so its
 * inner views are reached through that nested binding. The first ID not found stops bind with a
 * NullPointerException naming it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class FragmentAssistantProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A nested binding for the view with ID header, not the view itself.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final MaterialTextView profileSectionAssistant;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final SwitchMaterial switchAssistant;

  private FragmentAssistantProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ProfileHeaderBinding header, @NonNull MaterialTextView profileSectionAssistant,
      @NonNull LinearLayout sections, @NonNull SwitchMaterial switchAssistant) {
    this.rootView = rootView;
    this.header = header;
    this.profileSectionAssistant = profileSectionAssistant;
    this.sections = sections;
    this.switchAssistant = switchAssistant;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssistantProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssistantProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_assistant_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any attach has already happened by this point, so if bind throws, the root stays added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentAssistantProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      // Found as a plain View since only ProfileHeaderBinding.bind consumes it; the null check
      // comes first so that call never receives null.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so if it throws, profile_section_assistant and the rest
      // are never checked.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.profile_section_assistant;
      MaterialTextView profileSectionAssistant = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionAssistant == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.switch_assistant;
      SwitchMaterial switchAssistant = ViewBindings.findChildViewById(rootView, id);
      if (switchAssistant == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup, so a root that is not a NestedScrollView
      // throws ClassCastException rather than the missing-view exception.
      return new FragmentAssistantProfileBinding((NestedScrollView) rootView, binding_header,
          profileSectionAssistant, sections, switchAssistant);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
