/*
 * Plays a list of attachment assets in one ExoPlayer playlist, starts each track from its saved
 * timestamp, and reports playback events to analytics. onCreate builds one progressive source per
 * asset, and initPlayer seeks to the start window and prepares. Player state callbacks, position
 * discontinuities and a control dispatcher that intercepts seeks all feed playerStateChanged. That
 * method keeps per-window listening time in mVideoEventTimes and tracks an event named by the
 * state's string resource; on ENDED it also writes elapsed seconds and the last position back to
 * the asset's saved state. Preview images load on a background thread through BitmapLoaderTask and
 * a static LRU cache, and are applied to the view or the notification only if their window is
 * still current.
 */
package com.qualadex.android.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.App;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.AttachmentState;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PlayerActivity extends BaseActivity implements Player.EventListener,
        PlayerControlView.VisibilityListener {

    /**
     * Each state is a string resource id, so the state passed to playerStateChanged is also the
     * event handed to Analytics.trackEvent.
     */
    @IntDef({PlayerState.STARTED, PlayerState.RESUME, PlayerState.PAUSE, PlayerState.REWIND,
            PlayerState.FAST_FORWARD, PlayerState.PREVIOUS, PlayerState.NEXT, PlayerState.ENDED})
    private @interface PlayerState {
        int STARTED = R.string.event_viewed_av_track;
        int RESUME = R.string.event_tapped_on_play_button_on_av_track;
        int PAUSE = R.string.event_tapped_on_pause_button_on_av_track;
        int REWIND = R.string.event_jumped_av_backwards;
        int FAST_FORWARD = R.string.event_jumped_av_forward;
        int PREVIOUS = R.string.event_tapped_on_previous_av_track;
        int NEXT = R.string.event_tapped_on_next_av_track;
        int ENDED = R.string.event_ended_av_track;
    }

    /**
     * Read from the navigation item's extra bundle in onCreate to pick the first track; a missing
     * key starts at index 0.
     */
    public final static String KEY_INDEX = "index";

    private ConcatenatingMediaSource mMediaSource;
    private PlayerNotificationManager mPlayerNotificationManager;
    private SimpleExoPlayer mPlayer;
    private PlayerView mPlayerView;
    /**
     * Keyed by window index; holds wall-clock listening time for a track between its STARTED and
     * ENDED events.
     */
    private SparseArray<EventTimes> mVideoEventTimes = new SparseArray<>();
    /**
     * Last state given to playerStateChanged; onPlayerStateChanged reads it to decide whether a
     * READY state means a resume or a fresh track start.
     */
    @PlayerState
    private int mCurrentState = PlayerState.STARTED;
    /**
     * Window whose listening time is being measured; also the window initPlayer reopens after the
     * player has been destroyed.
     */
    private int mStartWindow = 0;
    private TextView mPlayerTitle;
    private View mPlayerOverlay;
    /**
     * Static, so it is shared by all instances, but each onCreate replaces it with a new, empty
     * cache; sizes are counted in kilobytes.
     */
    private static LruCache<String, Bitmap> sBitmapCache;

    private static void addBitmapToCache(String key, Bitmap bitmap) {
        Debug.v("key: %s", key);
        sBitmapCache.put(key, bitmap);
    }

    /**
     * Saves the current window before release so a later initPlayer reopens the same track, and
     * detaches the notification manager from the released player.
     */
    private void destroyPlayer() {
        Debug.v();

        if (mPlayer != null) {
            mStartWindow = mPlayer.getCurrentWindowIndex();
            mPlayer.release();
            mPlayer = null;
            mPlayerNotificationManager.setPlayer(null);
        }
    }

    private static Bitmap getBitmapFromCache(String key) {
        Debug.v("key: %s", key);
        return sBitmapCache.get(key);
    }

    /**
     * Only a null custom name falls back to the asset name; an empty one is returned as is, while
     * the analytics title in playerStateChanged also falls back when it is empty.
     */
    @Nullable
    private String getPlayerTitle(@NonNull AttachmentAsset asset) {
        return (asset.getCustomName() == null) ? asset.getName() : asset.getCustomName();
    }

    /**
     * Converts the saved timestamp from seconds to milliseconds and uses it only while it is below
     * the asset duration. Example: a saved 90 gives 90000; with a duration of 120000 playback
     * starts at 90000, with 60000 it starts at 0.
     */
    private long getStartPosition(int index) {
        long startPosition = 0;
        AttachmentAsset asset = (AttachmentAsset) mAssets.get(index);
        long duration = asset.getDuration();
        // A null timestamp means no position was ever saved, so the track starts at 0.
        Integer timestamp = asset.getAttachmentState().getCurrentTimestamp();
        long window = (timestamp != null) ? TimeUnit.SECONDS.toMillis(timestamp) : 0;

        if (duration > window) {
            startPosition = window;
        }

        return startPosition;
    }

    /**
     * The player and its listeners are built only while mPlayer is null, but the seek and prepare
     * run on every call. prepare is told not to reset the position, so the seek made just before
     * it is kept.
     */
    private void initPlayer() {
        Debug.v("player: %s", mPlayer);

        if (mPlayer == null) {
            mPlayer = new SimpleExoPlayer.Builder(mContext).build();
            mPlayer.setPlayWhenReady(true);
            mPlayer.addListener(this);
            mPlayerView.setPlayer(mPlayer);
            mPlayerView.setControllerVisibilityListener(this);
            // Every seek from the controls passes through here. When the window changes, the old
            // window's content position is recorded as its final position, and the requested
            // position is replaced by the new window's saved start. Within one window the
            // requested position is kept, and the event is FAST_FORWARD if the target lies past
            // the current position, otherwise REWIND. Example: at 30000, a seek to 45000 is
            // FAST_FORWARD, a seek to 15000 is REWIND, and a seek to 30000 is also REWIND.
            mPlayerView.setControlDispatcher(new DefaultControlDispatcher() {
                @Override
                public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                    int index = player.getCurrentWindowIndex();
                    boolean windowChanged = index != windowIndex;
                    long endPosition = windowChanged ? player.getContentPosition() : positionMs;
                    setEndPosition(index, endPosition);

                    long startPosition;
                    if (windowChanged) {
                        startPosition = getStartPosition(windowIndex);
                    } else {
                        startPosition = positionMs;
                        playerStateChanged((player.getContentPosition() < positionMs) ? PlayerState.FAST_FORWARD : PlayerState.REWIND, index);
                    }

                    return super.dispatchSeekTo(player, windowIndex, startPosition);
                }
            });
            mPlayerNotificationManager.setPlayer(mPlayer);
        }

        mPlayer.seekTo(mStartWindow, getStartPosition(mStartWindow));
        mPlayer.prepare(mMediaSource, false, false);
    }

    /**
     * Drops the bitmap when the player or view is gone or the user has moved to another window, so
     * a late download does not show another track's art.
     */
    private void applyArtwork(Bitmap bitmap, int windowIndex) {
        Debug.v();

        if (mContext != null && mPlayer != null && mPlayerView != null && windowIndex == mPlayer.getCurrentWindowIndex()) {
            Drawable artwork = new BitmapDrawable(getResources(), bitmap);
            mPlayerView.setDefaultArtwork(artwork);
        }
    }

    /**
     * Sets mCurrentState, updates the timing entry of mStartWindow, then builds the event from the
     * asset at index, which can differ from mStartWindow. Example: STARTED at t=1000 and PAUSE at
     * t=61000 give a timeTotal of 60000. RESUME at t=70000 resets timeStart to 70000. ENDED at
     * t=100000 adds 30000, so the total is 90000 ms and 90 seconds are reported.
     */
    private void playerStateChanged(@PlayerState int state, int index) {
        Debug.v();
        mCurrentState = state;

        long contentPosition = mPlayer.getContentPosition();
        Boolean returnedTo = null;
        Long timeSpentSeconds = null;

        switch (state) {
            case PlayerState.STARTED:
                Debug.v("Player event started");
                mStartWindow = index;
                long timeStart = System.currentTimeMillis();
                // SparseArray.get with a default does not insert anything, so append stores the
                // new entry; an existing entry is kept with its original timeStart.
                EventTimes eventTimes = mVideoEventTimes.get(mStartWindow, new EventTimes(timeStart));
                mVideoEventTimes.append(mStartWindow, eventTimes);
                AttachmentState attachmentState = ((AttachmentAsset) mAssets.get(mStartWindow)).getAttachmentState();
                // True when the asset already had a saved timestamp, which means this track is
                // being returned to.
                returnedTo = attachmentState.getCurrentTimestamp() != null;
                // The artwork is applied only if this window is still current when the download
                // finishes.
                setPreviewImage(index, PlayerActivity.this::applyArtwork);
                break;

            case PlayerState.RESUME:
                Debug.v("Player event resumed");
                timeStart = System.currentTimeMillis();
                eventTimes = mVideoEventTimes.get(mStartWindow, new EventTimes(timeStart));
                // If there was no pause, the interval since the last start is added before
                // timeStart is reset, for example when READY follows a seek.
                if (!eventTimes.paused) {
                    eventTimes.timeTotal += timeStart - eventTimes.timeStart;
                }
                eventTimes.paused = false;
                eventTimes.timeStart = timeStart;
                mVideoEventTimes.append(mStartWindow, eventTimes);
                break;

            case PlayerState.PAUSE:
                Debug.v("Player event paused");
                long timeEnd = System.currentTimeMillis();
                eventTimes = mVideoEventTimes.get(mStartWindow, new EventTimes(timeEnd));
                eventTimes.timeTotal += timeEnd - eventTimes.timeStart;
                eventTimes.paused = true;
                mVideoEventTimes.append(mStartWindow, eventTimes);
                break;

            case PlayerState.REWIND:
                Debug.v("Player event rewind");
                break;

            case PlayerState.FAST_FORWARD:
                Debug.v("Player event fast forward");
                break;

            case PlayerState.PREVIOUS:
                Debug.v("Player event previous");
                // Clears the previous track's image; the new one is loaded by the STARTED event
                // that follows.
                mPlayerView.setDefaultArtwork((Drawable) null);
                break;

            case PlayerState.NEXT:
                Debug.v("Player event next");
                mPlayerView.setDefaultArtwork((Drawable) null);
                break;

            case PlayerState.ENDED:
                Debug.v("Player event ended");
                timeEnd = System.currentTimeMillis();
                // Adds any running interval, removes the entry, and truncates the total to whole
                // seconds, so 1999 ms counts as 1.
                eventTimes = mVideoEventTimes.get(mStartWindow, new EventTimes(timeEnd));
                if (!eventTimes.paused) {
                    eventTimes.timeTotal += timeEnd - eventTimes.timeStart;
                }
                mVideoEventTimes.remove(mStartWindow);
                timeSpentSeconds = TimeUnit.MILLISECONDS.toSeconds(eventTimes.timeTotal);
                // Once the player has moved to another window, the live position belongs to the
                // new track, so the final position stored on the timing entry is used.
                contentPosition = (mStartWindow == mPlayer.getCurrentWindowIndex()) ? contentPosition : eventTimes.finalPosition;
                break;

            default:
                break;
        }

        AttachmentAsset asset = (AttachmentAsset) mAssets.get(index);
        mPlayerTitle.setText(getPlayerTitle(asset));

        // The properties are copied into a new HashMap, so the puts below do not change the
        // asset's own map.
        Map<String, String> params = new HashMap<>(asset.getSourceProperties());
        params.put(mContext.getString(R.string.property_av_id), String.valueOf(asset.getId()));
        params.put(mContext.getString(R.string.property_av_title), !TextUtils.isEmpty(asset.getCustomName()) ? asset.getCustomName() : asset.getName());
        // Autoplay is reported as true for every event, and the timestamp is the content position
        // in milliseconds.
        params.put(mContext.getString(R.string.property_av_autoplay), String.valueOf(true));
        params.put(mContext.getString(R.string.property_av_timestamp), String.valueOf(contentPosition));

        if (returnedTo != null) {
            params.put(mContext.getString(R.string.property_returned_to), String.valueOf(returnedTo));
        }

        // Only ENDED sets timeSpentSeconds, so the saved state is written only then. Elapsed
        // seconds accumulate, and the position is stored in seconds for getStartPosition to
        // convert back: 45800 ms is saved as 45 and resumes at 45000.
        if (timeSpentSeconds != null) {
            params.put(mContext.getString(R.string.property_time_spent_listening), String.valueOf(timeSpentSeconds));
            AttachmentState attachmentState = asset.getAttachmentState();
            attachmentState.setAttachmentId(asset.getId());
            attachmentState.setElapsedSeconds(attachmentState.getElapsedSeconds() + timeSpentSeconds.intValue());
            attachmentState.setCurrentTimestamp((int) TimeUnit.MILLISECONDS.toSeconds(contentPosition));
            attachmentState.setMobileCreatedAt(System.currentTimeMillis());
            AssetHelper.saveState(mContext, attachmentState);
        }

        Analytics.getInstance().trackEvent(state, params);
    }

    /**
     * Takes effect only when the window already has a timing entry, because the default object
     * returned by get is not stored.
     */
    private void setEndPosition(int index, long endPosition) {
        EventTimes eventTimes = mVideoEventTimes.get(index, new EventTimes(System.currentTimeMillis()));
        eventTimes.finalPosition = endPosition;
    }

    /**
     * A custom image URL is preferred over the derived preview URL. When neither exists, no task
     * starts and the callback is never called.
     */
    private void setPreviewImage(int currentWindowIndex, BitmapNotification bitmapNotification) {
        Debug.v("currentWindowIndex: %d", currentWindowIndex);

        AttachmentAsset asset = (AttachmentAsset) mAssets.get(currentWindowIndex);
        String imagePreviewUrl = asset.getCustomImageUrl();

        if (TextUtils.isEmpty(imagePreviewUrl)) {
            imagePreviewUrl = Utils.getImagePreviewUrl(mContext, asset, 1);
        }

        if (!TextUtils.isEmpty(imagePreviewUrl)) {
            new BitmapLoaderTask(bitmapNotification, currentWindowIndex).execute(imagePreviewUrl);
        }
    }

    /**
     * Records ENDED for the current window as the activity closes. Both STATE_ENDED and STATE_IDLE
     * reach this method through onPlayerStateChanged.
     */
    @Override
    public void finish() {
        super.finish();
        Debug.v();
        playerStateChanged(PlayerState.ENDED, mPlayer.getCurrentWindowIndex());
    }

    @Override
    public int getContentView() {
        return R.layout.activity_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        final int MEMORY_DIVISOR = 8;
        // The limit is one eighth of the maximum heap in kilobytes, and sizeOf also returns
        // kilobytes, so the units match. Example: a 256 MB heap gives 262144 KB, and a limit of
        // 32768.
        sBitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024) / MEMORY_DIVISOR) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        mStartWindow = mNavigationItemAsset.getExtraBundle().getInt(KEY_INDEX, 0);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, getString(R.string.app_name)));
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();

        for (Asset asset : mAssets) {
            Debug.v("asset: %s", asset);
            // One source per asset, in order, so each window index equals the asset's index in
            // mAssets; every mAssets.get(windowIndex) cast in this class relies on that.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(((AttachmentAsset) asset).getUrl()));
            concatenatingMediaSource.addMediaSource(mediaSource);
        }

        mMediaSource = concatenatingMediaSource;
        Debug.v("index: %d, size: %d", mStartWindow, mMediaSource.getSize());
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.requestFocus();
        mPlayerOverlay = findViewById(R.id.player_overlay);
        mPlayerTitle = findViewById(R.id.player_title);
        // Channel id and notification id 0 for the media notification; the adapter supplies its
        // title, text, icon and tap intent.
        mPlayerNotificationManager = new PlayerNotificationManager(mContext, "hlt_notification_channel_player", 0, new DescriptionAdapter());
        mPlayerNotificationManager.setSmallIcon(R.drawable.ic_notification);
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Debug.v();
        destroyPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Debug.v("error: %s", error);
        Toast.makeText(mContext, R.string.player_error_unable_to_play, Toast.LENGTH_SHORT).show();
    }

    /**
     * READY with playWhenReady is a RESUME after a pause or an in-track seek, and a STARTED after
     * a track change or the first start. READY without playWhenReady is a PAUSE. After RESUME or
     * ENDED, a READY with playWhenReady emits nothing.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Debug.v("playbackState: %d, playWhenReady: %b", playbackState, playWhenReady);

        switch (playbackState) {
            case Player.STATE_BUFFERING:
                Debug.v("Player is buffering.");
                break;

            case Player.STATE_ENDED:
                Debug.v("Player ended playback.");
                // Reaching the end of the playlist closes the activity, and finish records the
                // ENDED event.
                finish();
                break;

            case Player.STATE_IDLE:
                Debug.v("Player is idle.");
                finish();
                break;

            case Player.STATE_READY:
                Debug.v("Player is ready to play.");
                int newWindowIndex = mPlayer.getCurrentWindowIndex();

                if (playWhenReady) {
                    switch (mCurrentState) {
                        case PlayerState.PAUSE:
                        case PlayerState.REWIND:
                        case PlayerState.FAST_FORWARD:
                            playerStateChanged(PlayerState.RESUME, newWindowIndex);
                            break;

                        case PlayerState.PREVIOUS:
                        case PlayerState.NEXT:
                        case PlayerState.STARTED:
                            playerStateChanged(PlayerState.STARTED, newWindowIndex);
                            break;

                        default:
                            break;
                    }
                } else {
                    playerStateChanged(PlayerState.PAUSE, newWindowIndex);
                }

                break;

            default:
                break;
        }
    }

    /**
     * A period transition is an automatic advance to the next track. If that track has a saved
     * position inside its duration, playback is paused at that position. The previous track then
     * gets ENDED, with its duration as its final position, and the new track gets STARTED.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onPositionDiscontinuity(int reason) {
        Debug.v("reason: %d", reason);

        switch (reason) {
            case Player.DISCONTINUITY_REASON_PERIOD_TRANSITION:
                Debug.v("Player in transition to the next track");
                long endPosition = ((AttachmentAsset) mAssets.get(mPlayer.getCurrentWindowIndex())).getDuration();
                long startPosition = getStartPosition(mPlayer.getCurrentWindowIndex());

                if (startPosition > 0 && startPosition < endPosition) {
                    mPlayer.setPlayWhenReady(false);
                    mPlayer.seekTo(mPlayer.getCurrentWindowIndex(), startPosition);
                }

                endPosition = ((AttachmentAsset) mAssets.get(mPlayer.getPreviousWindowIndex())).getDuration();
                setEndPosition(mPlayer.getPreviousWindowIndex(), endPosition);
                playerStateChanged(PlayerState.ENDED, mPlayer.getPreviousWindowIndex());
                playerStateChanged(PlayerState.STARTED, mPlayer.getCurrentWindowIndex());
                break;

            // Playback is resumed, and mStartWindow, still the old timed window, is compared with
            // the new one. Example: moving from 2 to 3 gives ENDED for window 2 (the one before 3)
            // and NEXT with index 2. The READY that follows then sees NEXT and emits STARTED for
            // 3. A seek within one window emits neither event.
            case Player.DISCONTINUITY_REASON_SEEK:
                Debug.v("Player is in seek");
                mPlayer.setPlayWhenReady(true);
                int currentWindowIndex = mPlayer.getCurrentWindowIndex();
                Debug.v("mStartWindow: %d, currentIndex: %d", mStartWindow, currentWindowIndex);

                if (mStartWindow < currentWindowIndex) {
                    playerStateChanged(PlayerState.ENDED, mPlayer.getPreviousWindowIndex());
                    playerStateChanged(PlayerState.NEXT, mStartWindow);
                } else if (mStartWindow > currentWindowIndex) {
                    playerStateChanged(PlayerState.ENDED, mPlayer.getNextWindowIndex());
                    playerStateChanged(PlayerState.PREVIOUS, mStartWindow);
                }
                break;

            case Player.DISCONTINUITY_REASON_AD_INSERTION:
            case Player.DISCONTINUITY_REASON_INTERNAL:
            case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
            default:
                break;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
    }

    /**
     * The overlay shows and hides with the player controller.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        Debug.v("visibility: %d", visibility);

        if (mPlayerOverlay != null) {
            mPlayerOverlay.setVisibility(visibility);
        }
    }

    /**
     * Supplies the media notification's content; the large icon is loaded asynchronously.
     */
    private class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {
        private void deliverBitmap(PlayerNotificationManager.BitmapCallback bitmapCallback, Bitmap bitmap, int currentWindowIndex) {
            Debug.v();

            // Same guard as applyArtwork, so the notification never receives a bitmap for a window
            // that is no longer playing.
            if (mContext != null && mPlayer != null && mPlayerView != null && currentWindowIndex == mPlayer.getCurrentWindowIndex()) {
                bitmapCallback.onBitmap(bitmap);
            }
        }

        @Nullable
        @Override
        public PendingIntent createCurrentContentIntent(@NonNull Player player) {
            Debug.v();
            // Tapping the notification reopens this activity with its original intent;
            // FLAG_UPDATE_CURRENT updates the extras of an existing pending intent.
            return PendingIntent.getActivity(mContext, 0, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        @Nullable
        @Override
        public Bitmap getCurrentLargeIcon(@NonNull Player player, @NonNull PlayerNotificationManager.BitmapCallback callback) {
            Debug.v();
            int currentWindowIndex = player.getCurrentWindowIndex();
            // Returns null at once and delivers the bitmap later through the callback, as
            // PlayerNotificationManager allows.
            setPreviewImage(currentWindowIndex, (bitmap, index) -> deliverBitmap(callback, bitmap, index));
            return null;
        }

        @Nullable
        @Override
        public String getCurrentContentText(Player player) {
            Debug.v();
            int currentWindowIndex = player.getCurrentWindowIndex();
            AttachmentAsset asset = (AttachmentAsset) mAssets.get(currentWindowIndex);
            return getPlayerTitle(asset);
        }

        @NonNull
        @Override
        public String getCurrentContentTitle(@NonNull Player player) {
            Debug.v();
            // The notification title is the product name, and the content text is the track title.
            return App.getInstance(mContext).getProductName();
        }
    }

    /**
     * Per-window timing record: timeStart is the wall-clock time of the last start or resume,
     * timeTotal the milliseconds listened, and finalPosition the playback position recorded on
     * leaving the window.
     */
    private static class EventTimes {
        public long finalPosition;
        public long timeStart;
        public long timeTotal;
        public boolean paused;

        public EventTimes(long timeStart) {
            this.timeStart = timeStart;
        }

        @NonNull
        @Override
        public String toString() {
            return "timeStart: " + timeStart + ", timeTotal: " + timeTotal + ", finalPosition: " + finalPosition;
        }
    }

    /**
     * The index is the window the image was requested for, so receivers can check it is still
     * current.
     */
    public interface BitmapNotification {
        void onBitmapReady(@NonNull Bitmap bitmap, int index);
    }

    /**
     * Static, so it holds no implicit activity reference, though the callback it stores can refer
     * to the activity.
     */
    static class BitmapLoaderTask extends AsyncTask<String, Void, Bitmap> {
        private BitmapNotification mBitmapNotification;
        private int mWindowIndex;

        private BitmapLoaderTask(BitmapNotification notification, int windowIndex) {
            Debug.v();
            mBitmapNotification = notification;
            mWindowIndex = windowIndex;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Debug.v("url: %s", url);
            // The cache is checked first, keyed by URL. Picasso's get() loads synchronously, which
            // is allowed on this background thread; if it throws, the exception is logged and the
            // bitmap stays null.
            Bitmap bitmap = getBitmapFromCache(url);

            if (bitmap == null) {
                try {
                    bitmap = Picasso.get().load(url).get();
                    addBitmapToCache(url, bitmap);
                } catch (Exception e) {
                    Debug.v(e);
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread and passes the result on with the window index captured when
            // the task was created.
            Debug.v("bitmap: %s", result);

            if (mBitmapNotification != null) {
                mBitmapNotification.onBitmapReady(result, mWindowIndex);
            }
        }
    }
}
