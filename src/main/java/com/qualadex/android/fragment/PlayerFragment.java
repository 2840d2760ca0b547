/*
 * Plays the audio and video attachments of the host's asset list, or one isolated attachment when
 * there is no host, through a MediaController bound to MediaService. It reports playback events to
 * analytics and saves each attachment's progress. onCreate builds the media items and starts the
 * asynchronous controller connection. initPlayer wires the controller to the PlayerView once both
 * exist, through a ForwardingPlayer that reports seeks. Player callbacks turn ready, play/pause
 * and discontinuity changes into PlayerState transitions in playerStateChanged, which uses
 * mCurrentState and the per-item timing entries in mVideoEventTimes to compute time spent and
 * positions.
 */
package com.qualadex.android.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.ForwardingPlayer;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.qualadex.android.AssetDescriptionChildNotifications;
import com.qualadex.android.AssetDescriptionHostNotifications;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.MediaService;
import com.qualadex.android.R;
import com.qualadex.android.RatingHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.AssetDescription;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.AttachmentState;
import com.qualadex.android.model.BaseState;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the controller's listener, the PlayerView controller-visibility listener and the host's
 * child-notification target, so all playback, UI and host signals meet in this one instance.
 */
public class PlayerFragment extends BaseFragment implements
        Player.Listener,
        PlayerView.ControllerVisibilityListener,
        AssetDescriptionChildNotifications {

    /**
     * Each state's value is a string resource id, and playerStateChanged passes it to getString to
     * get the analytics event name, so adding a state needs a matching string resource.
     */
    @IntDef({
            PlayerState.STARTED,
            PlayerState.ENDED,
            PlayerState.RESUME,
            PlayerState.PAUSE,
            PlayerState.FAST_FORWARD,
            PlayerState.REWIND,
            PlayerState.NEXT,
            PlayerState.PREVIOUS
    })
    public @interface PlayerState {
        int STARTED = R.string.event_viewed_av_track;
        int ENDED = R.string.event_ended_av_track;
        int RESUME = R.string.event_tapped_on_play_button_on_av_track;
        int PAUSE  = R.string.event_tapped_on_pause_button_on_av_track;
        int FAST_FORWARD = R.string.event_jumped_av_forward;
        int REWIND = R.string.event_jumped_av_backwards;
        int NEXT = R.string.event_tapped_on_next_av_track;
        int PREVIOUS = R.string.event_tapped_on_previous_av_track;
    }

    /**
     * Per-media-item timing bookkeeping, keyed by media item index in mVideoEventTimes and removed
     * when that item ends.
     */
    public static class EventTimes {

        /**
         * Wall-clock milliseconds of the most recent start or resume; each pause or end adds the
         * time since this value to timeTotal.
         */
        public long timeStart;
        /**
         * Accumulated wall-clock milliseconds of playback, converted to whole seconds when the
         * item ends.
         */
        public long timeTotal;
        /**
         * Content position in milliseconds recorded when playback leaves this item, used as the
         * ended position once the item is no longer current.
         */
        public long finalPosition;

        public EventTimes(long timeStart) {
            this.timeStart = timeStart;
        }

        @NonNull
        @Override
        public String toString() {
            return "timeStart: " + timeStart +
                    ", timeTotal: " + timeTotal +
                    ", finalPosition: " + finalPosition;
        }
    }

    /**
     * Set in onAttach only when the context implements the host interface; null means the fragment
     * plays a single isolated attachment and hides host-only UI.
     */
    @Nullable
    private AssetDescriptionHostNotifications mAssetDescriptionHostNotifications;
    private MediaController mMediaController;

    private PlayerView mPlayerView;

    private ImageView mFullscreen;
    private View mPlayerInfo;

    private View mPlayerOverlay;
    private TextView mPlayerTitle;

    private View mContentInfo;
    private View mBookmarkHolder;
    private ImageView mBookmarkImage;

    private ImageView mUpvote;
    private ImageView mDownvote;

    /**
     * Media item index to its timing entry; an entry is created on STARTED, RESUME or PAUSE and
     * discarded on ENDED.
     */
    private final SparseArray<EventTimes> mVideoEventTimes = new SparseArray<>();
    /**
     * Playlist handed to the controller; each item's media id is the attachment id as a string,
     * which is how indices are mapped back to assets.
     */
    private final ArrayList<MediaItem> mMediaItems = new ArrayList<>();

    /**
     * Single attachment taken from the navigation item's extra bundle, used by getAllAssets only
     * when there is no host.
     */
    @Nullable
    private AttachmentAsset mIsolatedAttachment;

    /**
     * Pending controller connection, kept so releaseMediaController can release it even if it has
     * not completed.
     */
    private ListenableFuture<MediaController> mControllerFuture;

    /**
     * Last reported state; onPlayerReady reads it to choose between STARTED and RESUME, and the
     * ENDED branch reads the previous value to avoid counting paused time twice.
     */
    @PlayerState
    private int mCurrentState = PlayerState.STARTED;

    /**
     * Stores the navigation item in the fragment arguments under "key_navigation_item_asset" and
     * returns the new fragment.
     */
    public static PlayerFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        PlayerFragment fragment = new PlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after onAttach in the fragment lifecycle, so getAllAssets already sees the host here
     * when there is one.
     */
    @OptIn(markerClass = UnstableApi.class)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        // Read before getAllAssets, which falls back to this attachment when no host is attached.
        mIsolatedAttachment = navigationItemAsset.getExtraBundle().getParcelable("key_extra_bundle_asset");

        for (AttachmentAsset attachmentAsset : getAllAssets()) {
            if (MediaHelper.isAttachmentMediaTypeAudioVideo(attachmentAsset)) {
                Debug.v("attachmentAsset: %s", attachmentAsset);

                // Only attachments that pass the audio/video check become media items, so media
                // item indices and host asset indices can differ. The artwork URI is null when the
                // display attachment URL is empty.
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(attachmentAsset.getUrl())
                        .setMediaId(String.valueOf(attachmentAsset.getId()))
                        .setMediaMetadata(new MediaMetadata.Builder()
                                .setTitle(attachmentAsset.getDisplayTitle())
                                .setArtworkUri(
                                        !TextUtils.isEmpty(attachmentAsset.getDisplayAttachmentUrl()) ?
                                                Uri.parse(attachmentAsset.getDisplayAttachmentUrl()) : null
                                )
                                .build()
                        )
                        .build();

                mMediaItems.add(mediaItem);
            }
        }
        Debug.v("size: %d", mMediaItems.size());
        // Connection starts after the playlist is built because initPlayer passes mMediaItems to
        // the controller as soon as it is connected.
        setupMediaController();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return mainView = inflater.inflate(R.layout.fragment_player, container, false);
    }

    /**
     * Looks up all views before initPlayer and the listeners, because initPlayer calls
     * ratingUpdated, which touches the vote views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mPlayerOverlay = view.findViewById(R.id.player_overlay);
        mPlayerTitle = view.findViewById(R.id.player_title);
        mPlayerInfo = view.findViewById(R.id.player_info);
        mFullscreen = view.findViewById(R.id.fullscreen);

        mContentInfo = view.findViewById(R.id.content_info);
        mBookmarkImage = view.findViewById(R.id.image_bookmark);
        mBookmarkHolder = view.findViewById(R.id.image_bookmark_holder);
        mUpvote = view.findViewById(R.id.upvote);
        mDownvote = view.findViewById(R.id.downvote);

        mPlayerView = view.findViewById(R.id.player_view);
        mPlayerView.requestFocus();

        // Does nothing if the controller is not connected yet; the connection callback calls
        // initPlayer again, and the call that finds both controller and view present does the
        // wiring.
        initPlayer();

        // Flips the bookmark image first and then passes the previous selected value to
        // updateBookmarkState; without a current asset the click is ignored.
        mBookmarkHolder.setOnClickListener(v -> {
            Debug.v();
            AttachmentAsset attachmentAsset = getCurrentAsset();
            if (attachmentAsset != null) {
                boolean value = mBookmarkImage.isSelected();
                mBookmarkImage.setSelected(!value);
                AssetHelper.updateBookmarkState(activityContext, attachmentAsset, null, navigationItemAsset, null, value);
            }
        });

        // Shared by both vote buttons: it passes the clicked view's selected state and whether the
        // clicked view is the upvote.
        View.OnClickListener listener = v -> {
            Debug.v();
            if (mAssetDescriptionHostNotifications != null) {
                mAssetDescriptionHostNotifications.saveRating(v.isSelected(), (v.getId() == mUpvote.getId()));
            }
        };

        mUpvote.setOnClickListener(listener);
        mDownvote.setOnClickListener(listener);

        // Asks the host for the orientation opposite to the current one, landscape from portrait
        // and portrait otherwise.
        mFullscreen.setOnClickListener(v -> {
            Debug.v("fullscreen button clicked");
            if (mAssetDescriptionHostNotifications != null) {
                mAssetDescriptionHostNotifications.requestOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        updateOrientationUi(getResources().getConfiguration().orientation);
        // Without a host there is no one to take ratings, bookmarks or orientation requests, so
        // the info row is hidden and the fullscreen button removed.
        if (mAssetDescriptionHostNotifications == null) {
            mContentInfo.setVisibility(View.INVISIBLE);
            mFullscreen.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the context to the host interface only when it implements it; otherwise the host field
     * stays null.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Debug.v();
        if (context instanceof AssetDescriptionHostNotifications) {
            mAssetDescriptionHostNotifications = (AssetDescriptionHostNotifications) context;
        }
    }

    /**
     * Keeps the fullscreen icon and player info in step with the orientation when the
     * configuration change is delivered here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();
        updateOrientationUi(newConfig.orientation);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
    }

    /**
     * Releases the controller only at destroy, so playback state survives view recreation while
     * the fragment lives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.v();
        releaseMediaController();
    }

    /**
     * Requires both a connected controller and a created view; with either missing it does
     * nothing. Sets playWhenReady before loading the items so playback starts as soon as the
     * player becomes ready.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void initPlayer() {
        if (mMediaController != null && mPlayerView != null) {
            mMediaController.setPlayWhenReady(true);
            mMediaController.addListener(this);
            // The forwarding wrapper lets seeks made from the PlayerView controls be reported to
            // analytics before the real controller handles them.
            mPlayerView.setPlayer(new ForwardingPlayer(mMediaController) {
                        @Override
                        public void seekBack() {
                            notifyPlayerStateChanged(PlayerFragment.this, PlayerState.REWIND, getCurrentMediaItemIndex());
                            super.seekBack();
                        }

                        @Override
                        public void seekForward() {
                            notifyPlayerStateChanged(PlayerFragment.this, PlayerState.FAST_FORWARD, getCurrentMediaItemIndex());
                            super.seekForward();
                        }

                        // Records where the current item was left. For a seek within the same item
                        // that is the target position, and for a jump to another item it is the
                        // current position. Example: item 1 at 30,000 ms with seekTo(2, 0) stores
                        // 30,000 as item 1's final position and replaces the target with item 2's
                        // saved start position.
                        @Override
                        public void seekTo(int windowIndex, long positionMs) {
                            int currentWindowIndex = getCurrentMediaItemIndex();
                            Debug.v("seekWindowIndex: %d, currentWindowIndex: %d, positionMs: %s", windowIndex, currentWindowIndex, positionMs);

                            // A same-item seek is classed as FAST_FORWARD when the target lies
                            // after the current position and as REWIND otherwise, including a seek
                            // to the same position.
                            boolean currentTrack = (currentWindowIndex == windowIndex);
                            long endPosition = !currentTrack ? getContentPosition() : positionMs;

                            applyEndPosition(PlayerFragment.this, currentWindowIndex, endPosition);

                            if (currentTrack) {
                                int playerState = (getContentPosition() < positionMs) ? PlayerState.FAST_FORWARD : PlayerState.REWIND;
                                notifyPlayerStateChanged(PlayerFragment.this, playerState, currentWindowIndex);
                            } else {
                                // Seeks to another item ignore the requested position and resume
                                // from that item's saved progress, or 0 when there is none.
                                positionMs = getStartPositionFor(PlayerFragment.this, windowIndex);
                            }

                            super.seekTo(windowIndex, positionMs);
                        }

                        // Records the current item's end position, then jumps to the next item's
                        // saved position when it has progress; only without saved progress does
                        // the default next-item seek run.
                        @Override
                        public void seekToNext() {
                            applyEndPosition(PlayerFragment.this, getCurrentMediaItemIndex(), getContentPosition());
                            if (!tryStartNextAttachment(PlayerFragment.this, getNextMediaItemIndex())) {
                                super.seekToNext();
                            }
                        }
                    }
            );
            mPlayerView.setControllerVisibilityListener(this);
            // Passing false keeps the current position instead of resetting it; the explicit
            // seekTo below then picks the starting item and position.
            mMediaController.setMediaItems(mMediaItems, false);
            mMediaController.prepare();

            // The starting item is the media item of the host's current asset, or 0 without a
            // host, and it starts at that asset's saved position.
            int index = getMediaItemIndexForHostIndex(getCurrentHostIndex());
            Debug.v("index: %d", index);
            mMediaController.seekTo(index, getStartPosition(index));

            ratingUpdated();
        }
    }

    /**
     * Clears the playlist while the controller is still available, then releases it through its
     * future; both fields are nulled so later initPlayer or getCurrentAsset calls see no
     * controller.
     */
    private void releaseMediaController() {
        if (mMediaController != null) {
            mMediaController.clearMediaItems();
        }
        MediaController.releaseFuture(mControllerFuture);
        mControllerFuture = null;
        mMediaController = null;
    }

    /**
     * Builds the controller asynchronously. The listener runs on the completing thread because of
     * directExecutor, and a failed connection is swallowed, leaving mMediaController null so
     * initPlayer does nothing.
     */
    private void setupMediaController() {
        SessionToken sessionToken = new SessionToken(activityContext, new ComponentName(activityContext, MediaService.class));
        mControllerFuture = new MediaController.Builder(activityContext, sessionToken)
                .buildAsync();
        mControllerFuture.addListener(() -> {
            try {
                mMediaController = mControllerFuture.get();
            } catch (Exception ignore) {
                // No-op.
            }

            Debug.v("mediaController: %s", mMediaController);
            initPlayer();
        }, MoreExecutors.directExecutor());
    }

    /**
     * Maps a ready player to a state. When playing after STARTED, NEXT or PREVIOUS it reports
     * STARTED, and after PAUSE, FAST_FORWARD or REWIND it reports RESUME. After RESUME or ENDED it
     * reports nothing, and when not playing it always reports PAUSE.
     */
    private void onPlayerReady(boolean playWhenReady) {
        int index = mMediaController.getCurrentMediaItemIndex();
        if (playWhenReady) {
            if (mCurrentState == PlayerState.STARTED || mCurrentState == PlayerState.NEXT || mCurrentState == PlayerState.PREVIOUS) {
                playerStateChanged(PlayerState.STARTED, index);
            } else if (mCurrentState == PlayerState.PAUSE || mCurrentState == PlayerState.FAST_FORWARD || mCurrentState == PlayerState.REWIND) {
                playerStateChanged(PlayerState.RESUME, index);
            }
        } else {
            playerStateChanged(PlayerState.PAUSE, index);
        }
    }

    /**
     * Rebuilt on every call. It holds the host's attachment assets in host order, or just the
     * isolated attachment, or is empty when there is neither.
     */
    private ArrayList<AttachmentAsset> getAllAssets() {
        ArrayList<AttachmentAsset> list = new ArrayList<>();

        if (mAssetDescriptionHostNotifications != null) {
            for (AssetDescription assetDescription : mAssetDescriptionHostNotifications.getAllAssets()) {
                if (assetDescription instanceof AttachmentAsset) {
                    list.add((AttachmentAsset)assetDescription);
                }
            }
        } else if (mIsolatedAttachment != null) {
            list.add(mIsolatedAttachment);
        }

        return list;
    }

    @Nullable
    private AttachmentAsset getCurrentAsset() {
        AttachmentAsset attachmentAsset = null;
        if (mMediaController != null) {
            attachmentAsset = getAssetAtIndex(mMediaController.getCurrentMediaItemIndex());
        }

        return attachmentAsset;
    }

    /**
     * The index must be within mMediaItems. The attachment is found by matching its id string to
     * the item's media id, and the result is null when no current asset has that id.
     */
    @Nullable
    private AttachmentAsset getAssetAtIndex(int index) {
        String mediaId = mMediaItems.get(index).mediaId;

        for (AttachmentAsset attachmentAsset : getAllAssets()) {
            if (String.valueOf(attachmentAsset.getId()).equals(mediaId)) {
                return attachmentAsset;
            }
        }

        return null;
    }

    /**
     * Returns the saved timestamp in milliseconds only when it exists and is strictly less than
     * the duration; otherwise returns 0. Example: duration 120,000 with saved 90,000 gives 90,000,
     * while saved 120,000 gives 0 so a finished item restarts.
     */
    private long getStartPosition(int index) {
        Debug.v("index: %d", index);
        AttachmentAsset attachmentAsset = getAssetAtIndex(index);
        long startPosition = 0;
        if (attachmentAsset != null) {
            long duration = attachmentAsset.getDuration();
            Long currentTimestampMillis = attachmentAsset.getAttachmentState().getCurrentTimestampAsMillis();
            Debug.v("duration: %s; currentTimestampMillis: %s", duration, currentTimestampMillis);

            if (currentTimestampMillis != null && (duration > currentTimestampMillis)) {
                startPosition = currentTimestampMillis;
            }
        }
        Debug.v("startPosition: %s", startPosition);
        return startPosition;
    }

    /**
     * The host's current index counts all asset kinds, not only playable ones; without a host it
     * is 0.
     */
    private int getCurrentHostIndex() {
        if (mAssetDescriptionHostNotifications != null) {
            return (mAssetDescriptionHostNotifications.getCurrentIndex());
        }
        return 0;
    }

    /**
     * Converts a host list position to a playlist position by id. Example: host assets [article,
     * video A, audio B] with host index 2 give B's id, found at media item index 1. A
     * non-attachment host entry or an unmatched id returns 0.
     */
    private int getMediaItemIndexForHostIndex(int hostIndex) {
        if (mAssetDescriptionHostNotifications != null) {
            int i = 0;
            for (AssetDescription assetDescription : mAssetDescriptionHostNotifications.getAllAssets()) {
                // The counter is incremented on every entry, so only the entry at hostIndex is
                // ever compared, even when it is not an attachment.
                if (i++ == hostIndex && assetDescription instanceof AttachmentAsset) {
                    String mediaId = String.valueOf(((AttachmentAsset) assetDescription).getId());
                    for (int j = 0; j < mMediaItems.size(); j++) {
                        if (mediaId.equals(mMediaItems.get(j).mediaId)) {
                            return j;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns true only when the item has saved progress strictly between 0 and its duration,
     * after seeking there. Callers use false to fall back to normal advancing.
     */
    private boolean startNextAttachmentInProgress(int index) {
        Debug.v("index: %d", index);
        AttachmentAsset attachmentAsset = getAssetAtIndex(index);
        if (attachmentAsset != null && (mMediaController != null)) {
            long duration = attachmentAsset.getDuration();
            long startPosition = getStartPosition(index);
            // Seeks paused; the resulting SEEK discontinuity handler in onPositionDiscontinuity
            // sets playWhenReady back to true.
            if (startPosition > 0 && startPosition < duration) {
                mMediaController.setPlayWhenReady(false);
                mMediaController.seekTo(index, startPosition);
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the in-progress variant, it always seeks the item, starting from 0 when there is no
     * usable saved progress.
     */
    public void startNextAttachment(int index) {
        Debug.v("index: %d", index);
        AttachmentAsset attachmentAsset = getAssetAtIndex(index);
        if (attachmentAsset != null && (mMediaController != null)) {
            long duration = attachmentAsset.getDuration();
            long startPosition = getStartPosition(index);
            if (startPosition >= duration) {
                startPosition = 0;
            }
            mMediaController.setPlayWhenReady(false);
            mMediaController.seekTo(index, startPosition);
        }
    }

    /**
     * Central state handler. It updates mCurrentState, adjusts timing and UI for the given state,
     * and then, if the item maps to an asset, sends one analytics event named by the state's
     * string resource. The controller must be non-null.
     */
    private void playerStateChanged(@PlayerState int playerState, int index) {
        Debug.v("playerState: %d, mediaIndex: %d", playerState, index);

        // The old state is kept because the ENDED branch must know whether a pause already added
        // the last interval.
        int previousState = mCurrentState;
        mCurrentState = playerState;

        Long timeSpentSeconds = null;
        Boolean returnedTo = null;

        // This is the position of the controller's current item, which is not the item being
        // reported when an item ends after the player has moved on.
        long contentPosition = mMediaController.getContentPosition();
        Debug.v("contentPosition: %s", contentPosition);
        if (playerState == PlayerState.STARTED) {
            Debug.v("Player event started");
            AttachmentAsset attachmentAsset = getAssetAtIndex(index);

            // Keeps the host's selection on the asset now playing; indexOf gives -1 when the asset
            // is not in the host list.
            if (mAssetDescriptionHostNotifications != null) {
                int hostIndex = mAssetDescriptionHostNotifications.getAllAssets().indexOf(attachmentAsset);
                if (getCurrentHostIndex() != hostIndex) {
                    mAssetDescriptionHostNotifications.setCurrentIndex(hostIndex);
                }
            }

            long timeCurrent = System.currentTimeMillis();
            // Reuses an existing entry so the time already accumulated survives a restart of the
            // same item; only a missing entry gets a fresh start time, stored by append.
            EventTimes eventTimes = mVideoEventTimes.get(index, new EventTimes(timeCurrent));

            mVideoEventTimes.append(index, eventTimes);

            if (attachmentAsset != null) {
                AttachmentState attachmentState = attachmentAsset.getAttachmentState();
                // True when the attachment already had a saved timestamp, which marks a return to
                // partly played content.
                returnedTo = (attachmentState.getCurrentTimestamp() != null);
                BaseState bookmarkState = AssetHelper.loadBookmarkState(activityContext, attachmentAsset, null);
                mBookmarkImage.setSelected(!bookmarkState.isDeleted());
            }

            if (mAssetDescriptionHostNotifications != null) {
                mContentInfo.setVisibility(View.VISIBLE);
            }

            mPlayerTitle.setVisibility(View.VISIBLE);
        } else if (playerState == PlayerState.ENDED) {
            Debug.v("Player event ended");
            long timeCurrent = System.currentTimeMillis();
            EventTimes eventTimes = mVideoEventTimes.get(index, new EventTimes(timeCurrent));
            // Time is accumulated as wall-clock milliseconds since the last start or resume, unless
            // a pause already counted it; for example, timeStart 10,000 and now 70,000 adds
            // 60,000 ms, and after the entry is removed that becomes 60 seconds spent.
            if (previousState != PlayerState.PAUSE) {
                eventTimes.timeTotal = eventTimes.timeTotal + (timeCurrent - eventTimes.timeStart);
            }

            // Removing the entry means the next start of this index begins timing from zero.
            mVideoEventTimes.remove(index);

            // Truncates to whole seconds; for example 59,999 ms becomes 59.
            timeSpentSeconds = TimeUnit.MILLISECONDS.toSeconds(eventTimes.timeTotal);

            // When the ended item is no longer current, the controller position belongs to another
            // item, so the stored final position is used instead.
            if (index != mMediaController.getCurrentMediaItemIndex()) {
                contentPosition = eventTimes.finalPosition;
                Debug.v("contentPosition: %s", contentPosition);
            }
        } else if (playerState == PlayerState.RESUME) {
            Debug.v("Player event resumed");
            long timeCurrent = System.currentTimeMillis();
            EventTimes eventTimes = mVideoEventTimes.get(index, new EventTimes(timeCurrent));
            // Moves the start time to now so the paused interval is not counted toward time spent.
            eventTimes.timeStart = timeCurrent;
            mVideoEventTimes.append(index, eventTimes);
        } else if (playerState == PlayerState.PAUSE) {
            Debug.v("Player event paused");
            long timeCurrent = System.currentTimeMillis();
            EventTimes eventTimes = mVideoEventTimes.get(index, new EventTimes(timeCurrent));

            // Adds time since the last start or resume. Example: resume at 100,000 and pause at
            // 130,000 add 30,000 ms; a later ENDED skips adding because the previous state is
            // PAUSE.
            eventTimes.timeTotal = eventTimes.timeTotal + (timeCurrent - eventTimes.timeStart);

            mVideoEventTimes.append(index, eventTimes);
        } else if (playerState == PlayerState.NEXT) {
            Debug.v("Player event next");
            /* Hide content info and title */
            mContentInfo.setVisibility(View.INVISIBLE);
            mPlayerTitle.setVisibility(View.INVISIBLE);
        } else if (playerState == PlayerState.PREVIOUS) {
            Debug.v("Player event previous");
            /* Hide content info and title */
            mContentInfo.setVisibility(View.INVISIBLE);
            mPlayerTitle.setVisibility(View.INVISIBLE);
        } else if (playerState == PlayerState.FAST_FORWARD) {
            Debug.v("Player event fast forward");
        } else if (playerState == PlayerState.REWIND) {
            Debug.v("Player event rewind");
        }

        // Items whose asset cannot be found produce no analytics event and no saved state.
        AttachmentAsset attachmentAsset = getAssetAtIndex(index);
        if (attachmentAsset != null)  {
            Debug.v("attachmentAsset: %s", attachmentAsset);

            // Copies the source properties so the asset's own map is not changed by the added
            // entries.
            Map<String, String> properties = new HashMap<>(attachmentAsset.getSourceProperties());
            properties.put(activityContext.getString(R.string.property_av_id), String.valueOf(attachmentAsset.getId()));
            properties.put(activityContext.getString(R.string.property_av_title), attachmentAsset.getDisplayTitle());
            properties.put(activityContext.getString(R.string.property_av_autoplay), String.valueOf(true));
            properties.put(activityContext.getString(R.string.property_av_timestamp), String.valueOf(contentPosition));

            if (returnedTo != null) {
                properties.put(activityContext.getString(R.string.property_returned_to), String.valueOf(returnedTo));
            }

            if (timeSpentSeconds != null) {
                properties.put(activityContext.getString(R.string.property_time_spent_listening), String.valueOf(timeSpentSeconds));
            }

            // Only ENDED sets timeSpentSeconds, so progress is saved only when an item ends,
            // adding its seconds to the stored elapsed total.
            if (timeSpentSeconds != null) {
                AttachmentState attachmentState = attachmentAsset.getAttachmentState();
                attachmentState.setAttachmentId(attachmentAsset.getId());
                attachmentState.setElapsedSeconds(attachmentState.getElapsedSeconds() + timeSpentSeconds.intValue());
                // Stores the position in whole seconds; for example 95,400 ms is saved as 95,
                // which getStartPosition later reads back in milliseconds.
                attachmentState.setCurrentTimestamp((int)TimeUnit.MILLISECONDS.toSeconds(contentPosition));
                attachmentState.setMobileCreatedAt(System.currentTimeMillis());
                AssetHelper.saveState(activityContext, attachmentState);
                Debug.v("attachmentState: %s", attachmentState);
            }

            // The state value is itself the string resource id of the event name.
            Analytics.trackEvent(activityContext, activityContext.getString(playerState), properties);
        }
    }

    /**
     * Called when the player goes idle or ends, telling the host playback is over; without a host
     * it does nothing.
     */
    private void finish() {
        Debug.v();
        if (mAssetDescriptionHostNotifications != null) {
            mAssetDescriptionHostNotifications.onFinished();
        }
    }

    /**
     * Records the content position at which playback left an item, read as finalPosition in the
     * ENDED branch.
     */
    private void setEndPosition(int index, long position) {
        EventTimes eventTimes = mVideoEventTimes.get(index, new EventTimes(System.currentTimeMillis()));
        eventTimes.finalPosition = position;
    }

    /**
     * Landscape shows the close icon and player info, and portrait shows the fullscreen icon and
     * hides the info; any other orientation leaves both unchanged.
     */
    private void updateOrientationUi(int orientation) {
        Debug.v("orientation: %d", orientation);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mFullscreen.setImageResource(R.drawable.ic_fab_close);
                mPlayerInfo.setVisibility(View.VISIBLE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mFullscreen.setImageResource(R.drawable.icon_fullscreen);
                mPlayerInfo.setVisibility(View.GONE);
                break;
        }
    }

    // AssetDescriptionChildNotifications

    @Override
    public void contentSourceUpdated() {
        // Host notifications the player does not act on; they are only logged.
        Debug.v();
    }

    @Override
    public void indexUpdated() {
        Debug.v();
    }

    @Override
    public void assetViewsUpdated() {
        Debug.v();
    }

    /**
     * Refreshes the vote buttons from the current asset's rating, passing null when there is no
     * controller or matching asset.
     */
    @Override
    public void ratingUpdated() {
        Debug.v();
        AttachmentAsset attachmentAsset = getCurrentAsset();
        Integer rating = (attachmentAsset != null) ? attachmentAsset.getRatingState().getRating() : null;
        RatingHelper.updateUpDownRatingUI(mUpvote, mDownvote, rating);
    }

    /**
     * Reports ENDED for the current item before stopping so time spent and position are saved.
     * Stopping moves the player to idle, which onPlaybackStateChanged answers by calling finish.
     */
    @Override
    public void notifyFinish() {
        Debug.v();
        if (mMediaController != null) {
            Debug.v("Stopping player");
            playerStateChanged(PlayerState.ENDED, mMediaController.getCurrentMediaItemIndex());
            mMediaController.stop();
        }
    }

    // Player.Listener

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Debug.v("playbackState: %d", playbackState);
        // Idle and ended both end the session through finish; ready hands the current
        // playWhenReady to onPlayerReady, and buffering is only logged.
        switch (playbackState) {
            case Player.STATE_IDLE:
                Debug.v("Player is idle.");
                finish();
                break;
            case Player.STATE_BUFFERING:
                Debug.v("Player is buffering.");
                break;
            case Player.STATE_READY:
                Debug.v("Player is ready to play.");
                boolean playerWhenReady = mMediaController.getPlayWhenReady();
                onPlayerReady(playerWhenReady);
                break;
            case Player.STATE_ENDED:
                Debug.v("Player ended playback.");
                finish();
                break;
        }
    }

    /**
     * Reacts only while ready, so play/pause toggles during buffering are handled when the ready
     * state arrives.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Debug.v("playWhenReady: %b; reason: %d", playWhenReady, reason);
        if (mMediaController.getPlaybackState() == Player.STATE_READY) {
            onPlayerReady(playWhenReady);
        }
    }

    /**
     * Auto transitions and item-changing seeks both end the old item and announce the new one; any
     * other reason is ignored.
     */
    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                                        @NonNull Player.PositionInfo newPosition,
                                        int reason) {
        Debug.v("reason: %d", reason);
        switch (reason) {
            // Tries to jump the new item to its saved progress first. The old item's end position
            // is set to its duration because it played to the end, and both events are sent only
            // when the old item maps to an asset.
            case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
                Debug.v("Player is in transition to the next track");
                startNextAttachmentInProgress(newPosition.mediaItemIndex);

                AttachmentAsset attachmentAsset = getAssetAtIndex(oldPosition.mediaItemIndex);
                if (attachmentAsset != null) {
                    long duration = attachmentAsset.getDuration();
                    setEndPosition(oldPosition.mediaItemIndex, duration);
                    playerStateChanged(PlayerState.ENDED, oldPosition.mediaItemIndex);
                    playerStateChanged(PlayerState.STARTED, newPosition.mediaItemIndex);
                }
                break;
            // Any seek turns playback back on, which also undoes the paused seeks made by the
            // start-next methods.
            case Player.DISCONTINUITY_REASON_SEEK:
                Debug.v("Player is in seek");
                mMediaController.setPlayWhenReady(true);
                Debug.v("oldIndex: %d, newIndex: %d", oldPosition.mediaItemIndex, newPosition.mediaItemIndex);

                // Seeks inside one item send nothing here because the forwarding player already
                // reported them, and no events are sent while idle.
                if (mMediaController.getPlaybackState() != Player.STATE_IDLE) {
                    if (oldPosition.mediaItemIndex < newPosition.mediaItemIndex) {
                        playerStateChanged(PlayerState.ENDED, oldPosition.mediaItemIndex);
                        playerStateChanged(PlayerState.NEXT, newPosition.mediaItemIndex);

                    } else if (oldPosition.mediaItemIndex > newPosition.mediaItemIndex) {
                        playerStateChanged(PlayerState.ENDED, oldPosition.mediaItemIndex);
                        playerStateChanged(PlayerState.PREVIOUS, newPosition.mediaItemIndex);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Playback errors are shown to the user only; they are not reported as a state change.
     */
    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        Debug.v("error: %s", error);
        Toast.makeText(activityContext, R.string.player_error_unable_to_play, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the new title at once and clears old artwork, then loads the artwork URI
     * asynchronously with Glide.
     */
    @Override
    @OptIn(markerClass = UnstableApi.class)
    public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        Debug.v("mediaMetaData: %s", mediaMetadata);
        mPlayerTitle.setText(mediaMetadata.title);

        mPlayerView.setDefaultArtwork(null);
        Glide.with(activityContext).asDrawable().load(mediaMetadata.artworkUri).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Applies the loaded image only if the view still exists and the title still
                // matches, so a late load for a previous track does not overwrite the current one.
                if (getPlayerView(PlayerFragment.this) != null
                        && getPlayerTitle(PlayerFragment.this).getText().equals(mediaMetadata.title)) {
                    getPlayerView(PlayerFragment.this).setDefaultArtwork(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    // PlayerView.ControllerVisibilityListener

    @Override
    public void onVisibilityChanged(int visibility) {
        Debug.v("visibility: %d", visibility);
        // The overlay shows and hides together with the playback controls.
        if (mPlayerOverlay != null) {
            mPlayerOverlay.setVisibility(visibility);
        }
    }

    // Static accessors used by inner classes

    public static PlayerView getPlayerView(PlayerFragment mPlayerFragment) {
        // Static accessors let the anonymous player and Glide target reach fragment members
        // through an explicit fragment reference.
        return mPlayerFragment.mPlayerView;
    }

    public static TextView getPlayerTitle(PlayerFragment mPlayerFragment) {
        return mPlayerFragment.mPlayerTitle;
    }

    /**
     * Returns true when the item was moved to its saved progress, in which case the caller skips
     * its default next-item seek.
     */
    public static boolean tryStartNextAttachment(PlayerFragment mPlayerFragment, int index) {
        return mPlayerFragment.startNextAttachmentInProgress(index);
    }

    public static void notifyPlayerStateChanged(PlayerFragment mPlayerFragment, int playerState, int index) {
        mPlayerFragment.playerStateChanged(playerState, index);
    }

    public static void applyEndPosition(PlayerFragment mPlayerFragment, int index, long contentPosition) {
        mPlayerFragment.setEndPosition(index, contentPosition);
    }

    public static long getStartPositionFor(PlayerFragment mPlayerFragment, int index) {
        return mPlayerFragment.getStartPosition(index);
    }
}
