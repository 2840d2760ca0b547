/*
 * Binds the bowtie answer layout: a ConstraintLayout root holding a RecyclerView, two buttons, a
 * tab layout and a constraint Group. Both inflate overloads lead to bind, which casts the root and
 * then looks up the five children one after another. It stops at the first absent child and throws
 * with that child's resource name, and it builds the holder only when all five are found. Callers
 * therefore get either every field non-null or no instance at all.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.R;

public final class FlashcardBowtieAnswerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bowtieHolder;

  @NonNull
  public final RecyclerView bowtieRecyclerView;

  @NonNull
  public final Button correctAnswer;

  @NonNull
  public final TabLayout tabsHolder;

  @NonNull
  public final Group toggleGroup;

  @NonNull
  public final Button yourAnswer;

  private FlashcardBowtieAnswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bowtieHolder, @NonNull RecyclerView bowtieRecyclerView,
      @NonNull Button correctAnswer, @NonNull TabLayout tabsHolder, @NonNull Group toggleGroup,
      @NonNull Button yourAnswer) {
    this.rootView = rootView;
    this.bowtieHolder = bowtieHolder;
    this.bowtieRecyclerView = bowtieRecyclerView;
    this.correctAnswer = correctAnswer;
    this.tabsHolder = tabsHolder;
    this.toggleGroup = toggleGroup;
    this.yourAnswer = yourAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardBowtieAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardBowtieAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params derived from
    // parent. Because addView is called explicitly afterwards, a true attachToParent with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.flashcard_bowtie_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardBowtieAnswerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    missingId: {
      // bowtieHolder is the root itself, cast before any lookup. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException rather than with the missing-view
      // error.
      ConstraintLayout bowtieHolder = (ConstraintLayout) rootView;

      id = R.id.bowtie_recycler_view;
      RecyclerView bowtieRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bowtieRecyclerView == null) {
        break missingId;
      }

      id = R.id.correct_answer;
      Button correctAnswer = ViewBindings.findChildViewById(rootView, id);
      if (correctAnswer == null) {
        break missingId;
      }

      id = R.id.tabs_holder;
      TabLayout tabsHolder = ViewBindings.findChildViewById(rootView, id);
      if (tabsHolder == null) {
        break missingId;
      }

      id = R.id.toggle_group;
      Group toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      // Last of the five checks. With tabs_holder and your_answer both missing, the message
      // reports tabs_holder because that lookup comes first.
      id = R.id.your_answer;
      Button yourAnswer = ViewBindings.findChildViewById(rootView, id);
      if (yourAnswer == null) {
        break missingId;
      }

      return new FlashcardBowtieAnswerBinding((ConstraintLayout) rootView, bowtieHolder,
          bowtieRecyclerView, correctAnswer, tabsHolder, toggleGroup, yourAnswer);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
