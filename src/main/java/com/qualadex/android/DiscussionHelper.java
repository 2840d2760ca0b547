/*
 * Sends discussion requests to a remote API for the active user: it loads comments, posts, edits
 * and deletes them, and follows discussions. It also reads the product flags that switch
 * discussion features on. Each request first loads the active user and does nothing, or returns an
 * empty or null result, when there is none. Loads run synchronously and must run off the main
 * thread, while write requests run asynchronously through NetworkClient with a callback from the
 * caller. errorResponse turns a failed Response into an offline dialog or a toast.
 */
package com.qualadex.android;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.qualadex.android.annotation.Api;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.ResponseData;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;

public class DiscussionHelper
{
    /**
     * Every request URL starts from this base, which joins a fixed API prefix with the path from
     * the Api annotation on DiscussionAsset; without that annotation, class initialisation fails.
     */
    private static final String BASE_URI = "https://service.example/api/v3/" + DiscussionAsset.class.getAnnotation(Api.class).path();

    /**
     * Deletes the given comment on the API.
     */
    public static void deleteComment(@NonNull final Context context, @NonNull final DiscussionAsset discussionAsset, NetworkClient.Callback callback)
    {
        // With no active user nothing is sent and the callback is never called. A comment with id
        // 42 is removed by a DELETE to the base path plus "/42".
        UserAsset user = getUser(context);
        if (user != null) {
            String path = String.valueOf(discussionAsset.getId());
            Uri.Builder builder = Uri.parse(BASE_URI).buildUpon().appendEncodedPath(path);
            new NetworkClient.Builder(context)
                    .url(builder.toString())
                    .method(NetworkClient.Method.DELETE)
                    .userAsset(user)
                    .callback(callback)
                    .buildAndExecute();
        }
    }

    public static void errorResponse(Context context, Response response)
    {
        Debug.v();

        if(context != null) {
            // The response must be non-null. An OFFLINE status shows a dialog with one dismiss
            // button and any other status shows a short toast; a null context shows nothing.
            if (StatusCode.OFFLINE == response.getStatus()) {
                new CustomDialogFragment.Builder(context)
                    .setIcon(R.drawable.ic_alert)
                    .setIconHeight(R.dimen.dialog_ic_alert_height)
                    .setTitle(R.string.discussion_offline_dialog_title)
                    .setSubTitle(R.string.discussion_offline_dialog_text)
                    .setPositiveButton(R.string.got_it, null)
                    .create()
                    .show();
            } else {
                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request to follow or unfollow a discussion.
     */
    public static void followDiscussion(@NonNull Context context, @NonNull DiscussionAsset discussionAsset, NetworkClient.Callback callback)
    {
        Debug.v("follow discussion: %d: %b", discussionAsset.getId(), !discussionAsset.isFollowing());

        UserAsset user = getUser(context);
        if (user != null) {
            Uri.Builder builder = Uri.parse(BASE_URI).buildUpon();
            builder.appendEncodedPath(String.valueOf(discussionAsset.getId()));
            // The endpoint depends on the current following flag, so the call toggles: an asset
            // already followed posts to "<id>/unfollow", otherwise to "<id>/follow", with an empty
            // JSON body. The asset's own flag is not changed here.
            builder.appendEncodedPath(discussionAsset.isFollowing() ? "unfollow" : "follow");

            new NetworkClient.Builder(context)
                    .url(builder.toString())
                    .method(NetworkClient.Method.POST)
                    .requestBody("{}")
                    .userAsset(user)
                    .callback(callback)
                    .buildAndExecute();
        }
    }

    /**
     * Returns the UserAsset of the active user.
     */
    private static UserAsset getUser(@NonNull Context context)
    {
        return AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
    }

    public static boolean isDiscussionAutoFollowEnabled(@NonNull Context context)
    {
        return AssetHelper.loadProductVar(context, context.getString(R.string.discussion_auto_follow), false);
    }

    /**
     * Returns true if discussions are enabled for the product and the user exists and isn't banned from them.
     */
    public static boolean isDiscussionEnabled(@NonNull Context context, @Nullable UserAsset user)
    {
        boolean discussionEnabled = AssetHelper.loadProductVar(context, context.getString(R.string.discussion_enabled), false);
        return (user != null) && !user.isBannedFromDiscussions() && discussionEnabled;
    }

    public static boolean isDiscussionEnabled(@NonNull Context context)
    {
        return  isDiscussionEnabled(context, AssetHelper.loadUser(context, UserHelper.getActiveUser(context)));
    }

    public static boolean isDiscussionFollowEnabled(@NonNull Context context)
    {
        return AssetHelper.loadProductVar(context, context.getString(R.string.discussion_follow), false);
    }

    public static boolean isHideDiscussionDateEnabled(@NonNull Context context)
    {
        return AssetHelper.loadProductVar(context, context.getString(R.string.hide_discussion_date), false);
    }

    public static boolean isRootComment(@NonNull DiscussionAsset discussionAsset, boolean editMode)
    {
        // An id of 0 marks a comment not yet saved, which is always a root; in edit mode a saved
        // top-level comment also counts. For example, id 0 gives true in any mode, while a
        // top-level comment with id 9 gives true only when editMode is true.
        return ((discussionAsset.getId() == 0) || (editMode && discussionAsset.isTopLevel));
    }

    /**
     * Gets all the discussion comments for a specific resource.
     */
    @NonNull
    @WorkerThread
    public static ResponseData<DiscussionAsset> loadAssetDiscussions(@NonNull Context context, int resourceId, String resourceType)
    {
        // Starts as an empty result so callers always get a non-null value, even with no user or a
        // failed request; loadUserDiscussions returns null in those cases.
        ResponseData<DiscussionAsset> responseData = new ResponseData<>();

        UserAsset user = getUser(context);
        if (user != null) {
            Uri uri = Uri.parse(BASE_URI).buildUpon()
                    .appendQueryParameter("resource_id", String.valueOf(resourceId))
                    .appendQueryParameter("resource_type", resourceType)
                    .build();
            // Blocks until the response arrives, which is why the method is marked for worker
            // threads.
            Response response = new NetworkClient.Builder(context)
                    .url(uri.toString())
                    .method(NetworkClient.Method.GET)
                    .userAsset(user)
                    .buildAndRunSynchronously();
            if (response.getSuccessful()) {
                responseData = AssetFactory.createAssetsFromResponse(DiscussionAsset.class, response.getContent());
            }
        }

        return responseData;
    }

    /**
     * Loads all discussions for the active user; returns null if there is no user or the request fails.
     */
    @WorkerThread
    public static ResponseData<DiscussionAsset> loadUserDiscussions(@NonNull Context context)
    {
        ResponseData<DiscussionAsset> responseData = null;

        UserAsset user = getUser(context);
        if (user != null) {
            Uri uri = Uri.parse(BASE_URI).buildUpon()
                    .appendQueryParameter("all", "true")
                    .build();
            Response response = new NetworkClient.Builder(context)
                    .url(uri.toString())
                    .method(NetworkClient.Method.GET)
                    .userAsset(user)
                    .buildAndRunSynchronously();
            if (response.getSuccessful()) {
                responseData = AssetFactory.createAssetsFromResponse(DiscussionAsset.class, response.getContent());
            }
        }

        return responseData;
    }

    /**
     * Pushes a comment to the API.
     * In edit mode the existing comment is updated.
     * Otherwise a new comment is posted for the base asset's resource, as a reply when the base asset has an id.
     */
    public static void pushCommentToApi(
            @NonNull final Context context,
            @NonNull final DiscussionAsset baseDiscussionAsset,
            @NonNull String message, boolean editMode, NetworkClient.Callback callback)
    {
        // An edit sends only the id and the new message, by PUT to the base path plus that id. A
        // new comment sends the base asset's resource type and id by POST to the base path, with
        // parentId set when the base id is non-zero. For example, replying to comment 7 on
        // resource 30 posts resourceId 30 and parentId 7.
        UserAsset user = getUser(context);
        if (user != null) {
            DiscussionAsset newComment = new DiscussionAsset();
            newComment.setMessage(message);

            if (editMode) {
                newComment.setId(baseDiscussionAsset.getId());
            } else {
                newComment.setResourceType(baseDiscussionAsset.getResourceType());
                newComment.setResourceId(baseDiscussionAsset.getResourceId());

                if (baseDiscussionAsset.getId() != 0) {
                    newComment.setParentId(baseDiscussionAsset.getId());
                }
            }

            Uri.Builder builder = Uri.parse(BASE_URI).buildUpon();
            if (editMode) {
                String path = String.valueOf(newComment.getId());
                builder.appendEncodedPath(path);
            }

            new NetworkClient.Builder(context)
                    .url(builder.toString())
                    .method(editMode ? NetworkClient.Method.PUT : NetworkClient.Method.POST)
                    .requestBody(newComment.toString())
                    .userAsset(user)
                    .postExecuteTask(new NetworkClient.PostExecuteTask()
                    {
                        @Override
                        public void success(Response response)
                        {
                            // Runs only on success. A response that can't be parsed skips both
                            // following and rating, and the rating goes to the asset the server
                            // returns, so an edited comment is also rated up.
                            DiscussionAsset responseAsset = AssetFactory.createAssetFromResponse(DiscussionAsset.class, response.getContent());
                            if (responseAsset != null) {
                                // Auto-follow needs both product flags on. A reply follows the
                                // base discussion; anything else, including every edit because
                                // parentId is never set then, follows the asset returned by the
                                // server. Nothing is sent if that asset already shows as followed,
                                // and the follow call has no callback.
                                if (isDiscussionFollowEnabled(context) && isDiscussionAutoFollowEnabled(context)) {
                                    // Automatically follow the parent discussion for a reply, otherwise the new comment.
                                    DiscussionAsset discussionToFollow = ((newComment.getParentId() != null) && (newComment.getParentId() != 0)) ? baseDiscussionAsset : responseAsset;
                                    if (!discussionToFollow.isFollowing()) {
                                        followDiscussion(context, discussionToFollow, null);
                                    }
                                }

                                // Rate the new comment up.
                                AssetHelper.saveRatingState(context, responseAsset, "updown", 1);
                            }
                        }

                        // A failed request takes no action inside this task.
                        @Override
                        public void failed(Response response)
                        {
                        }
                    }).callback(callback).buildAndExecute();
        }
    }
}
