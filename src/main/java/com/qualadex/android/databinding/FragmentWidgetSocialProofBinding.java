/*
 * Holds the views of a community-statistics widget under a ConstraintLayout root. It has paired
 * value and label text views for answers, members, members studying and today, plus a background
 * image, a card, a Guideline and an included header. inflate builds the tree from the layout
 * resource and hands it to bind. bind looks up all twelve children in a fixed order, wrapping the
 * header in its own binding. It either returns a holder with every field non-null or throws a
 * NullPointerException naming the first child it could not find.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentWidgetSocialProofBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answers;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final CardView cardView;

  /**
   * The name matches the view id used in bind, so renaming the field alone would break the link
   * between them.
   */
  @NonNull
  public final Guideline guidleine;

  /**
   * This is a nested binding for the included header, built from the raw header view during bind.
   */
  @NonNull
  public final WidgetHeaderBinding header;

  @NonNull
  public final TextView lblAnswers;

  @NonNull
  public final TextView lblMembers;

  @NonNull
  public final TextView lblMembersStudying;

  @NonNull
  public final TextView lblToday;

  @NonNull
  public final TextView members;

  @NonNull
  public final TextView membersStudying;

  @NonNull
  public final TextView today;

  private FragmentWidgetSocialProofBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView answers, @NonNull ImageView bgImage, @NonNull CardView cardView,
      @NonNull Guideline guidleine, @NonNull WidgetHeaderBinding header,
      @NonNull TextView lblAnswers, @NonNull TextView lblMembers,
      @NonNull TextView lblMembersStudying, @NonNull TextView lblToday, @NonNull TextView members,
      @NonNull TextView membersStudying, @NonNull TextView today) {
    this.rootView = rootView;
    this.answers = answers;
    this.bgImage = bgImage;
    this.cardView = cardView;
    this.guidleine = guidleine;
    this.header = header;
    this.lblAnswers = lblAnswers;
    this.lblMembers = lblMembers;
    this.lblMembersStudying = lblMembersStudying;
    this.lblToday = lblToday;
    this.members = members;
    this.membersStudying = membersStudying;
    this.today = today;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWidgetSocialProofBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWidgetSocialProofBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater; the parent only supplies layout params. When
    // attachToParent is true, the root is added with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_widget_social_proof, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWidgetSocialProofBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, searches under rootView, and breaks to the shared error path on null. The
    // order is answers, bg_image, card_view, guidleine, header, then the four lbl views, members,
    // members_studying and today. If bg_image is missing, nothing after it is looked up, and the
    // message reports bg_image.
    missingId: {
      id = R.id.answers;
      TextView answers = ViewBindings.findChildViewById(rootView, id);
      if (answers == null) {
        break missingId;
      }

      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.guidleine;
      Guideline guidleine = ViewBindings.findChildViewById(rootView, id);
      if (guidleine == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's own children are checked inside WidgetHeaderBinding.bind, so it can fail
      // before lbl_answers is searched.
      WidgetHeaderBinding binding_header = WidgetHeaderBinding.bind(header);

      id = R.id.lbl_answers;
      TextView lblAnswers = ViewBindings.findChildViewById(rootView, id);
      if (lblAnswers == null) {
        break missingId;
      }

      id = R.id.lbl_members;
      TextView lblMembers = ViewBindings.findChildViewById(rootView, id);
      if (lblMembers == null) {
        break missingId;
      }

      id = R.id.lbl_members_studying;
      TextView lblMembersStudying = ViewBindings.findChildViewById(rootView, id);
      if (lblMembersStudying == null) {
        break missingId;
      }

      id = R.id.lbl_today;
      TextView lblToday = ViewBindings.findChildViewById(rootView, id);
      if (lblToday == null) {
        break missingId;
      }

      id = R.id.members;
      TextView members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
        break missingId;
      }

      id = R.id.members_studying;
      TextView membersStudying = ViewBindings.findChildViewById(rootView, id);
      if (membersStudying == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      // The constructor takes seven TextViews in a row. Their order here must match its
      // parameters, since a swap would compile but put values in the wrong fields.
      return new FragmentWidgetSocialProofBinding((ConstraintLayout) rootView, answers, bgImage,
          cardView, guidleine, binding_header, lblAnswers, lblMembers, lblMembersStudying, lblToday,
          members, membersStudying, today);
    }
    // id keeps the value from the failed lookup. Its full resource name becomes part of the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
