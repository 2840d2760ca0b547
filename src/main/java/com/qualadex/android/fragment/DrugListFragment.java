/*
 * Lists drugs matching a search query and, on a tap, opens a detail screen for the drug or the
 * upgrade screen when the user lacks access. Each change to the SearchView text runs FdbData's
 * searchDrug and hands the resulting RealmResults to the inner adapter, which rebinds every row.
 * mHasAccess is recomputed in onResume from the user's upgrade status and is read by the row click
 * handler, so a change in status takes effect from the next resume.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.fdb.FdbData;
import com.qualadex.android.fdb.model.DrugSearch;
import com.qualadex.android.model.App;
import com.qualadex.android.model.NavigationItemAsset;

import io.realm.RealmResults;

public class DrugListFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    // Member Variables
    private boolean mHasAccess;

    // Views
    private DrugRecycleAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SearchView mSearchView;

    //////////////////
    // Event Methods
    //////////////////

    /**
     * Create a new {@link DrugListFragment} instance.
     *
     * @param navigationItemAsset the asset that contains argument values.
     * @return the created {@link DrugListFragment} instance.
     */
    public static DrugListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        DrugListFragment fragment = new DrugListFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    ///////////////////////
    // Model Lookup Methods
    ///////////////////////
    private void updateAccess() {
        Debug.v();
        // Reset first, so any status other than the two listed denies access instead of keeping an
        // earlier value.
        mHasAccess = false;
        UserHelper.UpgradeStatus.Status status = UserHelper.getUpgradeStatus(mContext).status;
        // Only TRIAL_ACTIVE and NO_UPGRADE_AVAILABLE grant access to drug details.
        if ((status == UserHelper.UpgradeStatus.Status.TRIAL_ACTIVE ||
                        status == UserHelper.UpgradeStatus.Status.NO_UPGRADE_AVAILABLE)) {
            mHasAccess = true;
        }
        Debug.v("hasAccess: %b", mHasAccess);
    }

    /////////////////////
    // Lifecycle Methods
    /////////////////////
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dispensable_drug_list, container, false);
        // The adapter starts with no data, so the list is empty until the first query change.
        mAdapter = new DrugRecycleAdapter(mContext);
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mSearchView = mView.findViewById(R.id.search);
        // Text changes go to onQueryTextChange, which reruns the search.
        mSearchView.setOnQueryTextListener(this);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(App.getInstance(mContext).getProductName());
        // Each resume clears the search box without submitting it and moves focus to the list.
        mSearchView.setQuery(null, false);
        mRecyclerView.requestFocus();
        // Access is recomputed on every resume, after the list is set up.
        updateAccess();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        Debug.v(newText);
        // Every keystroke runs a new search, and its results replace the previous ones wholesale.
        mAdapter.setDrugData(FdbData.getInstance().searchDrug(newText));
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * An inner, non-static class, so its view holders can read the fragment's mHasAccess when a
     * row is tapped.
     */
    public class DrugRecycleAdapter extends RecyclerView.Adapter<DrugRecycleAdapter.ViewHolderItem> {

        // Member Variables
        private RealmResults<DrugSearch> mDrugData;
        /**
         * This context shadows the fragment's own mContext inside the adapter, and it is used both
         * to inflate rows and to navigate.
         */
        private final Context mContext;

        /**
         * Replaces the result set and rebinds every row; null results give a count of zero.
         */
        void setDrugData(RealmResults<DrugSearch> drugData) {
            mDrugData = drugData;
            notifyDataSetChanged();
        }

        private DrugRecycleAdapter(@NonNull Context context) {
            mContext = context;
        }

        @Override
        public int getItemCount() {
            return mDrugData != null ? mDrugData.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolderItem holder, final int position) {
            // The holder looks up its row through getAdapterPosition, so the position argument is
            // not used.
            holder.bind();
        }

        @Override
        @NonNull
        public ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderItem(LayoutInflater.from(mContext).inflate(R.layout.item_drug, parent, false));
        }

        class ViewHolderItem extends RecyclerView.ViewHolder {
            // Views
            private TextView mTextView;

            ViewHolderItem(@NonNull View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.name);
            }

            void bind() {
                if (mDrugData != null) {
                    final DrugSearch drugSearch = mDrugData.get(getAdapterPosition());
                    if (drugSearch != null) {
                        mTextView.setText(drugSearch.realmGet$name());
                        // Generic drugs are drawn in bold and all others in the normal style.
                        mTextView.setTypeface(null, drugSearch.realmGet$is_generic() ? Typeface.BOLD : Typeface.NORMAL);
                        // The listener is set again on every bind, so it captures the drug
                        // currently shown in the row.
                        mTextView.setOnClickListener(v -> openDrugDetail(drugSearch, v));
                    }
                }
            }

            private void openDrugDetail(DrugSearch drugSearch, View v) {
                // The keyboard is hidden before navigating, whether or not the user has access.
                Utils.hideKeyboard(mContext, v);
                if (mHasAccess) {
                    NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                    navigationItemAsset.setNavigationDestination("internal_fdb_drug");
                    // The detail destination receives the generic drug id, cast to int, as its
                    // extra int.
                    navigationItemAsset.setExtraInt((int) drugSearch.realmGet$generic_drug_id());
                    FragmentFactory.setFragment((Activity) mContext, navigationItemAsset);
                } else {
                    // Without access the user is sent to the upgrade screen instead of the drug
                    // detail.
                    FragmentFactory.showUpgradeScreen(mContext);
                }
            }
        }
    }

    /////////////////////
    // Display View Methods
    /////////////////////
    @Override
    public void updateView(int flag) {
    }

}
