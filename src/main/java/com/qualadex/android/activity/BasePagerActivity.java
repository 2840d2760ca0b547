/*
 * Base for pager screens. onCreate wires a ViewPager2 to the adapter a subclass returns from
 * setupAdapter, then links the TabLayout through a TabLayoutMediator and styles each tab's custom
 * view for its selected or unselected state. The current page is held in mCurrentIndex, which the
 * page-change callback updates and instance state saves and restores; setTabIcons uses it to
 * choose the selected tab. Subclasses tune it through getOffscreenPageLimit, getTabColorResourceId
 * and onPageSelectedBehavior.
 */
package com.qualadex.android.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Description: Stubs out viewpager handling and TabLayout functionality.
 */
@SuppressWarnings("unused")
public abstract class BasePagerActivity extends BaseActivity {

    private static final String KEY_CURRENT_INDEX = "key_current_index";

    /* Settings */
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    public static final float TAB_SELECTED_ALPHA = 1.0f;
    /**
     * Icons use these alphas through tabAlpha, which upgrade tabs force to the selected value;
     * text alpha follows selection only.
     */
    public static final float TAB_UNSELECTED_ALPHA = 0.4f;

    /* Layout */
    protected ViewPager2 mPager;
    protected TabLayout mTabLayout;

    /* Data */
    protected int mCurrentIndex;
    /**
     * Assigned in onCreate before any tab styling, which dereferences it without a null check.
     */
    protected BasePagerAdapter mAdapter;

    /**
     * Return the mCurrentIndex.
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Allow subclass to configure the color used for the tabs.
     *
     * @return a color resource id
     */
    public int getTabColorResourceId() {
        return R.color.text_primary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        if (savedInstanceState != null) {
            // The restored index only feeds setTabIcons; the pager is not moved to it here.
            mCurrentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX);
        }

        // Viewpager...
        mPager = findViewById(R.id.view_pager);
        mPager.setOffscreenPageLimit(getOffscreenPageLimit());
        mPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Debug.v(position);
                // Set before the subclass hook so the hook can read getCurrentIndex.
                mCurrentIndex = position;
                onPageSelectedBehavior(position);
            }
        });

        // setupAdapter must return a non-null adapter, since updateTabView calls it directly.
        mAdapter = setupAdapter();
        mPager.setAdapter(mAdapter);

        // TabLayout...
        mTabLayout = findViewById(R.id.tab_layout);
        // findViewById returns null when the layout has no tab_layout, and setupTabLayout then
        // skips all tab wiring.
        setupTabLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Debug.v();

        // Saved before super so the value is in the bundle the framework stores.
        outState.putInt(KEY_CURRENT_INDEX, mCurrentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set tab icons and text. Automatically deselects all tabs, then sets desired tab.
     */
    public void setTabIcons() {
        Debug.v();

        // Selects the tab at mCurrentIndex and styles all tabs. Example: 3 tabs with mCurrentIndex
        // 1 gives tab 1 bold at full alpha and tabs 0 and 2 dimmed to 0.4.
        int count = mTabLayout.getTabCount();
        Debug.v("tabs: %d", count);
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                boolean isSelected = (mCurrentIndex == i);
                if (isSelected) {
                    tab.select();
                }

                updateTabView(tab, isSelected);
            }
        }
    }

    /**
     * Configure the tab layout with the pager and a tab selection listener.
     */
    public void setupTabLayout() {
        Debug.v();

        if (mTabLayout != null) {
            // The mediator's tab callback is empty, so all text and icons come from
            // updateTabView's custom view.
            new TabLayoutMediator(mTabLayout, mPager, (tab, position) -> {
            }).attach();

            // Selection changes restyle both the newly selected and the deselected tab;
            // reselection only logs.
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    Debug.v();
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Debug.v();
                    updateTabView(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Debug.v();
                    updateTabView(tab, false);
                }
            });
        }
    }

    /**
     * Set the icon and text of a single tab for its selection state.
     *
     * @param tab      the tab to set
     * @param selected true if the tab is the selected tab, false if unselected
     */
    public void updateTabView(@Nullable TabLayout.Tab tab, boolean selected) {
        Debug.v();

        if (tab != null) {
            int position = tab.getPosition();
            // Tabs past the adapter's item count are left unstyled.
            if (position < mAdapter.getItemCount()) {
                Debug.v("position: %d, active: %b", position, selected);

                // The custom view is taken from the adapter once per tab and reused on later
                // restyles.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(mAdapter.getTabCustomView());
                }

                View customTabView = tab.getCustomView();
                if (customTabView != null) {
                    int tabColorResId = getTabColorResourceId();
                    float tabAlpha = TAB_UNSELECTED_ALPHA;
                    if (selected) {
                        tabAlpha = TAB_SELECTED_ALPHA;
                    }

                    // Customize per item type...
                    NavigationItemAsset navigationItemAsset = (NavigationItemAsset) tab.getTag();
                    if (navigationItemAsset != null) {
                        switch (navigationItemAsset.getNavigationDestination()) {
                            case "upgrade":
                            case "upgrade_subscription":
                                tabColorResId = R.color.accent_four;
                                tabAlpha = TAB_SELECTED_ALPHA;
                                break;
                        }
                    }

                    // Colorize text/icon to match tab style...
                    int color = ContextCompat.getColor(mContext, tabColorResId);

                    // Get title...
                    String title = mAdapter.getTabTitle(position, selected);

                    // Get views...
                    TextView textView = customTabView.findViewById(R.id.title);
                    ImageView imageStart = customTabView.findViewById(R.id.icon);

                    // Text view...
                    if (textView != null) {
                        if (selected) {
                            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                            // The content description "1" or "0" exposes the selection state on
                            // the title view.
                            textView.setContentDescription("1");
                            textView.setAlpha(TAB_SELECTED_ALPHA);

                        } else {
                            // A normal-style typeface derived from the current one is needed to
                            // drop the bold applied when the tab was selected.
                            textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
                            textView.setContentDescription("0");
                            textView.setAlpha(TAB_UNSELECTED_ALPHA);
                        }
                        textView.setText(title);
                        textView.setTextColor(color);
                        textView.setVisibility(View.VISIBLE);
                    }

                    // Start icon...
                    if (imageStart != null) {
                        Drawable drawableStart = mAdapter.getTabDrawable(position, selected);
                        if (drawableStart != null) {
                            // mutate keeps the color filter from reaching other users of the same
                            // drawable resource.
                            drawableStart.mutate();
                            drawableStart.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));

                            imageStart.setBackground(drawableStart);
                            imageStart.setAlpha(tabAlpha);
                        }
                    }

                    // Accessibility...
                    customTabView.setContentDescription("tab(" + title + ")");
                }
            }
        }
    }

    /**
     * Subclasses can override to adjust offscreen page limit.
     *
     * @return an offscreen page limit
     */
    public int getOffscreenPageLimit() {
        // Keeps one page on each side of the visible page alive.
        return DEFAULT_OFFSCREEN_PAGES;
    }

    /**
     * Subclasses can optionally override this method to execute behavior when page is selected.
     */
    public void onPageSelectedBehavior(int position) {
    }

    /**
     * Subclasses must implement this method to initialize the ViewPager.
     *
     * @return the PagerAdapter for the ViewPager
     */
    public abstract BasePagerAdapter setupAdapter();
}
