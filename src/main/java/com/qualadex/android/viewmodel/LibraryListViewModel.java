/*
 * Builds six library tabs (all, video, audio, articles, images, series) for a primary and
 * secondary tag. Every taggable asset for the tag pair goes into the first tab. Each asset is also
 * copied into one type tab, chosen by its type string and, for attachments, by media content type.
 * Each tab's title then gets its count appended. TabData holds the chosen sort type, and
 * getTaggableAtPosition reverses positions for Z - A instead of reordering the list. setArguments
 * must run before doWork.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.TagAsset;
import com.qualadex.android.model.Taggable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads the library assets for a primary and secondary tag, grouped into tabs by asset type.
 */
public class LibraryListViewModel extends BaseViewModel<ArrayList<LibraryListViewModel.TabData>> {
    public static class TabData {
        /**
         * SOURCE retention means the annotation exists only at compile time; its string constants
         * double as the sort labels shown to the user.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface SortType {
            String A_Z = "A - Z";
            String Z_A = "Z - A";
        }

        /** The tab text. */
        public String tabText;

        /** The tab icon. */
        @DrawableRes
        public int tabIcon;

        /** The parent primary tag. */
        public TagAsset primaryTagAsset;

        /** The parent secondary tag. */
        public TagAsset secondaryTagAsset;

        /** The taggable assets. */
        public ArrayList<Taggable> assets = new ArrayList<>();

        /**
         * Double-brace initialisation creates an anonymous ArrayList subclass that holds the two
         * labels in A - Z, Z - A order.
         */
        public final ArrayList<String> sortOptions = new ArrayList<String>() {{
            add(SortType.A_Z);
            add(SortType.Z_A);
        }};

        /**
         * Any value other than Z_A reads the list in stored order.
         */
        public String selectedSortType = SortType.A_Z;

        public TabData(@NonNull final String tabText, @DrawableRes final int tabIcon,
                       @NonNull final TagAsset primaryTagAsset, @NonNull final TagAsset secondaryTagAsset) {
            this.tabText = tabText;
            this.tabIcon = tabIcon;
            this.primaryTagAsset = primaryTagAsset;
            this.secondaryTagAsset = secondaryTagAsset;
        }

        /**
         * Gets a taggable asset at the given position, considering the sort type.
         */
        public Taggable getTaggableAtPosition(final int position) {
            // For Z - A the index is mirrored: with 5 assets, position 0 maps to 4 and position 4
            // maps to 0. An out-of-range position throws from get.
            int pos = SortType.Z_A.equals(selectedSortType) ? assets.size() - position - 1 : position;
            return assets.get(pos);
        }
    }

    private TagAsset mPrimaryTagAsset;
    private TagAsset mSecondaryTagAsset;

    private void setupTabTexts(@NonNull final ArrayList<TabData> tabDatas) {
        // Update the tab titles to include total counts.
        for (TabData tabData : tabDatas) {
            // Locale.US keeps the digits ASCII, e.g. "Video (3)". Running this twice on the same
            // tabs would append a second count.
            tabData.tabText = String.format(Locale.US, "%s (%d)", tabData.tabText, tabData.assets.size());
        }
    }

    public void setArguments(final TagAsset primaryTagAsset, final TagAsset secondaryTagAsset) {
        mPrimaryTagAsset = primaryTagAsset;
        mSecondaryTagAsset = secondaryTagAsset;
    }

    @Override
    public ArrayList<TabData> doWork(@NonNull Context context) {
        // Create tab group datas.
        ArrayList<TabData> tabDatas = new ArrayList<>();
        // Tab order is fixed, and the switch below relies on it: 1 video, 2 audio, 3 articles, 4
        // images, 5 series. The first tab has no icon (0).
        tabDatas.add(new TabData(context.getString(R.string.all), 0, mPrimaryTagAsset, mSecondaryTagAsset));
        tabDatas.add(new TabData(context.getString(R.string.video), R.drawable.ic_asset_description_video, mPrimaryTagAsset, mSecondaryTagAsset));
        tabDatas.add(new TabData(context.getString(R.string.audio), R.drawable.ic_asset_description_audio, mPrimaryTagAsset, mSecondaryTagAsset));
        tabDatas.add(new TabData(context.getString(R.string.articles), R.drawable.ic_asset_description_topic, mPrimaryTagAsset, mSecondaryTagAsset));
        tabDatas.add(new TabData(context.getString(R.string.images), R.drawable.ic_asset_description_image, mPrimaryTagAsset, mSecondaryTagAsset));
        tabDatas.add(new TabData(context.getString(R.string.series), R.drawable.ic_asset_description_series, mPrimaryTagAsset, mSecondaryTagAsset));

        // Load assets.
        tabDatas.get(0).assets = AssetHelper.loadLibraryTaggableAssets(context, mPrimaryTagAsset, mSecondaryTagAsset, null);
        // The first tab keeps every asset, including unmatched ones, so the type tab counts can
        // add up to less than its count.
        for (Taggable asset : tabDatas.get(0).assets) {
            switch (asset.getType()) {
                // Decks are listed under the series tab.
                case "Deck":
                    tabDatas.get(5).assets.add(asset);
                    break;

                // Topics are listed under the articles tab.
                case "Topic":
                    tabDatas.get(3).assets.add(asset);
                    break;

                case "Attachment":
                    // The cast assumes every asset typed "Attachment" is an AttachmentAsset.
                    AttachmentAsset attachmentAsset = (AttachmentAsset) asset;
                    // The checks run video, then audio, then image, and the first match wins;
                    // attachments of any other media type stay only in the first tab.
                    if (MediaHelper.isMediaTypeVideo(attachmentAsset.getContentContentType())) {
                        tabDatas.get(1).assets.add(asset);
                    } else if (MediaHelper.isMediaTypeAudio(attachmentAsset.getContentContentType())) {
                        tabDatas.get(2).assets.add(asset);
                    } else if (MediaHelper.isMediaTypeImage(attachmentAsset.getContentContentType())) {
                        tabDatas.get(4).assets.add(asset);
                    }
                    break;

                default:
                    break;
            }
        }

        setupTabTexts(tabDatas);

        return tabDatas;
    }
}
