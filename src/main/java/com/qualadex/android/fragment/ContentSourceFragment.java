/*
 * Shows one content source picked by a navigation item. The fragment gets the item through its
 * argument bundle. onCreate sets the toolbar title, builds a view model, observes its data and
 * starts a load by the item's resource id. onCreateView inflates the layout and caches its views,
 * and each data update fills those views. navigationItemAsset, activityContext and mainView are
 * not declared in this class, so they are inherited from BaseFragment.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.ContentSourceAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ContentWebView;
import com.qualadex.android.viewmodel.ContentSourceViewModel;

public class ContentSourceFragment extends BaseFragment {
    private ContentSourceViewModel mContentSourceViewModel;
    private ContentSourceAsset mContentSourceAsset;

    private ImageView mFeaturedAttachmentView;
    private ImageView mPreviewAttachmentView;
    private View mPreviewAttachmentHolderView;
    private TextView mNameView;
    private ContentWebView mDescriptionHtmlView;

    /**
     * Passes the item through setArguments rather than a constructor, so Android can restore it
     * when it re-creates the fragment.
     */
    public static ContentSourceFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        // create bundle and set arguments
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);

        // create fragment and set arguments and return
        ContentSourceFragment fragment = new ContentSourceFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs for each value the view model publishes. It writes into the view fields, so it depends
     * on onCreateView having already run.
     */
    private void onUpdateData(ContentSourceAsset contentSourceAsset) {
        // assign member variable
        mContentSourceAsset = contentSourceAsset;

        // debug
        Debug.v("contentSource: %s", contentSourceAsset);

        // A null asset still replaces mContentSourceAsset but leaves every view as it was.
        if (mContentSourceAsset != null) {
            // load featured attachment
            if (!TextUtils.isEmpty(mContentSourceAsset.getFeaturedAttachmentUrl())) {
                // show view
                mFeaturedAttachmentView.setVisibility(View.VISIBLE);

                // clear current image
                mFeaturedAttachmentView.setImageResource(0);

                // load image into featured attachment view
                Glide.with(activityContext).load(mContentSourceAsset.getFeaturedAttachmentUrl()).into(mFeaturedAttachmentView);
            }
            else {
                // GONE drops the view out of the layout, so an asset without a featured URL leaves
                // no empty gap. Before each new load, setImageResource(0) clears the old picture
                // so it does not linger.
                mFeaturedAttachmentView.setVisibility(View.GONE);
            }

            // load preview attachment
            if (!TextUtils.isEmpty(mContentSourceAsset.getPreviewAttachmentUrl())) {
                // show view
                mPreviewAttachmentHolderView.setVisibility(View.VISIBLE);

                // clear current image
                mPreviewAttachmentView.setImageResource(0);

                // load image into preview attachment view
                Glide.with(activityContext).load(mContentSourceAsset.getPreviewAttachmentUrl()).into(mPreviewAttachmentView);
            }
            else {
                // The holder is hidden rather than the image itself, so the frame around the
                // preview disappears too.
                mPreviewAttachmentHolderView.setVisibility(View.GONE);
            }

            // populate name view
            mNameView.setText(mContentSourceAsset.getName());

            // populate description html view
            mDescriptionHtmlView.setContent(null, mContentSourceAsset.getDescriptionHtml());
        }
    }

    /**
     * The observer is registered before loadData is called, so a result published by the load is
     * not missed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps after this call read navigationItemAsset and activityContext, which this class
        // never assigns.
        super.onCreate(savedInstanceState);

        // debug
        Debug.v();

        // set toolbar title
        setToolbarTitle(navigationItemAsset.getName());

        // create view model
        mContentSourceViewModel = ContentSourceViewModel.getFactory().create(ContentSourceViewModel.class,
                ContentSourceViewModel.creationExtras(new ContentSourceViewModel.RepositoryImpl()));

        // observe data changes
        mContentSourceViewModel.getData().observe(this, contentSourceAsset -> onUpdateData(contentSourceAsset));

        // load data
        mContentSourceViewModel.loadData(activityContext, navigationItemAsset.getResourceId());
    }

    /**
     * The layout is inflated with attachToRoot set to false, because the fragment manager adds the
     * returned view to the container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // debug
        Debug.v();

        // inflate and return main view hierarchy
        mainView = inflater.inflate(R.layout.fragment_content_source, container, false);

        // These lookups fill the fields that onUpdateData writes into, and the ids must exist in
        // fragment_content_source.
        mFeaturedAttachmentView = mainView.findViewById(R.id.featured_attachment);
        mPreviewAttachmentView = mainView.findViewById(R.id.preview_attachment);
        mPreviewAttachmentHolderView = mainView.findViewById(R.id.preview_attachment_holder);
        mNameView = mainView.findViewById(R.id.name);
        mDescriptionHtmlView = mainView.findViewById(R.id.description_html);

        // The view is also kept in mainView, so code outside this method can reach it.
        return mainView;
    }
}
