/*
 * Gives typed references to the views of the flashcard_rationale layout, so callers reach them as
 * fields instead of looking each one up by id. Both inflate overloads end in bind, and a caller
 * can also pass an already inflated view straight to bind. bind resolves each child in a fixed
 * order and then hands all of them to the private constructor, so a returned instance has no null
 * field. When an id cannot be found, lookups stop at that id and an exception naming it is thrown
 * instead of a partial binding being returned.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class FlashcardRationaleBinding implements ViewBinding {
  /**
   * This is the outermost view of the layout. bind stores the same object in rationaleHolder, so
   * both fields refer to one ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout additionalContent;

  @NonNull
  public final RecyclerView additionalContentList;

  @NonNull
  public final TextView additionalContentTitle;

  @NonNull
  public final TextView contentCount;

  @NonNull
  public final CardView examTipContainer;

  @NonNull
  public final ContentSmartView examTipContent;

  @NonNull
  public final ImageView examTipIcon;

  @NonNull
  public final TextView examTipTitle;

  @NonNull
  public final ConstraintLayout explanationContainer;

  @NonNull
  public final ContentSmartView explanationContent;

  @NonNull
  public final RecyclerView explanationMatrixGridAnswers;

  @NonNull
  public final TextView explanationTitle;

  @NonNull
  public final TextView improve;

  @NonNull
  public final ConstraintLayout keyTakeawayContainer;

  @NonNull
  public final ContentSmartView keyTakeawayContent;

  @NonNull
  public final TextView keyTakeawayTitle;

  @NonNull
  public final TextView rateThisQuestion;

  @NonNull
  public final MaterialRatingBar rating;

  @NonNull
  public final ConstraintLayout ratingContainer;

  /**
   * This field is not looked up by id. bind assigns the root view itself here, so it is the object
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rationaleHolder;

  @NonNull
  public final TextView seeAll;

  /**
   * The constructor is private, so instances come only from bind, which has checked each argument
   * for null before calling it.
   */
  private FlashcardRationaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout additionalContent, @NonNull RecyclerView additionalContentList,
      @NonNull TextView additionalContentTitle, @NonNull TextView contentCount,
      @NonNull CardView examTipContainer, @NonNull ContentSmartView examTipContent,
      @NonNull ImageView examTipIcon, @NonNull TextView examTipTitle,
      @NonNull ConstraintLayout explanationContainer, @NonNull ContentSmartView explanationContent,
      @NonNull RecyclerView explanationMatrixGridAnswers, @NonNull TextView explanationTitle,
      @NonNull TextView improve, @NonNull ConstraintLayout keyTakeawayContainer,
      @NonNull ContentSmartView keyTakeawayContent, @NonNull TextView keyTakeawayTitle,
      @NonNull TextView rateThisQuestion, @NonNull MaterialRatingBar rating,
      @NonNull ConstraintLayout ratingContainer, @NonNull ConstraintLayout rationaleHolder,
      @NonNull TextView seeAll) {
    this.rootView = rootView;
    this.additionalContent = additionalContent;
    this.additionalContentList = additionalContentList;
    this.additionalContentTitle = additionalContentTitle;
    this.contentCount = contentCount;
    this.examTipContainer = examTipContainer;
    this.examTipContent = examTipContent;
    this.examTipIcon = examTipIcon;
    this.examTipTitle = examTipTitle;
    this.explanationContainer = explanationContainer;
    this.explanationContent = explanationContent;
    this.explanationMatrixGridAnswers = explanationMatrixGridAnswers;
    this.explanationTitle = explanationTitle;
    this.improve = improve;
    this.keyTakeawayContainer = keyTakeawayContainer;
    this.keyTakeawayContent = keyTakeawayContent;
    this.keyTakeawayTitle = keyTakeawayTitle;
    this.rateThisQuestion = rateThisQuestion;
    this.rating = rating;
    this.ratingContainer = ratingContainer;
    this.rationaleHolder = rationaleHolder;
    this.seeAll = seeAll;
  }

  /**
   * Returns the outermost view, which is the one to add to a view hierarchy. Children reached
   * through the fields live inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams built from its layout attributes
   * until something adds it to a container. The result is left detached.
   */
  @NonNull
  public static FlashcardRationaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardRationaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's LayoutParams. Attaching is
    // always false in this call and is done by hand below, so the inflated root comes back rather
    // than the parent.
    View root = inflater.inflate(R.layout.flashcard_rationale, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardRationaleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in this order, so if several ids are absent, the error names the first absent
    // one in this sequence.
    missingId: {
      id = R.id.additional_content;
      // findChildViewById searches the root's descendants for the id and yields null when none
      // matches. The generic return type lets the result land in a LinearLayout without an
      // explicit cast.
      LinearLayout additionalContent = ViewBindings.findChildViewById(rootView, id);
      if (additionalContent == null) {
        break missingId;
      }

      id = R.id.additional_content_list;
      RecyclerView additionalContentList = ViewBindings.findChildViewById(rootView, id);
      if (additionalContentList == null) {
        break missingId;
      }

      id = R.id.additional_content_title;
      TextView additionalContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (additionalContentTitle == null) {
        break missingId;
      }

      id = R.id.content_count;
      TextView contentCount = ViewBindings.findChildViewById(rootView, id);
      if (contentCount == null) {
        break missingId;
      }

      id = R.id.exam_tip_container;
      CardView examTipContainer = ViewBindings.findChildViewById(rootView, id);
      if (examTipContainer == null) {
        break missingId;
      }

      id = R.id.exam_tip_content;
      ContentSmartView examTipContent = ViewBindings.findChildViewById(rootView, id);
      if (examTipContent == null) {
        break missingId;
      }

      id = R.id.exam_tip_icon;
      ImageView examTipIcon = ViewBindings.findChildViewById(rootView, id);
      if (examTipIcon == null) {
        break missingId;
      }

      id = R.id.exam_tip_title;
      TextView examTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (examTipTitle == null) {
        break missingId;
      }

      id = R.id.explanation_container;
      ConstraintLayout explanationContainer = ViewBindings.findChildViewById(rootView, id);
      if (explanationContainer == null) {
        break missingId;
      }

      id = R.id.explanation_content;
      ContentSmartView explanationContent = ViewBindings.findChildViewById(rootView, id);
      if (explanationContent == null) {
        break missingId;
      }

      id = R.id.explanation_matrix_grid_answers;
      RecyclerView explanationMatrixGridAnswers = ViewBindings.findChildViewById(rootView, id);
      if (explanationMatrixGridAnswers == null) {
        break missingId;
      }

      id = R.id.explanation_title;
      TextView explanationTitle = ViewBindings.findChildViewById(rootView, id);
      if (explanationTitle == null) {
        break missingId;
      }

      id = R.id.improve;
      TextView improve = ViewBindings.findChildViewById(rootView, id);
      if (improve == null) {
        break missingId;
      }

      id = R.id.key_takeaway_container;
      ConstraintLayout keyTakeawayContainer = ViewBindings.findChildViewById(rootView, id);
      if (keyTakeawayContainer == null) {
        break missingId;
      }

      id = R.id.key_takeaway_content;
      ContentSmartView keyTakeawayContent = ViewBindings.findChildViewById(rootView, id);
      if (keyTakeawayContent == null) {
        break missingId;
      }

      id = R.id.key_takeaway_title;
      TextView keyTakeawayTitle = ViewBindings.findChildViewById(rootView, id);
      if (keyTakeawayTitle == null) {
        break missingId;
      }

      id = R.id.rate_this_question;
      TextView rateThisQuestion = ViewBindings.findChildViewById(rootView, id);
      if (rateThisQuestion == null) {
        break missingId;
      }

      id = R.id.rating;
      MaterialRatingBar rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.rating_container;
      ConstraintLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      // The root is cast rather than found by id. A root that is not a ConstraintLayout therefore
      // throws ClassCastException here, before see_all is checked.
      ConstraintLayout rationaleHolder = (ConstraintLayout) rootView;

      id = R.id.see_all;
      TextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      // This line is reached only after all twenty id lookups have returned views. The root is
      // cast again for the rootView argument and is the same object as rationaleHolder.
      return new FlashcardRationaleBinding((ConstraintLayout) rootView, additionalContent,
          additionalContentList, additionalContentTitle, contentCount, examTipContainer,
          examTipContent, examTipIcon, examTipTitle, explanationContainer, explanationContent,
          explanationMatrixGridAnswers, explanationTitle, improve, keyTakeawayContainer,
          keyTakeawayContent, keyTakeawayTitle, rateThisQuestion, rating, ratingContainer,
          rationaleHolder, seeAll);
    }
    // Control reaches here only through a break, so id still holds the value set just before the
    // failed lookup. getResourceName returns the package:type/entry form, for example ending in
    // id/see_all when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown rather than returned, so callers of bind get either a complete binding
    // or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
