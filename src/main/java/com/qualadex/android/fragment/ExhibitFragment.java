/*
 * Shows a single topic's content in a web view. newInstance stores the navigation item and the
 * asset in the arguments. onCreate reads the asset back, and onCreateView hands it and its content
 * to the ContentWebView.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.ui.ContentWebView;

/**
 * Fragment for displaying an exhibit.
 */
public class ExhibitFragment extends BaseFragment {
    /**
     * Bundle key for the asset; newInstance writes it and onCreate reads it.
     */
    private static final String KEY_ASSET = "key_asset";

    private TopicAsset mTopicAsset;

    public static ExhibitFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset,
            @NonNull BaseAsset asset)
    {
        Debug.v();

        ExhibitFragment fragment = new ExhibitFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        arguments.putParcelable(KEY_ASSET, asset);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Debug.v();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The value is cast to TopicAsset on assignment, so the asset given to newInstance has
            // to be a TopicAsset or this throws ClassCastException.
            mTopicAsset = bundle.getParcelable(KEY_ASSET);
        }

        Debug.v("asset: %s", mTopicAsset);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        // Inflate the layout for this fragment.
        mainView = inflater.inflate(R.layout.fragment_exhibit, container, false);

        // Exhibit content.
        ContentWebView contentWebView = mainView.findViewById(R.id.content_web_view);
        // mTopicAsset is assigned only in onCreate from the arguments, so a fragment built without
        // newInstance reaches this line with null.
        contentWebView.setContent(mTopicAsset, mTopicAsset.getContent());
        // The content description is built from the id; for example, id 42 gives "exhibit_42".
        contentWebView.setContentDescription("exhibit_" + mTopicAsset.getId());

        return mainView;
    }
}
