/*
 * Gives typed access to the additional settings layout, whose root is a ConstraintLayout. The
 * inflate methods build the layout and delegate to bind; bind finds eight children by id in fixed
 * order, wrapping the header in a ProfileHeaderBinding. Any absent view stops it with an exception
 * naming that id, so a constructed instance has no null fields.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class FragmentAdditionalSettingsProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding built from the view under R.id.header, not the raw view.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final View profileSectionDivider1;

  @NonNull
  public final MaterialTextView profileSectionHaptics;

  @NonNull
  public final MaterialTextView profileSectionResetProgress;

  @NonNull
  public final MaterialTextView profileSectionSyncProgress;

  @NonNull
  public final LinearLayout sections;

  /**
   * Typed as SwitchMaterial, so bind's lookup is assigned straight to that type and the layout
   * must hold a compatible view at R.id.switch_haptics.
   */
  @NonNull
  public final SwitchMaterial switchHaptics;

  @NonNull
  public final MaterialTextView versionNumber;

  /**
   * Reachable only through bind, which guarantees each argument is non-null.
   */
  private FragmentAdditionalSettingsProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProfileHeaderBinding header, @NonNull View profileSectionDivider1,
      @NonNull MaterialTextView profileSectionHaptics,
      @NonNull MaterialTextView profileSectionResetProgress,
      @NonNull MaterialTextView profileSectionSyncProgress, @NonNull LinearLayout sections,
      @NonNull SwitchMaterial switchHaptics, @NonNull MaterialTextView versionNumber) {
    this.rootView = rootView;
    this.header = header;
    this.profileSectionDivider1 = profileSectionDivider1;
    this.profileSectionHaptics = profileSectionHaptics;
    this.profileSectionResetProgress = profileSectionResetProgress;
    this.profileSectionSyncProgress = profileSectionSyncProgress;
    this.sections = sections;
    this.switchHaptics = switchHaptics;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdditionalSettingsProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdditionalSettingsProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned rather than parent because false is passed here; when attachToParent is
    // true it is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_additional_settings_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdditionalSettingsProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first null lookup jumps past the return to the throw below. If header,
    // profile_section_divider_1 and profile_section_haptics are present but
    // profile_section_reset_progress is missing, id is left at
    // R.id.profile_section_reset_progress, and later ids such as switch_haptics are never looked
    // up.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before the divider and later lookups, so the header's own binding is built as soon as
      // the header is found.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.profile_section_divider_1;
      View profileSectionDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDivider1 == null) {
        break missingId;
      }

      id = R.id.profile_section_haptics;
      MaterialTextView profileSectionHaptics = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionHaptics == null) {
        break missingId;
      }

      id = R.id.profile_section_reset_progress;
      MaterialTextView profileSectionResetProgress = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionResetProgress == null) {
        break missingId;
      }

      id = R.id.profile_section_sync_progress;
      MaterialTextView profileSectionSyncProgress = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionSyncProgress == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.switch_haptics;
      SwitchMaterial switchHaptics = ViewBindings.findChildViewById(rootView, id);
      if (switchHaptics == null) {
        break missingId;
      }

      id = R.id.version_number;
      MaterialTextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      // Casting after all lookups means a root that is not a ConstraintLayout fails with
      // ClassCastException, not a missing-view error.
      return new FragmentAdditionalSettingsProfileBinding((ConstraintLayout) rootView,
          binding_header, profileSectionDivider1, profileSectionHaptics,
          profileSectionResetProgress, profileSectionSyncProgress, sections, switchHaptics,
          versionNumber);
    }
    // Converts the int id into its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
