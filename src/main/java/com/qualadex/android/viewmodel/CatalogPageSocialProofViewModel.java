/*
 * Fetches the social-proof entries for a catalog page from the server as the active user and
 * returns them sorted by their order field. The page id is the resource id of the navigation item,
 * which setNavigationItemAsset must supply before doWork. SocialProofItem serves both as the
 * Gson-parsed row and as a Parcelable.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * ViewModel responsible for loading a list of social proofs for a {@link CatalogPageAsset}.
 */
public class CatalogPageSocialProofViewModel extends BaseViewModel<List<CatalogPageSocialProofViewModel.SocialProofItem>> {

    // region Constants

    // endpoint path for the social proof portion of the catalog page
    private static final String SOCIAL_PROOF_ENDPOINT = "/catalog_page_social_proofs/%1$d";

    // endregion

    // region Asset

    public static class SocialProofItem extends Asset {

        /**
         * Expose marks each of these fields for Gson serialization and deserialization.
         */
        @Expose
        public String display_name;

        @Expose
        public String value;

        @Expose
        public int order;

        // region Parcelable

        public SocialProofItem(Parcel in) {
            // Read order must match writeToParcel: display_name, value, then order.
            display_name = in.readString();
            value = in.readString();
            order = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(display_name);
            dest.writeString(value);
            dest.writeInt(order);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SocialProofItem> CREATOR = new Parcelable.Creator<SocialProofItem>() {
            @Override
            public SocialProofItem createFromParcel(Parcel in) {
                return new SocialProofItem(in);
            }

            @Override
            public SocialProofItem[] newArray(int size) {
                return new SocialProofItem[size];
            }
        };

        // endregion
    }

    // endregion

    // region Class implementation

    private NavigationItemAsset mNavigationItemAsset;

    public void setNavigationItemAsset(final NavigationItemAsset navigationItemAsset) {
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public List<SocialProofItem> doWork(@NonNull final Context context) {
        // Starts as an empty list, so an unsuccessful response, or a parse that throws before
        // assignment, returns empty rather than null.
        List<SocialProofItem> socialProofItems = new ArrayList<>();

        final UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        // Locale.US keeps the formatted id in ASCII digits whatever the device locale; resource id
        // 17 appends the path /catalog_page_social_proofs/17 to the API base.
        final Response response = new NetworkClient.Builder(context)
                .method(NetworkClient.Method.GET)
                .userAsset(userAsset)
                .url("https://api-host.example/api/v3" +
                        String.format(Locale.US, SOCIAL_PROOF_ENDPOINT,
                                mNavigationItemAsset.getResourceId()))
                .buildAndRunSynchronously();
        Debug.v("response: %s", response);

        if (response.getSuccessful()) {
            try {
                socialProofItems = AssetFactory.createAssetsFromResponse(SocialProofItem.class,
                        response.getContent()).assets;
                // Sorting is ascending and List.sort is stable, so orders 3, 1, 1 come back as the
                // two order-1 items in response order followed by the order-3 item. If the parsed
                // assets are null, this call throws, the catch logs it and doWork returns null.
                socialProofItems.sort(Comparator.comparingInt(item -> item.order));
            } catch (final Exception e) {
                Debug.v(e);
            }
        }

        Debug.v("socialProofItems: %s", socialProofItems);

        return socialProofItems;
    }

    // endregion

}
