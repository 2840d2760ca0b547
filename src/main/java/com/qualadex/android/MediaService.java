/*
 * Hosts media playback in a service so it goes on while no screen is shown. onCreate builds one
 * ExoPlayer, wraps it in a media session and sets the notification channel. The session's callback
 * fills in playable URIs for items a controller adds. onGetSession hands that single session to
 * every controller. Playback ends with the service: onTaskRemoved stops it when nothing is
 * playing, and onDestroy releases the player and the session.
 */
package com.qualadex.android;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the audio and video of attachments for PlayerFragment's media controller: one ExoPlayer
 * behind a media session, kept playing in the background with its notification on the player
 * channel.
 */
public class MediaService extends MediaSessionService {

    /**
     * Set in onCreate and cleared in onDestroy; null outside that span.
     */
    @Nullable
    private MediaSession mMediaSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing true lets the player handle audio focus itself; the noisy flag pauses playback
        // when audio output turns noisy, such as when headphones are unplugged.
        final ExoPlayer player = new ExoPlayer.Builder(this)
                .setAudioAttributes(AudioAttributes.DEFAULT, true)
                .setHandleAudioBecomingNoisy(true)
                .build();
        mMediaSession = new MediaSession.Builder(this, player)
                .setCallback(new MediaSession.Callback() {
                    @Override
                    public ListenableFuture<List<MediaItem>> onAddMediaItems(MediaSession mediaSession,
                                                                             MediaSession.ControllerInfo controller,
                                                                             List<MediaItem> mediaItems) {
                        // items that come without their URI carry it in their request metadata
                        final List<MediaItem> playable = new ArrayList<>();
                        for (MediaItem mediaItem : mediaItems) {
                            // An item that has no local configuration and no request URI is passed
                            // on unchanged.
                            playable.add(mediaItem.localConfiguration == null && mediaItem.requestMetadata.mediaUri != null
                                    ? mediaItem.buildUpon().setUri(mediaItem.requestMetadata.mediaUri).build() : mediaItem);
                        }
                        // The mapping needs no lookup, so the future is returned already complete.
                        return Futures.immediateFuture(playable);
                    }
                })
                .build();
        // Notifications go to the player channel under its localized name.
        setMediaNotificationProvider(new DefaultMediaNotificationProvider.Builder(this)
                .setChannelId(NotificationHelper.NotificationChannels.PLAYER)
                .setChannelName(R.string.notification_channel_player)
                .build());
    }

    @Nullable
    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        // Every controller gets the same session; after onDestroy this returns null.
        return mMediaSession;
    }

    @Override
    public void onTaskRemoved(@Nullable Intent rootIntent) {
        // nothing left to listen to once the app is gone and playback stopped
        if (mMediaSession == null || !mMediaSession.getPlayer().getPlayWhenReady()
                || mMediaSession.getPlayer().getMediaItemCount() == 0) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (mMediaSession != null) {
            // The session does not release the player it was built with, so the player is released
            // first, then the session.
            mMediaSession.getPlayer().release();
            mMediaSession.release();
            // Cleared so later calls find no session.
            mMediaSession = null;
        }
        super.onDestroy();
    }
}
