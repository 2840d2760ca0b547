package com.qualadex.android.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.squareup.picasso.Picasso;

/**
 * Implements the base container fragment for all home section resources.
 */
public class HomeSectionFragment extends BaseFragment {
	// Views
	protected View mViewHeader;
	protected ImageView mIconView;
	protected TextView mTitleView;
	protected TextView mSubtitleView;
	protected TextView mViewAllButton;
	protected FrameLayout mFooterView;

	/**
	 * Bookmarks always open, even when not purchased; every other unpurchased section leads to the
	 * upgrade screen instead.
	 */
	private void onHeaderClicked(View view) {
		Debug.v();

		// Only show upgrade screen if clicked view is not bookmarks page and if not purchased. Otherwise,
		// the user is allowed to open the section.
		if (mNavigationItemAsset.isPurchased() || "bookmarks".equals(mNavigationItemAsset.getNavigationDestination())) {
			// Clear the extra string for topic destinations.
			if (NavigationDestination.isTopic(mNavigationItemAsset.getNavigationDestination())) {
				// Topic destinations have any extra string cleared so the section opens at its top
				// level rather than reusing state left in the shared item.
				mNavigationItemAsset.setExtraString(null);
			}

			// Open the section.
			FragmentFactory.setFragment((Activity) mContext, mNavigationItemAsset);
		} else {
			// Current section is locked, show the upgrade screen.
			FragmentFactory.showUpgradeScreen(mContext,
					mContext.getString(R.string.property_upgrade_screen_source_home_screen_nav_item_header_x, mNavigationItemAsset.getId()),
					null);
		}
	}

	/**
	 * Button label rule: unpurchased items always read "unlock"; purchased items read "view all"
	 * for the listed list-like destinations and "view" for anything else, including unknown
	 * destinations.
	 */
	private int getViewTextResourceId() {
		int textResourceId;

		if (mNavigationItemAsset.isPurchased()) {
			// A switch on a String throws a NullPointerException when the destination is null.
			switch (mNavigationItemAsset.getNavigationDestination()) {
				// Navigation items that can show view_all button
				case "flashcard_categories":
				case "terminology":
				case "exam_strategy":
				case "flashcards":
				case "topics":
				case "web_pages":
				case "attachments":
				case "term_categories":
				case "messages":
				case "quiz_categories":
				case "study_strategy":
				case "attachment_categories":
				case "quizzes":
				case "web_page_categories":
				case "mnemonic_categories":
				case "topic_categories":
				case "navigation_group":
				case "mnemonics":
					textResourceId = R.string.view_all;
					break;
				default:
					textResourceId = R.string.view;
			}
		} else {
			textResourceId = R.string.unlock;
		}

		return textResourceId;
	}

	public static HomeSectionFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
		Debug.v();

		final HomeSectionFragment fragment = new HomeSectionFragment();

		Bundle args = new Bundle();
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		Debug.v();

		// Inflate the view.
		mView = inflater.inflate(R.layout.home_section_view, container, false);

		// Setup view, footer, and header.
		mFooterView = mView.findViewById(R.id.home_section_footer);
		setupHeader();
		setupHeaderButton();

		return mView;
	}

	protected void setupHeader() {
		Debug.v();

		// Setup the header view.
		mViewHeader = mView.findViewById(R.id.view_header);
		// The section name is read out for accessibility, since the header itself is the tap
		// target.
		mViewHeader.setContentDescription(mContext.getString(R.string.section_x, mNavigationItemAsset.getName()));

		// Get the views.
		mIconView = mView.findViewById(R.id.icon);
		mTitleView = mView.findViewById(R.id.text);
		mSubtitleView = mView.findViewById(R.id.subtext);
		mViewAllButton = mView.findViewById(R.id.view_button);

		// Get the extra and assign the values.
		Bundle extra = mNavigationItemAsset.getExtraBundle();

		// Setup the icon (if available).
		String iconPath = extra.getString("key_icon_path");

		// The icon is shown only when a path exists; otherwise it keeps its layout visibility.
		if (!TextUtils.isEmpty(iconPath)) {
			mIconView.setVisibility(View.VISIBLE);

			Picasso.get()
					.load(iconPath)
					.into(mIconView);
		}

		// Setup the title text.
		String title = extra.getString("key_widget_name");

		// A widget name, when present, takes precedence over the item name as the title.
		if (TextUtils.isEmpty(title)) {
			title = mNavigationItemAsset.getName();
		}

		mTitleView.setText(title);
		mTitleView.setTypeface(null, Typeface.BOLD);

		// Show the "view all" button.
		mViewAllButton.setVisibility(View.VISIBLE);

		// Calculate the padding and apply.
		final int paddingVertical = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_small);
		// Only vertical padding is set; any horizontal padding from the layout is replaced with
		// zero.
		mViewHeader.setPadding(0, paddingVertical, 0, paddingVertical);
	}

	protected void setupHeaderButton() {
		Debug.v();

		// Set the text of the button based on the qualified state of the user.
		mViewAllButton.setText(getViewTextResourceId());
		// Visibility is set again here, so subclasses that call only this method still show the
		// button.
		mViewAllButton.setVisibility(View.VISIBLE);

		// Setup the click listener.
		mViewHeader.setOnClickListener((view) -> {
			onHeaderClicked(view);
		});
	}

	@Override
	public void updateView(int jobId) {
		Debug.v();
		// Do nothing.
	}

	@Override
	public void onClick(View view) {
		// Do nothing.
	}
}
