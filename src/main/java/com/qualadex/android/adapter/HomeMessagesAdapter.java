package com.qualadex.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.CarnivalHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.TrialTimer;
import com.fentetec.mobile.sdk.model.Message;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Pager adapter for the home messages. An optional trial banner comes first, followed by Fentetec
 * messages, capped at MAX_ITEMS pages.
 */
public class HomeMessagesAdapter extends PagerAdapter
{
    // ====================================================================
    // Static Fields
    // ====================================================================

    /**
     * The maximum number of items that will be displayed in the read messages container.
     */
    public static final int MAX_ITEMS = 4;

    // ========================================================================
    // Fields
    // ========================================================================

    /**
     * The array of Fentetec messages.
     */
    private ArrayList<Message> mMessages;
    private UserHelper.UpgradeStatus mUpgradeStatus;
    private boolean mHasTrialHeaderMessage;

    /**
     * Th context this adapter operates in.
     */
    private Context mContext;

    /**
     * The navigation item.
     */
    private NavigationItemAsset mNavigationItemAsset;

    private LayoutInflater mLayoutInflater;

    // ====================================================================
    // Constructors
    // ====================================================================

    /**
     * Constructor for initial setup.
     *
     * @param context the context to use
     */
    public HomeMessagesAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset)
    {
        Debug.v();

        // Initialize fields.
        mMessages = new ArrayList<>();
        // A default status is set so the trial page can be drawn before updateMessages runs.
        mUpgradeStatus = new UserHelper.UpgradeStatus();

        // Set initial data.
        mContext = context;
        mNavigationItemAsset = navigationItemAsset;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    // ========================================================================
    // Public methods
    // ========================================================================

    /**
     * Updates the data for this adapter to redraw the list with.
     */
    public void updateMessages(@NonNull ArrayList<Message> messages, @NonNull UserHelper.UpgradeStatus status, boolean hasTrialHeaderMessage)
    {
        Debug.v();

        // Save the data to the list.
        mMessages = messages;
        // Messages, status and banner flag are replaced together before notifying, so page counts
        // and positions stay consistent.
        mUpgradeStatus = status;
        mHasTrialHeaderMessage = hasTrialHeaderMessage;

        // Tell the view pager to redraw the view.
        notifyDataSetChanged();
    }

    // ========================================================================
    // Private methods
    // ========================================================================

    /**
     * Called to reset the users activity.
     */
    private void resetUserActivity()
    {
        UserUtils.resetActivity(mContext, false);
    }

    /**
     * Opens the upgrade screen for the provided purchase order.
     *
     * @param purchaseOrder The purchase order to open the upgrade for.
     * @param source        The screen which the upgrade occurred.
     * @param view          The view that was clicked.
     */
    private void openUpgradeScreen(PurchaseOrderAsset purchaseOrder, int source, View view)
    {
        Debug.v("navigationItem: %s", mNavigationItemAsset);

        FragmentFactory.showUpgradeScreen(mContext, purchaseOrder, mContext.getString(source), null);

        // Track when user clicks on the upgrade options for trial banner in activity
        Analytics.getInstance().trackEvent(R.string.event_tapped_on_upgrade);
    }

    /**
     * Returns the cell View for the given message position.
     *
     * @param container The container.
     * @param position  The position of the message.
     * @return The cell View.
     */
    private View getCarnivalMessageView(ViewGroup container, int position)
    {
        Debug.v();

        // When the trial banner holds page 0, message indexes are shifted by one. Example: page 2
        // shows message 1.
        final Message message = mMessages.get(mHasTrialHeaderMessage ? position - 1 : position);

        // Inflate message view.
        View messageView = mLayoutInflater.inflate(R.layout.home_message_item, container, false);

        // Find components.
        TextView titleTextView = messageView.findViewById(R.id.title_text_view);
        ImageView mediaImageView = messageView.findViewById(R.id.media_image_view);

        // Set title.
        titleTextView.setText(message.getTitle());

        // Set image.
        String imageUrl = message.getImageURL();
        // An empty URL clears the image rather than leaving a stale drawable.
        if (TextUtils.isEmpty(imageUrl))
        {
            mediaImageView.setImageDrawable(null);
        }
        else
        {
            Picasso.get().load(imageUrl).into(mediaImageView);
        }

        // Set on click.
        messageView.setOnClickListener(view -> openCarnivalMessage(message, view));

        return messageView;
    }

    /**
     * Returns the trial message View.
     *
     * @param parent The container.
     * @return The trial message View.
     */
    private View getTrialMessageView(ViewGroup parent)
    {
        Debug.v();

        View messageView = mLayoutInflater.inflate(R.layout.home_trial_message, parent, false);

        TextView titleTextView = messageView.findViewById(R.id.trial_message_title);
        TextView detailsTextView = messageView.findViewById(R.id.trial_message_details);
        Button button = messageView.findViewById(R.id.cta_button);

        // Load active user.
        UserAsset userAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));

        // Becomes ", Name" for a user with a first name, and an empty string otherwise, so the
        // greeting still reads correctly without a name.
        String firstName = (userAsset != null && !TextUtils.isEmpty(userAsset.getFirstName())) ? (", " + userAsset.getFirstName()) : "";
        PurchaseOrderAsset purchaseOrder = null;
        // Tiered pricing is detected by an exact string match on the status type and switches the
        // text to name the product.
        boolean isTieredPricing = "Tiered Pricing".equals(mUpgradeStatus.type);
        int source = R.string.property_upgrade_screen_source_home_screen_trial_view;

        // The status name is stored as the content description of the title.
        titleTextView.setContentDescription(mUpgradeStatus.status.name());

        // Only the active and expired trial states fill in the view. For any other state the
        // purchase order stays null and the generic trial source is used.
        switch (mUpgradeStatus.status)
        {
            case TRIAL_ACTIVE:
                purchaseOrder = mUpgradeStatus.highestTrialActivePurchaseOrder;
                source = R.string.property_upgrade_screen_source_home_screen_trial_countdown_view;

                // Set trial layout.
                messageView.setBackgroundResource(R.drawable.home_trial_active_background);

                // Update text views.
                titleTextView.setText(mContext.getString(R.string.welcome_xx, firstName));

                // Make sure it has a purchase receipt.
                if (purchaseOrder != null && purchaseOrder.getPurchaseReceipt() != null)
                {
                    // Set trial message text.
                    long expiresAt = purchaseOrder.getPurchaseReceipt().getExpiresAt();
                    String productName = purchaseOrder.getName();

                    // Configure timer.
                    TrialTimer trialTimer = messageView.findViewById(R.id.trial_timer);
                    trialTimer.setContentDescription(String.valueOf(expiresAt));
                    trialTimer.setVisibility(View.VISIBLE);
                    // When the countdown ends, the user's activity is reset.
                    trialTimer.setOnFinishedListener(this::resetUserActivity);
                    trialTimer.startCountDownTimer(expiresAt);

                    // Format the expire date.
                    String date = new SimpleDateFormat("EEEE, MMM dd 'at' hh:mm aa", Locale.getDefault()).format(new Date(expiresAt));

                    detailsTextView.setText((isTieredPricing)
                            ? mContext.getString(R.string.free_trial_of_x_ends_at, productName, date)
                            : mContext.getString(R.string.free_trial_ends_at, date));

                    button.setText((isTieredPricing) ? mContext.getString(R.string.purchase_x_now, productName) : mContext.getString(R.string.subscribe_now));
                }

                // Check if we should show the trial started dialog.
                UserHelper.checkForTrialStartedDialog(mContext, mNavigationItemAsset, mUpgradeStatus);
                break;
            case TRIAL_EXPIRED:
                purchaseOrder = mUpgradeStatus.latestTrialExpiredPurchaseOrder;
                source = R.string.property_upgrade_screen_source_home_screen_trial_expired_view;

                // Set trial ended layout.
                messageView.setBackgroundResource(R.drawable.home_trial_ended_background);

                // Set the trial message text.
                titleTextView.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_20), 0, 0);
                titleTextView.setText(mContext.getString(R.string.your_free_trial_has_ended, firstName));

                // If there is no expired order, the product name falls back to an empty string.
                button.setText((isTieredPricing) ? mContext.getString(R.string.purchase_x_now, (purchaseOrder != null) ? purchaseOrder.getName() : "") : mContext.getString(R.string.subscribe_now));

                detailsTextView.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_18));

                // Get the trial offer text.
                String offerText = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.trial_expired_offer_text), mContext.getString(R.string.unlock_access));
                detailsTextView.setText(offerText);

                // Show the trial expired dialog.
                UserHelper.showTrialExpired(mContext, parent, mUpgradeStatus.latestTrialExpiredPurchaseOrder);
                break;
            default:
                break;
        }

        // Handle clicks.
        PurchaseOrderAsset finalPurchaseOrder = purchaseOrder;
        // Copies into effectively final locals so the click lambda can capture them.
        int finalSource = source;
        button.setOnClickListener(view -> openUpgradeScreen(finalPurchaseOrder, finalSource, view));

        return messageView;
    }

    /**
     * Opens the provided message.
     *
     * @param message The message to open.
     * @param view    The view that was clicked.
     */
    private void openCarnivalMessage(Message message, View view)
    {
        CarnivalHelper.openMessage(mContext, message, R.string.event_viewed_fentetec_message);
    }
    // ====================================================================
    // PagerAdapter Implementation
    // ====================================================================

    /**
     * Return the number of views available.
     */
    @Override
    public int getCount()
    {
        // Check if the header message should also be counted.
        int count = mHasTrialHeaderMessage ? (mMessages.size() + 1) : mMessages.size();
        // Example: a banner plus 5 messages gives 6, capped to 4. The unshown messages are never
        // instantiated.
        return (count > MAX_ITEMS) ? MAX_ITEMS : count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        Debug.v("position: %d", position);

        View view;

        // Page 0 is the banner only when the flag is set. Otherwise page 0 is the first message.
        if (mHasTrialHeaderMessage && position == 0)
        {
            view = getTrialMessageView(container);
        }
        else
        {
            view = getCarnivalMessageView(container, position);
        }

        // Add the view to the container.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object item)
    {
        // Works because instantiateItem returns the view itself as the page key.
        container.removeView((View) item);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return view == object;
    }

    public boolean hasTrialHeaderMessage()
    {
        return mHasTrialHeaderMessage;
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so banner and
        // message shifts are always redrawn.
        return POSITION_NONE;
    }
}
