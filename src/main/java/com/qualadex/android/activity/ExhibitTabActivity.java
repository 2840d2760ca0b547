/*
 * Pages through the exhibit assets of one flashcard and remembers the last page viewed for each
 * flashcard in the default SharedPreferences. onCreate hands mAssets to the adapter, restores the
 * saved page and wires the close button. Each page selection saves the position and sends a
 * viewed-exhibit analytics event. The pager, adapter and asset list come from BasePagerActivity,
 * and setupAdapter supplies an ExhibitsPagerAdapter.
 */
package com.qualadex.android.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.ExhibitsPagerAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BaseAsset;

import java.util.HashMap;

public class ExhibitTabActivity extends BasePagerActivity implements View.OnClickListener {

    /******************************************************************************
     * Constants
     *****************************************************************************/

    public static final String PREFS_KEY_INDEX_EXHIBIT = "prefs_key_index_exhibit_flashcard_id_%s";

    /******************************************************************************
     * UI Members
     *****************************************************************************/

    private Button mButtonClose;

    /******************************************************************************
     * Other Members
     *****************************************************************************/

    private SharedPreferences mSharedPreferences;

    /**
     * Fills the %s in the preference key, so flashcard 42 is stored under
     * "prefs_key_index_exhibit_flashcard_id_42".
     */
    private int mFlashcardId;

    /******************************************************************************
     * Behavior
     *****************************************************************************/

    private int getCurrentPosition() {
        Debug.v();
        // Defaults to 0 when nothing has been saved for this flashcard.
        int position = mSharedPreferences.getInt(getFormattedPrefKey(), 0);

        // An out-of-range saved index falls back to 0. For example, a saved position of 5 with
        // only 3 assets gives 0, as does any value when the list is empty.
        if (mAssets.size() == 0 || mAssets.size() <= position) {
            position = 0;
        }

        Debug.v("position: %d", position);
        return position;
    }

    private String getFormattedPrefKey() {
        Debug.v("flashcardId: %d", mFlashcardId);
        return String.format(PREFS_KEY_INDEX_EXHIBIT, mFlashcardId);
    }

    /******************************************************************************
     * UI
     *****************************************************************************/

    @Override
    public int getContentView() {
        return R.layout.activity_exhitib_tab;
    }

    @Override
    public void onClick(View view) {
        Debug.v();

        // Only the close button is handled; clicks from other views are ignored.
        if (view.getId() == R.id.btn_close) {
            finish();
        }
    }

    /******************************************************************************
     * Lifecycle
     *****************************************************************************/

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v(mAssets);

        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Must be set before getCurrentPosition, because the preference key is built from it.
        mFlashcardId = mNavigationItemAsset.getResourceId();

        // Handle close button
        mButtonClose = findViewById(R.id.btn_close);
        mButtonClose.setOnClickListener(this);

        // Assets go to the adapter before the pager position is restored.
        mAdapter.setAssets(mAssets);

        // Restore the last position saved in the preferences
        int currentPosition = getCurrentPosition();
        // For position 0 the selection behavior is called directly, so the first page's position
        // is also saved and its view event sent.
        if (currentPosition > 0) {
            mPager.setCurrentItem(currentPosition);
        } else {
            onPageSelectedBehavior(0);
        }

        setTabIcons();
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void onPageSelectedBehavior(int position) {
        Debug.v("position: %d", position);

        // The guard keeps mAssets.get(position) from running on an empty list.
        if (mAssets.size() > 0) {
            // Apply the changes immediately to SharedPrefs
            mSharedPreferences.edit()
                .putInt(getFormattedPrefKey(), position)
                .commit();

            HashMap<String, String> analyticProperties = new HashMap<>();
            // Each asset is cast to BaseAsset to read its id and type for the event.
            BaseAsset asset = (BaseAsset) mAssets.get(position);
            analyticProperties.put(getString(R.string.property_asset_id), String.valueOf(asset.getId()));
            analyticProperties.put(getString(R.string.property_asset_type), String.valueOf(asset.getType()));
            Analytics.trackEvent(mContext, getString(R.string.event_viewed_exhibit), analyticProperties);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    /******************************************************************************
     * Tabs Interface
     *****************************************************************************/

    @Override
    public BasePagerAdapter setupAdapter() {
        // mContext is cast to FragmentActivity, so it must refer to one.
        return new ExhibitsPagerAdapter((FragmentActivity) mContext, mNavigationItemAsset);
    }
}
