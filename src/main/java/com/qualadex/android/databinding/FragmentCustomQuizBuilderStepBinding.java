/*
 * Gives typed access to the custom quiz builder step layout. Its ConstraintLayout root holds two
 * ViewStubs, a progress bar, a RecyclerView, a NestedScrollView and two child sections that are
 * exposed as their own binding objects. Both inflate overloads end in bind, which checks each ID
 * in a fixed order and builds the instance only when all seven are present. A missing view stops
 * the walk and is reported by name in a NullPointerException.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;

public final class FragmentCustomQuizBuilderStepBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the stub itself. A ViewStub removes itself from the hierarchy once inflated, so this
   * field does not follow the content that replaces it.
   */
  @NonNull
  public final ViewStub additionalOptions;

  @NonNull
  public final CustomQuizBuilderContinueButtonBinding continueButtonHolder;

  @NonNull
  public final CustomQuizBuilderHeaderBinding header;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ViewStub testNameHolder;

  private FragmentCustomQuizBuilderStepBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewStub additionalOptions,
      @NonNull CustomQuizBuilderContinueButtonBinding continueButtonHolder,
      @NonNull CustomQuizBuilderHeaderBinding header, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView,
      @NonNull ViewStub testNameHolder) {
    this.rootView = rootView;
    this.additionalOptions = additionalOptions;
    this.continueButtonHolder = continueButtonHolder;
    this.header = header;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.testNameHolder = testNameHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomQuizBuilderStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomQuizBuilderStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so the returned view is the layout root. A true
    // attachToParent then adds it by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_custom_quiz_builder_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomQuizBuilderStepBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it holds the first absent view. Example: if both
    // stubs and the continue holder are found but header is missing, the throw names id/header.
    missingId: {
      id = R.id.additional_options;
      ViewStub additionalOptions = ViewBindings.findChildViewById(rootView, id);
      if (additionalOptions == null) {
        break missingId;
      }

      id = R.id.continue_button_holder;
      // Fetched as a plain View because the nested binding's bind takes the raw view. That bind
      // runs only after the null check, and anything it throws leaves this method directly instead
      // of going through the message below.
      View continueButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonHolder == null) {
        break missingId;
      }
      CustomQuizBuilderContinueButtonBinding binding_continueButtonHolder = CustomQuizBuilderContinueButtonBinding.bind(continueButtonHolder);

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      CustomQuizBuilderHeaderBinding binding_header = CustomQuizBuilderHeaderBinding.bind(header);

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.test_name_holder;
      ViewStub testNameHolder = ViewBindings.findChildViewById(rootView, id);
      if (testNameHolder == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes, so a root of the wrong type shows up here
      // as a ClassCastException.
      return new FragmentCustomQuizBuilderStepBinding((ConstraintLayout) rootView,
          additionalOptions, binding_continueButtonHolder, binding_header, progressBar,
          recyclerView, scrollView, testNameHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
