/*
 * Gives typed access to the ten required child views of the fragment_assistant_chat layout under a
 * ConstraintLayout root, among them a TextInputLayout, a TextInputEditText, a RecyclerView and a
 * SwitchMaterial. Both inflate methods end in bind, which fetches each child by ID in a fixed
 * order and, on the first one not found, throws a NullPointerException carrying that ID's resource
 * name. Because of that check, every public field of a returned instance is non-null and points
 * into the tree returned by getRoot.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qualadex.android.R;

public final class FragmentAssistantChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout commentInputLayout;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final ImageView headerHelpfulNo;

  @NonNull
  public final TextView headerHelpfulTex;

  @NonNull
  public final ImageView headerHelpfulYes;

  @NonNull
  public final TextInputEditText question;

  @NonNull
  public final ConstraintLayout questionHolder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView submitQuestion;

  @NonNull
  public final SwitchMaterial switchNotifications;

  /**
   * Private; bind is its only caller, and bind passes nothing it has not null-checked.
   */
  private FragmentAssistantChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout commentInputLayout, @NonNull ConstraintLayout header,
      @NonNull ImageView headerHelpfulNo, @NonNull TextView headerHelpfulTex,
      @NonNull ImageView headerHelpfulYes, @NonNull TextInputEditText question,
      @NonNull ConstraintLayout questionHolder, @NonNull RecyclerView recyclerView,
      @NonNull ImageView submitQuestion, @NonNull SwitchMaterial switchNotifications) {
    this.rootView = rootView;
    this.commentInputLayout = commentInputLayout;
    this.header = header;
    this.headerHelpfulNo = headerHelpfulNo;
    this.headerHelpfulTex = headerHelpfulTex;
    this.headerHelpfulYes = headerHelpfulYes;
    this.question = question;
    this.questionHolder = questionHolder;
    this.recyclerView = recyclerView;
    this.submitQuestion = submitQuestion;
    this.switchNotifications = switchNotifications;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout attributes are not resolved against any
   * container and the result is left detached.
   */
  @NonNull
  public static FragmentAssistantChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssistantChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps LayoutInflater returning the layout root, which bind requires; if attachToParent
    // is true, the following addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_assistant_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a ConstraintLayout root; that cast happens only at construction, after all ten lookups
   * have succeeded.
   */
  @NonNull
  public static FragmentAssistantChatBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only path to the exception below, and id still holds the
    // value set just before the failed lookup.
    missingId: {
      // Order matters only for reporting: when several IDs are absent, comment_input_layout is
      // checked first and would be the one named.
      id = R.id.comment_input_layout;
      TextInputLayout commentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (commentInputLayout == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.header_helpful_no;
      ImageView headerHelpfulNo = ViewBindings.findChildViewById(rootView, id);
      if (headerHelpfulNo == null) {
        break missingId;
      }

      id = R.id.header_helpful_tex;
      TextView headerHelpfulTex = ViewBindings.findChildViewById(rootView, id);
      if (headerHelpfulTex == null) {
        break missingId;
      }

      id = R.id.header_helpful_yes;
      ImageView headerHelpfulYes = ViewBindings.findChildViewById(rootView, id);
      if (headerHelpfulYes == null) {
        break missingId;
      }

      id = R.id.question;
      // The typed local casts the found view, so a view with the question ID that is not a
      // TextInputEditText throws ClassCastException, not the missing-view exception.
      TextInputEditText question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      id = R.id.question_holder;
      ConstraintLayout questionHolder = ViewBindings.findChildViewById(rootView, id);
      if (questionHolder == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.submit_question;
      ImageView submitQuestion = ViewBindings.findChildViewById(rootView, id);
      if (submitQuestion == null) {
        break missingId;
      }

      id = R.id.switch_notifications;
      SwitchMaterial switchNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchNotifications == null) {
        break missingId;
      }

      return new FragmentAssistantChatBinding((ConstraintLayout) rootView, commentInputLayout,
          header, headerHelpfulNo, headerHelpfulTex, headerHelpfulYes, question, questionHolder,
          recyclerView, submitQuestion, switchNotifications);
    }
    // Resolves the int ID to its resource name so the message says which entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
