/*
 * Shows one discussion comment with a reply box and posts the typed reply to the server as a new
 * discussion entry whose parent is that comment. The comment comes from the extra bundle of the
 * navigation item asset in onCreate, so onCreate must run before onCreateView reads it. Both the
 * send and close controls route through onClick: send builds the reply and starts a POST whose
 * callback either closes the fragment or re-enables sending, and close hides the keyboard and pops
 * this fragment off the parent back stack.
 */
package com.qualadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.network.StatusCode;

import java.util.HashMap;

/**
 * Acts as the click listener for its own views, so every tap on the send button or the close icon
 * arrives in onClick.
 */
public class DiscussionReplyFragment extends BaseFragment {

    // Member Variables
    private DiscussionAsset mDiscussionAsset;

    // Views
    private EditText mReplyText;
    /**
     * Kept as a field so the text watcher, submitReply and the network callback can all toggle
     * whether another reply can be sent.
     */
    private Button mSendButton;

    //////////////////
    // Event Methods
    //////////////////
    private void close() {
        // The keyboard is hidden while the reply field is still attached, before the back stack
        // pop removes this fragment.
        Utils.hideKeyboard(activityContext, mReplyText);
        getParentFragmentManager().popBackStack();
    }

    /**
     * Stores the navigation item under a fixed argument key; onCreate later reads the discussion
     * asset from that item's extra bundle.
     */
    public static DiscussionReplyFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        DiscussionReplyFragment discussionReplyFragment = new DiscussionReplyFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        discussionReplyFragment.setArguments(args);
        return discussionReplyFragment;
    }

    ////////////////////
    // LifeCycle Methods
    ///////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step needs this asset: the header and comment text, and the resource type,
        // resource id and parent id of the reply.
        mDiscussionAsset = navigationItemAsset.getExtraBundle().getParcelable(FragmentFactory.KEY_EXTRA_BUNDLE_ASSET);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_discussion_reply, container, false);

        TextView displayName = mainView.findViewById(R.id.display_name);
        displayName.setText(getString(R.string.replying_to_x, mDiscussionAsset.getDisplayName()));

        ImageView closeView = mainView.findViewById(R.id.close);
        // Both this icon and the send button pass this fragment as the listener, and onClick tells
        // them apart by view id.
        closeView.setOnClickListener(this);

        TextView commentText = mainView.findViewById(R.id.comment);
        commentText.setText(mDiscussionAsset.getMessage());

        /* Grab the fields from the reply input area and register the send button click listener */
        mSendButton = mainView.findViewById(R.id.button_send);
        mSendButton.setOnClickListener(this);
        mReplyText = mainView.findViewById(R.id.reply);
        /* Register a text change listener so that we can disable the button accordingly */
        mReplyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables sending, including whitespace: typing a single space
                // gives a length of one, so the button turns on.
                mSendButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });

        return mainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        /*
         * Set the focus to the reply field and show the keyboard to provide a
         * more seamless transition
         */
        mReplyText.requestFocus();
        // Runs on every resume, so the keyboard comes back for the reply field after the fragment
        // returns to the foreground.
        Utils.showKeyboard(activityContext, mReplyText);
    }
    ///////////////////////
    // Model Mutator Methods
    ///////////////////////
    private void submitReply() {
        // Sends the text exactly as typed, with no trimming.
        String message = mReplyText.getText().toString();
        Debug.v("Submitted reply %s", message);

        // Disable the button until we have received a response from the server
        mSendButton.setEnabled(false);

        /* Confirm that there is an active user to submit the reply */
        UserAsset userAsset = AssetHelper.loadUser(activityContext, UserHelper.getActiveUser(activityContext));
        // If no user loads, nothing is sent and the button stays disabled until the next text
        // change enables it again.
        if (userAsset != null) {
            DiscussionAsset reply = new DiscussionAsset();
            reply.setResourceType(mDiscussionAsset.getResourceType());
            reply.setResourceId(mDiscussionAsset.getResourceId());
            reply.setMessage(message);
            // The parent id is the shown comment's id, which makes the new entry a reply to that
            // comment rather than a top-level comment on the same resource.
            reply.setParentId(mDiscussionAsset.getId());

            // The endpoint path comes from the Api annotation on DiscussionAsset, and the body is
            // the reply's toString output.
            new NetworkClient.Builder(activityContext)
                    .url("https://discussions.example/api/v3/" + DiscussionAsset.class.getAnnotation(Api.class).path())
                    .method(NetworkClient.Method.POST)
                    .requestBody(reply.toString())
                    .userAsset(userAsset)
                    .callback(new NetworkClient.Callback() {
                        @Override
                        public void success(Response response) {
                            Toast.makeText(activityContext, R.string.comment_submitted, Toast.LENGTH_SHORT).show();
                            // The toast is shown even if the fragment has already gone, but close
                            // is only called while the fragment is attached, since
                            // getParentFragmentManager throws when it is detached.
                            if (isAdded()) {
                                close();
                            }
                        }

                        @Override
                        public void failed(Response response) {
                            Debug.v();

                            // Re-enable the button
                            mSendButton.setEnabled(true);

                            // An offline status gets the shared offline dialog from
                            // DiscussionFragment; every other failure gets a generic toast.
                            if(StatusCode.OFFLINE == response.getStatus()) {
                                DiscussionFragment.showOfflineDialog(activityContext);
                            } else {
                                Toast.makeText(activityContext, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .buildAndExecute();

            // Recorded after buildAndExecute returns, so the event does not depend on which
            // callback runs.
            HashMap<String, String> eventAnalyticsProperties = new HashMap<>();
            eventAnalyticsProperties.put(activityContext.getString(R.string.property_flashcard_id),
                    String.valueOf(mDiscussionAsset.flashcardAsset.getId()));
            eventAnalyticsProperties.put(activityContext.getString(R.string.property_category_id),
                    String.valueOf(mDiscussionAsset.flashcardAsset.getCategoryId()));
            Analytics.trackEvent(activityContext, activityContext.getString(R.string.event_replied_to_user_comment),
                    eventAnalyticsProperties);
        }
    }

    /////////////////////
    // Display View Methods
    /////////////////////
    public void updateView(int flag) {
    }

    ////////////////////
    // User Input Methods
    ////////////////////
    @Override
    public void onClick(View view) {
        Debug.v(view.getId());

        // Ids other than send and close fall through and do nothing.
        switch (view.getId()) {
            case R.id.button_send:
                submitReply();
                break;

            case R.id.close:
                close();
                break;
        }
    }
}
