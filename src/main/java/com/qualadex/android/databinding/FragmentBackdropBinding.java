/*
 * Holds typed references to the views of the fragment_backdrop layout, so callers can reach each
 * widget without their own lookups. Both inflate methods end in bind, and callers may also pass an
 * already inflated root to bind directly. bind resolves every required child by id, in a fixed
 * order, and builds an instance only when all of them are found; otherwise it throws, so a
 * constructed object never holds a null view. The root view serves both as the value of getRoot
 * and as backdropView.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qualadex.android.R;

public final class FragmentBackdropBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind passes the same cast root object here and to
   * backdropView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView actionClear;

  @NonNull
  public final ImageView actionClose;

  @NonNull
  public final ImageView actionVoteDown;

  @NonNull
  public final ImageView actionVoteUp;

  @NonNull
  public final ConstraintLayout actionsHolder;

  @NonNull
  public final ConstraintLayout backdropContent;

  @NonNull
  public final NestedScrollView backdropContentScrollView;

  @NonNull
  public final ConstraintLayout backdropHeader;

  /**
   * Not found by id: bind fills it by casting the root itself, so it is the instance getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout backdropView;

  @NonNull
  public final TextInputLayout chatInputLayout;

  @NonNull
  public final TextInputEditText chatInputText;

  @NonNull
  public final TextView hint;

  @NonNull
  public final FrameLayout hintHolder;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout inputLayout;

  @NonNull
  public final FlexboxLayout lastResponseSuggestions;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FlexboxLayout shortcuts;

  /**
   * Private, so bind is the only caller, and bind calls it only after every lookup returned a
   * view; that is what keeps the NonNull annotations true.
   */
  private FragmentBackdropBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView actionClear, @NonNull ImageView actionClose,
      @NonNull ImageView actionVoteDown, @NonNull ImageView actionVoteUp,
      @NonNull ConstraintLayout actionsHolder, @NonNull ConstraintLayout backdropContent,
      @NonNull NestedScrollView backdropContentScrollView,
      @NonNull ConstraintLayout backdropHeader, @NonNull ConstraintLayout backdropView,
      @NonNull TextInputLayout chatInputLayout, @NonNull TextInputEditText chatInputText,
      @NonNull TextView hint, @NonNull FrameLayout hintHolder, @NonNull ImageView icon,
      @NonNull ConstraintLayout inputLayout, @NonNull FlexboxLayout lastResponseSuggestions,
      @NonNull RecyclerView recyclerView, @NonNull FlexboxLayout shortcuts) {
    this.rootView = rootView;
    this.actionClear = actionClear;
    this.actionClose = actionClose;
    this.actionVoteDown = actionVoteDown;
    this.actionVoteUp = actionVoteUp;
    this.actionsHolder = actionsHolder;
    this.backdropContent = backdropContent;
    this.backdropContentScrollView = backdropContentScrollView;
    this.backdropHeader = backdropHeader;
    this.backdropView = backdropView;
    this.chatInputLayout = chatInputLayout;
    this.chatInputText = chatInputText;
    this.hint = hint;
    this.hintHolder = hintHolder;
    this.icon = icon;
    this.inputLayout = inputLayout;
    this.lastResponseSuggestions = lastResponseSuggestions;
    this.recyclerView = recyclerView;
    this.shortcuts = shortcuts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBackdropBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a container and is attached
    // nowhere; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBackdropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because with true, inflate would return parent instead of this
    // layout's root, and bind would then cast the wrong view. A non-null parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_backdrop, parent, false);
    // parent is dereferenced directly, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBackdropBinding bind(@NonNull View rootView) {
    // Declared outside the block and reassigned before each lookup, so after a failed lookup it
    // still holds the id that was not found.
    int id;
    // Each break leaves this labeled block and falls through to the throw after it; reaching the
    // return at its end means all lookups succeeded.
    missingId: {
      id = R.id.action_clear;
      // The generic result is cast to the declared type at this assignment, so a view with this id
      // but another class fails with ClassCastException instead of reaching the throw below.
      ImageView actionClear = ViewBindings.findChildViewById(rootView, id);
      if (actionClear == null) {
        break missingId;
      }

      id = R.id.action_close;
      ImageView actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.action_vote_down;
      ImageView actionVoteDown = ViewBindings.findChildViewById(rootView, id);
      if (actionVoteDown == null) {
        break missingId;
      }

      id = R.id.action_vote_up;
      ImageView actionVoteUp = ViewBindings.findChildViewById(rootView, id);
      if (actionVoteUp == null) {
        break missingId;
      }

      id = R.id.actions_holder;
      ConstraintLayout actionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (actionsHolder == null) {
        break missingId;
      }

      id = R.id.backdrop_content;
      ConstraintLayout backdropContent = ViewBindings.findChildViewById(rootView, id);
      if (backdropContent == null) {
        break missingId;
      }

      id = R.id.backdrop_content_scroll_view;
      NestedScrollView backdropContentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (backdropContentScrollView == null) {
        break missingId;
      }

      id = R.id.backdrop_header;
      ConstraintLayout backdropHeader = ViewBindings.findChildViewById(rootView, id);
      if (backdropHeader == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, before the remaining
      // ids are checked.
      ConstraintLayout backdropView = (ConstraintLayout) rootView;

      id = R.id.chat_input_layout;
      TextInputLayout chatInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatInputLayout == null) {
        break missingId;
      }

      id = R.id.chat_input_text;
      TextInputEditText chatInputText = ViewBindings.findChildViewById(rootView, id);
      if (chatInputText == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.hint_holder;
      FrameLayout hintHolder = ViewBindings.findChildViewById(rootView, id);
      if (hintHolder == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.input_layout;
      ConstraintLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.last_response_suggestions;
      FlexboxLayout lastResponseSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (lastResponseSuggestions == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.shortcuts;
      FlexboxLayout shortcuts = ViewBindings.findChildViewById(rootView, id);
      if (shortcuts == null) {
        break missingId;
      }

      return new FragmentBackdropBinding((ConstraintLayout) rootView, actionClear, actionClose,
          actionVoteDown, actionVoteUp, actionsHolder, backdropContent, backdropContentScrollView,
          backdropHeader, backdropView, chatInputLayout, chatInputText, hint, hintHolder, icon,
          inputLayout, lastResponseSuggestions, recyclerView, shortcuts);
    }
    // Worked case: with action_clear and action_close found but action_vote_down absent, id is
    // R.id.action_vote_down here, and getResourceName gives a name of the form
    // package:id/action_vote_down.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; later ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
