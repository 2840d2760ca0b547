/*
 * Binds a layout rooted in a NestedScrollView to final fields for its text views, a continue
 * button, an up-arrow image, a constraint Group, a ViewStub and an included input-field block.
 * inflate creates the view tree and hands it to bind. bind resolves eleven ids one after another
 * and builds the object only once all of them are found; otherwise it throws a
 * NullPointerException naming the first missing id. The included block is stored as its own
 * UaInputFieldsBinding, so its inner views are reached through inputFields and not through this
 * class.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FragmentUserAccountsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView changeFlowAction;

  @NonNull
  public final Group changeFlowGroup;

  @NonNull
  public final TextView changeFlowLabel;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final TextView forgotPassword;

  /**
   * Holds a binding object, not a View. bind builds it by passing the view found under
   * input_fields to UaInputFieldsBinding.bind.
   */
  @NonNull
  public final UaInputFieldsBinding inputFields;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView termsOfUse;

  /**
   * bind expects a ViewStub under this id, so it has to run before the stub is inflated. Inflating
   * a ViewStub replaces it in its parent with the inflated view.
   */
  @NonNull
  public final ViewStub thirdPartyLoginHolder;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView upArrow;

  private FragmentUserAccountsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView changeFlowAction, @NonNull Group changeFlowGroup,
      @NonNull TextView changeFlowLabel, @NonNull MaterialButton continueButton,
      @NonNull TextView forgotPassword, @NonNull UaInputFieldsBinding inputFields,
      @NonNull TextView subtitle, @NonNull TextView termsOfUse,
      @NonNull ViewStub thirdPartyLoginHolder, @NonNull TextView title, @NonNull ImageView upArrow) {
    this.rootView = rootView;
    this.changeFlowAction = changeFlowAction;
    this.changeFlowGroup = changeFlowGroup;
    this.changeFlowLabel = changeFlowLabel;
    this.continueButton = continueButton;
    this.forgotPassword = forgotPassword;
    this.inputFields = inputFields;
    this.subtitle = subtitle;
    this.termsOfUse = termsOfUse;
    this.thirdPartyLoginHolder = thirdPartyLoginHolder;
    this.title = title;
    this.upArrow = upArrow;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching.
   */
  @NonNull
  public static FragmentUserAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag leaves attaching to the addView below, and parent is still passed so the root
    // gets layout params from it. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_user_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAccountsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the listed order and each one first sets id. After a break, id therefore
    // names the first absent view, and the views after it are never checked.
    missingId: {
      id = R.id.change_flow_action;
      TextView changeFlowAction = ViewBindings.findChildViewById(rootView, id);
      if (changeFlowAction == null) {
        break missingId;
      }

      id = R.id.change_flow_group;
      Group changeFlowGroup = ViewBindings.findChildViewById(rootView, id);
      if (changeFlowGroup == null) {
        break missingId;
      }

      id = R.id.change_flow_label;
      TextView changeFlowLabel = ViewBindings.findChildViewById(rootView, id);
      if (changeFlowLabel == null) {
        break missingId;
      }

      id = R.id.continue_button;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.input_fields;
      // Looked up as a plain View because the field stores the nested binding built on the next
      // step, not this view.
      View inputFields = ViewBindings.findChildViewById(rootView, id);
      if (inputFields == null) {
        break missingId;
      }
      // The nested bind receives the included view as its root. It runs only after the lookup
      // above succeeded, so a missing input_fields is reported under that id.
      UaInputFieldsBinding binding_inputFields = UaInputFieldsBinding.bind(inputFields);

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.terms_of_use;
      TextView termsOfUse = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUse == null) {
        break missingId;
      }

      id = R.id.third_party_login_holder;
      // The generic lookup result is cast to ViewStub on assignment, so a different view class
      // under this id fails with ClassCastException.
      ViewStub thirdPartyLoginHolder = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyLoginHolder == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.up_arrow;
      ImageView upArrow = ViewBindings.findChildViewById(rootView, id);
      if (upArrow == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a root that is not a NestedScrollView throws
      // ClassCastException only when all eleven ids were found.
      return new FragmentUserAccountsBinding((NestedScrollView) rootView, changeFlowAction,
          changeFlowGroup, changeFlowLabel, continueButton, forgotPassword, binding_inputFields,
          subtitle, termsOfUse, thirdPartyLoginHolder, title, upArrow);
    }
    // Reached only by a break. getResourceName gives a string such as
    // com.qualadex.android:id/up_arrow, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
