/*
 * Binds the edit-profile layout's views to typed fields so callers reach each widget without
 * repeated lookups. A caller either inflates the layout through one of the inflate overloads or
 * passes an already-inflated root to bind. Both paths end in bind, which looks up all twenty
 * required descendants by ID in a fixed order and fails at the first one absent. The nested header
 * is wrapped in its own ProfileHeaderBinding instead of being kept as a raw view. Every field is
 * final and set once in the private constructor, so a built instance never changes.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class FragmentEditProfileBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed to
   * NestedScrollView so callers need no cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds the binding for the nested header rather than the header's root view.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final ConstraintLayout mainProfile;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final TextView profilePictureActionDelete;

  @NonNull
  public final TextView profilePictureActionUpdate;

  @NonNull
  public final MaterialCardView profilePictureCard;

  @NonNull
  public final ImageView profilePictureDefaultImage;

  @NonNull
  public final TextView profilePictureLetter;

  @NonNull
  public final View profileSectionDivider1;

  @NonNull
  public final View profileSectionDividerDate;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final Slider slider;

  @NonNull
  public final MaterialCardView studyGoalSection;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialTextView titleDailyGoal;

  @NonNull
  public final MaterialTextView titleDate;

  @NonNull
  public final MaterialTextView titleName;

  @NonNull
  public final TextView valueDailyGoal;

  @NonNull
  public final TextView valueDate;

  @NonNull
  public final TextView valueName;

  private FragmentEditProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ProfileHeaderBinding header, @NonNull ConstraintLayout mainProfile,
      @NonNull ImageView profilePicture, @NonNull TextView profilePictureActionDelete,
      @NonNull TextView profilePictureActionUpdate, @NonNull MaterialCardView profilePictureCard,
      @NonNull ImageView profilePictureDefaultImage, @NonNull TextView profilePictureLetter,
      @NonNull View profileSectionDivider1, @NonNull View profileSectionDividerDate,
      @NonNull LinearLayout sections, @NonNull Slider slider,
      @NonNull MaterialCardView studyGoalSection, @NonNull TextView title,
      @NonNull MaterialTextView titleDailyGoal, @NonNull MaterialTextView titleDate,
      @NonNull MaterialTextView titleName, @NonNull TextView valueDailyGoal,
      @NonNull TextView valueDate, @NonNull TextView valueName) {
    this.rootView = rootView;
    this.header = header;
    this.mainProfile = mainProfile;
    this.profilePicture = profilePicture;
    this.profilePictureActionDelete = profilePictureActionDelete;
    this.profilePictureActionUpdate = profilePictureActionUpdate;
    this.profilePictureCard = profilePictureCard;
    this.profilePictureDefaultImage = profilePictureDefaultImage;
    this.profilePictureLetter = profilePictureLetter;
    this.profileSectionDivider1 = profileSectionDivider1;
    this.profileSectionDividerDate = profileSectionDividerDate;
    this.sections = sections;
    this.slider = slider;
    this.studyGoalSection = studyGoalSection;
    this.title = title;
    this.titleDailyGoal = titleDailyGoal;
    this.titleDate = titleDate;
    this.titleName = titleName;
    this.valueDailyGoal = valueDailyGoal;
    this.valueDate = valueDate;
    this.valueName = valueName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, so the inflater returns the layout's own root
    // rather than the parent. A parent, when given, still supplies the root's layout params, and
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_edit_profile, parent, false);
    // A true attachToParent with a null parent reaches parent.addView and throws
    // NullPointerException, so a parent is required whenever attaching is requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditProfileBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, when a lookup fails and control breaks out of the
    // block, it still holds the ID of the view that was not found.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below with one
    // break; reaching the return inside it means every required view was found.
    missingId: {
      id = R.id.header;
      // Found as a plain View because it is only handed on to ProfileHeaderBinding.bind; any view
      // class passes this step.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding is built before the remaining lookups, so anything it throws surfaces
      // ahead of a missing view later in the list.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.main_profile;
      // findChildViewById takes its target type from the assignment, so a view with this ID but a
      // different class fails here with ClassCastException rather than yielding null.
      ConstraintLayout mainProfile = ViewBindings.findChildViewById(rootView, id);
      if (mainProfile == null) {
        break missingId;
      }

      id = R.id.profile_picture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = R.id.profile_picture_action_delete;
      TextView profilePictureActionDelete = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureActionDelete == null) {
        break missingId;
      }

      id = R.id.profile_picture_action_update;
      TextView profilePictureActionUpdate = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureActionUpdate == null) {
        break missingId;
      }

      id = R.id.profile_picture_card;
      MaterialCardView profilePictureCard = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureCard == null) {
        break missingId;
      }

      id = R.id.profile_picture_default_image;
      ImageView profilePictureDefaultImage = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureDefaultImage == null) {
        break missingId;
      }

      id = R.id.profile_picture_letter;
      TextView profilePictureLetter = ViewBindings.findChildViewById(rootView, id);
      if (profilePictureLetter == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_1;
      View profileSectionDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDivider1 == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_date;
      View profileSectionDividerDate = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDividerDate == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.study_goal_section;
      MaterialCardView studyGoalSection = ViewBindings.findChildViewById(rootView, id);
      if (studyGoalSection == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_daily_goal;
      MaterialTextView titleDailyGoal = ViewBindings.findChildViewById(rootView, id);
      if (titleDailyGoal == null) {
        break missingId;
      }

      id = R.id.title_date;
      MaterialTextView titleDate = ViewBindings.findChildViewById(rootView, id);
      if (titleDate == null) {
        break missingId;
      }

      id = R.id.title_name;
      MaterialTextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.value_daily_goal;
      TextView valueDailyGoal = ViewBindings.findChildViewById(rootView, id);
      if (valueDailyGoal == null) {
        break missingId;
      }

      id = R.id.value_date;
      TextView valueDate = ViewBindings.findChildViewById(rootView, id);
      if (valueDate == null) {
        break missingId;
      }

      id = R.id.value_name;
      TextView valueName = ViewBindings.findChildViewById(rootView, id);
      if (valueName == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a NestedScrollView; any other root type throws
      // ClassCastException even after every child was found.
      return new FragmentEditProfileBinding((NestedScrollView) rootView, binding_header,
          mainProfile, profilePicture, profilePictureActionDelete, profilePictureActionUpdate,
          profilePictureCard, profilePictureDefaultImage, profilePictureLetter,
          profileSectionDivider1, profileSectionDividerDate, sections, slider, studyGoalSection,
          title, titleDailyGoal, titleDate, titleName, valueDailyGoal, valueDate, valueName);
    }
    // Turns the numeric ID left in id into its resource name for the message. For example, if the
    // slider lookup fails, id still holds R.id.slider and the message ends with a name ending in
    // :id/slider.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent ID in lookup order is reported, even when several views are missing,
    // and it is reported as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
