/*
 * Binds the questionnaire welcome screen to typed fields: inflate builds the tree under a
 * NestedScrollView root, and bind finds a nested button layout, a details text and a title,
 * wrapping the button's view in its own binding class.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentQuestionnaireWelcomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds a binding object, not a view, for the begin button's layout.
   */
  @NonNull
  public final QuestionnaireButtonBinding beginButton;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView title;

  private FragmentQuestionnaireWelcomeBinding(@NonNull NestedScrollView rootView,
      @NonNull QuestionnaireButtonBinding beginButton, @NonNull TextView details,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.beginButton = beginButton;
    this.details = details;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuestionnaireWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_questionnaire_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.begin_button;
      // Looked up as a plain View because the field stores the binding built from it, not the
      // view.
      View beginButton = ViewBindings.findChildViewById(rootView, id);
      if (beginButton == null) {
        break missingId;
      }
      // This nested bind runs before details and title are looked up, so anything it throws
      // surfaces first, ahead of a missing-view error for those two.
      QuestionnaireButtonBinding binding_beginButton = QuestionnaireButtonBinding.bind(beginButton);

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a NestedScrollView; another root type fails this cast only after all
      // lookups succeed.
      return new FragmentQuestionnaireWelcomeBinding((NestedScrollView) rootView,
          binding_beginButton, details, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
