/*
 * Binds a question card with an answers flexbox to typed fields: both inflate overloads build the
 * view tree and pass its root to bind, which finds the answers flexbox and the question view by
 * id, treats the root itself as the card, and throws if a lookup fails.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentQuestionnaireQuestionMcBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FlexboxLayout answers;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ContentSmartView question;

  private FragmentQuestionnaireQuestionMcBinding(@NonNull CardView rootView,
      @NonNull FlexboxLayout answers, @NonNull CardView cardView,
      @NonNull ContentSmartView question) {
    this.rootView = rootView;
    this.answers = answers;
    this.cardView = cardView;
    this.question = question;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireQuestionMcBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireQuestionMcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_questionnaire_question_mc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireQuestionMcBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.answers;
      FlexboxLayout answers = ViewBindings.findChildViewById(rootView, id);
      if (answers == null) {
        break missingId;
      }

      // No lookup for the card: the root is cast to CardView, so cardView is the same object as
      // the root; the cast comes after answers is checked, so a missing answers view is reported
      // before a wrong root type.
      CardView cardView = (CardView) rootView;

      id = R.id.question;
      ContentSmartView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      return new FragmentQuestionnaireQuestionMcBinding((CardView) rootView, answers, cardView,
          question);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
