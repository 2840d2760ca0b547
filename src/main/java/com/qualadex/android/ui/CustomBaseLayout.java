package com.qualadex.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.TourHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.TieredSubscriptionActivity;
import com.qualadex.android.activity.TiersUpgradeActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PvarConfigUpgradeFab;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Custom base layout that will be added directly on top of an activity.
 * <p>
 * This class is a helper class to show a simple tooltip in user's onboarding flow.
 */
public class CustomBaseLayout extends FrameLayout {

    final String FAB_TAG = "TAG_FAB_UPGRADE"; //Tag used for easy retrieval of the FAB.
    private FrameLayout mLayoutHolder;
    private int mScreenWidth = 0, mScreenHeight = 0;
    private float mTargetX = -1, mTargetY = -1;
    private TargetViewObserver mTargetViewObserver;

    public CustomBaseLayout(@NonNull Context context) {
        super(context);
        Debug.v();

        init(context);
    }

    public CustomBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Debug.v();

        init(context);
    }

    public CustomBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Debug.v();

        init(context);
    }

    /**
     * Simple annotation to check view state based on current width, height and target position.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {UiState.NO_CHANGE, UiState.ORIENTATION_CHANGE, UiState.LAYOUT_CHANGE})
    public @interface UiState {
        // These are bit flags combined with |. NO_CHANGE is always set in the result, so callers
        // test the other bits rather than comparing for equality.
        int NO_CHANGE = 1;
        int ORIENTATION_CHANGE = 1 << 1;
        int LAYOUT_CHANGE = 1 << 2;
    }

    /**
     * Listener used for monitoring target view element.
     */
    public static class TargetViewObserver {

        CustomBaseLayout mCustomBaseLayout;
        Context mContext;
        TourHelper.TourInterface mTourInterface;
        TourHelper.TourConfig mTourConfig;
        String mTitle;
        String mText;
        Object mTag;
        boolean mDisableTarget;
        NavigationItemAsset mAction;
        String mTour;
        int mUserId, mSequenceNumber;
        Object[] mParams;
        ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

        /**
         * Constructor that adds a layout listener to the view tree observer and forces a check.
         *
         * @param customBaseLayout View layout onto which a tooltip (with optional pulse view) is added.
         * @param context Context.
         * @param tourInterface Tour interface for listeners.
         * @param tourConfig Tour configuration.
         * @param title Title string.
         * @param text Text string.
         * @param tag Target optional tag.
         * @param disableTarget Flag to set to true if we want the target view to be disabled.
         * @param action NavigationItemAsset object to trigger from tooltip (optional).
         * @param tour Tour analytics value.
         * @param userId User ID.
         * @param sequenceNumber Sequence number.
         * @param params Tracking custom params.
         */
        public TargetViewObserver(@NonNull CustomBaseLayout customBaseLayout, @NonNull Context context,
                @Nullable TourHelper.TourInterface tourInterface, @NonNull TourHelper.TourConfig tourConfig,
                @Nullable String title, @Nullable String text, @Nullable Object tag, boolean disableTarget,
                @Nullable NavigationItemAsset action, @NonNull String tour, int userId, int sequenceNumber, @Nullable Object... params) {
            Debug.v("title: %s, text: %s, tag: %s", title, text, tag);

            mCustomBaseLayout = customBaseLayout;
            mContext = context;
            mTourInterface = tourInterface;
            mTourConfig = tourConfig;
            mTitle = title;
            mText = text;
            mTag = tag;
            mDisableTarget = disableTarget;
            mAction = action;
            mTour = tour;
            mUserId = userId;
            mSequenceNumber = sequenceNumber;
            mParams = params;

            // This fires on every global layout pass. check() renders again, and renderView only
            // redraws when the size or the target position has changed.
            mLayoutListener = () -> {
                Debug.v();

                check();
            };

            //We need to add a global layout listener in order to monitor view changes
            customBaseLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

            //Forcing a check (in case the listener is not invoked)
            check();
        }

        /**
         * Checks if element is ready and requests for rendering the tooltip and highlight the target.
         */
        private void check() {
            Debug.v();

            // With no tag the target counts as ready at once, and the tooltip is centred.
            final boolean ready = isTargetReady(mCustomBaseLayout, mTag);

            //We need to wait that elements such as target view and tool bar are ready
            if (ready) {
                //If target view is ready, let's render the tooltip and show the target view
                CustomBaseLayout.renderTooltip(mCustomBaseLayout, mContext, mTourConfig, mTitle, mText, mTag,
                        mDisableTarget, mAction, mTour, mUserId, mSequenceNumber, mParams);
            }
        }

        /**
         * Checks if tour target is ready to be used.
         */
        private boolean isTargetReady(CustomBaseLayout customBaseLayout, Object tag) {
            Debug.v("tag: %s", tag);

            boolean ready = true;

            if (tag != null) {

                final View view = customBaseLayout.findViewWithTag(tag);
                Debug.v("view: %s", view);

                if (view != null) {
                    //If we need to target a view, this view needs to exist in our screen
                    final int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // A view still at (0, 0) on screen counts as not ready, so a target that has
                    // not been laid out yet does not get a tooltip. The trade-off is that a real
                    // target sitting exactly at the top-left corner is never reported ready.
                    final boolean found = (location[0] > 0) || (location[1] > 0);

                    if (!found) {
                        ready = false;
                    }
                } else {
                    ready = false;
                }
            }

            Debug.v("ready: %b", ready);

            return ready;
        }
    }

    /**
     * Checks if CustomBaseLayout UI has changed for rendering and retrieves the location of the target element if needed.
     *
     * @param context Context.
     * @param tag Target optional tag.
     * @return UI state flags.
     */
    @UiState
    private int checkUiState(@NonNull Context context, @Nullable Object tag) {
        Debug.v();

        final int w = getWidth();
        final int h = getHeight();
        Debug.v("screenWidth w: %s, screenHeight: %s", w, h);

        //Declaring new ui state as no change by default
        int newUiState = UiState.NO_CHANGE;

        //Getting the coordinates of the target element to highlight
        float newTargetX = 0;
        float newTargetY = 0;

        if (tag != null) {

            final View view = findViewWithTag(tag);
            Debug.v("view: %s", view);

            //If the target is found given the tag, let's calculate it's coordinates including status bar and app bar offset
            if (view != null) {
                //Calculating top and left offset
                final Rect rect = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                final int topOffset = rect.top, leftOffset = rect.left;
                Debug.v("topOffset: %s, leftOffset: %s", topOffset, leftOffset);

                //Getting the center coordinates of the highlighted view
                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                // The target point is the view's centre, made relative to the visible display
                // frame. For example, a location of (100, 300), a size of 80x40 and a frame top of
                // 60 give x = 100 - 0 + 40 = 140 and y = 300 - 60 + 20 = 260.
                newTargetX = location[0] - leftOffset + view.getWidth() / 2f;
                newTargetY = location[1] - topOffset + view.getHeight() / 2f;
            }
        }

        Debug.v("targetX: %s, targetY: %s", newTargetX, newTargetY);

        //Detecting if the screen's orientation has changed based on new width and new height sent as parameters
        if (mScreenWidth != 0 && mScreenHeight != 0) {
            // This is skipped on the first call, while the stored size is still 0. Any later
            // change of width or height, including a plain resize, is flagged here as well.
            if (mScreenWidth != w || mScreenHeight != h) {
                newUiState |= UiState.ORIENTATION_CHANGE;
            }
        }

        //Detecting if the screen's layout has changed based on the target location
        if (mTargetX != newTargetX || mTargetY != newTargetY) {
            newUiState |= UiState.LAYOUT_CHANGE;
        }

        //Saving most recent screen and target values
        mScreenWidth = w;
        mScreenHeight = h;
        mTargetX = newTargetX;
        mTargetY = newTargetY;

        Debug.v("uiState: %d", newUiState);

        return newUiState;
    }

    /**
     * Removing target, tooltip and/or listener.
     *
     * @param removeTooltip Flag to set to true to remove tooltip.
     * @param removeTarget Flag to set to true to remove target.
     * @param removeListener Flag to set to true to remove listener.
     * @param notifyListeners Flag to set to true to notify listeners.
     */
    private void cleanUp(boolean removeTooltip, boolean removeTarget, boolean removeListener, boolean notifyListeners) {
        Debug.v("tooltip: %b, target: %b, listener: %b, userClosed: %b", removeTooltip, removeTarget, removeListener, notifyListeners);

        if (removeListener) {
            if (mTargetViewObserver != null) {
                Debug.v("Removing layout listener");

                //Removing layout listener
                final ViewTreeObserver vto = mTargetViewObserver.mCustomBaseLayout.getViewTreeObserver();
                // The listener is removed from the same layout it was registered on in the
                // TargetViewObserver constructor.
                vto.removeOnGlobalLayoutListener(mTargetViewObserver.mLayoutListener);
            }
        }

        if (removeTarget && mLayoutHolder != null) {

            final View view = mLayoutHolder.findViewById(R.id.pulse);
            Debug.v("Removing target view: %s", view);

            if (view != null) {
                //Removing target view if still present
                mLayoutHolder.removeView(view);
            }
        }

        if (removeTooltip && mLayoutHolder != null) {

            final View view = mLayoutHolder.findViewById(R.id.tooltip);
            Debug.v("Removing tooltip view: %s", view);

            if (view != null) {
                //Removing tooltip view if still present
                mLayoutHolder.removeView(view);
            }
        }

        if (notifyListeners) {
            // mTargetViewObserver is cleared only when a tour interface exists, so without one the
            // observer reference stays set.
            if (mTargetViewObserver != null && mTargetViewObserver.mTourInterface != null) {
                Debug.v("Notifying listeners");

                //Notifying dismiss
                mTargetViewObserver.mTourInterface.onDismiss();

                //Setting mTargetViewObserver to null just in case
                mTargetViewObserver = null;
            }
        }
    }

    /**
     * Rendering and highlighting target (layout with tooltip and optional pulse view).
     *
     * @param customBaseLayout CustomBaseLayout to use.
     * @param context Context.
     * @param tourConfig Tour configuration.
     * @param title Title string.
     * @param text Text string.
     * @param tag Target optional tag.
     * @param disableTarget Flag to set to true if we want the target view to be disabled.
     * @param action NavigationItemAsset object to trigger from tooltip (optional).
     * @param tour Tour analytics value.
     * @param userId User ID.
     * @param sequenceNumber Sequence number.
     * @param params Tracking custom params.
     */
    public static void renderTooltip(CustomBaseLayout customBaseLayout, Context context,
            TourHelper.TourConfig tourConfig, String title, String text,
            Object tag, boolean disableTarget, NavigationItemAsset action, String tour, int userId, int sequenceNumber, Object[] params) {
        customBaseLayout.renderView(context, tourConfig, title, text, tag,
                disableTarget, action, tour, userId, sequenceNumber, params);
    }

    /**
     * Initializes custom base layout and all needed components for rendering.
     *
     * @param context Context.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void init(@NonNull Context context) {
        Debug.v();

        //Initializing layout holder, setting high z index to remain on top and adding it to the view
        mLayoutHolder = new FrameLayout(context);
        // A maximum z keeps the holder, with its tooltip, pulse and FAB, drawn above the other
        // children of this layout.
        mLayoutHolder.setZ(Float.MAX_VALUE);
        addView(mLayoutHolder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //Adding an OnTouchListener to notify that the user has touched outside the tooltip/target
        mLayoutHolder.setOnTouchListener((view, event) -> {
            Debug.v("Touch outside the tooltip");

            // Any touch that reaches the holder removes everything, detaches the layout listener
            // and notifies dismissal. The event is then passed on to this layout's own
            // onTouchEvent.
            cleanUp(true, true, true, true);
            return super.onTouchEvent(event);
        });
    }

    /**
     * Rendering and highlighting target (layout with tooltip and optional pulse view).
     *
     * @param context Context.
     * @param tourConfig Tour configuration.
     * @param title Title string.
     * @param text Text string.
     * @param tag Target optional tag.
     * @param disableTarget Flag to set to true if we want the target view to be disabled.
     * @param action NavigationItemAsset object to trigger from tooltip (optional).
     * @param tour Tour analytics value.
     * @param userId User ID.
     * @param sequenceNumber Sequence number.
     * @param params Tracking custom params.
     */
    private void renderView(@NonNull Context context, @NonNull TourHelper.TourConfig tourConfig,
            @Nullable String title, @Nullable String text, @Nullable Object tag, boolean disableTarget,
            @Nullable NavigationItemAsset action, @NonNull String tour, int userId, int sequenceNumber,
            @Nullable Object... params) {
        Debug.v("title: %s, text: %s, tag: %s, tour: %s, userId: %d, sequenceNumber: %d", title, text, tag, tour, userId, sequenceNumber);

        //We need to calculate a few coordinates and dimensions manually
        final int uiState = checkUiState(context, tag);
        final boolean uiOrientationChange = (uiState & UiState.ORIENTATION_CHANGE) == UiState.ORIENTATION_CHANGE;
        final boolean uiLayoutChange = (uiState & UiState.LAYOUT_CHANGE) == UiState.LAYOUT_CHANGE;
        Debug.v("uiOrientationChange: %b, uiLayoutChange: %b", uiOrientationChange, uiLayoutChange);

        //Creating tooltip if needed only
        if (uiOrientationChange || uiLayoutChange) {
            Debug.v("Rendering new layout");

            //Cleaning target and tooltip views before creating (only in case it exists)
            cleanUp(true, true, false, false);

            //Rendering tooltip on top of layout holder
            final LayoutInflater layoutInflater = LayoutInflater.from(context);

            //Checking if the target needs to be rendered too (only if x and y coordinates are different of (0, 0)
            final boolean renderTarget = mTargetX != 0 || mTargetY != 0;
            Debug.v("renderTarget: %b", renderTarget);

            //Adding layout view to holder
            final View view = layoutInflater.inflate(R.layout.view_tooltip, mLayoutHolder, true);
            final View tooltip = view.findViewById(R.id.tooltip);

            //Title
            final TextView titleTextView = tooltip.findViewById(R.id.tooltip_title);
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
            } else {
                titleTextView.setVisibility(View.GONE);
            }

            //Text
            final TextView textTextView = tooltip.findViewById(R.id.tooltip_text);
            if (!TextUtils.isEmpty(text)) {
                textTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            } else {
                textTextView.setVisibility(View.GONE);
            }

            //Button
            final Button button = tooltip.findViewById(R.id.tooltip_button);
            if (action != null) {
                button.setText(Html.fromHtml(action.getName(), Html.FROM_HTML_MODE_LEGACY));

                if(NavigationDestination.isHome(action.getNavigationDestination())){
                    Drawable homeIcon = ContextCompat.getDrawable(context, R.drawable.ic_home);
                    if(homeIcon != null){
                        // The drawable is mutated before tinting so the colour filter does not
                        // change other users of the same drawable.
                        homeIcon.mutate();
                        homeIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.text_primary), PorterDuff.Mode.SRC_ATOP));
                    }
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(homeIcon, null, null, null);
                }

                //Adding onClick Listener that trigger NavigationItemAsset object when pressed
                button.setOnClickListener(v -> {
                    Debug.v("Clicked on tooltip");

                    FragmentFactory.setFragment((Activity) context, action);

                    // After navigating, the tooltip is fully torn down and listeners are notified,
                    // the same as a touch outside it.
                    cleanUp(true, true, true, true);
                });
            } else {
                button.setVisibility(View.GONE);
            }

            //Close button and adding on click listener to notify the user that we can't show the onboarding tips
            final View closeTextView = tooltip.findViewById(R.id.close);
            closeTextView.setOnClickListener(v -> {
                Debug.v("Clicked on close button");

                // Close removes the tooltip, the pulse view and the layout listener, and notifies
                // listeners.
                cleanUp(true, true, true, true);
            });

            //Updating the layout w/ the new properties/view
            view.measure(MeasureSpec.makeMeasureSpec(mScreenWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            final int tooltipWidth = tooltip.getMeasuredWidth(), tooltipHeight = tooltip.getMeasuredHeight();
            Debug.v("tooltipWidth: %s, tooltipHeight: %s", tooltipWidth, tooltipHeight);

            final View viewTop = tooltip.findViewById(R.id.tooltip_arrow_top);
            final View viewBottom = tooltip.findViewById(R.id.tooltip_arrow_bottom);

            if (renderTarget) {
                Debug.v("Creating tooltip");

                //Rendering tooltip at the position (x, y) of the target
                float arrowTargetX = mTargetX;
                final int arrowMinX = context.getResources().getDimensionPixelSize(R.dimen.user_onboarding_tooltip_min);
                final int arrowMaxX = mScreenWidth - arrowMinX;

                // The arrow's target x is clamped into [min, width - min]. For example, with a
                // width of 1080 and a min of 48 the range is 48..1032, so a target at 20 uses 48.
                if(arrowTargetX < arrowMinX){
                    //Forcing arrowTargetX to be equal to arrowMinX if it is smaller
                    arrowTargetX = arrowMinX;
                }else if(arrowTargetX > arrowMaxX){
                    //Forcing arrowTargetX to be equal to arrowMaxX if it is greater
                    arrowTargetX = arrowMaxX;
                }

                // The arrow x is the clamped target's offset from the screen's horizontal
                // midpoint, using integer halving. For example, 900 - 1080 / 2 = 360.
                final int x = (int) (arrowTargetX - mScreenWidth / 2);

                // If the target is in the upper half, the tooltip starts at the target's centre y
                // and shows the top arrow. Otherwise its bottom edge sits at that y and it shows
                // the bottom arrow.
                if (mTargetY < mScreenHeight / 2f) {
                    //Showing arrow to top
                    viewBottom.setVisibility(View.GONE);
                    tooltip.setY(mTargetY);
                    viewTop.setX(x);
                } else {
                    //Showing arrow to bottom
                    viewTop.setVisibility(View.GONE);
                    tooltip.setY(mTargetY - tooltipHeight);
                    viewBottom.setX(x);
                }

                if (!disableTarget) {
                    Debug.v("Creating pulse view");

                    //Also adding pulse view simultaneously
                    final float pulseSize = context.getResources().getDimension(R.dimen.user_onboarding_pulse_layout_size);
                    final View pulseView = layoutInflater.inflate(R.layout.pulse_view, mLayoutHolder, true);
                    final View pulse = pulseView.findViewById(R.id.pulse);
                    // The pulse is centred on the target point, so half its size is subtracted on
                    // each axis.
                    pulse.setX(mTargetX - pulseSize / 2f);
                    pulse.setY(mTargetY - pulseSize / 2f);
                }
            } else {
                //Rendering tooltip at the center of the window (same width only - default y) and hiding arrows
                viewTop.setVisibility(View.GONE);
                viewBottom.setVisibility(View.GONE);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tooltip.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER;
                tooltip.setLayoutParams(layoutParams);
            }

            //Tracking event
            TourHelper.trackEvent(context, tour, tourConfig, userId, sequenceNumber, title, text, params);

            //Updating tour event
            TourHelper.updateUniqueKey(context, tour, userId, sequenceNumber);
        } else {
            Debug.v("No change");
        }
    }

    /**
     * Checks all products variables to determine if we should show the upgrade FAB
     *
     * @param context Context.
     */
    public void checkUpgradeFAB(@NonNull Context context) {
        Debug.v();

        // Any exception, such as a config that fails to parse or a bad colour string for
        // Color.parseColor, is logged and the FAB is simply not shown.
        try {
            // Skip if applicable activity
            if (context instanceof UpgradeActivity
                    || context instanceof TieredSubscriptionActivity
                    || context instanceof TiersUpgradeActivity) {
                return;
            }

            // A null product variable means there is no FAB config, so nothing is added or
            // removed.
            String fabUpgrade = AssetHelper.loadProductVar(context, context.getString(R.string.fab_upgrade), null);

            // Check we have FAB config
            if (fabUpgrade != null) {

                boolean shouldDisplayFab = true;

                // Check UpgradePath to see if they are upgradeable
                // If they are not upgradeable, then they have no need for the FAB
                UserHelper.UpgradeStatus.Status upgradePathStatus = UserHelper.getUpgradeStatus(context).status;
                if(UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE.equals(upgradePathStatus)
                    || UserHelper.UpgradeStatus.Status.NOT_UPGRADEABLE_APP.equals(upgradePathStatus)){
                    shouldDisplayFab = false;
                }

                // Check if FAB already exists
                final View fab = mLayoutHolder.findViewWithTag(FAB_TAG);

                if(!shouldDisplayFab){
                    // If we shouldn't render it, we need to check if it was previously displayed and remove it
                    if(fab != null){
                        // If it was displayed previously, then we need to remove it
                        mLayoutHolder.removeView(fab);
                    }
                    //If we shouldn't show the FAB no need to go any further
                    return;
                }

                // Check if already in state that matches
                // (already displayed and we shouldn't render or already not displayed and we shouldn't render)
                // This is necessary because we don't have an easy way to detect if the entitlement
                // check has completed (status may be failure or success, either way we should continue)
                if(fab != null && shouldDisplayFab){
                    // If it was already displayed, we should leave it and not redraw it
                    return;
                }

                // Retrieve the FAB bean model from a JSON
                final PvarConfigUpgradeFab pvarConfigUpgradeFab = AssetFactory.createAssetFromResponse(PvarConfigUpgradeFab.class, fabUpgrade);

                //Initializing all the properties with the regular size by default
                int dimensHeight = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_height);
                int dimensTextSize = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_text_size);
                int dimensIconSize = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_icon_size);
                int dimensPadding = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_padding);

                //Overriding if needed in case the size is set to mini
                if (pvarConfigUpgradeFab.sizeMini) {
                    dimensHeight = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_height_mini);
                    dimensTextSize = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_text_size_mini);
                    dimensIconSize = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_icon_size_mini);
                    dimensPadding = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_padding_mini);
                }

                //Option 1: Showing the regular FAB since there is no text in the manifest variable
                View fabView;
                // An empty or null text selects the plain round FAB. Any text selects the extended
                // FAB with a label.
                if (TextUtils.isEmpty(pvarConfigUpgradeFab.text)) {
                    final FloatingActionButton floatingActionButton = new FloatingActionButton(context);
                    fabView = floatingActionButton;
                    fabView.setPadding(0, 0, 0, 0);
                    floatingActionButton.setCustomSize(dimensHeight);
                    floatingActionButton.setMaxImageSize(dimensIconSize);
                    floatingActionButton.setRippleColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                } else { //Option 2: Showing the extended FAB since we did set up a text in the manifest variable
                    final ExtendedFloatingActionButton extendedFloatingActionButton = new ExtendedFloatingActionButton(context);
                    fabView = extendedFloatingActionButton;
                    extendedFloatingActionButton.setPadding(dimensPadding, 0, dimensPadding, 0);
                    extendedFloatingActionButton.setIconSize(dimensIconSize);
                    extendedFloatingActionButton.setGravity(Gravity.CENTER);
                    extendedFloatingActionButton.setRippleColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                }

                //Tagging the FAB for easy retrieval
                fabView.setTag(FAB_TAG);

                //Setting FAB properties
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                //By default setting the gravity to top right
                int gravity = Gravity.TOP | Gravity.RIGHT;
                if (!TextUtils.isEmpty(pvarConfigUpgradeFab.position)) {
                    // Only the three listed names change the corner. Any other value, including
                    // "topRight", falls back to the top right.
                    switch (pvarConfigUpgradeFab.position) {
                        case "topLeft":
                            gravity = Gravity.TOP | Gravity.LEFT;
                            break;
                        case "bottomLeft":
                            gravity = Gravity.BOTTOM | Gravity.LEFT;
                            break;
                        case "bottomRight":
                            gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            break;
                        case "topRight":
                        default:
                            gravity = Gravity.TOP | Gravity.RIGHT;
                            break;
                    }
                }
                lp.gravity = gravity;
                lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_margin_vertical);
                lp.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_margin_vertical);
                lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_margin_horizontal);
                lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.fab_upgrade_margin_horizontal);
                // The height is fixed to the chosen size, while the width still wraps the content.
                lp.height = dimensHeight;

                fabView.setLayoutParams(lp);

                //Setting text
                if (fabView instanceof ExtendedFloatingActionButton) {
                    ((ExtendedFloatingActionButton) fabView).setText(pvarConfigUpgradeFab.text);
                    ((ExtendedFloatingActionButton) fabView).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensTextSize);
                    ((ExtendedFloatingActionButton) fabView).setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((ExtendedFloatingActionButton) fabView).setTypeface(((ExtendedFloatingActionButton) fabView).getTypeface(), Typeface.BOLD);
                }

                //Setting icon
                if (!TextUtils.isEmpty(pvarConfigUpgradeFab.icon)) {
                    final int resourceId = Utils.getResourceDrawableFromString(context, pvarConfigUpgradeFab.icon);

                    // A resource id of 0 means no drawable matched the name, so the icon is left
                    // unset.
                    if (resourceId != 0) { //We need to check that the resourceId found is not 0
                        if (fabView instanceof ExtendedFloatingActionButton) {
                            ((ExtendedFloatingActionButton) fabView).setIcon(ContextCompat.getDrawable(context, resourceId));
                            ((ExtendedFloatingActionButton) fabView).setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                        } else if (fabView instanceof FloatingActionButton) {
                            ((FloatingActionButton) fabView).setImageDrawable(ContextCompat.getDrawable(context, resourceId));
                            ((FloatingActionButton) fabView).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
                        }
                    }
                }

                //Setting color
                if (!TextUtils.isEmpty(pvarConfigUpgradeFab.color)) {
                    fabView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(pvarConfigUpgradeFab.color)));
                }

                //Setting on click listener to enable upgrade view
                fabView.setOnClickListener(v -> {
                    Debug.v();

                    //This is where we want to show the upgrade view
                    final Bundle bundle = new Bundle();
                    // The upgrade screen receives which purchase-option config string to prefer
                    // through this bundle key.
                    bundle.putInt("key_extra_preferred_po_config_res", R.string.preferred_po_via_buy_now);
                    FragmentFactory.showUpgradeScreen(context, null, context.getString(R.string.property_fab_upgrade), null, bundle);

                    //Tracking event
                    Analytics.trackEvent(context, context.getString(R.string.event_tapped_on_fab_upgrade));
                });

                //Adding view to layout holder
                mLayoutHolder.addView(fabView);
            }
        } catch (Exception e) {
            Debug.v(e);
        }
    }

    /**
     * Shows a tip for user onboarding tour.
     *
     * @param context Context.
     * @param tourInterface Tour interface for listeners.
     * @param tourConfig Tour configuration.
     * @param title Title string.
     * @param text Text string.
     * @param tag Target optional tag.
     * @param disableTarget Flag to set to true if we want the target view to be disabled.
     * @param action NavigationItemAsset object to trigger from tooltip (optional).
     * @param tour Tour analytics value.
     * @param userId User ID.
     * @param sequenceNumber Sequence number.
     * @param params Tracking custom params.
     */
    public void showUserOnboardingTip(@NonNull Context context, @Nullable TourHelper.TourInterface tourInterface, @NonNull TourHelper.TourConfig tourConfig,
            @Nullable String title, @Nullable String text, @Nullable Object tag, boolean disableTarget,
            @Nullable NavigationItemAsset action, @NonNull String tour, int userId, int sequenceNumber, @Nullable Object... params) {
        Debug.v("title: %s, text: %s, tag: %s, tour: %s, userId: %d, sequenceNumber: %d", title, text, tag, tour, userId, sequenceNumber);

        //Cleaning every views (including listener)
        cleanUp(true, true, true, false);

        //Creating a new target view observer to have a layout listener re-enabled for specific view
        mTargetViewObserver = new TargetViewObserver(CustomBaseLayout.this, context, tourInterface, tourConfig,
                title, text, tag, disableTarget, action, tour, userId, sequenceNumber, params);
    }

}
