/*
 * Shows one catalog page: hero image, icon, title, HTML description, an auto-scrolling marquee
 * pager, a rating, a review pager, social proof rows and an action button. Two view models are
 * observed in onCreate, and onResume asks both to load. Their observers call updateCatalogPageUI
 * and updateSocialProofUI, which can arrive in either order, so the social proof list is kept in a
 * field and redrawn once the page asset exists. The marquee auto-scroll is a one-shot Timer task
 * that posts to a main-thread Handler and is re-armed each time the marquee goes idle.
 */
package com.qualadex.android.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.CatalogHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.CatalogMarqueeAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CatalogPageMarqueeAsset;
import com.qualadex.android.model.CatalogPageReviewAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewmodel.CatalogPageSocialProofViewModel;
import com.qualadex.android.viewmodel.CatalogPageSocialProofViewModel.SocialProofItem;
import com.qualadex.android.viewmodel.CatalogViewModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CatalogPageFragment extends BaseFragment {
    /**
     * Parsed with SimpleDateFormat, whose Z letter accepts offsets such as +0000 but not a literal
     * Z, which is why onBindViewHolder rewrites a trailing Z before parsing.
     */
    private static final String API_REVIEW_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    /**
     * Delay in milliseconds (5000) before a single auto-advance; it is scheduled once, not at a
     * fixed rate.
     */
    private static final long AUTO_SCROLL_DELAY = 5 * 1000L;

    private CatalogViewModel mCatalogViewModel;
    private CatalogPageSocialProofViewModel mCatalogPageSocialProofViewModel;
    private CatalogPageAsset mCatalogPageAsset;
    /**
     * Starts empty so the size check in updateSocialProofUI works before the social proof view
     * model has delivered anything.
     */
    private List<SocialProofItem> mSocialProofItems = new ArrayList<>();

    private ImageView mHeroImage;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDescription;
    private ViewPager2 mMarqueeViewPager;
    private TabLayout mMarqueePageIndicator;
    private TextView mRatingText;
    private RatingBar mRatingValue;
    private ViewPager2 mReviewViewPager;
    private TabLayout mReviewPageIndicator;
    private MaterialButton mButtonAction;
    private LinearLayout mSocialProofHolder;

    /**
     * Holds the page id and name plus any extra source properties from the arguments; they are
     * merged into every marquee and review event.
     */
    private final HashMap<String, String> mCatalogAnalyticsProperties = new HashMap<>();
    /**
     * Cleared after the first viewed-page event, so reloads on later resumes do not log the event
     * again for this fragment instance.
     */
    private boolean bTriggerAnalytics = true;

    /**
     * TimerTask.run executes on the Timer's background thread, so it touches views only through
     * mHandler.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler;

    public CatalogPageFragment() {
        // Do nothing.
    }

    /**
     * Passing the asset through the arguments Bundle lets the platform restore it when it
     * recreates the fragment.
     */
    public static CatalogPageFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        CatalogPageFragment fragment = new CatalogPageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both loads report back through the LiveData observers registered in onCreate, not through
     * return values.
     */
    private void reloadContent() {
        Debug.v();

        mCatalogViewModel.loadData(activityContext);
        mCatalogPageSocialProofViewModel.loadData(activityContext);
    }

    /**
     * Cancels any pending task first, so at most one advance is waiting. The scroll it causes goes
     * settling and then idle, and the idle callback calls this method again, which makes the
     * marquee keep cycling.
     */
    private void startAutoScrollTimer() {
        Debug.v();

        stopAutoScrollTimer();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Debug.v();

                mHandler.post(() -> {
                    if (mMarqueeViewPager != null) {
                        // Wraps to the first page; for example, with 3 items at position 2, next
                        // is 3, which equals the count, so it becomes 0.
                        int nextItemPosition = mMarqueeViewPager.getCurrentItem() + 1;

                        CatalogMarqueeAdapter adapter = (CatalogMarqueeAdapter)mMarqueeViewPager.getAdapter();

                        if (adapter != null) {
                            if (nextItemPosition == adapter.getItemCount()) {
                                nextItemPosition = 0;
                            }
                        }

                        mMarqueeViewPager.setCurrentItem(nextItemPosition, true);
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, AUTO_SCROLL_DELAY);
    }

    /**
     * Only the task is cancelled; the Timer thread stays alive for later tasks, and a run already
     * posted to the handler still executes.
     */
    private void stopAutoScrollTimer() {
        Debug.v();

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    /**
     * A null asset leaves every view unchanged. Each call rebuilds the adapters and mediators, so
     * repeated deliveries replace the earlier pages.
     */
    private void updateCatalogPageUI(CatalogPageAsset catalogPageAsset) {
        Debug.v();

        mCatalogPageAsset = catalogPageAsset;

        if (mCatalogPageAsset != null) {
            mCatalogAnalyticsProperties.put(activityContext.getString(R.string.property_catalog_page_id), String.valueOf(mCatalogPageAsset.getId()));
            mCatalogAnalyticsProperties.put(activityContext.getString(R.string.property_catalog_page_name), mCatalogPageAsset.getTitle());

            // Clearing first means an empty URL leaves the view blank instead of showing the
            // previous page's image.
            Glide.with(activityContext).clear(mHeroImage);

            if (!TextUtils.isEmpty(mCatalogPageAsset.getHeroImageUrl())) {
                Glide.with(activityContext)
                        .load(mCatalogPageAsset.getHeroImageUrl())
                        .into(mHeroImage);
            }

            Glide.with(activityContext).clear(mIcon);

            if (!TextUtils.isEmpty(mCatalogPageAsset.getIconUrl())) {
                Glide.with(activityContext)
                        .load(mCatalogPageAsset.getIconUrl())
                        .into(mIcon);
            }

            mTitle.setText(mCatalogPageAsset.getTitle());
            // A null description is rendered as empty text rather than passed to Html.fromHtml.
            mDescription.setText(Html.fromHtml(mCatalogPageAsset.getDescription() == null ? "" : mCatalogPageAsset.getDescription(), Html.FROM_HTML_MODE_LEGACY));

            mMarqueeViewPager.setAdapter(new CatalogMarqueeAdapter(activityContext, mCatalogPageAsset.getMarqueeAssets()));

            // The empty tab callback gives the tabs no labels, so the TabLayout serves only as a
            // page indicator.
            new TabLayoutMediator(mMarqueePageIndicator, mMarqueeViewPager, (tab, position) -> {

            }).attach();

            // Round rating value to the tenths place -> convert to string to stop trailing zeros.
            mRatingText.setText(String.valueOf(Math.round(mCatalogPageAsset.getRating() * 10.0F) / 10.0));

            // Example: a rating of 4.26 becomes 42.6, rounds to 43, and divides to 4.3 for the
            // text, while the bar gets the raw 4.26.
            mRatingValue.setRating(mCatalogPageAsset.getRating());
            mRatingValue.setVisibility(View.VISIBLE);

            // Social proof may have arrived before this asset and been skipped, so the stored
            // items are drawn now.
            updateSocialProofUI(mSocialProofItems);

            // Keeps one neighbouring review page on each side bound, so swipes show content that
            // is already laid out.
            mReviewViewPager.setOffscreenPageLimit(1);

            ReviewAdapter reviewAdapter = new ReviewAdapter(activityContext, mCatalogPageAsset.getReviewAssets());
            mReviewViewPager.setAdapter(reviewAdapter);

            new TabLayoutMediator(mReviewPageIndicator, mReviewViewPager, (tab, position) -> {

            }).attach();

            // The helper decides between the open and add styles against this moment.
            long currentTimestamp = System.currentTimeMillis();
            boolean displayActionButton = CatalogHelper.displayActionButton(mCatalogPageAsset);
            boolean displayActionButtonAsOpenButton = CatalogHelper.displayActionButtonAsOpenButton(mCatalogPageAsset, currentTimestamp);

            Debug.v("displayActionButton: %b, displayActionButtonAsOpenButton: %b", displayActionButton, displayActionButtonAsOpenButton);

            // These properties go only to the click listener; page views are logged with
            // mCatalogAnalyticsProperties instead.
            if (displayActionButton) {
                // Action button prep analytics.
                HashMap<String, String> analyticsProperties = new HashMap<>();
                analyticsProperties.put(activityContext.getString(R.string.property_add_on_id), String.valueOf(mCatalogPageAsset.getId()));
                analyticsProperties.put(activityContext.getString(R.string.property_add_on_name), mCatalogPageAsset.getTitle());
                analyticsProperties.put(activityContext.getString(R.string.property_source_id), String.valueOf(mCatalogPageAsset.getId()));
                analyticsProperties.put(activityContext.getString(R.string.property_source_name), mCatalogPageAsset.getTitle());
                analyticsProperties.put(activityContext.getString(R.string.property_source_type), activityContext.getString(R.string.value_catalog_home_page));

                mButtonAction.setVisibility(View.VISIBLE);

                if (displayActionButtonAsOpenButton) {
                    // Open button
                    mButtonAction.setText(R.string.catalog_button_open);
                    mButtonAction.setTextColor(ContextCompat.getColor(activityContext, R.color.nav_item_5));
                    // Resource 0 removes any add icon left on the button by an earlier update.
                    mButtonAction.setIconResource(0);
                    mButtonAction.setBackgroundResource(R.drawable.btn_nav_item_five_outline);
                    mButtonAction.setOnClickListener(CatalogHelper.createActionButtonOnClickListenerOpen(activityContext, mCatalogPageAsset, analyticsProperties));
                } else {
                    // Add button
                    mButtonAction.setText(TextUtils.isEmpty(mCatalogPageAsset.getEnableButtonText()) ? activityContext.getString(R.string.catalog_button_add) : mCatalogPageAsset.getEnableButtonText());
                    mButtonAction.setTextColor(ContextCompat.getColor(activityContext, R.color.white));
                    mButtonAction.setIconResource(R.drawable.icon_catalog_add);
                    mButtonAction.setIconTintMode(PorterDuff.Mode.SRC_ATOP);
                    mButtonAction.setIconTintResource(R.color.white);
                    mButtonAction.setIconGravity(MaterialButton.ICON_GRAVITY_TEXT_START);
                    mButtonAction.setIconSize(activityContext.getResources().getDimensionPixelSize(R.dimen.text_size_16));
                    mButtonAction.setBackgroundResource(R.drawable.btn_nav_item_5);
                    mButtonAction.setOnClickListener(CatalogHelper.createActionButtonOnClickListenerAdd(activityContext, mCatalogPageAsset, analyticsProperties));
                }
            } else {
                mButtonAction.setVisibility(View.GONE);
            }

            // The event is sent only once the asset has loaded, so the page id and name are always
            // among its properties.
            if (bTriggerAnalytics) {
                Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_catalog_page), mCatalogAnalyticsProperties);
                bTriggerAnalytics = false;
            }
        }
    }

    /**
     * Stores the list even when no page asset exists yet, so updateCatalogPageUI can draw it
     * later.
     */
    private void updateSocialProofUI(List<SocialProofItem> socialProofItems) {
        Debug.v();

        mSocialProofItems = socialProofItems;

        if (mCatalogPageAsset != null) {
            // Removing old rows first stops repeated deliveries from stacking duplicate rows.
            mSocialProofHolder.removeAllViews();

            if (mSocialProofItems.size() > 0) {
                mSocialProofHolder.setVisibility(View.VISIBLE);

                LayoutInflater inflater = LayoutInflater.from(activityContext);
                for (SocialProofItem item : mSocialProofItems) {
                    // Inflated without attaching so the holder's layout params apply; the row is
                    // then added explicitly.
                    View itemView = inflater.inflate(R.layout.catalog_social_proof_item, mSocialProofHolder, false);
                    ((TextView) itemView.findViewById(R.id.key)).setText(item.display_name);
                    ((TextView) itemView.findViewById(R.id.value)).setText(item.value);
                    mSocialProofHolder.addView(itemView);
                }
            } else {
                mSocialProofHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Timer and Handler are created here, before any resume, because startAutoScrollTimer uses
     * both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        mTimer = new Timer();
        // The no-argument Handler binds to the calling thread's Looper, here the main thread, so
        // posted runnables can update views.
        mHandler = new Handler();

        // When present, this extra is cast to a String map and seeds the analytics properties used
        // by every page event.
        Serializable extraAnalyticsSourceCatalogHomeScreen = navigationItemAsset.getExtraBundle().getSerializable("bundle_extra_analytics_source_catalog_home_screen");

        if (extraAnalyticsSourceCatalogHomeScreen != null) {
            mCatalogAnalyticsProperties.putAll((HashMap<String, String>) extraAnalyticsSourceCatalogHomeScreen);
        }

        // Scoped to this fragment, so the view models outlive configuration changes while the
        // fragment instance lives.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);

        mCatalogViewModel = viewModelProvider.get(CatalogViewModel.class);
        mCatalogViewModel.setNavigationItemAsset(navigationItemAsset);
        // LiveData delivers to this owner only while it is at least started, which is after
        // onViewCreated has looked up the views.
        mCatalogViewModel.getData().observe(this, this::updateCatalogPageUI);

        mCatalogPageSocialProofViewModel = viewModelProvider.get(CatalogPageSocialProofViewModel.class);
        mCatalogPageSocialProofViewModel.setNavigationItemAsset(navigationItemAsset);
        mCatalogPageSocialProofViewModel.getData().observe(this, this::updateSocialProofUI);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in mainView because onViewCreated reads the remaining views from it.
        mainView = inflater.inflate(R.layout.fragment_catalog_page, container, false);

        return mainView;
    }

    /**
     * Stops auto-advance while the page is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();

        Debug.v();

        stopAutoScrollTimer();
    }

    /**
     * Reloads on every resume and restarts the auto-advance cycle.
     */
    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        reloadContent();
        startAutoScrollTimer();
    }

    /**
     * Sets up the two pagers and looks up the remaining views before any observer can deliver
     * data.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Initialize marquee view pager.
        mMarqueeViewPager = view.findViewById(R.id.marquee);
        // Keeps one neighbouring marquee page on each side bound.
        mMarqueeViewPager.setOffscreenPageLimit(1);
        mMarqueeViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Fires for user swipes and auto-advances alike, so each auto-scroll also logs a
            // benefits event.
            @Override
            public void onPageSelected(int position) {
                Debug.v();

                if (mCatalogPageAsset != null) {
                    // The position indexes the same marquee list the adapter was built from in
                    // updateCatalogPageUI.
                    CatalogPageMarqueeAsset catalogPageMarqueeAsset = mCatalogPageAsset.getMarqueeAssets().get(position);
                    // Setup event properties.
                    HashMap<String, String> analyticsProperties = new HashMap<>();
                    analyticsProperties.put(activityContext.getString(R.string.property_benefit_name), catalogPageMarqueeAsset.getTitle());
                    // Added after the benefit name, so a matching key in the page properties would
                    // win.
                    analyticsProperties.putAll(mCatalogAnalyticsProperties);

                    // Log viewed add on benefits analytics event.
                    Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_add_on_benefits), analyticsProperties);
                }
            }

            // Pauses auto-advance while the user drags or the pager settles, and re-arms it once
            // the pager is idle again.
            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager2.SCROLL_STATE_DRAGGING:
                    case ViewPager2.SCROLL_STATE_SETTLING:
                        stopAutoScrollTimer();
                        break;
                    case ViewPager2.SCROLL_STATE_IDLE:
                        startAutoScrollTimer();
                        break;
                }
            }
        });

        // Initialize review view pager.
        mReviewViewPager = view.findViewById(R.id.review);
        mReviewViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Debug.v();

                if (mCatalogPageAsset != null) {
                    // The position indexes the review list the ReviewAdapter was built from.
                    CatalogPageReviewAsset catalogPageReviewAsset = mCatalogPageAsset.getReviewAssets().get(position);
                    // Setup event properties.
                    HashMap<String, String> analyticsProperties = new HashMap<>();
                    analyticsProperties.put(activityContext.getString(R.string.property_review_name), catalogPageReviewAsset.getTitle());
                    analyticsProperties.putAll(mCatalogAnalyticsProperties);

                    // Log viewed add on reviews analytics event.
                    Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_viewed_add_on_reviews), analyticsProperties);
                }
            }
        });

        // mainView is the view returned by onCreateView, so these lookups match those made on
        // view.
        mHeroImage = mainView.findViewById(R.id.hero_image);
        mIcon = mainView.findViewById(R.id.icon);
        mTitle = mainView.findViewById(R.id.title);
        mDescription = mainView.findViewById(R.id.description);
        mMarqueePageIndicator = mainView.findViewById(R.id.marquee_page_indicator);
        mRatingText = mainView.findViewById(R.id.rating_text);
        mRatingValue = mainView.findViewById(R.id.rating_value);
        mReviewPageIndicator = mainView.findViewById(R.id.review_page_indicator);
        mButtonAction = mainView.findViewById(R.id.button_action);
        mSocialProofHolder = mainView.findViewById(R.id.social_proof_holder);
    }

    /**
     * Binds each review asset to a slide in the review pager; it holds the list passed in and
     * keeps no copy.
     */
    public static class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.SlideHolder> {
        Context mContext;
        ArrayList<CatalogPageReviewAsset> mReviewAssets;

        public ReviewAdapter(@NonNull Context context, ArrayList<CatalogPageReviewAsset> reviewAssets) {
            mContext = context;
            mReviewAssets = reviewAssets;

        }

        @NonNull
        @Override
        public SlideHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SlideHolder(LayoutInflater.from(mContext).inflate(R.layout.review_slide_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SlideHolder holder, int position) {
            // Any failure while parsing or formatting leaves formattedUpdatedDate null, and that
            // blanks the date view.
            CatalogPageReviewAsset catalogPageReviewAsset = mReviewAssets.get(position);

            String formattedUpdatedDate = null;
            try {
                // A new formatter is built for each bind, so no SimpleDateFormat instance is
                // shared.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(API_REVIEW_DATE_FORMAT, Locale.getDefault());
                // Replace a trailing "Z" with "+0000" so the "Z" pattern can parse the zone.
                Date date = simpleDateFormat.parse(catalogPageReviewAsset.getReviewDate().replaceAll("Z$", "+0000"));
                // The flags give an abbreviated month and the year with no day of the month.
                formattedUpdatedDate = DateUtils.formatDateTime(mContext, date.getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
            } catch (Exception e) {
                // Do nothing.
            }

            holder.title.setText(catalogPageReviewAsset.getTitle());
            // A null review text is shown as empty, as with the page description.
            holder.text.setText(Html.fromHtml(catalogPageReviewAsset.getReviewText() == null ? "" : catalogPageReviewAsset.getReviewText(), Html.FROM_HTML_MODE_LEGACY));
            holder.date.setText(formattedUpdatedDate);
            holder.author.setText(catalogPageReviewAsset.getByLine());
        }

        @Override
        public int getItemCount() {
            // The page count equals the review list size, which the indicator mediator uses for
            // its tab count.
            return mReviewAssets.size();
        }


        /**
         * Looks up the four text views once per slide so each bind only sets their text.
         */
        public static class SlideHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView date;
            TextView text;
            TextView author;

            public SlideHolder(@NonNull View itemView) {
                super(itemView);

                title = itemView.findViewById(R.id.title);
                date = itemView.findViewById(R.id.date);
                text = itemView.findViewById(R.id.text);
                author = itemView.findViewById(R.id.author);
            }
        }
    }
}
