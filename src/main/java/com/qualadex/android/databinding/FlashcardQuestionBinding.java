/*
 * Binds the flashcard_question layout, whose LinearLayout root carries the question content and
 * its info, scenario and association views. It also carries attachment and embed holders, an
 * exhibit button and two label views. inflate builds the tree and hands the root to bind. bind
 * looks up ten children by ID in a fixed order, casting each to its declared type, and builds the
 * holder only when all ten exist. The first absent ID stops the search and is reported in a
 * NullPointerException.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.AssetAssociationFlexboxLayout;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.QuestionInfoView;
import com.qualadex.android.ui.ScenarioBoxView;

public final class FlashcardQuestionBinding implements ViewBinding {
  /**
   * The root of the inflated layout; unlike the public fields it is not looked up by ID and is
   * reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AssetAssociationFlexboxLayout associationsHolder;

  @NonNull
  public final LinearLayout attachmentsHolder;

  @NonNull
  public final Button btnExhibit;

  @NonNull
  public final FrameLayout embedBeforeHolder;

  @NonNull
  public final TextView highlightAnswerLegend;

  @NonNull
  public final ContentSmartView question;

  @NonNull
  public final LinearLayout questionContainer;

  @NonNull
  public final QuestionInfoView questionInfoView;

  @NonNull
  public final ScenarioBoxView scenarioBox;

  @NonNull
  public final LinearLayout selectAllThatApply;

  private FlashcardQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull AssetAssociationFlexboxLayout associationsHolder,
      @NonNull LinearLayout attachmentsHolder, @NonNull Button btnExhibit,
      @NonNull FrameLayout embedBeforeHolder, @NonNull TextView highlightAnswerLegend,
      @NonNull ContentSmartView question, @NonNull LinearLayout questionContainer,
      @NonNull QuestionInfoView questionInfoView, @NonNull ScenarioBoxView scenarioBox,
      @NonNull LinearLayout selectAllThatApply) {
    this.rootView = rootView;
    this.associationsHolder = associationsHolder;
    this.attachmentsHolder = attachmentsHolder;
    this.btnExhibit = btnExhibit;
    this.embedBeforeHolder = embedBeforeHolder;
    this.highlightAnswerLegend = highlightAnswerLegend;
    this.question = question;
    this.questionContainer = questionContainer;
    this.questionInfoView = questionInfoView;
    this.scenarioBox = scenarioBox;
    this.selectAllThatApply = selectAllThatApply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlashcardQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment, so the returned root has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlashcardQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than passed to the inflater, so the inflater
    // always returns the layout's own root, which bind needs; with a non-null parent, the parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.flashcard_question, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlashcardQuestionBinding bind(@NonNull View rootView) {
    // Required child views are looked up in order; the first missing one is reported.
    int id;
    // Lookups run in a fixed order, so if both question and scenario_box are absent, only question
    // is reported, because its lookup comes first.
    missingId: {
      id = R.id.associations_holder;
      // findChildViewById searches below the root; a view of another class under this ID makes the
      // cast throw ClassCastException instead of the missing-view error.
      AssetAssociationFlexboxLayout associationsHolder = (AssetAssociationFlexboxLayout) ViewBindings.findChildViewById(rootView, id);
      if (associationsHolder == null) {
        break missingId;
      }

      id = R.id.attachments_holder;
      LinearLayout attachmentsHolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (attachmentsHolder == null) {
        break missingId;
      }

      id = R.id.btn_exhibit;
      Button btnExhibit = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnExhibit == null) {
        break missingId;
      }

      id = R.id.embed_before_holder;
      FrameLayout embedBeforeHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (embedBeforeHolder == null) {
        break missingId;
      }

      id = R.id.highlight_answer_legend;
      TextView highlightAnswerLegend = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (highlightAnswerLegend == null) {
        break missingId;
      }

      id = R.id.question;
      ContentSmartView question = (ContentSmartView) ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.question_container;
      LinearLayout questionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (questionContainer == null) {
        break missingId;
      }

      id = R.id.question_info_view;
      QuestionInfoView questionInfoView = (QuestionInfoView) ViewBindings.findChildViewById(rootView, id);
      if (questionInfoView == null) {
        break missingId;
      }

      id = R.id.scenario_box;
      ScenarioBoxView scenarioBox = (ScenarioBoxView) ViewBindings.findChildViewById(rootView, id);
      if (scenarioBox == null) {
        break missingId;
      }

      id = R.id.select_all_that_apply;
      LinearLayout selectAllThatApply = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (selectAllThatApply == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast throws if the layout's top view is
      // not a LinearLayout.
      return new FlashcardQuestionBinding((LinearLayout) rootView, associationsHolder,
          attachmentsHolder, btnExhibit, embedBeforeHolder, highlightAnswerLegend, question,
          questionContainer, questionInfoView, scenarioBox, selectAllThatApply);
    }
    // id still holds the value set just before the failing lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
