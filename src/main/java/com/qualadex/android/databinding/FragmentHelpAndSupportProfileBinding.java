/*
 * Binds the help-and-support profile layout to typed fields. The layout is a NestedScrollView
 * holding contact rows for email and phone, privacy policy and terms entries, dividers, a
 * subscription card and an included header. inflate creates the view tree and passes its root to
 * bind, which finds each child by id in order. The header is handled differently: the View found
 * for it is handed to ProfileHeaderBinding.bind, and the resulting nested binding is stored, so
 * callers reach the header's own children through it. The first missing id ends the lookup with a
 * NullPointerException that names it.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class FragmentHelpAndSupportProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView emailInfo;

  /**
   * A nested binding rather than a view; its root is the child found under R.id.header.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final ImageView phoneInfo;

  /**
   * Typed as plain View, so callers get only View methods on the dividers.
   */
  @NonNull
  public final View profileSectionDivider1;

  @NonNull
  public final View profileSectionDividerTermsAndConditions;

  @NonNull
  public final MaterialTextView profileSectionEmail;

  @NonNull
  public final MaterialTextView profileSectionPhone;

  @NonNull
  public final MaterialTextView profileSectionPrivacyPolicy;

  @NonNull
  public final MaterialTextView profileSectionTermsAndConditions;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final MaterialCardView subscriptionSection;

  @NonNull
  public final TextView valueEmail;

  @NonNull
  public final TextView valuePhone;

  private FragmentHelpAndSupportProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView emailInfo, @NonNull ProfileHeaderBinding header,
      @NonNull ImageView phoneInfo, @NonNull View profileSectionDivider1,
      @NonNull View profileSectionDividerTermsAndConditions,
      @NonNull MaterialTextView profileSectionEmail,
      @NonNull MaterialTextView profileSectionPhone,
      @NonNull MaterialTextView profileSectionPrivacyPolicy,
      @NonNull MaterialTextView profileSectionTermsAndConditions, @NonNull LinearLayout sections,
      @NonNull MaterialCardView subscriptionSection, @NonNull TextView valueEmail,
      @NonNull TextView valuePhone) {
    this.rootView = rootView;
    this.emailInfo = emailInfo;
    this.header = header;
    this.phoneInfo = phoneInfo;
    this.profileSectionDivider1 = profileSectionDivider1;
    this.profileSectionDividerTermsAndConditions = profileSectionDividerTermsAndConditions;
    this.profileSectionEmail = profileSectionEmail;
    this.profileSectionPhone = profileSectionPhone;
    this.profileSectionPrivacyPolicy = profileSectionPrivacyPolicy;
    this.profileSectionTermsAndConditions = profileSectionTermsAndConditions;
    this.sections = sections;
    this.subscriptionSection = subscriptionSection;
    this.valueEmail = valueEmail;
    this.valuePhone = valuePhone;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpAndSupportProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpAndSupportProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the inflated NestedScrollView itself, not the
    // parent. Attaching, when asked, happens afterwards with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_help_and_support_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpAndSupportProfileBinding bind(@NonNull View rootView) {
    // Records the id being looked up so the error path can report whichever lookup failed.
    int id;
    // A break from any lookup skips the constructor and lands on the error lines after the block.
    missingId: {
      id = R.id.email_info;
      ImageView emailInfo = ViewBindings.findChildViewById(rootView, id);
      if (emailInfo == null) {
        break missingId;
      }

      id = R.id.header;
      // Looked up as a plain View because its concrete type is left to ProfileHeaderBinding.bind.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs as soon as the header is found and before the remaining lookups, so any exception it
      // throws surfaces ahead of checks on later ids such as phone_info.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.phone_info;
      ImageView phoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (phoneInfo == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_1;
      View profileSectionDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDivider1 == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_terms_and_conditions;
      View profileSectionDividerTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDividerTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.profile_section_email;
      MaterialTextView profileSectionEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionEmail == null) {
        break missingId;
      }

      id = R.id.profile_section_phone;
      MaterialTextView profileSectionPhone = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionPhone == null) {
        break missingId;
      }

      id = R.id.profile_section_privacy_policy;
      MaterialTextView profileSectionPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.profile_section_terms_and_conditions;
      MaterialTextView profileSectionTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.subscription_section;
      MaterialCardView subscriptionSection = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionSection == null) {
        break missingId;
      }

      id = R.id.value_email;
      TextView valueEmail = ViewBindings.findChildViewById(rootView, id);
      if (valueEmail == null) {
        break missingId;
      }

      id = R.id.value_phone;
      TextView valuePhone = ViewBindings.findChildViewById(rootView, id);
      if (valuePhone == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups passed; the cast throws ClassCastException if the
      // layout root is not a NestedScrollView.
      return new FragmentHelpAndSupportProfileBinding((NestedScrollView) rootView, emailInfo,
          binding_header, phoneInfo, profileSectionDivider1, profileSectionDividerTermsAndConditions,
          profileSectionEmail, profileSectionPhone, profileSectionPrivacyPolicy,
          profileSectionTermsAndConditions, sections, subscriptionSection, valueEmail, valuePhone);
    }
    // Example: with every view present except value_phone, id ends as R.id.value_phone, and
    // getResourceName turns it into its package-qualified id/value_phone form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
