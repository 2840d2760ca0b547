/*
 * Binds a layout rooted in a NestedScrollView to one final field per view: two MaterialButtons,
 * three images, five text views, a constraint Group and a Guideline. inflate builds the tree and
 * passes it to bind. bind resolves twelve ids in a fixed order and calls the private constructor
 * only when all twelve exist. The first absent id aborts binding with a NullPointerException that
 * carries its resource name. No other state is kept, so a binding can come from a fresh inflation
 * or from a tree inflated elsewhere and passed to bind.
 */
package com.qualadex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.qualadex.android.R;

public final class FragmentWelcomeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final MaterialButton logIn;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final MaterialButton signUp;

  @NonNull
  public final ImageView socialAvatars;

  /**
   * A ConstraintLayout Group, stored like any other view. It is found by its own id, not through
   * the views it references.
   */
  @NonNull
  public final Group socialGroup;

  @NonNull
  public final TextView socialText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView termsOfUse;

  @NonNull
  public final TextView title;

  /**
   * A Guideline is a ConstraintLayout helper view, but bind still requires it, so removing it from
   * the layout makes binding throw.
   */
  @NonNull
  public final Guideline titleGuideline;

  private FragmentWelcomeBinding(@NonNull NestedScrollView rootView, @NonNull ImageView bgImage,
      @NonNull MaterialButton logIn, @NonNull ImageView logo, @NonNull TextView privacyPolicy,
      @NonNull MaterialButton signUp, @NonNull ImageView socialAvatars,
      @NonNull Group socialGroup, @NonNull TextView socialText, @NonNull TextView subtitle,
      @NonNull TextView termsOfUse, @NonNull TextView title, @NonNull Guideline titleGuideline) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.logIn = logIn;
    this.logo = logo;
    this.privacyPolicy = privacyPolicy;
    this.signUp = signUp;
    this.socialAvatars = socialAvatars;
    this.socialGroup = socialGroup;
    this.socialText = socialText;
    this.subtitle = subtitle;
    this.termsOfUse = termsOfUse;
    this.title = title;
    this.titleGuideline = titleGuideline;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached.
   */
  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the attach flag false and calling addView afterwards attaches the root only
    // when asked. With attachToParent true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets every failed check jump straight to the error code below, with id
    // still set to the id being looked up. For example, if social_text is the first one absent,
    // the message names it and subtitle, terms_of_use, title and title_guideline are never
    // checked.
    missingId: {
      id = R.id.bg_image;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.log_in;
      MaterialButton logIn = ViewBindings.findChildViewById(rootView, id);
      if (logIn == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.sign_up;
      MaterialButton signUp = ViewBindings.findChildViewById(rootView, id);
      if (signUp == null) {
        break missingId;
      }

      id = R.id.social_avatars;
      ImageView socialAvatars = ViewBindings.findChildViewById(rootView, id);
      if (socialAvatars == null) {
        break missingId;
      }

      id = R.id.social_group;
      Group socialGroup = ViewBindings.findChildViewById(rootView, id);
      if (socialGroup == null) {
        break missingId;
      }

      id = R.id.social_text;
      TextView socialText = ViewBindings.findChildViewById(rootView, id);
      if (socialText == null) {
        break missingId;
      }

      // FragmentUserAccountsBinding uses the same subtitle, terms_of_use and title id constants.
      // Each lookup searches only below the root passed in, so the two screens' views stay
      // separate.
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

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_guideline;
      Guideline titleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (titleGuideline == null) {
        break missingId;
      }

      // The cast runs after all lookups, so a root that is not a NestedScrollView surfaces as
      // ClassCastException only once every required view was found.
      return new FragmentWelcomeBinding((NestedScrollView) rootView, bgImage, logIn, logo,
          privacyPolicy, signUp, socialAvatars, socialGroup, socialText, subtitle, termsOfUse,
          title, titleGuideline);
    }
    // Reached only by a break out of the block above, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
