/*
 * Collects the views of the fragment_profile layout into one object. It holds the scroll-view
 * root, a ConstraintLayout, picture card, image, default image and letter texts, name, date and
 * edit texts, two MaterialButtons, nine section titles, three dividers, their containers and a
 * nested header binding. inflate builds the tree and passes its root to bind. bind finds each of
 * the 26 required children by id and raises on the first one absent. Only bind calls the private
 * constructor, so any instance holds all 27 views, each non-null and fixed once stored.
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

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView abTesting;

  @NonNull
  public final MaterialButton bookmarks;

  @NonNull
  public final FlexboxLayout buttons;

  @NonNull
  public final TextView date;

  @NonNull
  public final MaterialButton discussions;

  @NonNull
  public final TextView editProfile;

  /**
   * Holds a ProfileHeaderBinding, built in bind from the view with id header, rather than the raw
   * view.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final ConstraintLayout mainProfile;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView profilePicture;

  @NonNull
  public final MaterialCardView profilePictureCard;

  @NonNull
  public final ImageView profilePictureDefaultImage;

  @NonNull
  public final TextView profilePictureLetter;

  /**
   * This field and the other two divider fields are typed as plain View, so callers get only View
   * methods without a cast.
   */
  @NonNull
  public final View profileSectionDivider1;

  @NonNull
  public final View profileSectionDividerFaq;

  @NonNull
  public final MaterialTextView profileSectionTitleAbTesting;

  @NonNull
  public final MaterialTextView profileSectionTitleAccount;

  @NonNull
  public final MaterialTextView profileSectionTitleAdditionalSettings;

  @NonNull
  public final MaterialTextView profileSectionTitleAssistant;

  @NonNull
  public final MaterialTextView profileSectionTitleFaq;

  @NonNull
  public final MaterialTextView profileSectionTitleHelpSupport;

  @NonNull
  public final MaterialTextView profileSectionTitleLogOut;

  @NonNull
  public final MaterialTextView profileSectionTitleNotifications;

  @NonNull
  public final MaterialTextView profileSectionTitlePremium;

  @NonNull
  public final View sectionDivider;

  @NonNull
  public final LinearLayout sections;

  /**
   * Arguments must arrive in exactly the order bind passes them. Several share a type: nine
   * MaterialTextView, four TextView and three View. Swapping two of the same type still compiles
   * but stores the wrong view in each field.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView abTesting, @NonNull MaterialButton bookmarks,
      @NonNull FlexboxLayout buttons, @NonNull TextView date,
      @NonNull MaterialButton discussions, @NonNull TextView editProfile,
      @NonNull ProfileHeaderBinding header, @NonNull ConstraintLayout mainProfile,
      @NonNull TextView name, @NonNull ImageView profilePicture,
      @NonNull MaterialCardView profilePictureCard, @NonNull ImageView profilePictureDefaultImage,
      @NonNull TextView profilePictureLetter, @NonNull View profileSectionDivider1,
      @NonNull View profileSectionDividerFaq,
      @NonNull MaterialTextView profileSectionTitleAbTesting,
      @NonNull MaterialTextView profileSectionTitleAccount,
      @NonNull MaterialTextView profileSectionTitleAdditionalSettings,
      @NonNull MaterialTextView profileSectionTitleAssistant,
      @NonNull MaterialTextView profileSectionTitleFaq,
      @NonNull MaterialTextView profileSectionTitleHelpSupport,
      @NonNull MaterialTextView profileSectionTitleLogOut,
      @NonNull MaterialTextView profileSectionTitleNotifications,
      @NonNull MaterialTextView profileSectionTitlePremium, @NonNull View sectionDivider,
      @NonNull LinearLayout sections) {
    this.rootView = rootView;
    this.abTesting = abTesting;
    this.bookmarks = bookmarks;
    this.buttons = buttons;
    this.date = date;
    this.discussions = discussions;
    this.editProfile = editProfile;
    this.header = header;
    this.mainProfile = mainProfile;
    this.name = name;
    this.profilePicture = profilePicture;
    this.profilePictureCard = profilePictureCard;
    this.profilePictureDefaultImage = profilePictureDefaultImage;
    this.profilePictureLetter = profilePictureLetter;
    this.profileSectionDivider1 = profileSectionDivider1;
    this.profileSectionDividerFaq = profileSectionDividerFaq;
    this.profileSectionTitleAbTesting = profileSectionTitleAbTesting;
    this.profileSectionTitleAccount = profileSectionTitleAccount;
    this.profileSectionTitleAdditionalSettings = profileSectionTitleAdditionalSettings;
    this.profileSectionTitleAssistant = profileSectionTitleAssistant;
    this.profileSectionTitleFaq = profileSectionTitleFaq;
    this.profileSectionTitleHelpSupport = profileSectionTitleHelpSupport;
    this.profileSectionTitleLogOut = profileSectionTitleLogOut;
    this.profileSectionTitleNotifications = profileSectionTitleNotifications;
    this.profileSectionTitlePremium = profileSectionTitlePremium;
    this.sectionDivider = sectionDivider;
    this.sections = sections;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root; with true it would return the parent and
    // bind would search the wrong tree. A given parent still shapes layout params, and
    // attachToParent true needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each failed check leaves the block through break, skipping the return, and the code after
    // the block reports the id set last. Lookups run in alphabetical order of id. With both name
    // and sections absent, the error names name.
    missingId: {
      // findChildViewById searches every descendant of the root, so views nested inside cards or
      // layouts are found, but it never matches the root itself.
      id = R.id.ab_testing;
      MaterialCardView abTesting = ViewBindings.findChildViewById(rootView, id);
      if (abTesting == null) {
        break missingId;
      }

      id = R.id.bookmarks;
      MaterialButton bookmarks = ViewBindings.findChildViewById(rootView, id);
      if (bookmarks == null) {
        break missingId;
      }

      id = R.id.buttons;
      FlexboxLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.discussions;
      MaterialButton discussions = ViewBindings.findChildViewById(rootView, id);
      if (discussions == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      TextView editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Any failure inside ProfileHeaderBinding.bind surfaces here, so a broken header is reported
      // before later ids such as main_profile are checked.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.main_profile;
      ConstraintLayout mainProfile = ViewBindings.findChildViewById(rootView, id);
      if (mainProfile == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.profile_picture;
      ImageView profilePicture = ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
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

      // Dividers are required like every other view; dropping one from the layout makes bind
      // throw.
      id = R.id.profile_section_divider_1;
      View profileSectionDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDivider1 == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_faq;
      View profileSectionDividerFaq = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDividerFaq == null) {
        break missingId;
      }

      id = R.id.profile_section_title_ab_testing;
      MaterialTextView profileSectionTitleAbTesting = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleAbTesting == null) {
        break missingId;
      }

      id = R.id.profile_section_title_account;
      MaterialTextView profileSectionTitleAccount = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleAccount == null) {
        break missingId;
      }

      id = R.id.profile_section_title_additional_settings;
      MaterialTextView profileSectionTitleAdditionalSettings = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleAdditionalSettings == null) {
        break missingId;
      }

      id = R.id.profile_section_title_assistant;
      MaterialTextView profileSectionTitleAssistant = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleAssistant == null) {
        break missingId;
      }

      id = R.id.profile_section_title_faq;
      MaterialTextView profileSectionTitleFaq = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleFaq == null) {
        break missingId;
      }

      id = R.id.profile_section_title_help_support;
      MaterialTextView profileSectionTitleHelpSupport = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleHelpSupport == null) {
        break missingId;
      }

      id = R.id.profile_section_title_log_out;
      MaterialTextView profileSectionTitleLogOut = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleLogOut == null) {
        break missingId;
      }

      id = R.id.profile_section_title_notifications;
      MaterialTextView profileSectionTitleNotifications = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitleNotifications == null) {
        break missingId;
      }

      id = R.id.profile_section_title_premium;
      MaterialTextView profileSectionTitlePremium = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitlePremium == null) {
        break missingId;
      }

      id = R.id.section_divider;
      View sectionDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionDivider == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a NestedScrollView. The
      // argument list must keep the constructor's parameter order.
      return new FragmentProfileBinding((NestedScrollView) rootView, abTesting, bookmarks, buttons,
          date, discussions, editProfile, binding_header, mainProfile, name, profilePicture,
          profilePictureCard, profilePictureDefaultImage, profilePictureLetter, profileSectionDivider1,
          profileSectionDividerFaq, profileSectionTitleAbTesting, profileSectionTitleAccount,
          profileSectionTitleAdditionalSettings, profileSectionTitleAssistant, profileSectionTitleFaq,
          profileSectionTitleHelpSupport, profileSectionTitleLogOut, profileSectionTitleNotifications,
          profileSectionTitlePremium, sectionDivider, sections);
    }
    // For a missing profile_section_title_faq, id holds that id here, and the message ends with
    // its full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
