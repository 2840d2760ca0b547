/*
 * Shows a web page, found from a navigation item's resource id, in a dialog with a title and a
 * close button. onCreate reads the navigation item from the arguments and logs an analytics event
 * carrying its resource id. onCreateView then loads the page through AssetHelper and fills the
 * title and web view, leaving both unset when the load returns null. onCreateView relies on
 * onCreate having set mNavigationItemAsset first.
 */
package com.qualadex.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WebPageAsset;
import com.qualadex.android.ui.ContentWebView;

import java.util.HashMap;

public class WebPageDialogFragment extends SuperDialogFragment {

    private void onCloseClicked(View view) {
        // Dismissing while allowing state loss avoids an exception if the click arrives after the
        // fragment's state has been saved.
        dismissAllowingStateLoss();
    }

    public static WebPageDialogFragment newInstance(@NonNull NavigationItemAsset navigationItem) {
        WebPageDialogFragment fragment = new WebPageDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item", navigationItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, mNavigationItemAsset is never set, and onCreateView dereferences
            // it.
            mNavigationItemAsset = args.getParcelable("key_navigation_item");

            // Analytics
            HashMap<String, String> properties = new HashMap<>();
            // The resource id is converted to a string because the event properties map only holds
            // strings.
            properties.put(getString(R.string.property_asset_id), String.valueOf(mNavigationItemAsset.getResourceId()));
            Analytics.getInstance().trackEvent(R.string.event_viewed_web_page_overlay, properties);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        mDialogLayout = inflater.inflate(R.layout.fragment_web_page_dialog, container, false);

        mDialogLayout.findViewById(R.id.btn_close).setOnClickListener(view -> WebPageDialogFragment.this.onCloseClicked(view));

        // The page is reloaded by resource id rather than taken from the arguments, so the title
        // and content come from the content resolver.
        WebPageAsset assets = AssetHelper.loadWebPage(mContext.getContentResolver(), String.valueOf(mNavigationItemAsset.getResourceId()));
        if (assets != null) {
            TextView textView = mDialogLayout.findViewById(R.id.title);
            textView.setText(assets.getTitle());

            ContentWebView webView = mDialogLayout.findViewById(R.id.content);
            webView.setContent(assets, assets.getContent());
        }

        return mDialogLayout;
    }
}
