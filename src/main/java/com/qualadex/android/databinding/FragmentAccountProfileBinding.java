/*
 * Collects typed references to the views of the account profile layout so callers reach them
 * without repeated id lookups. Either inflate method builds the layout and hands its root to bind,
 * or a caller passes an already inflated view straight to bind. bind resolves fifteen children by
 * id in a fixed order and wraps the header child in its own binding. Only if all are found does it
 * call the private constructor, so every field of a returned instance is non-null.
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

public final class FragmentAccountProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView emailInfo;

  /**
   * Holds a binding rather than a view: bind passes the view found under R.id.header to
   * ProfileHeaderBinding.bind and stores what it returns.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final MaterialTextView profileSectionDeleteAccount;

  @NonNull
  public final View profileSectionDivider1;

  @NonNull
  public final View profileSectionDividerSubscriptionEdit;

  @NonNull
  public final MaterialTextView profileSectionEmail;

  @NonNull
  public final MaterialTextView profileSectionPassword;

  @NonNull
  public final MaterialCardView profileSectionPremium;

  @NonNull
  public final MaterialTextView profileSectionSubscriptionEdit;

  @NonNull
  public final MaterialTextView profileSectionSubscriptionRenews;

  @NonNull
  public final MaterialTextView profileSectionTitlePremium;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final MaterialCardView subscriptionSection;

  @NonNull
  public final TextView valueEmail;

  @NonNull
  public final TextView valueSubscriptionRenews;

  /**
   * Private, so instances come only from bind, which has already rejected every null before this
   * runs; the arguments are stored without further checks.
   */
  private FragmentAccountProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView emailInfo, @NonNull ProfileHeaderBinding header,
      @NonNull MaterialTextView profileSectionDeleteAccount,
      @NonNull View profileSectionDivider1, @NonNull View profileSectionDividerSubscriptionEdit,
      @NonNull MaterialTextView profileSectionEmail,
      @NonNull MaterialTextView profileSectionPassword,
      @NonNull MaterialCardView profileSectionPremium,
      @NonNull MaterialTextView profileSectionSubscriptionEdit,
      @NonNull MaterialTextView profileSectionSubscriptionRenews,
      @NonNull MaterialTextView profileSectionTitlePremium, @NonNull LinearLayout sections,
      @NonNull MaterialCardView subscriptionSection, @NonNull TextView valueEmail,
      @NonNull TextView valueSubscriptionRenews) {
    this.rootView = rootView;
    this.emailInfo = emailInfo;
    this.header = header;
    this.profileSectionDeleteAccount = profileSectionDeleteAccount;
    this.profileSectionDivider1 = profileSectionDivider1;
    this.profileSectionDividerSubscriptionEdit = profileSectionDividerSubscriptionEdit;
    this.profileSectionEmail = profileSectionEmail;
    this.profileSectionPassword = profileSectionPassword;
    this.profileSectionPremium = profileSectionPremium;
    this.profileSectionSubscriptionEdit = profileSectionSubscriptionEdit;
    this.profileSectionSubscriptionRenews = profileSectionSubscriptionRenews;
    this.profileSectionTitlePremium = profileSectionTitlePremium;
    this.sections = sections;
    this.subscriptionSection = subscriptionSection;
    this.valueEmail = valueEmail;
    this.valueSubscriptionRenews = valueSubscriptionRenews;
  }

  /**
   * Narrows the interface's View return type to NestedScrollView, so callers can use scrolling
   * methods without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no parent to build LayoutParams from,
    // and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the call returns the layout's own root rather than parent, while
    // parent still chooses the LayoutParams type. Attaching is done by hand below, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_account_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that contains this layout's ids, including one inflated elsewhere; a view
   * from another layout fails at its first absent id.
   */
  @NonNull
  public static FragmentAccountProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skips the return and falls through to the throw
    // with id still set. For example, if email_info and header are found but
    // profile_section_delete_account is not, id holds R.id.profile_section_delete_account and the
    // message names it. Only the first absent id in this order is reported.
    missingId: {
      id = R.id.email_info;
      ImageView emailInfo = ViewBindings.findChildViewById(rootView, id);
      if (emailInfo == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Only the header's presence is checked here; its inner views are resolved by
      // ProfileHeaderBinding.bind, which runs before the lookups that follow.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      id = R.id.profile_section_delete_account;
      MaterialTextView profileSectionDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDeleteAccount == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_1;
      View profileSectionDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDivider1 == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_subscription_edit;
      View profileSectionDividerSubscriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDividerSubscriptionEdit == null) {
        break missingId;
      }

      id = R.id.profile_section_email;
      MaterialTextView profileSectionEmail = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionEmail == null) {
        break missingId;
      }

      id = R.id.profile_section_password;
      MaterialTextView profileSectionPassword = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionPassword == null) {
        break missingId;
      }

      id = R.id.profile_section_premium;
      MaterialCardView profileSectionPremium = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionPremium == null) {
        break missingId;
      }

      id = R.id.profile_section_subscription_edit;
      MaterialTextView profileSectionSubscriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionSubscriptionEdit == null) {
        break missingId;
      }

      id = R.id.profile_section_subscription_renews;
      MaterialTextView profileSectionSubscriptionRenews = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionSubscriptionRenews == null) {
        break missingId;
      }

      id = R.id.profile_section_title_premium;
      MaterialTextView profileSectionTitlePremium = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTitlePremium == null) {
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

      id = R.id.value_subscription_renews;
      TextView valueSubscriptionRenews = ViewBindings.findChildViewById(rootView, id);
      if (valueSubscriptionRenews == null) {
        break missingId;
      }

      // The cast comes after every lookup succeeds, so a root of the wrong type raises
      // ClassCastException instead of the missing-view message.
      return new FragmentAccountProfileBinding((NestedScrollView) rootView, emailInfo,
          binding_header, profileSectionDeleteAccount, profileSectionDivider1,
          profileSectionDividerSubscriptionEdit, profileSectionEmail, profileSectionPassword,
          profileSectionPremium, profileSectionSubscriptionEdit, profileSectionSubscriptionRenews,
          profileSectionTitlePremium, sections, subscriptionSection, valueEmail,
          valueSubscriptionRenews);
    }
    // Turns the numeric id into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull promise on bind, since no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
