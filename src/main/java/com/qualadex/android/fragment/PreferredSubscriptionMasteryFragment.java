/*
 * Shows a membership screen with a title, a snapping carousel of benefit slides and a subscription
 * price line, on top of BasePreferredSubscriptionFragment. While the carousel is idle, a one-shot
 * TimerTask fires after AUTO_SCROLL_DELAY and advances to the next slide, wrapping to the first.
 * Any drag or settle cancels the task, and each return to idle schedules a new one, which keeps
 * the cycle going. Each time the carousel comes to rest, and on resume, the snapped slide's first
 * line is written to the navigation item's extra bundle and sent as a viewed-benefit analytics
 * event, using the properties map that the pricing branch also fills.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.adapter.PreferredPoModalSlidesAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PreferredPoModalSlide;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.Timer;
import java.util.TimerTask;

public class PreferredSubscriptionMasteryFragment extends BasePreferredSubscriptionFragment {

    /**
     * Milliseconds between the carousel coming to rest and the next automatic advance.
     */
    private static final long AUTO_SCROLL_DELAY = 5000;

    private GravitySnapRecyclerView mRecyclerView;
    /**
     * One Timer for the fragment's lifetime; only the current mTimerTask is ever cancelled, never
     * the Timer itself.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;

    /**
     * Reports the benefit on the currently snapped slide, or does nothing when there is no
     * carousel, no snapped slide or no adapter.
     */
    private void benefitsModalAnalytics() {
        if (mRecyclerView == null) {
            return;
        }
        // -1 means no slide is snapped yet, for example before the list has been laid out.
        if (mRecyclerView.getCurrentSnappedPosition() == -1) {
            return;
        }
        PreferredPoModalSlidesAdapter adapter = (PreferredPoModalSlidesAdapter) mRecyclerView.getAdapter();
        if (adapter != null) {
            PreferredPoModalSlide slide = adapter.getModalAtPosition(mRecyclerView.getCurrentSnappedPosition());
            String benefit = slide != null ? slide.line1 : null;

            // Extra Bundle
            Bundle extraBundle = mNavigationItemAsset.getExtraBundle();
            String key = mRecyclerView.getContext().getString(R.string.property_benefit_viewed);
            extraBundle.putString(key, benefit);

            // Analytics Properties
            key = mRecyclerView.getContext().getString(R.string.property_description);
            // mAnalyticsProperties is shared with setupUIWithSubscriptionDetails, so any
            // screen-type value put there is sent along with this event.
            mAnalyticsProperties.put(key, benefit);

            // Send Event
            Analytics.getInstance().trackEvent(R.string.event_viewed_benefit, mAnalyticsProperties);
        }
    }

    /**
     * Arguments are packed by the base class's static setArguments helper, so the base fragment
     * can read both assets back later.
     */
    public static PreferredSubscriptionMasteryFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset, @NonNull PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v();
        PreferredSubscriptionMasteryFragment fragment = new PreferredSubscriptionMasteryFragment();
        setArguments(fragment, navigationItemAsset, purchaseOrderAsset);
        return fragment;
    }

    /**
     * Cancels any pending task first, so at most one auto-advance is waiting at a time.
     */
    private void startAutoScrollTimer() {
        stopAutoScrollTimer();
        Debug.v("Starting auto scroll timer");
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // run() executes on the Timer's background thread; posting moves the RecyclerView
                // work onto the UI thread.
                if (mRecyclerView != null) mRecyclerView.post(() -> {
                    PreferredPoModalSlidesAdapter adapter =
                            (PreferredPoModalSlidesAdapter) mRecyclerView.getAdapter();
                    if (adapter != null) {
                        // Wraps around: with 3 slides and slide 2 snapped, 2 + 1 = 3 equals the
                        // item count, so it scrolls to 0. With nothing snapped (-1) it goes to 0.
                        int position = mRecyclerView.getCurrentSnappedPosition() + 1;
                        if (position == adapter.getItemCount()) {
                            position = 0;
                        }
                        mRecyclerView.smoothScrollToPosition(position);
                    }
                });
            }
        };
        // Schedules one run only; the scroll to the next slide ends in SCROLL_STATE_IDLE, and the
        // listener then schedules the next task.
        mTimer.schedule(mTimerTask, AUTO_SCROLL_DELAY);
    }

    /**
     * The cancelled task stays referenced; cancelling it again on a later call has no effect.
     */
    private void stopAutoScrollTimer() {
        if (mTimerTask != null) {
            Debug.v("Stopping auto scroll timer");
            mTimerTask.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops auto-advance while the fragment is not in the foreground; onResume starts it
        // again.
        stopAutoScrollTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScrollTimer();
        // Deferred to the view's message queue rather than called directly, so the snapped
        // position is read after work already queued there.
        mRecyclerView.post(this::benefitsModalAnalytics);
    }

    @Override
    void setupAdditionalViews() {
        String defaultTitle = getString(R.string.become_a_member);
        String productVarName = getString(R.string.mastery_preferred_po_title);
        // Uses the product variable named by mastery_preferred_po_title, falling back to the
        // become_a_member text.
        String title = AssetHelper.loadProductVar(mContext, productVarName, defaultTitle);
        ((TextView) mView.findViewById(R.id.title)).setText(title);

        mRecyclerView = mView.findViewById(R.id.slides);

        mRecyclerView.setAdapter(new PreferredPoModalSlidesAdapter(mContext));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Touch or fling (DRAGGING, SETTLING) cancels the pending advance; coming to rest
                // restarts the delay and logs the slide now in view.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        startAutoScrollTimer();
                        benefitsModalAnalytics();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        stopAutoScrollTimer();
                        break;
                }
            }
        });
    }

    @Override
    void setupUIWithSubscriptionDetails(@NonNull SubscriptionHelper.Details details) {
        // Intro pricing counts only when the purchase order does not hide it and the SKU has an
        // intro period.
        boolean hasIntroPrice = !mPurchaseOrder.hideIntroPricing() && details.introPricePeriod != null;

        // A free trial takes precedence, so a product with both a trial and an intro price uses
        // this branch, which then adds the intro terms after the trial days.
        if (details.trialPeriod != 0) {
            // Free trial
            String line1 = "";

            // Trial period
            line1 += getString(R.string.x_days_free, details.trialPeriod) + " ";

            // Price after
            line1 += (!mPurchaseOrder.hideIntroPricing() && details.introPricePeriod != null) ? getString(
                    R.string.then_x_per_y_for_first_x_period_and_a_per_b_after_first_x_period,
                    details.skuDetails.getIntroductoryPrice(), details.introPriceCycles > 1 ?
                            ("/" + details.introPricePeriod) : "", details.introDuration,
                    details.skuDetails.getPrice(), details.subscriptionPricePeriod,
                    details.introDuration) : getString(R.string.then_x_per_y,
                    details.skuDetails.getPrice(), details.subscriptionPricePeriod);

            // line1 is the trial days followed by the price after the trial; "/" plus
            // introPricePeriod is added only when introPriceCycles > 1, so a single intro cycle
            // shows the intro price without a period.
            mSubscriptionDetails.setText(Html.fromHtml(line1));

            // Analytics Properties
            String key = getString(R.string.property_screen_type);
            String value = getString(R.string.value_trial);
            mAnalyticsProperties.put(key, value);

        } else if (hasIntroPrice) {
            // Intro pricing
            String line1 = getString(R.string.pay_x_today_then_y_per_z_after_first_a_period,
                    details.skuDetails.getIntroductoryPrice(), details.skuDetails.getPrice(),
                    details.subscriptionPricePeriod, details.introDuration);
            // Set as plain text, unlike the other two branches, which parse their strings as HTML.
            mSubscriptionDetails.setText(line1);

            // Analytics Properties
            String key = getString(R.string.property_screen_type);
            String value = getString(R.string.value_intro_pricing);
            mAnalyticsProperties.put(key, value);

        } else {
            // Immediate full price
            String line1 = getString(R.string.start_your_membership_just_x_per_y,
                    details.skuDetails.getPrice(), details.subscriptionPricePeriod);

            // No screen-type property is recorded for full price, so events from this screen carry
            // only the benefit.
            mSubscriptionDetails.setText(Html.fromHtml(line1));
        }

        // The start button is enabled only once subscription details have arrived.
        mStartButton.setText(getString(R.string.become_a_member));
        mStartButton.setSelected(true);
        mStartButton.setEnabled(true);
    }

    @Override
    int getLayoutResouceId() {
        return R.layout.fragment_preferred_subscription_mastery;
    }

}
