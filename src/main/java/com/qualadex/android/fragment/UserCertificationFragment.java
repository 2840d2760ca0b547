/*
 * Shows the details screen for one user certification. A loader keyed by the navigation item's
 * resource id delivers a UserCertificationAsset. The asset is stored and rendered into several
 * cards: next delivery info, a dismissible learn-more card, progress, and core and second-chance
 * content, plus renewal and expiry lines. Tapping a content card hands that card's split of
 * available questions to startQuestions. startQuestions gathers image URLs from each flashcard's
 * image assets and question HTML. If any image is not yet on the device it offers a download that
 * re-enters startQuestions on success; otherwise it may show a time-limited notice before opening
 * the question screen. The learn-more dismissal and the notice's acceptance are remembered in
 * default shared preferences under keys suffixed with the certification id and the user id.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.SubscriptionHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.dialog.LoadingDialogFragment;
import com.qualadex.android.loader.UserCertificationLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.CertificationFlashcardAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.ImageAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserCertificationAsset;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UserCertificationFragment extends BaseFragment {
    /**
     * Key prefix completed with the user certification id; the stored value is true once the
     * learn-more card has been dismissed, and an absent key means the card is shown.
     */
    private static final String USER_DISMISSED_PREF = "user_dismissed_pref_";
    /**
     * Key prefix completed with the user id rather than the certification id, so one acceptance of
     * the time-limited notice covers every certification of that user; an absent key means the
     * notice is shown, and false means it is skipped.
     */
    private static final String USER_TIME_LIMITED_DIALOG_PREF = "user_time_limited_pref_";

    /**
     * Loader id used to create, route and destroy the certification loader; it is also the id
     * passed to updateView after a load.
     */
    private static final int USER_CERTIFICATION_LOADER = 310;

    /**
     * Text at the top of the screen announcing the next question delivery; hidden when no delivery
     * date is known.
     */
    private TextView mCertificationInfo;
    private View mLearnMoreCard;
    private View mCertificationProgressCard;
    private View mCoreContentCard;
    private View mSecondChanceContentCard;
    private TextView mSubscriptionRenewsAt;
    private TextView mCertificationExpiration;

    /**
     * Null until the first load finishes; updateView returns early while it is null, so nothing
     * renders before then.
     */
    private UserCertificationAsset mUserCertificationAsset;

    private SharedPreferences mSharedPreferences;

    /**
     * Stores the navigation item in the arguments under key_navigation_item_asset. The fragment
     * later uses that item's resource id to choose the certification to load, and its name as the
     * toolbar title.
     */
    public static UserCertificationFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        UserCertificationFragment fragment = new UserCertificationFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    public UserCertificationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Default preferences hold both the learn-more dismissal flags and the time-limited notice
        // flags read later in this class.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Debug.v();

        // initLoader reuses an existing loader with this id if there is one, otherwise it calls
        // onCreateLoader; either way the result arrives in onLoadFinished.
        mLoaderManager.initLoader(USER_CERTIFICATION_LOADER, null, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_user_certification_details, container, false);

        mCertificationInfo = mView.findViewById(R.id.certification_info);
        mLearnMoreCard = mView.findViewById(R.id.learn_more_card);
        mCertificationProgressCard = mView.findViewById(R.id.certification_progress_card);
        mCoreContentCard = mView.findViewById(R.id.core_content_card);
        mSecondChanceContentCard = mView.findViewById(R.id.second_chance_content_card);
        mSubscriptionRenewsAt = mView.findViewById(R.id.subscription_renews_at);
        mCertificationExpiration = mView.findViewById(R.id.certification_expiration);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle(mNavigationItemAsset.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Debug.v();

        // Destroying the loader with the view means a recreated view gets a new loader from
        // initLoader instead of reattaching to the old one.
        mLoaderManager.destroyLoader(USER_CERTIFICATION_LOADER);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v("Loader id: %d", id);

        // Only the certification loader is built here; any other id falls through to the
        // superclass.
        switch (id) {
            case USER_CERTIFICATION_LOADER:
                return new UserCertificationLoader(mContext, mNavigationItemAsset.getResourceId());
            default:
                break;
        }

        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();
        switch (id) {
            case USER_CERTIFICATION_LOADER:
                // Stores the loaded asset before rendering, because updateView and every render
                // method read the field rather than the loader data.
                mUserCertificationAsset = (UserCertificationAsset) data;
                updateView(USER_CERTIFICATION_LOADER);

                Analytics.getInstance().trackEvent(R.string.event_viewed_certification_detail_screen,
                        mUserCertificationAsset.getCertificationAsset());
                break;
            default:
                super.onLoadFinished(loader, data);
                break;
        }
    }

    /**
     * Handles only the two learn-more buttons, whose listeners are set in renderLearnMoreCard; the
     * progress and content cards use their own lambdas.
     */
    @Override
    public void onClick(View view) {
        Debug.v(view.getId());

        switch(view.getId()) {
            case R.id.learn_more_btn_close:
                dismissLearnMoreCard();
                break;
            case R.id.learn_more_button:
                // Opens the learn-more screen under the current screen's name as its title.
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setName(mNavigationItemAsset.getName());
                navigationItemAsset.setNavigationDestination("internal_learn_more");
                FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
                break;
            default:
                break;
        }
    }

    /**
     * The id argument is ignored. Each render method reads mUserCertificationAsset, which is why
     * the null check comes first.
     */
    @Override
    public void updateView(int id) {
        if (mUserCertificationAsset == null) {
            return;
        }

        // Update the certification expiration text at the top
        renderCertificationInfo();

        // Update and maybe display the Learn More card
        renderLearnMoreCard();

        // Update the certification progress review tile
        renderCertificationProgressCard();

        // Update the core content tile
        renderCoreContentCard(mCoreContentCard, "core");

        // Update the second chance tile
        renderCoreContentCard(mSecondChanceContentCard, "remedial");

        // Trial certifications hide both lines. Otherwise the renewal date comes from the receipt
        // of the user's highest non-trial active purchase order, and the expiry from the asset;
        // both use the pattern "MMM d, yyyy".
        if (mUserCertificationAsset.getCertificationAsset().isTrial()) {
            mSubscriptionRenewsAt.setVisibility(View.GONE);
            mCertificationExpiration.setVisibility(View.GONE);
        } else {
            // Update 'subscription renews at' and 'certification expires at'
            UserHelper.UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);
            mSubscriptionRenewsAt.setText(getString(R.string.subscription_x,
                    SubscriptionHelper.getExpiresAtString(mContext,
                            upgradeStatus.highestNonTrialActivePurchaseOrder.getPurchaseReceipt(), "MMM d, yyyy")));
            mCertificationExpiration.setText(getString(R.string.certification_expires,
                    DateFormatUtils.format(mUserCertificationAsset.getExpiresAt(), "MMM d, yyyy")));
        }
    }

    /**
     * Opens the certification review screen. The category id is the resource id and the
     * certification asset is the extra. It is reachable only from the progress card, and only once
     * at least one question has been answered.
     */
    private void openCertificationReview(View view) {
        CertificationAsset certificationAsset = mUserCertificationAsset.getCertificationAsset();

        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setName(mNavigationItemAsset.getName());
        navigationItemAsset.setNavigationDestination("internal_user_certification_review");
        navigationItemAsset.setResourceId(certificationAsset.getCategoryId());
        navigationItemAsset.setExtraParcelable(mUserCertificationAsset.getCertificationAsset());
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
    }

    /**
     * The view argument is unused; the click simply forwards the card's two question lists to
     * startQuestions.
     */
    private void onContentCardClicked(@NonNull String questionType,
                                      @NonNull ArrayList<FlashcardAsset> availableQuestions,
                                      @NonNull ArrayList<FlashcardAsset> additionalAvailableQuestions,
                                      View view) {
        Debug.v();

        startQuestions(questionType, availableQuestions, additionalAvailableQuestions);
    }

    /**
     * Renders the date of the next certification questions delivery.
     */
    private void renderCertificationInfo() {
        Debug.v();

        long nextDeliveryDate = mUserCertificationAsset.getNextQuestionsDeliveryDate();
        // A delivery date of zero or less hides the line entirely.
        if (nextDeliveryDate > 0) {
            mCertificationInfo.setVisibility(View.VISIBLE);

            String certificateNumber = mUserCertificationAsset.getCertificationAsset().getCertificateNumber();
            // Uses the singular word only when exactly one question is sent per period; any other
            // count, including zero, takes the plural.
            String questionsString = mContext.getString(mUserCertificationAsset.getCertificationAsset().getQuestionsPerPeriod() == 1 ? R.string.question_lower : R.string.questions_lower);
            // Start and end are the same instant, so formatDateRange yields a single day, with
            // weekday, abbreviated month and date, computed in UTC rather than the device zone.
            String nextQuestionCycleData = DateUtils.formatDateRange(mContext,
                    new Formatter(new StringBuilder(), Locale.getDefault()), nextDeliveryDate, nextDeliveryDate,
                    DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE, "UTC"
            ).toString();

            mCertificationInfo.setText(mContext.getString(R.string.x_x_will_be_sent_on_x, certificateNumber, questionsString, nextQuestionCycleData));
        } else {
            mCertificationInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the Learn More card depending on whether
     * the user dismissed it or not.
     */
    private void renderLearnMoreCard() {
        // The default false keeps the card visible until dismissLearnMoreCard stores true for this
        // certification id.
        String key = USER_DISMISSED_PREF + mUserCertificationAsset.getId();
        boolean dismissed = mSharedPreferences.getBoolean(key, false);

        if (!dismissed) {
            ImageView icon = mView.findViewById(R.id.learn_more_badge);
            Utils.setResourceDrawableFromString(mContext, icon, "ic_certification_maintenance");

            TextView title = mView.findViewById(R.id.learn_more_title);
            title.setText(getString(R.string.maintain_your_x_certification,
                    mUserCertificationAsset.getCertificationAsset().getCertificateNumber()));

            View btnClose = mView.findViewById(R.id.learn_more_btn_close);
            // Both buttons route to onClick, which tells them apart by view id.
            btnClose.setOnClickListener(this);

            View btnLearnMore = mView.findViewById(R.id.learn_more_button);
            btnLearnMore.setOnClickListener(this);
            mLearnMoreCard.setVisibility(View.VISIBLE);
        } else {
            mLearnMoreCard.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the Learn More card on the dashboard and saves
     * the user's action to shared preferences.
     */
    private void dismissLearnMoreCard() {
        // Hides the card at once; the stored flag then keeps it hidden on every later render of
        // the same certification.
        mLearnMoreCard.setVisibility(View.GONE);

        String key = USER_DISMISSED_PREF + mUserCertificationAsset.getId();
        mSharedPreferences.edit().putBoolean(key, true).apply();
    }

    private void onImagesDownloaded(@NonNull LoadingDialogFragment dialogFragment,
                                    @NonNull String selectedQuestionsType,
                                    @NonNull ArrayList<FlashcardAsset> selectedQuestions,
                                    @NonNull ArrayList<FlashcardAsset> additionalAvailableQuestions,
                                    boolean result) {
        Debug.v("successful: %b", result);

        // The download callback can arrive after the click that started it, so nothing is done
        // when mContext is null.
        if (mContext == null) {
            return;
        }

        // The loading dialog is closed whether the download succeeded or failed.
        dialogFragment.cancel();

        if (result) {
            // Success re-runs the whole startQuestions check rather than opening questions
            // directly, so the image check and the time-limited notice are applied again.
            startQuestions(selectedQuestionsType, selectedQuestions, additionalAvailableQuestions);
        } else {
            Toast.makeText(mContext, R.string.unable_to_download_images, Toast.LENGTH_LONG).show();
        }
    }

    private void onDownloadImagesClicked(@NonNull HashSet<String> imageUrls,
                                         @NonNull String selectedQuestionsType,
                                         @NonNull ArrayList<FlashcardAsset> selectedQuestions,
                                         @NonNull ArrayList<FlashcardAsset> additionalAvailableQuestions,
                                         DialogInterface dialogInterface, int whichButton) {
        Debug.v();

        // Shows the loading dialog first, then downloads every URL in the set; the lambda's
        // boolean result decides in onImagesDownloaded whether questions start.
        LoadingDialogFragment dialogFragment = LoadingDialogFragment.newInstance(getString(R.string.downloading_images_please_wait));
        dialogFragment.show(mContext);

        UserUtils.downloadImageUrls(mContext, imageUrls, result -> onImagesDownloaded(dialogFragment,
                selectedQuestionsType, selectedQuestions, additionalAvailableQuestions, result));
    }

    private void onTimeLimitedActionClicked(@NonNull ArrayList<FlashcardAsset> selectedQuestions,
                                            DialogInterface dialogInterface, int whichButton) {
        Debug.v();

        // Don't show the DialogFragment again
        String key = USER_TIME_LIMITED_DIALOG_PREF + mUserCertificationAsset.getUserId();
        // Writing false makes the getBoolean(key, true) check in startQuestions skip the notice
        // from now on for this user.
        mSharedPreferences.edit().putBoolean(key, false).apply();

        // selectedQuestions here is already the merged list built in the three-argument
        // startQuestions.
        startQuestions(selectedQuestions);
        Analytics.getInstance().trackEvent(R.string.event_selected_button_on_alert_screen,
                mUserCertificationAsset.getCertificationAsset());
    }

    /**
     * Starts questions based on the selected within the core content tiles.
     * @param questionType The type of questions being started.
     * @param selectedQuestions Questions that are being started.
     * @param additionalAvailableQuestions Additional available questions which can be added to the selected questions.
     */
    private void startQuestions(@NonNull String questionType,
                                @NonNull ArrayList<FlashcardAsset> selectedQuestions,
                                @NonNull ArrayList<FlashcardAsset> additionalAvailableQuestions) {
        Debug.v();

        // Start the selected questions together with the additional available ones
        ArrayList<FlashcardAsset> flashcardAssetsToStart = new ArrayList<>(selectedQuestions);
        flashcardAssetsToStart.addAll(additionalAvailableQuestions);

        Debug.v("flashcardsToStart: %s", flashcardAssetsToStart);

        // A set, so an image used by several flashcards is checked and downloaded once.
        HashSet<String> imageUrls = new HashSet<>();

        // Build the list of image URLs to download
        for (FlashcardAsset flashcard : flashcardAssetsToStart) {
            // Loads the full flashcard from its id and category. A flashcard that fails to load
            // adds no URLs but stays in the list to start.
            FlashcardAsset flashcardAsset = AssetHelper.loadFlashcard(mContext, flashcard.getId(), flashcard.getCategoryId(),
                    false, false, false);
            if (flashcardAsset == null) {
                continue;
            }

            // Check for image assets
            ArrayList<ImageAsset> imageAssets = AssetHelper.loadImages(mContext.getContentResolver(), flashcardAsset.getId());
            for (ImageAsset imageAsset : imageAssets) {
                String imageUrl = imageAsset.getUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageUrls.add(imageUrl);
                }
            }

            // Check for <img> tags in the HTML
            Document document = Utils.createJsoupDocument(flashcardAsset.getQuestion());
            // jsoup returns an empty string for a missing src, so img tags without a source are
            // skipped by the emptiness check.
            Elements imgs = document.getElementsByTag("img");
            for (Element img : imgs) {
                String src = img.attr("src");

                if (!TextUtils.isEmpty(src)) {
                    imageUrls.add(src);
                }
            }
        }

        Debug.v("imageUrls: %s", imageUrls);

        // Check if any images are missing
        boolean missingImages = false;
        // Stops at the first image not yet downloaded; the download offered afterwards still
        // covers the whole set.
        for (String url : imageUrls) {
            if (!Utils.verifyImageDownloaded(mContext, url, false)) {
                missingImages = true;
                break;
            }
        }

        Debug.v("missingImages: %b", missingImages);

        if (missingImages) {
            // Download now fetches all URLs and then retries. Maybe later only logs, so no
            // questions start in that case.
            new CustomDialogFragment.Builder(mContext)
                    .setIcon(R.drawable.ic_alert)
                    .setTitle(R.string.missing_images)
                    .setSubTitle(R.string.missing_images_text)
                    .setPositiveButton(R.string.download_now, (dialogInterface, whichButton) -> onDownloadImagesClicked(
                            imageUrls, questionType, selectedQuestions, additionalAvailableQuestions, dialogInterface, whichButton))
                    .setNeutralButton(R.string.maybe_later, (dialogInterface, whichButton) -> Debug.v())
                    .create()
                    .show();
        } else {
            // Check if we should show the time limited DialogFragment
            String key = USER_TIME_LIMITED_DIALOG_PREF + mUserCertificationAsset.getUserId();
            // Defaults to true, so the notice appears until the user presses its action once.
            boolean shouldShowTimeLimited = mSharedPreferences.getBoolean(key, true);

            if (shouldShowTimeLimited) {
                // The notice has only a positive button; questions start only through
                // onTimeLimitedActionClicked, not on any other dismissal.
                new CustomDialogFragment.Builder(mContext)
                        .setGraphicLayout(R.layout.question_timer_view_pop_up)
                        .setTitle(R.string.certification_dialog_time_limited_title)
                        .setSubTitle(R.string.certification_dialog_time_limited_subtitle)
                        .setPositiveButton(R.string.certification_dialog_time_limited_action, (dialogInterface, whichButton) ->
                                onTimeLimitedActionClicked(flashcardAssetsToStart, dialogInterface, whichButton))
                        .create()
                        .show();
            } else {
                startQuestions(flashcardAssetsToStart);
            }

            // Fires for core content whenever the image check passes, before the user has
            // confirmed the time-limited notice.
            if ("core".equals(questionType)) {
                Analytics.getInstance().trackEvent(R.string.event_selected_core_ase_content,
                        mUserCertificationAsset.getCertificationAsset());
            }
        }
    }

    /**
     * Opens the question screen for this user certification. It passes the user certification id,
     * the certification's display name as title, the certification asset as extra, and the
     * questions to start.
     */
    private void startQuestions(@NonNull ArrayList<FlashcardAsset> selectedQuestions) {
        Debug.v();

        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setId(mUserCertificationAsset.getId());
        navigationItemAsset.setName(mUserCertificationAsset.getCertificationAsset().getDisplayName());
        navigationItemAsset.setNavigationDestination("internal_user_certification");
        navigationItemAsset.setExtraParcelable(mUserCertificationAsset.getCertificationAsset());
        FragmentFactory.setFragment((Activity) mContext, navigationItemAsset, selectedQuestions);
    }

    /**
     * With zero answered questions the details are a dim, normal-weight hint and no click listener
     * is set. Otherwise they show a bold count in the primary color and the card opens the review.
     */
    private void renderCertificationProgressCard() {
        int answeredQuestions = mUserCertificationAsset.getNumberOfAnsweredQuestions();
        Debug.v("answeredQuestions: %d", answeredQuestions);

        ImageView coreIcon = mCertificationProgressCard.findViewById(R.id.icon);
        Utils.setResourceDrawableFromString(mContext, coreIcon, "ic_certification_progress");

        TextView coreTitle = mCertificationProgressCard.findViewById(R.id.title);
        coreTitle.setText(R.string.certification_progress);

        TextView coreDetails = mCertificationProgressCard.findViewById(R.id.details);
        if (answeredQuestions == 0) {
            coreDetails.setText(R.string.complete_questions_to_view_progress);
            coreDetails.setTextColor(ContextCompat.getColor(mContext, R.color.text_tertiary));
            coreDetails.setAlpha(0.4f);
            coreDetails.setTypeface(null, Typeface.NORMAL);
        } else {
            // Singular only when exactly one question has been answered.
            String questionString = getString(answeredQuestions == 1 ? R.string.question_lower : R.string.questions_lower);
            coreDetails.setText(getString(R.string.review_x_completed_question_x, answeredQuestions, questionString));
            coreDetails.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
            coreDetails.setAlpha(1f);
            coreDetails.setTypeface(null, Typeface.BOLD);

            mCertificationProgressCard.setOnClickListener(this::openCertificationReview);
        }

        TextView detailsMore = mCertificationProgressCard.findViewById(R.id.details_more);
        detailsMore.setVisibility(View.GONE);

        mCertificationProgressCard.setVisibility(View.VISIBLE);
    }

    /**
     * Splits every available question by type. Those whose type equals questionType go to
     * availableQuestions and all others go to additionalAvailableQuestions. With types core, core,
     * remedial, the core card gets 2 and 1, and the remedial card gets 1 and 2.
     */
    private void renderCoreContentCard(@NonNull View card, @NonNull String questionType) {
        ArrayList<FlashcardAsset> availableQuestions = new ArrayList<>();
        ArrayList<FlashcardAsset> additionalAvailableQuestions = new ArrayList<>();

        for (CertificationFlashcardAsset certificationQuestion : mUserCertificationAsset.getAvailableQuestions()) {
            // Only the id and the certification's category id are filled in; startQuestions later
            // loads the full flashcard from these two values.
            FlashcardAsset flashcardAsset = new FlashcardAsset();
            flashcardAsset.setId(certificationQuestion.getId());
            flashcardAsset.setCategoryId(mUserCertificationAsset.getCertificationAsset().getCategoryId());

            if (questionType.equals(certificationQuestion.getQuestionType())) {
                availableQuestions.add(flashcardAsset);
            } else {
                additionalAvailableQuestions.add(flashcardAsset);
            }
        }

        int numberOfAvailableQuestions = availableQuestions.size();
        Debug.v("%s questions available: %d; Additional questions available: %d", questionType, numberOfAvailableQuestions,
                additionalAvailableQuestions.size());

        ImageView icon = card.findViewById(R.id.icon);
        TextView title = card.findViewById(R.id.title);

        // Set the title and icon based on the question type
        switch (questionType) {
            case "core":
                Utils.setResourceDrawableFromString(mContext, icon, "ic_certification_content");

                // The title comes from AssetHelper.loadProductVar, given the core_content_title
                // string and a core_app_content string formatted with the app name.
                String titleCore = AssetHelper.loadProductVar(mContext, getString(R.string.core_content_title), getString(R.string.core_app_content, App.getInstance(mContext).getName()));
                title.setText(titleCore);
                break;
            case "remedial":
                Utils.setResourceDrawableFromString(mContext, icon, "ic_certification_remedial");

                title.setText(R.string.second_chance_content);
                break;
        }

        // A disabled view does not respond to taps, so this listener only fires while the card has
        // questions of its own type.
        card.setOnClickListener(view -> onContentCardClicked(questionType, availableQuestions, additionalAvailableQuestions, view));

        TextView detailsTextView = card.findViewById(R.id.details);
        TextView detailsMoreTextView = card.findViewById(R.id.details_more);

        if (numberOfAvailableQuestions > 0) {
            // Questions are available
            String details = Utils.buildString(getString(R.string.x_unanswered, numberOfAvailableQuestions), " ",
                    getString(numberOfAvailableQuestions == 1 ? R.string.question_lower : R.string.questions_lower));
            detailsTextView.setText(details);
            detailsTextView.setTextColor(ContextCompat.getColor(mContext, R.color.primary));
            detailsTextView.setAlpha(1f);
            detailsMoreTextView.setVisibility(View.GONE);

            card.setEnabled(true);
        } else {
            // All caught up!
            switch (questionType) {
                case "core":
                    detailsTextView.setText(getString(R.string.all_caught_up));
                    detailsMoreTextView.setText(getString(R.string.notify_when_next_question_available));
                    detailsMoreTextView.setVisibility(View.VISIBLE);
                    break;
                case "remedial":
                    detailsTextView.setText(Html.fromHtml(getString(R.string.return_soon_for_missed_credits)));
                    detailsTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_tertiary));
                    detailsTextView.setAlpha(0.4f);
                    detailsMoreTextView.setVisibility(View.GONE);
                    break;
            }

            // Disabled even though additional questions of the other type may still exist.
            card.setEnabled(false);
        }

        card.setVisibility(View.VISIBLE);
    }
}
