/*
 * Shows a home section's items as horizontally scrolling cards under the shared header and footer
 * that the base section fragment sets up. The adapter is created in onCreate, attached to the
 * RecyclerView in onCreateView, given the loaded items in onDataLoaded, and refreshed on
 * configuration changes. Subclasses use mFooterView, which onCreateView assigns, to add their own
 * footer content.
 */
package com.qualadex.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.HomeSectionExtendedCardsAdapter;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Implements the container fragment for home section resources depicted as a set of items.
 * <p/>
 * This implementation shows the resource's items as horizontally scrolling cards.
 */
public class HomeSectionExtendedCardsFragment extends HomeSectionLoaderFragment {
	/**
	 * Created in onCreate, which the fragment lifecycle runs before onCreateView, so the
	 * RecyclerView receives this instance when it is attached.
	 */
	private HomeSectionExtendedCardsAdapter mAdapter;

	public static HomeSectionExtendedCardsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
		Debug.v();

		final HomeSectionExtendedCardsFragment fragment = new HomeSectionExtendedCardsFragment();

		Bundle args = new Bundle();
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Debug.v();

		// Refresh the adapter for the new configuration.
		if (mAdapter != null) {
			mAdapter.updateAdapter();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v();

		mAdapter = new HomeSectionExtendedCardsAdapter(mContext, mNavigationItemAsset);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		Debug.v();

		// Inflate the view.
		mView = inflater.inflate(R.layout.home_section_extended_cards_view, container, false);

		// Setup the footer and header.
		mFooterView = mView.findViewById(R.id.home_section_footer);
		// Must follow the inflate above because setupHeader looks its views up in mView;
		// setupHeaderButton must come after setupHeader because it uses mViewHeader and
		// mViewAllButton, which setupHeader assigns.
		setupHeader();
		setupHeaderButton();

		// Setup the RecyclerView & layout manager.
		RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
		recyclerView.setContentDescription(mNavigationItemAsset.getName());
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
		recyclerView.setAdapter(mAdapter);
		// Snaps to the START edge, so when scrolling stops the nearest card lines up with the
		// list's leading edge.
		new GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView);

		return mView;
	}

	@Override
	protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
		Debug.v();

		if (mAdapter != null) {
			// Replaces the cards with the loaded items; the custom quiz subclass calls this
			// through super before it builds its footer.
			mAdapter.setData(data.items);
		}
	}
}
