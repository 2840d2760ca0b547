/*
 * Shows a single-subscription upgrade screen whose wording comes from a JSON config chosen in
 * onCreate and whose prices are filled in once billing data arrives. onCreate gathers the purchase
 * order, active user and analytics properties, then setupConfig picks a config (onboarding string,
 * one-shot interested-user flag, per-screen resource, default product var, or an empty config) and
 * renders its Mustache templates with the category name and item count. onViewCreated binds views
 * from that config, keeps the start button disabled and requests product info. onPurchaseInfoReady
 * then fills the price, trial and billing text through setupUIWithSubscriptionDetails and enables
 * the button, and every analytics event sends the shared mAnalyticsProperties map.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PreferredPOConfig;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.ContentSmartView;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionPreferredFragment extends BaseUpgradeFragment {
  public static final String KEY_EXTRA_PREFERRED_PO_ONBOARDING = "key_extra_preferred_po_onboarding";
  public static final String KEY_EXTRA_PREFERRED_PO_CONFIG_RES = "key_extra_preferred_po_config_res";
  public static final String KEY_EXTRA_PREFERRED_PO_CONFIG_CATEGORY_NAME = "key_extra_preferred_po_config_category_name";
  public static final String KEY_EXTRA_PREFERRED_PO_CONFIG_CATEGORY_ITEM_COUNT = "key_extra_preferred_po_config_category_item_count";
  public static final String KEY_EXTRA_PREFERRED_PO_CONFIG = "key_extra_preferred_po_config";
  /**
   * Formatted with the active user's id, so each user on the device has a separate one-shot flag;
   * setupConfig reads it with a false default and removes it once it is used.
   */
  public static final String PREF_SHOW_PREFERRED_PO_INTERESTED_USER_CONFIG_USER_X = "pref_show_preferred_po_interested_user_config_%1$s";

  /**
   * Properties sent with every analytics event from this screen; onCreate, setupConfig and
   * setupUIWithSubscriptionDetails add to it, so later events carry any value a later step
   * overwrote, such as the screen type.
   */
  private final HashMap<String, String> mAnalyticsProperties = new HashMap<>();

  private UserAsset mUserAsset;
  private PurchaseOrderAsset mPurchaseOrder;
  private TextView mSubscriptionDetails;
  private TextView mTitleView;
  private TextView mBillingDescription;
  private TextView mFooterView;
  private Button mStartButton;

  /**
   * Non-null only when onCreate loaded an onboarding config; its presence alone selects that
   * config, the alternate price strings and the footer prefix, and swaps which secondary button is
   * shown.
   */
  private String mAlternateConfigString;

  /**
   * Non-null once setupConfig has run, and its text fields then hold rendered strings rather than
   * templates.
   */
  private PreferredPOConfig mPreferredPOConfig;

  /**
   * Compiles the template on each call and renders it against model; a null source yields null, so
   * the caller can substitute its own fallback or leave the field unset.
   */
  private String compileText(@NonNull Mustache.Compiler compiler, @NonNull Map<String, String> model, String source) {
    String returnVal = null;

    if (source != null) {
      Template template = compiler.compile(source);

      returnVal = template.execute(model);
    }

    return returnVal;
  }

  @Nullable
  private PreferredPOConfig getPreferredPOConfig(@StringRes int resId) {
    // Reads the product variable named by the string resource, or null when it is absent.
    String preferredPOConfigString = AssetHelper.loadProductVar(
        activityContext,
        getString(resId),
        null);

    return getPreferredPOConfig(preferredPOConfigString);
  }

  @Nullable
  private PreferredPOConfig getPreferredPOConfig(@Nullable String preferredPOConfigString) {
    // Gson returns null for a null string, so a missing product var makes the caller move on to
    // the next config source; malformed JSON throws JsonSyntaxException instead.
    return new Gson().fromJson(preferredPOConfigString, PreferredPOConfig.class);
  }

  private boolean isOnboardingUpgradeScreen() {
    Bundle extraBundle = navigationItemAsset.getExtraBundle();
    // getBoolean returns false when the key is missing, so screens opened without the flag count
    // as non-onboarding.
    return extraBundle.getBoolean(KEY_EXTRA_PREFERRED_PO_ONBOARDING);
  }

  public static SubscriptionPreferredFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull PurchaseOrderAsset purchaseOrderAsset) {
    Debug.v();

    final Bundle args = new Bundle();

    // onCreate reads the purchase order back under "args_purchase_order".
    args.putParcelable("key_navigation_item_asset", navigationItemAsset);
    args.putParcelable("args_purchase_order", purchaseOrderAsset);

    SubscriptionPreferredFragment fragment = new SubscriptionPreferredFragment();
    fragment.setArguments(args);

    return fragment;
  }

  private void setupConfig() {
    Debug.v();

    SharedPreferences sharedPreferences;
    PurchaseOrderAsset defaultPurchaseOrder;
    String titleText;
    String titleTextNoTrial;
    String footerText = null;
    String footerTextNoTrial = null;
    String buttonText;

    // The onboarding config wins outright: no other source is tried, and if it fails to parse the
    // screen falls through to the empty config below.
    if (mAlternateConfigString != null) {
      mPreferredPOConfig = getPreferredPOConfig(mAlternateConfigString);
    } else {
      sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
      // For example, user id 42 gives the key "pref_show_preferred_po_interested_user_config_42";
      // mUserAsset must already be loaded, which onCreate does before calling setupConfig.
      String key = String.format(PREF_SHOW_PREFERRED_PO_INTERESTED_USER_CONFIG_USER_X, mUserAsset.getId());
      boolean useInterestedUserConfig = sharedPreferences.getBoolean(key, false);

      if (useInterestedUserConfig) {
        mPreferredPOConfig = getPreferredPOConfig(R.string.preferred_po_via_interested_user);

        // Clear pref so that this config doesn't stick around permanently
        sharedPreferences.edit().remove(key).apply();
      }

      // Reached when the flag was unset or its config was missing; getInt gives 0 when the
      // resource id extra is absent, and 0 skips this source.
      if (mPreferredPOConfig == null) {
        Bundle extraBundle = navigationItemAsset.getExtraBundle();

        int preferredPOConfigRes = extraBundle.getInt(KEY_EXTRA_PREFERRED_PO_CONFIG_RES);
        if (preferredPOConfigRes != 0) {
          mPreferredPOConfig = getPreferredPOConfig(preferredPOConfigRes);

          if (mPreferredPOConfig != null) {
            // Config came from the passed product var, so this is a contextual upgrade screen
            mAnalyticsProperties.put(
                getString(R.string.property_upgrade_screen_version),
                getString(R.string.value_contextual_upgrade_screen));
          }
        }
      }

      // Falls back to the app-wide default product var.
      if (mPreferredPOConfig == null) {
        mPreferredPOConfig = getPreferredPOConfig(R.string.preferred_po_default);
      }
    }

    // Last resort: an empty config whose null text fields receive the built-in strings below.
    if (mPreferredPOConfig == null) {
      mPreferredPOConfig = new PreferredPOConfig();
    }

    // Built-in fallbacks depend on the purchase order: a one-time purchase gets the get-started
    // and buy-now wording with no footer, while a recurring one gets the membership wording and
    // the auto-renew footer.
    defaultPurchaseOrder = mPurchaseOrder;
    titleText = getString(defaultPurchaseOrder.isOneTimeSub() ? R.string.get_started : R.string.become_a_member);
    titleTextNoTrial = titleText;
    if (!defaultPurchaseOrder.isOneTimeSub()) {
      footerText = getString(R.string.renews_automatically_cancel_anytime);
      footerTextNoTrial = footerText;
    }
    buttonText = getString(defaultPurchaseOrder.isOneTimeSub() ? R.string.buy_now : R.string.become_a_member);

    // HTML escaping is off because the rendered text later goes through Html.fromHtml, and
    // defaultValue("") renders unresolved variables as empty text.
    Mustache.Compiler compiler = Mustache.compiler()
        .escapeHTML(false)
        .defaultValue("");

    Map<String, String> model = new HashMap<>();

    Bundle extraBundle = navigationItemAsset.getExtraBundle();

    // Absent extras give a count of 0 and a null name. For example, the template "Master
    // {{categoryItemCount}} {{categoryName}} cards" with count 40 and name "Anatomy" renders
    // "Master 40 Anatomy cards".
    int categoryItemCount = extraBundle.getInt(KEY_EXTRA_PREFERRED_PO_CONFIG_CATEGORY_ITEM_COUNT);
    model.put("categoryItemCount", String.valueOf(categoryItemCount));

    String categoryName = extraBundle.getString(KEY_EXTRA_PREFERRED_PO_CONFIG_CATEGORY_NAME);
    model.put("categoryName", categoryName);

    // Each field is rendered from the config's template when present, otherwise replaced by the
    // matching built-in string; description and buttonTextTrial have no built-in fallback and stay
    // null when unset.
    mPreferredPOConfig.titleText = mPreferredPOConfig.titleText != null ?
        compileText(compiler, model, mPreferredPOConfig.titleText) :
        titleText;

    mPreferredPOConfig.titleTextNoTrial = mPreferredPOConfig.titleTextNoTrial != null ?
        compileText(compiler, model, mPreferredPOConfig.titleTextNoTrial) :
        titleTextNoTrial;

    mPreferredPOConfig.footerText = mPreferredPOConfig.footerText != null ?
        compileText(compiler, model, mPreferredPOConfig.footerText) :
        footerText;

    mPreferredPOConfig.footerTextNoTrial = mPreferredPOConfig.footerTextNoTrial != null ?
        compileText(compiler, model, mPreferredPOConfig.footerTextNoTrial) :
        footerTextNoTrial;

    // Stays null when unset, and in that case onViewCreated does not show the description view.
    mPreferredPOConfig.description = compileText(compiler, model, mPreferredPOConfig.description);

    mPreferredPOConfig.buttonText = mPreferredPOConfig.buttonText != null ?
        compileText(compiler, model, mPreferredPOConfig.buttonText) :
        buttonText;

    // A null value here makes setupUIWithSubscriptionDetails fall back to the start-free-trial
    // string with the trial's day count.
    mPreferredPOConfig.buttonTextTrial = compileText(compiler, model, mPreferredPOConfig.buttonTextTrial);

    Debug.v("mPreferredPOConfig: %s", mPreferredPOConfig);
  }

  /**
   * Picks title and footer by whether a trial phase exists, builds purchaseText from whichever of
   * intro, trial, non-renewing or recurring pricing applies, sets the billing line, enables the
   * start button and shows or hides the footer. Without a base plan phase it only labels the
   * button as unavailable and leaves it disabled.
   */
  private void setupUIWithSubscriptionDetails(@NonNull final SubscriptionHelper.Details details) {
    Debug.v("details: %s", details);

    String titleText = mPreferredPOConfig.titleText;
    String footerText = mPreferredPOConfig.footerText;
    String purchaseText;

    if (details.basePlanPricingPhase != null) {
      if (details.trialPricingPhase == null) {
        // Use the NoTrial strings when there is no trial
        titleText = mPreferredPOConfig.titleTextNoTrial;
        footerText = mPreferredPOConfig.footerTextNoTrial;
      }

      Debug.v("footerText: %s", footerText);

      final boolean isAlternateConfig = mAlternateConfigString != null;
      // Only the onboarding config puts the footer in front of the price line; for example, footer
      // "Cancel anytime." with a trial gives "Cancel anytime. " followed by the trial period text.
      final boolean prependFooterText = isAlternateConfig && !TextUtils.isEmpty(footerText);

      // purchaseText - renewal copy that displays under the top button on the purchase screen
      purchaseText = "";
      if (prependFooterText) {
        purchaseText = footerText + " ";
      }

      // startButtonText - call to action for the top button on the purchase screen
      String startButtonText = mPreferredPOConfig.buttonText;

      if (details.introPricingPhase != null) {
        // Plain assignment, so with an intro offer the footer prefix is dropped and only the intro
        // text is shown.
        purchaseText = SubscriptionHelper.getSubscriptionIntroPeriodText(activityContext, details, false);
      } else if (details.trialPricingPhase != null) {
        String trialPeriodText = SubscriptionHelper.getSubscriptionTrialPeriodText(
            activityContext,
            details,
            isAlternateConfig);

        purchaseText += trialPeriodText;

        // Prefers the config's trial button text; otherwise the trial length is formatted in, so a
        // 7-day trial phase fills start_free_x_day_trial with 7.
        startButtonText = mPreferredPOConfig.buttonTextTrial != null ?
            mPreferredPOConfig.buttonTextTrial :
            activityContext.getString(
                R.string.start_free_x_day_trial,
                SubscriptionHelper.getTrialDays(details.trialPricingPhase));

        // Replaces the purchase screen type set in onCreate, so later events report a trial
        // screen.
        mAnalyticsProperties.put(getString(R.string.property_screen_type), getString(R.string.value_trial));
      } else if (SubscriptionHelper.isNonRenewingSubscription(details.basePlanPricingPhase)) {
        String period = SubscriptionHelper.getSubscriptionPeriod(activityContext, details.basePlanPricingPhase, true);
        // Without period text nothing is appended, and purchaseText stays as the footer prefix or
        // empty.
        if (period != null) {
          purchaseText += getString(
              isAlternateConfig ?
                  R.string.non_renewing_price_alt :
                  R.string.non_renewing_price,
              details.basePlanPricingPhase.getFormattedPrice(),
              period);
        }
      } else {
        // Recurring plan without intro or trial: the formatted price and its period fill the two
        // placeholders of the membership string.
        String period = SubscriptionHelper.getSubscriptionPeriod(activityContext, details.basePlanPricingPhase, false);

        purchaseText += getString(
            isAlternateConfig ?
                R.string.start_your_membership_just_x_per_y_alt :
                R.string.start_your_membership_just_x_per_y,
            details.basePlanPricingPhase.getFormattedPrice(),
            period);
      }

      // Legacy HTML mode lets config and resource strings carry markup.
      mSubscriptionDetails.setText(Html.fromHtml(purchaseText, Html.FROM_HTML_MODE_LEGACY));

      if (mPurchaseOrder.isOneTimeSub()) {
        mBillingDescription.setText(R.string.one_time_payment_subscription);
      } else {
        SubscriptionHelper.setRenewingBillingDescription(
            activityContext,
            mBillingDescription,
            details);
      }

      mStartButton.setText(startButtonText);
      // Enabled only here, after prices are shown; onViewCreated leaves it disabled until then.
      mStartButton.setEnabled(true);

      mTitleView.setText(titleText);

      // The layout may not contain the footer view, hence the null check; an empty footer text
      // hides the view.
      if (mFooterView != null) {
        if (TextUtils.isEmpty(footerText)) {
          mFooterView.setVisibility(View.GONE);
        } else {
          mFooterView.setVisibility(View.VISIBLE);
          mFooterView.setText(Html.fromHtml(footerText, Html.FROM_HTML_MODE_LEGACY));
        }
      }
    } else {
      // No product data available
      mStartButton.setText(getString(R.string.not_available));
    }
  }

  @Override
  public String getPurchaseOrderTypeName() {
    return "Subscription";
  }

  @Override
  public void onClick(View view) {
    Debug.v(view.getId());

    // Both dismiss buttons log the dismissal before the base class handles the click, and any
    // unlisted id goes straight to the base class.
    switch (view.getId()) {
      case R.id.btn_close:
      case R.id.nrn_btn:
        Analytics.trackEvent(activityContext, getString(R.string.event_dismissed_preferred_subscription_screen), mAnalyticsProperties);
        super.onClick(view);
        break;
      case R.id.start_btn:
      {
        Bundle extraBundle = navigationItemAsset.getExtraBundle();
        // Records in the shared extra bundle that the purchase started from this preferred screen,
        // then starts the buy flow with the currently subscribed order passed along.
        extraBundle.putString(getString(R.string.property_purchase_screen), getString(R.string.value_preferred));

        onBuyButtonClick(mPurchaseOrder, SubscriptionHelper.getCurrentlySubscribedPurchaseOrder(activityContext));

        Analytics.trackEvent(activityContext, getString(R.string.event_selected_start_subscription), mAnalyticsProperties);
      }
        break;
      case R.id.more_options:
      {
        // Reloads the active user to choose the membership-options destination; if no user loads,
        // the click does nothing.
        UserAsset userAsset = AssetHelper.loadUser(activityContext, UserHelper.getActiveUser(activityContext));

        if (userAsset != null) {
          Bundle extraBundle = navigationItemAsset.getExtraBundle();
          extraBundle.putString(getString(R.string.property_purchase_screen), getString(R.string.value_more_options));

          String newNavigationDestination =
              FragmentFactory.getNavigationBaseUpgradeFragmentDestination(activityContext, userAsset);

          // Reuses the same navigation item with a new destination and replaces the fragment in
          // the hosting activity.
          navigationItemAsset.setNavigationDestination(newNavigationDestination);
          FragmentFactory.setFragment((Activity) activityContext, navigationItemAsset);

          Analytics.trackEvent(activityContext, getString(R.string.event_viewed_membership_options), mAnalyticsProperties);
        }
      }
        break;
      default:
        super.onClick(view);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();

    if (args != null) {
      // When present, the order is added to mPurchaseOrderAssets and its id and name go into the
      // analytics properties; a missing order leaves those out.
      mPurchaseOrder = args.getParcelable("args_purchase_order");

      if (mPurchaseOrder != null) {
        mPurchaseOrderAssets.add(mPurchaseOrder);

        mAnalyticsProperties.put(getString(R.string.property_purchase_order_id), String.valueOf(mPurchaseOrder.getId()));
        mAnalyticsProperties.put(getString(R.string.property_purchase_order_name), mPurchaseOrder.getName());
      }
    }

    // Default screen type; setupUIWithSubscriptionDetails replaces it with the trial value when a
    // trial applies.
    mAnalyticsProperties.put(getString(R.string.property_screen_type), getString(R.string.value_purchase));

    Utils.addBundleExtras(navigationItemAsset, mAnalyticsProperties);

    mUserAsset = AssetHelper.loadUser(activityContext, UserHelper.getActiveUser(activityContext));

    UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(activityContext);
    if (UserHelper.UpgradeStatus.Status.TRIAL_ACTIVE.equals(upgradeStatus.status)) {
      // Remaining trial time in milliseconds, negative if the receipt's expiry has already passed.
      long timeLeftInTrial = upgradeStatus.highestTrialActivePurchaseOrder.getPurchaseReceipt().getExpiresAt()
          - System.currentTimeMillis();

      mAnalyticsProperties.put(getString(R.string.property_time_left_in_trial), String.valueOf(timeLeftInTrial));
    }

    // Special handling for onboarding
    if (isOnboardingUpgradeScreen()) {
      // A non-null result marks this as the onboarding variant for setupConfig and onViewCreated.
      mAlternateConfigString = AssetHelper.loadProductVar(activityContext, activityContext.getString(R.string.onboarding_upgrade_screen), null);
    }

    Debug.v("alternateConfig: %s", mAlternateConfigString);

    // Must run last, since it needs mUserAsset and mAlternateConfigString and adds to the
    // analytics map.
    setupConfig();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Keeps the inflated root in mainView as well as returning it.
    return mainView = inflater.inflate(R.layout.fragment_subscription_preferred, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    Debug.v();
  }

  @Override
  public void onPurchaseInfoReady() {
    Debug.v();

    // Skips the update when the fragment is not attached or has no purchase order; the viewed
    // event names the onboarding screen or the preferred screen.
    if (isAdded() && mPurchaseOrder != null) {
      SubscriptionHelper.Details details = new SubscriptionHelper.Details(mPurchaseOrder.getProductDetails());
      setupUIWithSubscriptionDetails(details);

      if (isOnboardingUpgradeScreen()) {
        Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_onboarding_upgrade_screen), mAnalyticsProperties);
      } else {
        Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_preferred_subscription_screen), mAnalyticsProperties);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    Debug.v();
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
    Debug.v();

    view.findViewById(R.id.btn_close).setOnClickListener(this);

    mTitleView = view.findViewById(R.id.title);
    mFooterView = view.findViewById(R.id.recurring_billing);
    mSubscriptionDetails = view.findViewById(R.id.subscription_details);

    ImageView attachmentImageView = view.findViewById(R.id.attachment_image);

    // mPreferredPOConfig is already set because onCreate runs before onViewCreated, and an
    // attachment id of 0 means no image. Clearing the drawable and any pending Glide request first
    // keeps an earlier image from showing, and an attachment that does not load leaves the view
    // empty.
    if (attachmentImageView != null && mPreferredPOConfig.attachmentId != 0) {
      attachmentImageView.setImageDrawable(null);

      AttachmentAsset attachmentAsset = AssetHelper.loadAttachment(activityContext, mPreferredPOConfig.attachmentId);
      String imageUrl = attachmentAsset != null ? Utils.getImagePreviewUrl(activityContext, attachmentAsset, 1) : null;

      Glide.with(activityContext).clear(attachmentImageView);

      if (!TextUtils.isEmpty(imageUrl)) {
        Glide.with(activityContext)
            .load(imageUrl)
            .into(attachmentImageView);
      }
    }

    ContentSmartView purchaseOrderDetailsSmartView = view.findViewById(R.id.purchase_order_details);

    if (purchaseOrderDetailsSmartView != null) {
      // The description view keeps its layout visibility unless there is rendered description
      // text.
      if (!TextUtils.isEmpty(mPreferredPOConfig.description)) {
        purchaseOrderDetailsSmartView.setContent(null, mPreferredPOConfig.description);
        purchaseOrderDetailsSmartView.setVisibility(View.VISIBLE);
      }
    }

    mStartButton = view.findViewById(R.id.start_btn);
    // Kept disabled until setupUIWithSubscriptionDetails has shown prices.
    mStartButton.setEnabled(false);
    mStartButton.setOnClickListener(this);

    mBillingDescription = view.findViewById(R.id.billing_description);

    TextView nrnBtn = view.findViewById(R.id.nrn_btn);
    nrnBtn.setOnClickListener(this);

    TextView moreOptions = view.findViewById(R.id.more_options);
    moreOptions.setOnClickListener(this);

    // The onboarding variant shows the nrn button and hides more options; other screens do the
    // reverse.
    if (mAlternateConfigString != null) {
      moreOptions.setVisibility(View.GONE);
    } else {
      nrnBtn.setVisibility(View.GONE);
    }

    setupLegalViews();

    // Product info is requested here only when the billing client is already ready.
    if (!mBillingClient.isReady()) {
      return;
    }

    getProductInfos();
  }
}
