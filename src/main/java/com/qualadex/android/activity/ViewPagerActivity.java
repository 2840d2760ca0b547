/*
 * Shows a run of flashcards, terminology cards, quiz questions and scenario questions in a pager
 * and moves through them mainly from answer callbacks, because swiping is switched off for
 * question destinations. onCreate restores the progress meter data and index, then sets up the
 * adapter, the banner and the menu. Each page selection reloads the current asset, redraws the
 * progress meter, starts an item-delivery prefetch on the last card and re-checks the credit lock.
 * Answer callbacks update streaks and category state, the saved answered-question count and the
 * rate-app flag, then advance through nextCard. When no next card exists, the activity ends
 * through a review screen, an onboarding categories list, a category-completed dialog or a plain
 * finish; mCurrentIndex, mAssets and mProgressMeterData must stay in step with the pager
 * throughout.
 */
package com.qualadex.android.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.CatalogHelper;
import com.qualadex.android.ChecklistHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.HapticFeedbackHelper;
import com.qualadex.android.ItemDeliveryHelper;
import com.qualadex.android.PagerNavigationCallbacks;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.RateLimitHelper;
import com.qualadex.android.ShareHelper;
import com.qualadex.android.StudyGoalHelper;
import com.qualadex.android.TodoListHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.AssetPagerAdapter;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.assistant.AssistantBackdropFragment;
import com.qualadex.android.dialog.BaseDialogFragment;
import com.qualadex.android.dialog.CategoryCompletedTransitionFragment;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.App;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CatalogPageAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryStatus;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardShareData;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.model.QuestionsAnsweredCountState;
import com.qualadex.android.model.RateLimitModalConfig;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.ProgressMeter;
import com.qualadex.android.ui.RateLimitBanner;
import com.qualadex.android.ui.TooltipCard;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Receives the pager navigation callbacks that page fragments fire when a card is colored,
 * flipped, reviewed or moved forward or back, and turns each into stats, counters and pager moves.
 */
public class ViewPagerActivity extends BasePagerActivity implements PagerNavigationCallbacks {
	// preference keys
	private static final String KEY_COMPLETED_QUESTIONS = "completedQuestions";
	/**
	 * Flag set in updateCompletedQuestions when the lifetime answered count lands on a milestone
	 * such as 75 or 225. checkForRateApp reads it and removes it on the next successful advance,
	 * so each milestone raises the prompt once.
	 */
	private static final String PREFS_SHOW_RATE_APP_DIALOG = "prefs_show_rate_app_dialog";

	// answered questions per which we check for rate app dialog display
	private static final int[] RATE_APP_DIALOG_ANSWERED_QUESTIONS =
		new int[] {75, 225, 450, 750, 1125, 1575};

	/**
	 * Boolean extra on the navigation item. When it is true, finishing the set opens the
	 * categories list for the finished category's type and passes the same flag on.
	 */
	public static final String KEY_ONBOARDING_FLOW = "key_onboarding_flow";
	/**
	 * Reported through getOffscreenPageLimit.
	 */
	private static final int PAGE_LIMIT = 2;

	/**
	 * Per-card status counts plus the index to resume at. It travels under "key_extras0" in both
	 * the intent bundle and the saved state, and completeItemDelivery rebuilds it with a larger
	 * total when cards are appended.
	 */
	protected ProgressMeterData mProgressMeterData;
	protected SharedPreferences mSharedPreferences;
	/**
	 * Lifetime answered-question count. onResume reads it from preferences and
	 * updateCompletedQuestions writes it back after each counted answer, so each increment starts
	 * from the stored value.
	 */
	protected int mCompletedQuestions;

	protected ProgressMeter mProgressMeter;
	protected RateLimitBanner mRateLimitBanner;
	/**
	 * Starts as a holder created with false. checkForItemDeliveryFetch replaces it with a fresh
	 * one whenever the last card is shown, and the load callback fills that holder in place.
	 */
	protected ItemDeliveryHelper.ItemDeliveryFlashcards mItemDeliveryFlashcards = new ItemDeliveryHelper.ItemDeliveryFlashcards(false);

	/**
	 * Current correct-answer streaks keyed by category id, with key 0 holding the user's overall
	 * streak. SparseIntArray.get returns 0 for a missing key, so a key deleted after a wrong
	 * answer restarts at 1 on the next correct one.
	 */
	protected SparseIntArray mStreakMap = new SparseIntArray();

	/**
	 * Selects which tooltip card showTooltip and hideTooltip act on.
	 */
	public enum TooltipType {
		TOOLTIP_SWIPE_THROUGH,
		TOOLTIP_TAGS
	}

	@Override
	public int getOffscreenPageLimit() {
		return PAGE_LIMIT;
	}

    @Override
    public boolean supportsAiAssistant() {
        return true;
    }

	/**
	 * Creates the adapter for the current navigation item. onCreate later gives it mAssets and
	 * casts it back to AssetPagerAdapter for the paging right limit, as do updateStats and
	 * nextCard, so it has to stay that type.
	 */
	@Override
	public BasePagerAdapter setupAdapter() {
		Debug.v();

		return new AssetPagerAdapter((FragmentActivity) mContext, mNavigationItemAsset);
	}

	@Override
	public int getContentView() {
		return R.layout.activity_viewpager;
	}

	@Override
	public boolean displayToolbarTitle() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mAssets, mNavigationItemAsset, mAdapter and mPager are used below but never assigned in
		// this class, so they need to be ready once super.onCreate returns.
		super.onCreate(savedInstanceState);

		Debug.v();

		// With nothing to show, the activity shows a toast and finishes. The return keeps the rest
		// of setup from touching the empty list and views that are not configured.
		if (mAssets == null || mAssets.size() == 0) {
			Toast.makeText(mContext, R.string.could_not_display_items, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		int currentIndex;

		String navigationDestination = mNavigationItemAsset.getNavigationDestination();

		// If it's a terminology flashcard, change the background color of the fragment container in order to
		// dim the background a bit.
		if (NavigationDestination.isTerminology(navigationDestination)) {
			View backgroundLayout = findViewById(R.id.coordinator_layout);
			backgroundLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.black_10_transparent));
		}

		// Preferences are loaded here because onResume, which runs after onCreate, reads the
		// completed-question count from them.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// initiate variables;
		currentIndex = 0;

		// handle intent extras
		Bundle intentExtras = getIntent().getBundleExtra("key_intent_extra");

		// Launch-time meter data comes from the nested "key_intent_extra" bundle, when the intent
		// carries one.
		if (intentExtras != null) {
			mProgressMeterData = intentExtras.getParcelable("key_extras0");
		}

		Debug.v(mProgressMeterData);

		// handle saved state
		if (savedInstanceState != null) {
			// Saved state overrides the intent extras, so after recreation the pager resumes at
			// the index stored by onSaveInstanceState rather than the launch index.
			mProgressMeterData = savedInstanceState.getParcelable("key_extras0");
		}

		// Fallback meter data sized to the asset count, with zero completed green, yellow and red
		// cards, not marked completed-all, and the unanswered status.
		if (mProgressMeterData == null) {
			mProgressMeterData = new ProgressMeterData(mContext, mAssets.size(), 0, 0, 0, false,
				FlashcardStatus.getInstance(mContext).unanswered);
		}

		Debug.v("progressMeterData: %s", mProgressMeterData);

		// retrieve the progress meter ui
		mProgressMeter = findViewById(R.id.bar);
		mProgressMeter.setTag("tag_question_progress_holder");

		// Share data is stored on the navigation item's extra bundle under
		// "key_flaschard_share_data". Only tagged flashcard and terminology destinations, quizzes
		// and scenarios get it.
		if (canShareContent()) {
			FlashcardShareData flashcardShareData = ShareHelper.getFlashcardShareData(mContext);

			// save the share data to our navigation item
			mNavigationItemAsset.getExtraBundle().putParcelable("key_flaschard_share_data", flashcardShareData);
		}

		// Destinations without tags get a single-color meter: one color for scenarios and another
		// for everything else. Tagged destinations are drawn from red, yellow and green counts in
		// updateProgress.
		if (!usesTags()) {
			if (NavigationDestination.isScenario(mNavigationItemAsset.getNavigationDestination())) {
				mProgressMeter.setColors(mContext, R.color.floater_one);
			} else {
				mProgressMeter.setColors(mContext, R.color.accent_one);
			}
		}

		// resume from the saved index
		if (mProgressMeterData != null) {
			currentIndex = mProgressMeterData.getIndex();
		}

		// mCurrentIndex is set before the pager moves and before updateProgress, because
		// updateProgress, updateAssetData and checkForRateLimit all read it.
		mCurrentIndex = currentIndex;

		Debug.v("index: %d", currentIndex);

		// If we are loading a quiz
		if ((NavigationDestination.isQuiz(navigationDestination) || NavigationDestination.isScenario(navigationDestination)) &&
			!(NavigationDestination.isQuizReview(navigationDestination)) &&
			!(NavigationDestination.isScenarioReview(navigationDestination))) {
			((AssetPagerAdapter) mAdapter).setPagingRightLimitIndex(currentIndex);

			// If we are NOT loading a user created quiz, then update the todo list item for viewing the quiz content.
			if (!(NavigationDestination.isUserQuiz(navigationDestination))) {
				String todoItemType = NavigationDestination.isScenario(navigationDestination) ? "scenario" : "quiz";

				if ("internal_quiz_grouping".equals(navigationDestination)) {
					todoItemType = "navigation_group";
				}

				TodoListHelper.updateTodoListItemStatesForTodoItemType(mContext, "view_asset", todoItemType, mNavigationItemAsset.getResourceId());
			}
		}

		// setup the adapter
		mAdapter.setAssets(mAssets);
		// Jumps to the resume index without animation after setAssets, so the index falls within
		// the adapter's new item count.
		mPager.setCurrentItem(currentIndex, false);

		// Rate limit view.
		mRateLimitBanner = (RateLimitBanner) findViewById(R.id.rate_limit_banner);

		// Bottom padding lifts the banner above the progress meter for flashcards and quizzes,
		// with a separate offset for terminology cards. Other destinations get no extra padding
		// here.
		if (NavigationDestination.isFlashcard(mNavigationItemAsset.getNavigationDestination()) ||
            NavigationDestination.isQuiz(mNavigationItemAsset.getNavigationDestination())) {
			// Add extra padding to allow for progress meter.
			mRateLimitBanner.setPaddingRelative(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.rate_limit_banner_questions_offset));
		} else if (NavigationDestination.isTerminology(mNavigationItemAsset.getNavigationDestination())) {
			mRateLimitBanner.setPaddingRelative(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.rate_limit_banner_flipcards_offset));
		}

		// Destinations that are not rate limited disable the banner; the lock dialog logic in
		// checkForRateLimit is separate from this.
		if (!RateLimitHelper.isRateLimitedDestination(navigationDestination)) {
			mRateLimitBanner.disable();
		}

		if (NavigationDestination.isFlashcard(navigationDestination) || NavigationDestination.isQuiz(navigationDestination) || NavigationDestination.isScenario(navigationDestination)) {
			// Questions advance through their answer callbacks, so hide the progress meter and lock swiping.
			mProgressMeter.setVisibility(View.GONE);
			disableSwiping();
		}

		// Update progress for the first time we display content.
		updateProgress();

		/** Creates and adds Toolbar MenuProvider */
		addMenuProvider(new MenuProvider() {
			@Override
			public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
				String navigationDestination = mNavigationItemAsset.getNavigationDestination();

				// only display for flashcards
				if (NavigationDestination.isFlashcard(navigationDestination) ||
					NavigationDestination.isTerminology(navigationDestination) ||
					NavigationDestination.isQuiz(navigationDestination) ||
					NavigationDestination.isScenario(navigationDestination))
				{
					// The flashcard menu is inflated only for flashcard, terminology, quiz and
					// scenario destinations. Any other destination gets no items from this
					// provider.
					menuInflater.inflate(com.qualadex.android.R.menu.menu_flashcard, menu);

					// Hide the correlating flags for quiz pages.
					if (NavigationDestination.isQuiz(navigationDestination) || NavigationDestination.isScenario(navigationDestination)) {
						// Quiz and scenario pages keep the menu but hide and disable the
						// mark-importance item. The null check covers a menu that lacks that item.
						MenuItem menuMarkImportance = menu.findItem(R.id.action_mark_importance);
						if (menuMarkImportance != null) {
							menuMarkImportance.setVisible(false);
							menuMarkImportance.setEnabled(false);
						}
					}
				}
			}

			@Override
			public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
				// Returning false leaves every item selection unhandled by this provider.
				return false;
			}
		});
	}








	@Override
	public void onResume() {
		super.onResume();

		Debug.v(mNavigationItemAsset);

		// Load in total completed questions.
		mCompletedQuestions = mSharedPreferences.getInt(KEY_COMPLETED_QUESTIONS, 0);
	}

	@Override
	public void onPause() {
		super.onPause();

		Debug.v();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Whatever super stored is cleared, so the bundle carries only the progress meter data
		// under "key_extras0".
		outState.clear();

		Debug.v();

		// The live index is copied into the meter data so onCreate resumes on the card that was
		// showing. For example, the seventh card (index 6) reopens at index 6.
		this.mProgressMeterData.setIndex(this.mCurrentIndex);

		// save the current progress meter data
		outState.putParcelable("key_extras0", mProgressMeterData);
	}

	@Override
	public void setToolbarTitle(@Nullable String title) {
		super.setToolbarTitle(title);

		// The meter is assigned in onCreate only after super.onCreate, so a title set before that
		// reaches only the toolbar.
		if (mProgressMeter!=null) {
			mProgressMeter.updateTitle(title);
		}
	}

	@Override
	public void flashcardColor(int currentIndex, int selectedStatus) {
		// Records the chosen status for the card in the meter data and counts the answer, then
		// advances. Counting comes before finishCard so a milestone flag is already saved when
		// nextCard checks for the rate-app prompt.
		Debug.v();

		if (mProgressMeterData!=null) {
			mProgressMeterData.setStatus(mContext, currentIndex, selectedStatus);
		}

		updateCompletedQuestions();

		finishCard();
	}

	@Override
	public void flashcardFlip(int currentIndex, FlashcardAsset flashcardAsset, CategoryAsset category) {
		// On a flip: scores the card unless the destination is terminology, advances quizzes and
		// scenarios at once, hides both tooltips and stores the flipped asset back into mAssets.
		Debug.v("index: %d, flashcardAsset: %s", currentIndex, flashcardAsset);

		// terminology cards carry no stats
		if (!NavigationDestination.isTerminology(mNavigationItemAsset.getNavigationDestination())) {
			updateStats(currentIndex, flashcardAsset, category);
		}

		// loading a quiz
		boolean isQuiz =
			(NavigationDestination.isQuiz(mNavigationItemAsset.getNavigationDestination()) || NavigationDestination.isScenario(mNavigationItemAsset.getNavigationDestination()));
		// The question-style user quiz destination is treated as a quiz but is not advanced here
		// on flip.
		boolean isQuizTypeQuestion = "internal_user_quiz_item_questions_style".equals(mNavigationItemAsset.getNavigationDestination());

		// do not finish card if this quiz is set to use question view
		if (isQuiz && !isQuizTypeQuestion) {
			finishQuizCard(category);
		}

		// hide swipe through tooltip
		hideTooltip(TooltipType.TOOLTIP_SWIPE_THROUGH);

		// hide tag tooltip
		hideTooltip(TooltipType.TOOLTIP_TAGS);

		// update existing asset
		if (currentIndex >= 0 && currentIndex < mAssets.size()) {
			// The range check skips an index outside mAssets. set replaces the element, so the
			// list size never changes here.
			mAssets.set(currentIndex, flashcardAsset);
		}
	}

	@Override
	public void flashcardReviewed(CategoryAsset category) {
		// Counts the answer, then tries to advance. When the last card is reached, only
		// user-created quizzes go to the summary; other destinations stay on the last card.
		Debug.v();

		updateCompletedQuestions();

		// Check for next card...if no more, means we finished quiz.
		if (!nextCard()) {
			if (NavigationDestination.isUserQuiz(mNavigationItemAsset.getNavigationDestination())) {
				// show quiz summary and finish
				showQuizSummary(category);
			}
		}
	}

	@Override
	public void onPageSelectedBehavior(int position) {
		Debug.v(position);

		// Runs on every page change: refreshes the current asset and the meter, then re-evaluates
		// the credit lock for the new card.
		updateProgress();

		// check if we need to display the rate limit lock dialog
		checkForRateLimit();

		// update the AI Assistant scope based on the currently selected card
		Asset asset = (mAssets != null && mAssets.size() > position) ? mAssets.get(position) : null;
		// Out-of-range positions yield null, which the instanceof test skips. Flashcards point the
		// assistant backdrop at "flashcard_" plus the card id, for example "flashcard_42".
		if (asset instanceof FlashcardAsset) {
			String scopeId = "flashcard_" + ((FlashcardAsset) asset).getId();
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.backdrop_container);
			if (fragment instanceof AssistantBackdropFragment) {
				((AssistantBackdropFragment) fragment).updateScope(scopeId);
			}
		}
	}

	@Override
	public void enableSwiping() {
		Debug.v();

		mPager.setUserInputEnabled(true);
	}

	@Override
	public void disableSwiping() {
		Debug.v();

		mPager.setUserInputEnabled(false);
	}

	public boolean isSwipingEnabled() {
		Debug.v();

		return mPager.isUserInputEnabled();
	}

	public void showTooltip(@NonNull TooltipType tooltipType) {
		// The tooltip card is looked up by id, shown, and given a click listener that hides it
		// again. A layout without that card makes this a no-op.
		Debug.v();

		switch (tooltipType) {
			case TOOLTIP_SWIPE_THROUGH:
				final TooltipCard tooltipCard = findViewById(R.id.tooltip_strikethrough);

				if (tooltipCard != null) {
					tooltipCard.setVisibility(View.VISIBLE);

					// install dismiss listener
					tooltipCard.setOnClickListener(v -> tooltipCard.setVisibility(View.GONE));
				}

				break;
			case TOOLTIP_TAGS:
				final TooltipCard explainTagsCard = findViewById(R.id.tooltip_tag);

				if (explainTagsCard != null) {
					explainTagsCard.setVisibility(View.VISIBLE);

					// install dismiss listener
					explainTagsCard.setOnClickListener(v -> explainTagsCard.setVisibility(View.GONE));
				}

				break;
		}
	}

	public void hideTooltip(@NonNull TooltipType tooltipType) {
		// Hides the chosen tooltip card if the layout has it. Called after every flip and every
		// model-driven advance.
		Debug.v();

		switch (tooltipType) {
			case TOOLTIP_SWIPE_THROUGH:
				final TooltipCard tooltipCard = findViewById(R.id.tooltip_strikethrough);

				if (tooltipCard != null) {
					tooltipCard.setVisibility(View.GONE);
				}

				break;
			case TOOLTIP_TAGS:
				final TooltipCard explainTagsCard = findViewById(R.id.tooltip_tag);

				if (explainTagsCard != null) {
					explainTagsCard.setVisibility(View.GONE);
				}
				break;
		}
	}


	@Override
	public void modelNext() {
		// Advances through the same finishCard path as an answer, so item delivery and end-of-set
		// handling still apply, but no completed question is counted.
		Debug.v();

		finishCard();

		// hide swipe through tooltip
		hideTooltip(TooltipType.TOOLTIP_SWIPE_THROUGH);

		// hide tag tooltip
		hideTooltip(TooltipType.TOOLTIP_TAGS);
	}

	@Override
	public void modelPrevious() {
		// Steps back one card with animation through previousCard.
		Debug.v();

		previousCard();
	}

	private void showQuizSummary(@Nullable CategoryAsset category) {
		// The review destination is custom quiz review for user quizzes; otherwise it is grouping,
		// scenario or plain quiz review, checked in that order. A destination matching both
		// grouping and scenario therefore gets the grouping review.
		Debug.v(category);

		// If we are dealing with a user quiz go to user quiz review screen.
		boolean isUserCreatedQuiz = NavigationDestination.isUserQuiz(mNavigationItemAsset.getNavigationDestination());

		String navigationDestination;
		HashMap<String, String> eventProperties = new HashMap<>();

		if (isUserCreatedQuiz) {
			navigationDestination = "internal_custom_quiz_review";
			// Send analytics.
			eventProperties.put(getString(R.string.property_name_of_quiz), mNavigationItemAsset.getName());
			Analytics.trackEvent(mContext, getString(R.string.event_completed_custom_quiz), eventProperties);
		}
		else {
			// Quiz groupings and scenarios go to their own review screens.
			if (NavigationDestination.isQuizGrouping(mNavigationItemAsset.getNavigationDestination())) {
				navigationDestination = "internal_quiz_grouping_review";
			}
			else if (NavigationDestination.isScenario(mNavigationItemAsset.getNavigationDestination())) {
				navigationDestination = "internal_scenario_review";
			}
			else {
				navigationDestination = "internal_quiz_review";
			}
			Bundle navigationBundle = mNavigationItemAsset.getExtraBundle();

			// update Mobile Checklist data if needed
			if (navigationBundle.getBoolean("Complete Mobile Mini Sim")) {
				ChecklistHelper.completedChecklistAction(mContext, "Complete Mobile Mini Sim");
			}

			if (category != null) {
				eventProperties.put(getString(R.string.property_quiz_category_id), String.valueOf(category.getId()));
			}

			// Send analytics.
			if (NavigationDestination.isScenario(mNavigationItemAsset.getNavigationDestination())) {
				Analytics.trackEvent(mContext, getString(R.string.event_completed_case_quiz), eventProperties);
			} else {
				Analytics.trackEvent(mContext, getString(R.string.event_completed_quiz), eventProperties);
			}
		}

		// setup navigation data for summary screen
		NavigationItemAsset navigationItemReviewAsset = new NavigationItemAsset();
		// The review item copies the current item's id, name and every extra. Its resource id is
		// the category id when a category is passed, for example 31, and otherwise the quiz's own
		// resource id.
		navigationItemReviewAsset.setId(mNavigationItemAsset.getId());
		navigationItemReviewAsset.setName(mNavigationItemAsset.getName());
		navigationItemReviewAsset.setNavigationDestination(navigationDestination);
		navigationItemReviewAsset.setResourceId(category != null ? category.getId() : mNavigationItemAsset.getResourceId());
		navigationItemReviewAsset.getExtraBundle().putAll(mNavigationItemAsset.getExtraBundle());

		// start quiz summary screen and finish
		FragmentFactory.setFragment(this, navigationItemReviewAsset);

		finish();
	}

	private boolean usesTags() {
		// True for flashcard and terminology destinations that are not user quizzes. These get a
		// tag-colored meter and share data.
		String navigationDestination = mNavigationItemAsset.getNavigationDestination();

		// only display for flashcards
		return (NavigationDestination.isFlashcard(navigationDestination) ||
				NavigationDestination.isTerminology(navigationDestination)) &&
				!NavigationDestination.isUserQuiz(navigationDestination);
	}

	/**
	 * Method updates the stats related to the card that is about to be flipped.
	 * @param index			The index of the card that is being flipped.
	 * @param flashcardAsset	The flash card / quiz question being flipped.
	 * @param category		The flash card / quiz question category asset.
	 */
	private void updateStats(int index, FlashcardAsset flashcardAsset, CategoryAsset category) {
		Debug.v();

		// Cards without a positive category id are not scored at all: no haptic feedback, streak
		// or category state change happens for them.
		if (flashcardAsset == null || flashcardAsset.getCategoryId() <= 0) {
			return;
		}

		boolean showResults = true;
		String navigationDestination = mNavigationItemAsset.getNavigationDestination();

		// Haptic feedback follows the correctness check for every scored card, including quiz
		// groupings whose results are not stored below.
		boolean answeredCorrectly = Utils.isAnsweredCorrectly(this, flashcardAsset);
		HapticFeedbackHelper.performHapticFeedback(mContext,
			answeredCorrectly ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.REJECT);

		// A user in the middle of completing a grouping
		// that is treated as a quiz, we dont show results in the UI.
		if (NavigationDestination.isQuizGrouping(navigationDestination)) {
			showResults = false;
		}

		if (showResults) {
			int categoryId = flashcardAsset.getCategoryId();
			int parentCategoryId = category.getParentCategoryId();

			int categoryStatus;
			// Values passed on to updateCategoryState. endingIndex, streak and parentStreak stay
			// null unless set below.
			Integer endingIndex = null;
			Integer streak = null;
			Integer parentStreak = null;

			// Check for end of pager.
			if (mAdapter.hasNext(mPager.getCurrentItem())) {
				// A card with a later page keeps the category in progress, and the last card in
				// the pager marks it completed. The check reads the pager's current item, not the
				// index argument.
				categoryStatus = CategoryStatus.getInstance(mContext).inProgress;
			} else {
				categoryStatus = CategoryStatus.getInstance(mContext).completed;
			}

			Integer pagingRightLimitIndex = ((AssetPagerAdapter) mAdapter).getPagingRightLimitIndex();

			// if a quiz OR scenario has ended
			if ((NavigationDestination.isQuiz(navigationDestination) ||
					NavigationDestination.isUserQuiz(navigationDestination) ||
					NavigationDestination.isScenario(navigationDestination)) &&
					pagingRightLimitIndex != null && index == pagingRightLimitIndex) {
				// Reached when the scored card is the furthest the adapter allows. The stored
				// ending index is one past it, for example index 9 with limit 9 gives 10.
				endingIndex = index + 1;
			}

			/* Here is how we update the categories in the below code.
			 * 1) If this flashcard was answered correctly increase the streak by one.
			 * 2) If this flashcard was answered incorrectly reset the streak back.
			 * 3) If we are on a quiz we only add to the category streaks, not the user streak.
			 */
			if (answeredCorrectly) {
				// categoryId is positive here because of the check at the top, so this always
				// runs. get returns 0 for a new category, so the first correct answer stores and
				// passes 1.
				if (categoryId != 0) {
					streak = mStreakMap.get(categoryId);
					mStreakMap.put(categoryId, ++streak);
				}

				// A parent id of 0 means no parent: parentStreak stays null and no parent state is
				// written below.
				if (parentCategoryId != 0) {
					parentStreak = mStreakMap.get(parentCategoryId);
					mStreakMap.put(parentCategoryId, ++parentStreak);
				}

				// maintain user current streak for practice question categories and flashcards
				if (!NavigationDestination.isQuiz(navigationDestination) &&
						!NavigationDestination.isUserQuiz(navigationDestination) &&
						!NavigationDestination.isScenario(navigationDestination)) {
					// Key 0 holds the user's running streak, so a stored 4 becomes 5. It is saved
					// as the longest streak only when it beats the stored longest.
					Integer userStreak = mStreakMap.get(0);
					mStreakMap.put(0, ++userStreak);

					// record longest streak
					if (AssetHelper.getLongestStreak(mContext, null) < userStreak) {
						AssetHelper.updateUserState(this, userStreak);
					}
				}
			} else {
				// A wrong answer clears the user, category and parent streaks. streak and
				// parentStreak stay null, so updateCategoryState receives null after a miss.
				mStreakMap.delete(0);
				mStreakMap.delete(categoryId);
				mStreakMap.delete(parentCategoryId);
			}

			// update stats
			AssetHelper.updateCategoryState(mContext, category, categoryStatus, endingIndex, streak);

			// The parent is written as a bare CategoryAsset carrying only its id, always marked in
			// progress with ending index 0, even when the child category was just completed.
			if (parentCategoryId != 0) {
				CategoryAsset parentCategory = new CategoryAsset();
				parentCategory.setId(parentCategoryId);
				categoryStatus = CategoryStatus.getInstance(mContext).inProgress;
				AssetHelper.updateCategoryState(mContext, parentCategory, categoryStatus, 0, parentStreak);
			}
		}
	}

	private void updateAssetData() {
		Debug.v("currentIndex: %d", mCurrentIndex);

		// Only the asset at mCurrentIndex is reloaded, and mCurrentIndex has to be a valid
		// position in mAssets for this get.
		Asset asset = mAssets.get(mCurrentIndex);

		// don't need to account for flipcards
		if (asset instanceof FlashcardAsset) {
			boolean populateTags = true;
			boolean populateUserQuizzes = false;

			String navigationDestination = mNavigationItemAsset.getNavigationDestination();

			// Tag loading is always requested. User-quiz membership is loaded only for
			// category-indifferent destinations, and rate-limit data only for no-category
			// destinations.
			if (NavigationDestination.isCategoryIndifferentDestination(navigationDestination)) {
				populateUserQuizzes = true;
			}

			boolean populateRateLimit = false;
			if (NavigationDestination.isNoCategoryDestination(mNavigationItemAsset.getNavigationDestination())) {
				populateRateLimit = true;
			}

			// Reload our flashcard asset to reload grade, star, ect.
			FlashcardAsset updatedFlashCard = AssetHelper.loadFlashcard(mContext, null, (FlashcardAsset) asset,
				false, populateTags, populateUserQuizzes, populateRateLimit);

			// A reload that returns null keeps the earlier asset in place.
			if (updatedFlashCard != null) {
				mAssets.set(mCurrentIndex, updatedFlashCard);
			}
		}
	}

	private void updateProgress() {
		Debug.v();

		// update current set of assets before updating progress
		updateAssetData();

		int completedCount = 0;

		// check purely completed
		if (mProgressMeterData.isCompletedAll()) {
			// When the set is marked completed-all, cards finished before it count toward both
			// total and position. For example, 3 green, 2 yellow and 1 red give 6, so with 10
			// assets at index 4 the meter reads 11 of 16.
			completedCount = mProgressMeterData.getCompletedGreen() + mProgressMeterData.getCompletedYellow() + mProgressMeterData.getCompletedRed();
		}

		int totalAssets = mAssets.size() + completedCount;
		int position = 0;

		// An empty set stays at 0 of 0 instead of showing position 1.
		if (totalAssets != 0) {
			position = mCurrentIndex + 1 + completedCount;
		}

		Debug.v("%d of %d", position, totalAssets);

		if (mProgressMeter != null) {
			mProgressMeter.updateProgressNumber(position, totalAssets);

			// Tagged destinations draw the bar from red, yellow and green counts, each adding this
			// set's count to the earlier completed one. Others draw a plain fill up to position
			// out of total.
			if (usesTags()) {
				mProgressMeter.updateProgressBar(true, totalAssets,
					mProgressMeterData.getRed() + mProgressMeterData.getCompletedRed(),
					mProgressMeterData.getYellow() + mProgressMeterData.getCompletedYellow(),
					mProgressMeterData.getGreen() + mProgressMeterData.getCompletedGreen());
			} else {
				mProgressMeter.updateProgressBar(true, totalAssets, position);
			}
		}

		// Every progress refresh also checks for an item-delivery set showing its last card and
		// starts fetching the next set before that card is finished.
		checkForItemDeliveryFetch();
	}

	private void updateCompletedQuestions() {
		// Only regular flashcard and quiz destinations count. The lifetime total is incremented
		// and saved, a milestone sets the rate-app flag, one answer is logged for today when rate
		// limiting is off or the card is purchased, and the checklist gets the new total.
		Debug.v();

		// Check if regular flashcard vs review mode.
		if (isRegularFlashcardDestination()) {
			// Update the total number questions completed.
			SharedPreferences prefs = mSharedPreferences;
			mCompletedQuestions++;
			prefs.edit().putInt(KEY_COMPLETED_QUESTIONS, mCompletedQuestions).apply();

			// Check if the user has reached a point to potentially display a rate app dialog.
			if (ArrayUtils.contains(RATE_APP_DIALOG_ANSWERED_QUESTIONS, mCompletedQuestions)) {
				// The milestone test is an exact match against the array, so the flag is set on
				// the 225th answer but not on the 226th.
				prefs.edit().putBoolean(PREFS_SHOW_RATE_APP_DIALOG, true).commit();
			}

			// The asset at mCurrentIndex is cast to FlashcardAsset, so regular destinations must
			// hold a flashcard at that position.
			FlashcardAsset flashcardAsset = (FlashcardAsset) mAssets.get(mCurrentIndex);

			if (!RateLimitHelper.isRateLimitEnabled(mContext) ||
				RateLimitHelper.isFlashcardPurchased(flashcardAsset, mNavigationItemAsset.getNavigationDestination())) {

				// One answered question on today's date: the study goal, the daily streak and the
				// activity calendar add these up by day.
				QuestionsAnsweredCountState answeredToday = new QuestionsAnsweredCountState();
				answeredToday.setDate(QuestionsAnsweredCountState.getFormattedDate(System.currentTimeMillis()));
				answeredToday.setCount(1);
				AssetHelper.saveState(mContext, answeredToday);

				StudyGoalHelper.checkStudyGoalCompletedForToday(mContext);
			}

			// The checklist receives the running total rather than a single answer.
			ChecklistHelper.completedChecklistAction(mContext, "Answer Practice Questions", mCompletedQuestions);
		}
	}

	private boolean nextCard() {
		// Advances only when the adapter reports a next page and raises the paging right limit
		// when the new index passes it; for example, limit 3 with the index moving to 4 sets the
		// limit to 4. At the last card it returns false and leaves mCurrentIndex unchanged, and
		// callers treat that as the end of the set.
		Debug.v();

		boolean currentCard = false;

		// next card please; verify next page
		if (mAdapter != null && mAdapter.hasNext(mCurrentIndex) && mPager != null) {
			currentCard = true;
			mCurrentIndex += 1;

			// adjust locked tiles
			Integer endingIndex = ((AssetPagerAdapter) mAdapter).getPagingRightLimitIndex();

			// A null limit, as for non-quiz destinations, stays null here.
			if (endingIndex != null && mCurrentIndex > endingIndex) {
				((AssetPagerAdapter) mAdapter).setPagingRightLimitIndex(mCurrentIndex);
			}

			mPager.setCurrentItem(mCurrentIndex, true);
		}

		if (currentCard) {
			// The rate-app check runs only after a successful advance.
			checkForRateApp();
		}

		return currentCard;
	}

	private void previousCard() {
		Debug.v();

		// decrement the current index
		if (mPager != null) {
			mCurrentIndex -= 1;
			mPager.setCurrentItem(mCurrentIndex, true);
		}
	}

	private void finishCard() {
		// For item-delivery sets, finishing the last card waits behind a blocking dialog for the
		// prefetched set, appends the new cards and only then advances. Other cards and other sets
		// advance directly, and appending first means completeFinishCard runs on the extended set.
		Debug.v();

		boolean isItemDelivery = mNavigationItemAsset.getExtraBundle().getBoolean(
				"extra_start_widget_item_delivery");
		Debug.v("isItemDelivery: %b", isItemDelivery);

		if (isItemDelivery) {
			Debug.v("mCurrentIndex: %d, mAssetSize: %d", mCurrentIndex, mAssets.size());
			// check if last question
			if (mCurrentIndex + 1 == mAssets.size()) {
				ItemDeliveryHelper.waitForQuestionsUIBlockingWithDialog(mContext, mItemDeliveryFlashcards, () -> {
					Debug.v();
					completeItemDelivery();
					completeFinishCard();
				});
			} else {
				completeFinishCard();
			}
		} else {
			completeFinishCard();
		}
	}

	/**
	 * The fetch starts when the last card is displayed, ahead of finishCard. A fresh holder
	 * replaces mItemDeliveryFlashcards first, so results from an earlier load are not reused.
	 */
	private void checkForItemDeliveryFetch() {
		boolean isItemDelivery = mNavigationItemAsset.getExtraBundle().getBoolean(
				"extra_start_widget_item_delivery");
		Debug.v("isItemDelivery: %b", isItemDelivery);
		if (isItemDelivery) {
			Debug.v("mCurrentIndex: %d, mAssetSize: %d", mCurrentIndex, mAssets.size());
			if (mCurrentIndex + 1 == mAssets.size()) {
				// load new set
				Debug.v("last item - load new set from api");

				mItemDeliveryFlashcards = new ItemDeliveryHelper.ItemDeliveryFlashcards(false);
				ItemDeliveryHelper.loadItemDeliveryFlashcards(mContext, itemDeliveryFlashcards -> {
					// Results are copied into the holder the field refers to, which is the same
					// object finishCard later hands to the waiting dialog.
					mItemDeliveryFlashcards.completed = itemDeliveryFlashcards.completed;
					mItemDeliveryFlashcards.flashcardAssets = itemDeliveryFlashcards.flashcardAssets;
					Debug.v("loaded new items from api - completed: %b, total: %d", mItemDeliveryFlashcards.completed, mItemDeliveryFlashcards.flashcardAssets.size());
					return null;
				});
			}
		}
	}

	private void completeItemDelivery() {
		// Uses the fetched item-delivery cards first. When that set is empty, it falls back to
		// start-widget flashcards for the grouping and category ids in the extras, which read as 0
		// when absent.
		Debug.v();

		ArrayList<FlashcardAsset> appendingAssets = new ArrayList<>();
		if (!mItemDeliveryFlashcards.flashcardAssets.isEmpty()) {
			Debug.v("Adding new set of item delivery questions");
			// add new assets from item delivery
			appendingAssets.addAll(mItemDeliveryFlashcards.flashcardAssets);
		} else {
			Debug.v("Adding set set of regular questions");
			// add another set of questions to keep user practicing
			int groupingId = mNavigationItemAsset.getExtraBundle().getInt("extra_start_widget_modal_grouping_id");
			int startCategoryId = mNavigationItemAsset.getExtraBundle().getInt("extra_start_widget_modal_category_id");
			Debug.v("groupingId: %d, startCategoryId: %d", groupingId, startCategoryId);
			appendingAssets.addAll(AssetHelper.loadFlashcardsForStartWidget(mContext, groupingId, startCategoryId));
		}

		Debug.v("appendingAssets size: %d", appendingAssets.size());
		// Meter data is rebuilt with the combined total and the carried-over completed counts, so
		// 10 current cards plus 5 new gives 15. An empty append leaves both the meter and the
		// adapter unchanged.
		if (!appendingAssets.isEmpty()) {
			// update progress data
			mProgressMeterData = new ProgressMeterData(mContext, mAssets.size() + appendingAssets.size(), mProgressMeterData.getCompletedGreen(), mProgressMeterData.getCompletedYellow(), mProgressMeterData.getCompletedRed(), false, FlashcardStatus.getInstance(mContext).unanswered);

			// append assets
			mAdapter.addAssets(appendingAssets);
		}
	}

	private void completeFinishCard() {
		// At the end of the set, it first opens the onboarding categories list when that flag is
		// set. It then either shows a category-completed dialog that finishes the activity on
		// dismiss, or finishes at once.
		Debug.v();

		if (!nextCard()) {
			launchOnboardingCategoriesList();

			String categoryName = null;

			// The dialog applies only to practice-question categories whose set is completed-all
			// with nothing unanswered, and only when the last card's category has a parent. The
			// child category's name is shown.
			if (NavigationDestination.isPracticeQuestionCategory(mNavigationItemAsset.getNavigationDestination())) {
				if (mProgressMeterData.isCompletedAll() && mProgressMeterData.getUnanswered() == 0) {
					Asset asset = mAssets.get(mCurrentIndex);

					if (asset instanceof FlashcardAsset) {
						int categoryId = ((FlashcardAsset) asset).getCategoryId();
						CategoryAsset category = AssetHelper.loadCategory(mContext, categoryId, false, false);
						if (category != null) {
							final int parentCategoryId = category.getParentCategoryId();
							if (parentCategoryId > 0) {
								categoryName = category.getName();
							}
						}
					}
				}
			}

			Debug.v("categoryName: %s", categoryName);
			if (categoryName != null) {
				BaseDialogFragment fragment = CategoryCompletedTransitionFragment.newInstance(categoryName);
				fragment.show(this);
				fragment.setOnDismissListener(dialog -> finish());
			} else {
				finish();
			}
		}
	}

	private void finishQuizCard(CategoryAsset category) {
		// Quizzes end on the summary screen instead of a plain finish. category is passed on for
		// the review resource id and the analytics.
		Debug.v();

		// Check for next card...if no more, means we finished quiz.
		if (!nextCard()) {
			showQuizSummary(category);
		}
	}

	private boolean canShareContent() {
		// Tagged flashcard destinations, quizzes and scenarios get share data in onCreate.
		return usesTags() || NavigationDestination.isQuiz(mNavigationItemAsset.getNavigationDestination()) || NavigationDestination.isScenario(mNavigationItemAsset.getNavigationDestination());
	}

	private void launchOnboardingCategoriesList() {
		Debug.v();

		// Acts only on onboarding runs. The category comes from the navigation item's resource id,
		// and if that category is missing, nothing opens.
		if (mNavigationItemAsset.getExtraBundle().getBoolean(KEY_ONBOARDING_FLOW)) {
			CategoryAsset category = AssetHelper.loadCategory(mContext, mNavigationItemAsset.getResourceId(), false, false);

			if (category != null) {
				// The categories list targets the category's type and carries the onboarding flag
				// and the finished category id forward.
				NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
				navigationItemAsset.setNavigationDestination("flashcard_categories");
				navigationItemAsset.setResourceId(category.getCategoryTypeId());
				navigationItemAsset.getExtraBundle().putBoolean(KEY_ONBOARDING_FLOW, true);
				navigationItemAsset.getExtraBundle().putInt("extra_categories_category_id", category.getId());

				FragmentFactory.setFragment(this, navigationItemAsset);
			}
		}
	}

	/**
	 * Method returns TRUE if we are on a regular flashcard destination.
	 * @return TRUE for flashcard or quiz destinations that are neither quiz reviews nor learning modules.
	 */
	private boolean isRegularFlashcardDestination() {
		String navigationDestination = mNavigationItemAsset.getNavigationDestination();

		return (NavigationDestination.isFlashcard(navigationDestination)
				|| NavigationDestination.isQuiz(navigationDestination))
				&& !NavigationDestination.isQuizReview(navigationDestination)
				&& !NavigationDestination.isLearningModule(navigationDestination);
	}

	/**
	 * Method checks for rate app display.
	 */
	private void checkForRateApp() {
		Debug.v();

		// Check if regular flashcard vs review mode.
		if (isRegularFlashcardDestination()) {
			// The flag is set by updateCompletedQuestions at a milestone, so both the counting and
			// the prompt are limited to the same destinations.
			boolean checkRateApp = mSharedPreferences.getBoolean(PREFS_SHOW_RATE_APP_DIALOG, false);

			// Check if an answered questions milestone flagged the dialog for display.
			if (checkRateApp) {
				// The flag is removed before the prompt opens, so later advances do not show it
				// again until another milestone sets it.
				mSharedPreferences.edit().remove(PREFS_SHOW_RATE_APP_DIALOG).apply();

				Utils.requestAppRating(this, getString(R.string.dialog_enjoying_app_title,
						App.getInstance(this).getProductName()), null,
					getString(R.string.yes), getString(R.string.no),
					(dialog, which) -> {
						// Answering no leads to the feedback dialog; other buttons are not handled
						// here.
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							displayHelpUsImproveDialog();
						}
					});
			}
		}
	}

	private void displayHelpUsImproveDialog() {
		// The positive button opens a support email whose body is the feedback text followed by
		// app and device info. Showing the dialog and tapping feedback are each tracked.
		CustomDialogFragment customDialog = new CustomDialogFragment.Builder(this)
			.setTitle(R.string.dialog_improve_app_title)
			.setSubTitle(R.string.dialog_improve_app_description)
			.setPositiveButton(R.string.dialog_improve_app_button, (dialog, which) -> {
				String body = getString(R.string.rate_app_feedback_body) + Utils.getAppAndDeviceInfo(this);
				new Utils.SupportEmailIntentBuilder(this).setBody(body).startIntent();

				Analytics.trackEvent(mContext, getString(R.string.event_tapped_provide_feedback));
			})
			.setNegativeButton(R.string.not_now, null)
			.create();

		customDialog.show();

		Analytics.trackEvent(mContext, getString(R.string.event_displayed_improve_app_dialog));
	}

	/**
	 * Reference to credit lock dialog. Can be null.
	 */
	private CustomDialogFragment mRateLimitLockDialogFragment;

	/**
	 * Method checks for rate limit page and displays the credit lock dialog if applicable.
	 */
	private void checkForRateLimit() {
		// Runs on each page change. Non-flashcard pages, disabled rate limiting, remaining credits
		// or a purchased card each dismiss any lock dialog. Otherwise one non-cancelable lock
		// dialog is built and shown, and the field guard keeps repeated page changes from stacking
		// dialogs.
		Debug.v();

		if (RateLimitHelper.isRateLimitEnabled(mContext)) {
			Asset asset = mAssets.get(mCurrentIndex);

			if (asset instanceof FlashcardAsset) {
				FlashcardAsset flashcardAsset = (FlashcardAsset) asset;

				if (RateLimitHelper.hasRemainingCredits() ||
					RateLimitHelper.isFlashcardPurchased(flashcardAsset, mNavigationItemAsset.getNavigationDestination())) {

					dismissRateLimitLockDialogFragment();
				} else {
					Debug.v("Credit lock dialog exists: %b", mRateLimitLockDialogFragment != null);

					if (mRateLimitLockDialogFragment == null) {
						// Default texts come from resources, and the subtitle is formatted with
						// the total credit count.
						String title = mContext.getString(R.string.rate_limit_modal_title);
						String subtitle = mContext.getString(R.string.rate_limit_modal_subtitle_x, RateLimitHelper.getTotalCredits());
						String positiveButton = mContext.getString(R.string.rate_limit_modal_button_positive);
						String negativeButton = mContext.getString(R.string.rate_limit_modal_button_negative);

						// For a known user whose base plan does not cover this flashcard, take the modal texts from
						// a matching Catalog Page; otherwise take them from the rate limit modal product var.
						final UserAsset userAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
						// Catalog pages supply the texts only for a loaded user whose base plan
						// does not cover this flashcard, judged by the purchase order type name
						// and the user's classification.
						final boolean useCatalogPages = userAsset != null &&
							!CatalogHelper.isBasePlanAssetTypeFlashcard(mContext, flashcardAsset.getId(),
								PurchaseOrderHelper.getInstance(mContext).getPurchaseData().purchaseOrderTypeName,
								userAsset.getClassification());
						if (useCatalogPages) {
							// Check if there is an applicable rate limit modal config set for a Catalog Page asset.
							for (CatalogPageAsset catalogPageAsset : CatalogHelper.getCatalogPagesForAssetTypeFlashcard(mContext, flashcardAsset.getId(), userAsset.getId())) {
								// The first catalog page with both a title and an affirmative text
								// wins. Its subtitle is taken even if empty, and its negative text
								// only when not empty.
								if (!TextUtils.isEmpty(catalogPageAsset.getRateLimitTitle()) &&
									!TextUtils.isEmpty(catalogPageAsset.getRateLimitAffirmativeButtonText())) {
									// Use the Catalog Page title/subtitle/buttons in the rate limit modal.
									title = catalogPageAsset.getRateLimitTitle();
									subtitle = catalogPageAsset.getRateLimitSubtitle();
									positiveButton = catalogPageAsset.getRateLimitAffirmativeButtonText();
									if (!TextUtils.isEmpty(catalogPageAsset.getRateLimitNegativeButtonText())) {
										negativeButton = catalogPageAsset.getRateLimitNegativeButtonText();
									}
									break;
								}
							}
						}
						else {
							// Load the rate limit modal config from the product var.
							try {
								// An exception while loading or parsing the product var, or a null
								// config, leaves the resource defaults in place.
								String configVar = mContext.getString(R.string.rate_limit_modal_config);
								String loadedValue = AssetHelper.loadProductVar(mContext, configVar, null);
								RateLimitModalConfig config = AssetFactory.createAssetFromResponse(RateLimitModalConfig.class, loadedValue);
								if (config != null) {
									title = config.title;
									subtitle = config.subtitle;
									positiveButton = config.button_positive;
									if (!TextUtils.isEmpty(config.button_negative)) {
										negativeButton = config.button_negative;
									}
								}
							}
							catch (Exception ex) {
								// Gracefully absorb.
							}
						}

						// The same properties go with both the viewed event and the dismissed
						// event.
						final HashMap<String, String> analyticsProperties = new HashMap<>();
						analyticsProperties.put(mContext.getString(R.string.property_source_type), "Flashcard");
						analyticsProperties.put(mContext.getString(R.string.property_source_id), String.valueOf(flashcardAsset.getId()));
						analyticsProperties.put(mContext.getString(R.string.property_rate_limit_quantity), String.valueOf(RateLimitHelper.getTotalCredits()));

						CustomDialogFragment creditsUsedDialogFragment = new CustomDialogFragment.Builder(mContext)
							.setIcon(R.drawable.ic_rate_limit_blue)
							.setIconHeight(R.dimen.modal_icon_size)
							.setTitle(title)
							.setSubTitle(subtitle)
							.setCancelable(false)
							.setPositiveButton(positiveButton, (dialog, which) -> {
								Debug.v();

								// The upgrade screen opens for the asset at mCurrentIndex at tap
								// time, with the rate-limit preferred purchase option resource in
								// the extras.
								Bundle extras = new Bundle();
								extras.putInt("key_extra_preferred_po_config_res", R.string.preferred_po_via_rate_limit);

								FragmentFactory.showUpgradeScreen(mContext, (BaseAsset) mAssets.get(mCurrentIndex),
									mContext.getString(R.string.property_upgrade_screen_source_rate_limit_modal),null, extras);
							})
							.setNegativeButton(negativeButton, (dialog, which) -> {
								Debug.v();

								Analytics.trackEvent(mContext, mContext.getString(R.string.event_dismissed_rate_limit_modal), analyticsProperties);
							})
							.setOnDismissListener(dialog -> finish())
							.create();

						// Kept in the field so the next page change can dismiss it and later
						// checks skip building another. Its dismiss listener finishes the
						// activity.
						mRateLimitLockDialogFragment = creditsUsedDialogFragment;

						creditsUsedDialogFragment.show();

						// Send analytics.
						Analytics.trackEvent(mContext, getString(R.string.event_viewed_rate_limit_modal), analyticsProperties);
						Analytics.incrementCustomDimension(this, 16);
					}
				}
			} else {
				dismissRateLimitLockDialogFragment();
			}
		} else {
			dismissRateLimitLockDialogFragment();
		}
	}

	/**
	 * Method dismisses the credit lock dialog if possible.
	 */
	private void dismissRateLimitLockDialogFragment() {
		Debug.v("Dismissing credit lock dialog");

		// Clearing the field after dismissing lets a later locked card build a fresh dialog.
		if (mRateLimitLockDialogFragment != null) {
			mRateLimitLockDialogFragment.dismiss();
			mRateLimitLockDialogFragment = null;
		}
	}
}
