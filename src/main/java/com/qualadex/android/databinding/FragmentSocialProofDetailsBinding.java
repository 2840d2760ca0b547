/*
 * Wraps fragment_social_proof_details, a ConstraintLayout root holding six plain views and four
 * repeated sub-layouts, each wrapped in its own SocialProofDetailsDetailBinding. The inflate
 * overloads inflate the layout and pass it to bind. bind looks up each child by ID in a fixed
 * order, binds each sub-layout as soon as its container view is found, and constructs the instance
 * only when all ten are present. A missing ID stops the lookups at once and is reported by name in
 * a NullPointerException.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentSocialProofDetailsBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, typed as the ConstraintLayout that bind casts the root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of four fields of type SocialProofDetailsDetailBinding, with membersStudying, totalAnswers
   * and totalMembers. Each one wraps a different container view found under its own ID.
   */
  @NonNull
  public final SocialProofDetailsDetailBinding answersToday;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final SocialProofDetailsDetailBinding membersStudying;

  @NonNull
  public final FrameLayout shareButton;

  @NonNull
  public final TextView shareButtonText;

  @NonNull
  public final TextView title;

  @NonNull
  public final SocialProofDetailsDetailBinding totalAnswers;

  @NonNull
  public final SocialProofDetailsDetailBinding totalMembers;

  /**
   * Private, so only bind can create an instance, and only after all ten children are resolved.
   */
  private FragmentSocialProofDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SocialProofDetailsDetailBinding answersToday, @NonNull ImageView bgImage,
      @NonNull TextView description, @NonNull Guideline guideline,
      @NonNull SocialProofDetailsDetailBinding membersStudying, @NonNull FrameLayout shareButton,
      @NonNull TextView shareButtonText, @NonNull TextView title,
      @NonNull SocialProofDetailsDetailBinding totalAnswers,
      @NonNull SocialProofDetailsDetailBinding totalMembers) {
    this.rootView = rootView;
    this.answersToday = answersToday;
    this.bgImage = bgImage;
    this.description = description;
    this.guideline = guideline;
    this.membersStudying = membersStudying;
    this.shareButton = shareButton;
    this.shareButtonText = shareButtonText;
    this.title = title;
    this.totalAnswers = totalAnswers;
    this.totalMembers = totalMembers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialProofDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root receives no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialProofDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout parameters, while attaching is always left
    // to addView below. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_social_proof_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialProofDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the ID that failed. For example, if
    // answers_today and bg_image exist but description does not, id ends as R.id.description and
    // the message names it.
    missingId: {
      id = R.id.answers_today;
      View answersToday = ViewBindings.findChildViewById(rootView, id);
      if (answersToday == null) {
        break missingId;
      }
      // The sub-binding is built right after its view is found, so its own bind runs before the
      // later lookups here. Only the found container is passed, and what that bind requires inside
      // it is decided by SocialProofDetailsDetailBinding.
      SocialProofDetailsDetailBinding binding_answersToday = SocialProofDetailsDetailBinding.bind(answersToday);

      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.members_studying;
      View membersStudying = ViewBindings.findChildViewById(rootView, id);
      if (membersStudying == null) {
        break missingId;
      }
      SocialProofDetailsDetailBinding binding_membersStudying = SocialProofDetailsDetailBinding.bind(membersStudying);

      id = R.id.share_button;
      FrameLayout shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.share_button_text;
      TextView shareButtonText = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.total_answers;
      View totalAnswers = ViewBindings.findChildViewById(rootView, id);
      if (totalAnswers == null) {
        break missingId;
      }
      SocialProofDetailsDetailBinding binding_totalAnswers = SocialProofDetailsDetailBinding.bind(totalAnswers);

      id = R.id.total_members;
      View totalMembers = ViewBindings.findChildViewById(rootView, id);
      if (totalMembers == null) {
        break missingId;
      }
      SocialProofDetailsDetailBinding binding_totalMembers = SocialProofDetailsDetailBinding.bind(totalMembers);

      // Only the four sub-bindings are stored, not the container views they were built from. The
      // cast requires the root to be a ConstraintLayout, or it throws ClassCastException.
      return new FragmentSocialProofDetailsBinding((ConstraintLayout) rootView, binding_answersToday,
          bgImage, description, guideline, binding_membersStudying, shareButton, shareButtonText,
          title, binding_totalAnswers, binding_totalMembers);
    }
    // Reached only through a break, this converts the failed id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
