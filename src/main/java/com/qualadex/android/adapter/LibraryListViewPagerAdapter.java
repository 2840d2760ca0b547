package com.qualadex.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.R;
import com.qualadex.android.ui.RecyclerViewListDivider;
import com.qualadex.android.viewholder.ViewHolderBinder;
import com.qualadex.android.viewmodel.LibraryListViewModel;

import java.util.ArrayList;

/**
 * Pager adapter with one page per library tab; each page is a vertical list driven by its own
 * LibraryListAdapter.
 */
public class LibraryListViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;

    private final LayoutInflater mLayoutInflater;

    private ArrayList<LibraryListViewModel.TabData> tabDatas;

    public LibraryListViewPagerAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (tabDatas != null) {
            // Before updateData is called there are no pages.
            size = tabDatas.size();
        }
        return size;
    }

    /**
     * Returns the tab title for the given position.
     *
     * @param position The position to fetch the title for.
     * @return The title of the specified tab.
     */
    public String getTabTitle(int position) {
        // Only valid after updateData; with no data this throws instead of returning a title.
        final LibraryListViewModel.TabData tabData = tabDatas.get(position);
        return tabData.tabText;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates AssetListHolder, so the cast always succeeds.
        AssetListHolder assetListHolder = (AssetListHolder) holder;
        assetListHolder.bind();
    }

    /**
     * Updates the adapter's data set with new data.
     *
     * @param tabDatas Library list tab objects to show.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateData(@NonNull ArrayList<LibraryListViewModel.TabData> tabDatas) {
        // The list is held by reference and all pages are rebuilt at once.
        this.tabDatas = tabDatas;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public AssetListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.plain_recycler_view, parent, false);
        return new AssetListHolder(view);
    }

    public class AssetListHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        /**
         * A RecyclerView used to hold the assets.
         */
        private final RecyclerView mRecyclerView;

        /**
         * An Adapter used to bind tags and assets to the RecyclerView.
         */
        private final LibraryListAdapter mLibraryListAdapter;

        /**
         * Creates an instance of {@link AssetListHolder}.
         *
         * @param itemView Instantiated View for this row.
         */
        public AssetListHolder(@NonNull View itemView) {
            super(itemView);

            final int paddingSmall = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_small);
            mLibraryListAdapter = new LibraryListAdapter(mContext);

            mRecyclerView = itemView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // Side padding with clipping on keeps list items inside the padded area.
            mRecyclerView.setPadding(paddingSmall, 0, paddingSmall, 0);
            mRecyclerView.setClipToPadding(true);
            mRecyclerView.addItemDecoration(new RecyclerViewListDivider(mContext) {
                {
                    // A divider is also drawn above the first row, not only between rows.
                    setFirstChildHasTopDivider(true);
                }
            });
            mRecyclerView.setAdapter(mLibraryListAdapter);
        }

        /**
         * Updates the contents of the view with the data in the model.
         */
        @Override
        public void bind() {
            final int position = getBindingAdapterPosition();
            // The page position indexes tabDatas directly since this adapter has no header row.
            final LibraryListViewModel.TabData tabData = tabDatas.get(position);
            mLibraryListAdapter.setTabData(tabData);
        }
    }
}
