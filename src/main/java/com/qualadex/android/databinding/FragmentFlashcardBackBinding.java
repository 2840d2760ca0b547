/*
 * Binds the flashcard back face: a comment input with its submit button, a list, a tooltip, and
 * two nested layouts for the know buttons and navigation, each wrapped in its own binding. Both
 * inflate overloads end in bind, which resolves the eight references in declaration order and
 * throws NullPointerException naming the first missing ID. The nested bindings are built partway
 * through that sequence, so anything their own bind throws appears before the later lookups here
 * are tried.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qualadex.android.R;
import com.qualadex.android.ui.TooltipCard;

public final class FragmentFlashcardBackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The editable field itself, separate from commentInputLayout, which is the Material container
   * wrapped around it.
   */
  @NonNull
  public final TextInputEditText comment;

  @NonNull
  public final ConstraintLayout commentHolder;

  @NonNull
  public final TextInputLayout commentInputLayout;

  /**
   * Holds the nested binding for the included layout rather than its root view.
   */
  @NonNull
  public final LayoutFlashcardFiltersBinding knowButtons;

  /**
   * Despite the name, this field holds a LayoutFlashcardNavigationBinding, not a View.
   */
  @NonNull
  public final LayoutFlashcardNavigationBinding navigationView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView submitComment;

  @NonNull
  public final TooltipCard tooltipStrikethrough;

  private FragmentFlashcardBackBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText comment, @NonNull ConstraintLayout commentHolder,
      @NonNull TextInputLayout commentInputLayout, @NonNull LayoutFlashcardFiltersBinding knowButtons,
      @NonNull LayoutFlashcardNavigationBinding navigationView,
      @NonNull RecyclerView recyclerView, @NonNull ImageView submitComment,
      @NonNull TooltipCard tooltipStrikethrough) {
    this.rootView = rootView;
    this.comment = comment;
    this.commentHolder = commentHolder;
    this.commentInputLayout = commentInputLayout;
    this.knowButtons = knowButtons;
    this.navigationView = navigationView;
    this.recyclerView = recyclerView;
    this.submitComment = submitComment;
    this.tooltipStrikethrough = tooltipStrikethrough;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlashcardBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlashcardBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the layout's own ConstraintLayout is returned, using the parent only
    // for layout params. Attaching, if requested, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flashcard_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlashcardBackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comment;
      TextInputEditText comment = ViewBindings.findChildViewById(rootView, id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.comment_holder;
      ConstraintLayout commentHolder = ViewBindings.findChildViewById(rootView, id);
      if (commentHolder == null) {
        break missingId;
      }

      id = R.id.comment_input_layout;
      TextInputLayout commentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentInputLayout == null) {
        break missingId;
      }

      id = R.id.know_buttons;
      // Looked up as a plain View because it is only handed on to
      // LayoutFlashcardFiltersBinding.bind; any view class passes this step.
      View knowButtons = ViewBindings.findChildViewById(rootView, id);
      if (knowButtons == null) {
        break missingId;
      }
      LayoutFlashcardFiltersBinding binding_knowButtons = LayoutFlashcardFiltersBinding.bind(knowButtons);

      id = R.id.navigation_view;
      View navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }
      // FragmentFlashcardFrontBinding uses the same binding class under the ID navigation_buttons,
      // so a change to that nested binding affects both faces.
      LayoutFlashcardNavigationBinding binding_navigationView = LayoutFlashcardNavigationBinding.bind(navigationView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.submit_comment;
      ImageView submitComment = ViewBindings.findChildViewById(rootView, id);
      if (submitComment == null) {
        break missingId;
      }

      id = R.id.tooltip_strikethrough;
      TooltipCard tooltipStrikethrough = ViewBindings.findChildViewById(rootView, id);
      if (tooltipStrikethrough == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout; a different root type throws ClassCastException
      // after all lookups have succeeded.
      return new FragmentFlashcardBackBinding((ConstraintLayout) rootView, comment, commentHolder,
          commentInputLayout, binding_knowButtons, binding_navigationView, recyclerView,
          submitComment, tooltipStrikethrough);
    }
    // For example, if tooltip_strikethrough is the only view absent, all seven earlier lookups
    // succeed and both nested bindings are built. The message then ends with the
    // tooltip_strikethrough resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
