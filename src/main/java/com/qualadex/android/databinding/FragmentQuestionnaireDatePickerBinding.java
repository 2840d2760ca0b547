/*
 * Binds the date-picker question card to typed fields: inflate creates the view tree, then bind
 * checks that a submit button, a date text view and a question view exist below the root and wraps
 * them with it, throwing on the first one missing.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentQuestionnaireDatePickerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView dateInput;

  @NonNull
  public final ContentSmartView question;

  private FragmentQuestionnaireDatePickerBinding(@NonNull CardView rootView,
      @NonNull Button buttonSubmit, @NonNull CardView cardView, @NonNull TextView dateInput,
      @NonNull ContentSmartView question) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.cardView = cardView;
    this.dateInput = dateInput;
    this.question = question;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params at inflation; attaching is a separate
    // addView step, so the inflater never attaches the root itself.
    View root = inflater.inflate(R.layout.fragment_questionnaire_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireDatePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      // The card is the root view itself, so cardView and getRoot() return the same object; no
      // lookup is done, and a root of another type throws ClassCastException here before
      // date_input is checked.
      CardView cardView = (CardView) rootView;

      // Reassigning id before each lookup is what lets the code after the block report the right
      // view; for example, if date_input and question are both missing, the message names
      // date_input.
      id = R.id.date_input;
      TextView dateInput = ViewBindings.findChildViewById(rootView, id);
      if (dateInput == null) {
        break missingId;
      }

      id = R.id.question;
      ContentSmartView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      return new FragmentQuestionnaireDatePickerBinding((CardView) rootView, buttonSubmit, cardView,
          dateInput, question);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
