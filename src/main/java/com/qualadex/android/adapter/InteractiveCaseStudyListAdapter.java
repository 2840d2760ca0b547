/*
 * Shows case-study groupings as rows with a name and a lock icon that is visible when the grouping
 * is not purchased. updateData swaps in a new list and rebinds every row. Tapping a purchased row
 * navigates to the interactive case study for that grouping, while tapping any other row opens the
 * upgrade screen with a source label built from the grouping id.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.viewholder.ViewHolderBinder;

import java.util.ArrayList;

public class InteractiveCaseStudyListAdapter extends RecyclerView.Adapter {
	private Context mContext;

	private ArrayList<GroupingAsset> mGroupingAssets = new ArrayList<>();

	public InteractiveCaseStudyListAdapter(@NonNull Context context) {
		Debug.v();
		mContext = context;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// There is one row layout, so the view type is ignored.
		return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.interactive_case_study_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((ItemViewHolder) holder).bind();
	}

	@Override
	public int getItemCount() {
		return mGroupingAssets.size();
	}

	public void updateData(@NonNull ArrayList<GroupingAsset> groupingAssets) {
		Debug.v();
		// Keeps the caller's list itself rather than a copy.
		mGroupingAssets = groupingAssets;
		notifyDataSetChanged();
	}

	private class ItemViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
		TextView content;
		ImageView lockIcon;

		ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			content = itemView.findViewById(R.id.content);
			lockIcon = itemView.findViewById(R.id.lock_icon);
		}

		private void openCaseStudy(GroupingAsset grouping, View view) {
			// Purchase status decides between opening the case study and showing the upgrade
			// screen.
			if (grouping.isPurchased()) {
				NavigationItemAsset item = new NavigationItemAsset();
				item.setNavigationDestination("interactive_case_study");
				item.setResourceId(grouping.getId());
				FragmentFactory.setFragment((Activity) mContext, item);
			} else {
				// The source label embeds the grouping id, so upgrade screens can tell which row
				// led there.
				FragmentFactory.showUpgradeScreen(
					mContext,
					mContext.getString(R.string.property_upgrade_screen_source_search_result_cell_x, grouping.getId()),
					null
				);
			}
		}

		@Override
		public void bind() {
			GroupingAsset grouping = mGroupingAssets.get(getAdapterPosition());
			// Names are parsed as HTML, so markup in a grouping name renders as styled text.
			content.setText(Html.fromHtml(grouping.getName()));
			lockIcon.setVisibility(grouping.isPurchased() ? View.GONE : View.VISIBLE);
			// Captures this bind's grouping, so a recycled holder always opens its current item.
			itemView.setOnClickListener((view) -> openCaseStudy(grouping, view));
		}
	}
}
