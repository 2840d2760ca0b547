package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.HashMap;

/**
 * Implements the container fragment for home section quiz resources that allows custom quizzes to be
 * created by the user.
 * <p/>
 * This implementation shows a list of the resource's items as cards, followed by a footer with a
 * button that allows the user to create a custom quiz (if the user has purchased the item).
 */
public class HomeSectionCustomQuizFragment extends HomeSectionExtendedCardsFragment {
	// Maximum number of custom quizzes, overridable by a product variable.
	private int mQuizLimit = 25;

	/**
	 * Dialog callback: both arguments are ignored, and it reopens this section's own navigation
	 * item, which rebuilds the section after the limit dialog is dismissed.
	 */
	private void reopenSection(DialogInterface dialog, int which) {
		Debug.v();
		FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset);
	}

	/**
	 * The count passed in is the number of items loaded at the time the footer was built, so a
	 * click acts on that snapshot, not a fresh count.
	 */
	private void onCreateQuizClicked(int numberOfExistingQuizzes, View view) {
		Debug.v();

		if (mNavigationItemAsset.isPurchased()) {
			// The inner purchase check repeats the outer one and is always true here; the limit
			// test alone decides it. With the default limit of 25, a 25th existing quiz already
			// blocks creation.
			if (mNavigationItemAsset.isPurchased() && mQuizLimit <= numberOfExistingQuizzes) {

				new CustomDialogFragment.Builder(mContext)
						.setTitle(R.string.custom_quiz_limit_reached_title)
						.setSubTitle(Html.fromHtml(mContext.getString(R.string.custom_quiz_limit_reached_subtitle)))
						.setPositiveButton(R.string.got_it, (dialog, which) -> {
							reopenSection(dialog, which);
						})
						.create()
						.show();

			} else {
				// User is qualified - create a NavigationItemAsset for the internal quiz builder.
				NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
				// The new item carries only the destination and the current resource id, so the
				// quiz builder opens for the same resource as this section.
				navigationItemAsset.setNavigationDestination("internal_user_quiz_builder");
				navigationItemAsset.setResourceId(mNavigationItemAsset.getResourceId());

				// Start the internal fragment for building a new quiz.
				FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);

				Analytics.getInstance().trackEvent(R.string.event_create_custom_quiz_from_home_screen);
			}
		} else {
			// User is not qualified - show the upgrade screen.
			FragmentFactory.showUpgradeScreen(mContext, mContext.getString(R.string.property_upgrade_screen_source_home_screen_quiz_builder_button), null);

			// The locked-feature event is tagged with this navigation item's id so it can be told
			// apart from other locked sections.
			HashMap<String, String> properties = new HashMap<>();
			properties.put(mContext.getString(R.string.property_navigation_item_id), String.valueOf(mNavigationItemAsset.getId()));

			Analytics.getInstance().trackEvent(R.string.event_selected_locked_feature, properties);
		}
	}

	/**
	 * The argument key must match the one the base fragments read back, or the navigation item is
	 * missing after creation.
	 */
	public static HomeSectionCustomQuizFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
		Debug.v(navigationItemAsset);

		final HomeSectionCustomQuizFragment fragment = new HomeSectionCustomQuizFragment();

		Bundle args = new Bundle();
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Builds the footer: with no existing quizzes it shows the intro layout with header and detail
	 * text, otherwise only the create button. Existing views are removed first, so repeated loads
	 * never stack footers.
	 */
	private void setupView(int numberOfExistingQuizzes) {
		Debug.v("numberOfQuizzes: %d", numberOfExistingQuizzes);
		View footerView;

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);

		// Reset the footer container.
		mFooterView.removeAllViews();

		if (numberOfExistingQuizzes == 0) {
			footerView = layoutInflater.inflate(R.layout.home_section_custom_quiz_footer, mFooterView, false);

			// Header text settings
			TextView titleTextView = footerView.findViewById(R.id.title);

			String propertyName = mContext.getString(R.string.custom_quiz_header_text);
			// Product variables override the layout's default texts only when present; a null
			// result keeps the text from the layout.
			String headerText = AssetHelper.loadProductVar(mContext, propertyName, null);
			if (headerText != null) {
				titleTextView.setText(headerText);
			}

			// Detail text settings
			TextView subtitleTextView = footerView.findViewById(R.id.subtitle);
			propertyName = mContext.getString(R.string.custom_quiz_detail_text);
			String subtitle = AssetHelper.loadProductVar(mContext, propertyName, null);
			if (subtitle != null) {
				subtitleTextView.setText(subtitle);
			}
		} else {
			footerView = layoutInflater.inflate(R.layout.view_custom_quiz_button, mFooterView, false);
		}

		// Determine if the user is qualified to view this navigation item.
		final boolean userIsQualified = mNavigationItemAsset.isPurchased();
		Debug.v("purchased: %b", userIsQualified);

		// Setup the create quiz button.
		Button button = footerView.findViewById(R.id.btn_create_quiz);
		// The lock icon sits at the end of the button only for users who have not purchased; 0
		// clears any drawable.
		button.setCompoundDrawablesWithIntrinsicBounds(0, 0, userIsQualified ? 0 : R.drawable.icon_lock_card, 0);
		button.setContentDescription(mContext.getString(userIsQualified ? R.string.view : R.string.lock));
		button.setOnClickListener((v) -> onCreateQuizClicked(numberOfExistingQuizzes, v));

		// Add/show the footer.
		mFooterView.addView(footerView);
		mFooterView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v();

		// Runs after super.onCreate so mContext is set; the built-in 25 is used as the fallback
		// when the product variable is absent.
		mQuizLimit = AssetHelper.loadProductVar(mContext, mContext.getString(R.string.custom_quiz_limit), mQuizLimit);
	}

	@Override
	protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
		// The base call must come first so the adapter shows the cards before the footer is sized
		// from the same item list.
		super.onDataLoaded(data);
		Debug.v();

		setupView(data.items.size());
	}
}
