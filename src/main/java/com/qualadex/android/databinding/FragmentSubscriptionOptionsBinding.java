/*
 * Wraps fragment_subscription_options, whose NestedScrollView root is exposed twice: as the
 * private root behind getRoot and as the public scrollView field. Both inflate overloads pass the
 * inflated view to bind, which looks up seven children by ID in a fixed order. scrollView alone
 * comes from a cast rather than a lookup. Any missing child aborts binding with an exception that
 * names the missing ID.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FragmentSubscriptionOptionsBinding implements ViewBinding {
  /**
   * After binding, this is the same object as scrollView, and getRoot returns it typed as
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView billingDescription;

  @NonNull
  public final LinearLayout optionsHolder;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ImageView purchaseOrderImage;

  /**
   * Assigned the root itself in bind, not a descendant, so rootView and scrollView always refer to
   * one view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final MaterialButton startBtn;

  @NonNull
  public final TextView termsConditions;

  @NonNull
  public final TextView title;

  /**
   * Private, so only bind constructs instances, passing the root twice, as rootView and as
   * scrollView.
   */
  private FragmentSubscriptionOptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView billingDescription, @NonNull LinearLayout optionsHolder,
      @NonNull TextView privacyPolicy, @NonNull ImageView purchaseOrderImage,
      @NonNull NestedScrollView scrollView, @NonNull MaterialButton startBtn,
      @NonNull TextView termsConditions, @NonNull TextView title) {
    this.rootView = rootView;
    this.billingDescription = billingDescription;
    this.optionsHolder = optionsHolder;
    this.privacyPolicy = privacyPolicy;
    this.purchaseOrderImage = purchaseOrderImage;
    this.scrollView = scrollView;
    this.startBtn = startBtn;
    this.termsConditions = termsConditions;
    this.title = title;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, and attaching happens below through
    // addView. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscription_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionOptionsBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it holding the ID that failed. For
    // example, if billing_description is found but options_holder is not, id is
    // R.id.options_holder when the exception is built.
    missingId: {
      id = R.id.billing_description;
      TextView billingDescription = ViewBindings.findChildViewById(rootView, id);
      if (billingDescription == null) {
        break missingId;
      }

      id = R.id.options_holder;
      LinearLayout optionsHolder = ViewBindings.findChildViewById(rootView, id);
      if (optionsHolder == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.purchase_order_image;
      ImageView purchaseOrderImage = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrderImage == null) {
        break missingId;
      }

      // The scroll view is the root view itself.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      // ViewBindings.findChildViewById searches only the root's children, so the root cannot be
      // found by ID and is cast instead. That cast has already run, so a root that is not a
      // NestedScrollView throws ClassCastException before start_btn, terms_conditions and title
      // are checked.
      id = R.id.start_btn;
      MaterialButton startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.terms_conditions;
      TextView termsConditions = ViewBindings.findChildViewById(rootView, id);
      if (termsConditions == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast a second time here, and both casts yield the same object.
      return new FragmentSubscriptionOptionsBinding((NestedScrollView) rootView, billingDescription,
          optionsHolder, privacyPolicy, purchaseOrderImage, scrollView, startBtn, termsConditions,
          title);
    }
    // Reached only through a break, this turns the failed id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
