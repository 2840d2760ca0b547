/*
 * Binds the notification settings profile screen. Its scrolling root holds a header, a sections
 * container, cards, labels and switches for the all, qotd and study-reminder settings, and a time
 * label with its value. The header is an included layout, so bind wraps it in its own
 * ProfileHeaderBinding before checking the remaining children. The resulting object holds plain
 * views alongside that nested binding. All thirteen children must be present, and the first
 * missing one aborts binding with an exception naming it.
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

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.qualadex.android.R;

public final class FragmentNotificationsProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds a nested binding rather than a View; the header's own child views are reached through
   * it.
   */
  @NonNull
  public final ProfileHeaderBinding header;

  @NonNull
  public final MaterialCardView notificationSectionQotd;

  @NonNull
  public final MaterialCardView notificationSectionStudyReminder;

  @NonNull
  public final View profileSectionDivider1;

  @NonNull
  public final MaterialTextView profileSectionNotificationAll;

  @NonNull
  public final MaterialTextView profileSectionNotificationQotd;

  @NonNull
  public final MaterialTextView profileSectionNotificationStudyReminder;

  @NonNull
  public final MaterialTextView profileSectionTime;

  @NonNull
  public final LinearLayout sections;

  @NonNull
  public final SwitchMaterial switchNotificationAll;

  @NonNull
  public final SwitchMaterial switchNotificationQotd;

  @NonNull
  public final SwitchMaterial switchNotificationStudyReminder;

  @NonNull
  public final TextView valueTime;

  /**
   * Takes the nested header binding in place of the raw header view, and every argument is stored
   * as given.
   */
  private FragmentNotificationsProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ProfileHeaderBinding header, @NonNull MaterialCardView notificationSectionQotd,
      @NonNull MaterialCardView notificationSectionStudyReminder,
      @NonNull View profileSectionDivider1,
      @NonNull MaterialTextView profileSectionNotificationAll,
      @NonNull MaterialTextView profileSectionNotificationQotd,
      @NonNull MaterialTextView profileSectionNotificationStudyReminder,
      @NonNull MaterialTextView profileSectionTime, @NonNull LinearLayout sections,
      @NonNull SwitchMaterial switchNotificationAll,
      @NonNull SwitchMaterial switchNotificationQotd,
      @NonNull SwitchMaterial switchNotificationStudyReminder, @NonNull TextView valueTime) {
    this.rootView = rootView;
    this.header = header;
    this.notificationSectionQotd = notificationSectionQotd;
    this.notificationSectionStudyReminder = notificationSectionStudyReminder;
    this.profileSectionDivider1 = profileSectionDivider1;
    this.profileSectionNotificationAll = profileSectionNotificationAll;
    this.profileSectionNotificationQotd = profileSectionNotificationQotd;
    this.profileSectionNotificationStudyReminder = profileSectionNotificationStudyReminder;
    this.profileSectionTime = profileSectionTime;
    this.sections = sections;
    this.switchNotificationAll = switchNotificationAll;
    this.switchNotificationQotd = switchNotificationQotd;
    this.switchNotificationStudyReminder = switchNotificationStudyReminder;
    this.valueTime = valueTime;
  }

  /**
   * Returns the scroll view, the outermost view of this layout; the sections container and all
   * other fields sit beneath it.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the returned tree is detached and the caller must add
    // getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, while the addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notifications_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsProfileBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so the code after it can still read the id that
    // failed.
    int id;
    missingId: {
      id = R.id.header;
      // The include is found first as a plain View, so its absence is reported by id like any
      // other child.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound before the remaining lookups, so if this call throws, the rest are
      // never checked and the error comes from the header binding rather than this method.
      ProfileHeaderBinding binding_header = ProfileHeaderBinding.bind(header);

      // Each card, label and switch is a separate required lookup, and the binding records no link
      // between them.
      id = R.id.notification_section_qotd;
      MaterialCardView notificationSectionQotd = ViewBindings.findChildViewById(rootView, id);
      if (notificationSectionQotd == null) {
        break missingId;
      }

      id = R.id.notification_section_study_reminder;
      MaterialCardView notificationSectionStudyReminder = ViewBindings.findChildViewById(rootView, id);
      if (notificationSectionStudyReminder == null) {
        break missingId;
      }

      id = R.id.profile_section_divider_1;
      View profileSectionDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionDivider1 == null) {
        break missingId;
      }

      id = R.id.profile_section_notification_all;
      MaterialTextView profileSectionNotificationAll = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionNotificationAll == null) {
        break missingId;
      }

      id = R.id.profile_section_notification_qotd;
      MaterialTextView profileSectionNotificationQotd = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionNotificationQotd == null) {
        break missingId;
      }

      id = R.id.profile_section_notification_study_reminder;
      MaterialTextView profileSectionNotificationStudyReminder = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionNotificationStudyReminder == null) {
        break missingId;
      }

      id = R.id.profile_section_time;
      MaterialTextView profileSectionTime = ViewBindings.findChildViewById(rootView, id);
      if (profileSectionTime == null) {
        break missingId;
      }

      id = R.id.sections;
      LinearLayout sections = ViewBindings.findChildViewById(rootView, id);
      if (sections == null) {
        break missingId;
      }

      id = R.id.switch_notification_all;
      SwitchMaterial switchNotificationAll = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationAll == null) {
        break missingId;
      }

      id = R.id.switch_notification_qotd;
      SwitchMaterial switchNotificationQotd = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationQotd == null) {
        break missingId;
      }

      id = R.id.switch_notification_study_reminder;
      SwitchMaterial switchNotificationStudyReminder = ViewBindings.findChildViewById(rootView, id);
      if (switchNotificationStudyReminder == null) {
        break missingId;
      }

      id = R.id.value_time;
      TextView valueTime = ViewBindings.findChildViewById(rootView, id);
      if (valueTime == null) {
        break missingId;
      }

      // The root is cast only after all lookups, so a wrong root type shows up as
      // ClassCastException once every child has been found.
      return new FragmentNotificationsProfileBinding((NestedScrollView) rootView, binding_header,
          notificationSectionQotd, notificationSectionStudyReminder, profileSectionDivider1,
          profileSectionNotificationAll, profileSectionNotificationQotd,
          profileSectionNotificationStudyReminder, profileSectionTime, sections,
          switchNotificationAll, switchNotificationQotd, switchNotificationStudyReminder,
          valueTime);
    }
    // With thirteen required lookups, the message names only the first missing id in the order
    // above, and fixing that one may reveal the next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
