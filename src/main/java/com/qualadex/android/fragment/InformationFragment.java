/*
 * Shows a screen of HTML text whose toolbar title and body both come from the navigation item's
 * extra bundle. newInstance stores only the navigation item. The title is set once in onCreate,
 * and the body is set again each time onCreateView builds the view.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.databinding.FragmentInformationBinding;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Shows an informational text (HTML), with the title and content given in the navigation item's
 * extras under key_toolbar_title and key_content.
 */
public class InformationFragment extends BaseFragment {

    public static InformationFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);

        InformationFragment fragment = new InformationFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // navigationItemAsset must be set by the time super.onCreate returns; a missing
        // key_toolbar_title gives a null title.
        setToolbarTitle(navigationItemAsset.getExtraBundle().getString("key_toolbar_title"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentInformationBinding binding = FragmentInformationBinding.inflate(inflater, container, false);
        // The body is set from the extras on every view creation, so a recreated view shows the
        // same text.
        binding.content.setContent(null, navigationItemAsset.getExtraBundle().getString("key_content"));

        mainView = binding.getRoot();

        return mainView;
    }
}
