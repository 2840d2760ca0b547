/*
 * Fetches the social proof asset by a synchronous network request and parses a successful response
 * into a SocialProofAsset. doWork runs the request on whatever thread calls it and returns null
 * when the response is unsuccessful.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetFactory;
import com.qualadex.android.Debug;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.SocialProofAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

public class SocialProofViewModel extends BaseViewModel<SocialProofAsset> {

    @Override
    public SocialProofAsset doWork(@NonNull Context context) {
        // The request path is read from the Api annotation on SocialProofAsset and appended to the
        // base service URI.
        final Uri.Builder builder = Uri.parse("https://web-service.example/api/v3").buildUpon()
                .appendEncodedPath(SocialProofAsset.class.getAnnotation(Api.class).path());

        NetworkClient.Builder clientBuilder = new NetworkClient.Builder(context)
                .url(builder.toString());

        final Response response = clientBuilder.buildAndRunSynchronously();

        Debug.v("Social Proof response: %s", response);

        if (response.getSuccessful()) {
           return AssetFactory.createAssetFromResponse(SocialProofAsset.class, response.getContent());
        }
        return null;
    }
}
