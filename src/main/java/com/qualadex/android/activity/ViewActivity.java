/*
 * Activity that shows the activity_main layout and, on a first launch only, has FragmentFactory
 * install the fragment for its inherited navigation item.
 */
package com.qualadex.android.activity;

import android.os.Bundle;

import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;

public class ViewActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // On recreation the fragment manager restores the earlier fragment.
        if (savedInstanceState == null) {
            FragmentFactory.setFragment(this, mNavigationItemAsset, null);
        }
    }
}
