/*
 * Wraps fragment_subscription_preferred, a LinearLayout root with fourteen children that become
 * public typed fields. Among them are a NestedScrollView, a ContentSmartView, a ConstraintLayout
 * Barrier and several text and image views. Both inflate overloads end in bind, which resolves the
 * IDs one at a time in the alphabetical order of the field names. The instance is built only when
 * every view exists, and the first missing ID aborts binding with a NullPointerException that
 * names it.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualadex.android.R;
import com.qualadex.android.ui.ContentSmartView;

public final class FragmentSubscriptionPreferredBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, typed as the LinearLayout that bind casts the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView attachmentImage;

  @NonNull
  public final TextView billingDescription;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView moreOptions;

  @NonNull
  public final TextView nrnBtn;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final ContentSmartView purchaseOrderDetails;

  @NonNull
  public final TextView recurringBilling;

  /**
   * Found under its own scroll_view ID as a descendant. It is a NestedScrollView, while the root
   * is a LinearLayout, so it is never the root itself.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button startBtn;

  @NonNull
  public final TextView subscriptionDetails;

  @NonNull
  public final TextView termsConditions;

  @NonNull
  public final TextView title;

  /**
   * A Barrier is a ConstraintLayout helper view, but it is looked up like any other child. The
   * layout must declare it with the title_barrier ID, or bind fails.
   */
  @NonNull
  public final Barrier titleBarrier;

  /**
   * Private, so only bind calls it, and only after all fourteen lookups have returned non-null
   * views.
   */
  private FragmentSubscriptionPreferredBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView attachmentImage, @NonNull TextView billingDescription,
      @NonNull ImageView btnClose, @NonNull TextView moreOptions, @NonNull TextView nrnBtn,
      @NonNull TextView privacyPolicy, @NonNull ContentSmartView purchaseOrderDetails,
      @NonNull TextView recurringBilling, @NonNull NestedScrollView scrollView,
      @NonNull Button startBtn, @NonNull TextView subscriptionDetails,
      @NonNull TextView termsConditions, @NonNull TextView title, @NonNull Barrier titleBarrier) {
    this.rootView = rootView;
    this.attachmentImage = attachmentImage;
    this.billingDescription = billingDescription;
    this.btnClose = btnClose;
    this.moreOptions = moreOptions;
    this.nrnBtn = nrnBtn;
    this.privacyPolicy = privacyPolicy;
    this.purchaseOrderDetails = purchaseOrderDetails;
    this.recurringBilling = recurringBilling;
    this.scrollView = scrollView;
    this.startBtn = startBtn;
    this.subscriptionDetails = subscriptionDetails;
    this.termsConditions = termsConditions;
    this.title = title;
    this.titleBarrier = titleBarrier;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionPreferredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscriptionPreferredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters, and attaching is always done by hand
    // below. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_subscription_preferred, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionPreferredBinding bind(@NonNull View rootView) {
    int id;
    // Before each search, id receives the ID being looked up, so a break leaves it holding the
    // failed one. For example, if the first four views exist but nrn_btn does not, id is
    // R.id.nrn_btn at the throw and later IDs are never checked.
    missingId: {
      id = R.id.attachment_image;
      ImageView attachmentImage = ViewBindings.findChildViewById(rootView, id);
      if (attachmentImage == null) {
        break missingId;
      }

      id = R.id.billing_description;
      TextView billingDescription = ViewBindings.findChildViewById(rootView, id);
      if (billingDescription == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.more_options;
      TextView moreOptions = ViewBindings.findChildViewById(rootView, id);
      if (moreOptions == null) {
        break missingId;
      }

      id = R.id.nrn_btn;
      TextView nrnBtn = ViewBindings.findChildViewById(rootView, id);
      if (nrnBtn == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.purchase_order_details;
      ContentSmartView purchaseOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (purchaseOrderDetails == null) {
        break missingId;
      }

      id = R.id.recurring_billing;
      TextView recurringBilling = ViewBindings.findChildViewById(rootView, id);
      if (recurringBilling == null) {
        break missingId;
      }

      // The scroll view is searched for among the root's descendants, so this layout needs a
      // separate view with the scroll_view ID.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.start_btn;
      // Typed as a plain Button, so whatever view carries start_btn here is assigned to that type.
      Button startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.subscription_details;
      TextView subscriptionDetails = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDetails == null) {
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

      id = R.id.title_barrier;
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. Any other type throws ClassCastException at this
      // point, after every lookup has passed.
      return new FragmentSubscriptionPreferredBinding((LinearLayout) rootView, attachmentImage,
          billingDescription, btnClose, moreOptions, nrnBtn, privacyPolicy, purchaseOrderDetails,
          recurringBilling, scrollView, startBtn, subscriptionDetails, termsConditions, title,
          titleBarrier);
    }
    // Reached only through a break, this resolves the failed id into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
