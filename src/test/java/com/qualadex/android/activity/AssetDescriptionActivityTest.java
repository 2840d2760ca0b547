/*
 * Walks from the study section into the media library and opens its audio, video and image
 * attachments, checking what each screen shows and that each control responds. Before each test a
 * MediaService is created and bound, so the header player's controller can connect. A listener on
 * the session's player records the last item the app switched to and any playback error, and
 * playing() reads both once the player has loaded. The service is destroyed after each test.
 */
package com.qualadex.android.activity;

import static com.qualadex.android.activity.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.session.MediaSessionService;
import androidx.media3.ui.PlayerView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.MediaService;
import com.qualadex.android.R;
import com.qualadex.android.dialog.ImagesDialogFragment;
import com.qualadex.android.fragment.PlayerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/**
 * The media library's attachments: audio and video open the header player with their own media
 * item (played by MediaService) above the description (turned to landscape, the player alone with
 * its bookmark and votes), an image opens full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetDescriptionActivityTest {

    /**
     * Supplies the running app and the helpers used throughout: current, settle, waitFor, turn and
     * pressBack.
     */
    @Rule
    public AppTestSupport app = new AppTestSupport();

    /**
     * Created and bound in bindTheMediaService, destroyed in stopTheMediaService.
     */
    private ServiceController<MediaService> mediaService;

    /** The item the app last put the service's player on (not the playlist's own advance). */
    private String started;
    /**
     * The last playback error from the service's player; it stays null while playback works, and
     * playing asserts exactly that.
     */
    private PlaybackException error;

    @Before
    public void bindTheMediaService() {
        mediaService = bindMediaService(app);
        // onGetSession(null) reaches the same session the bind hands out, so this listener watches
        // the player the screen's controller drives.
        mediaService.get().onGetSession(null).getPlayer().addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // A null item comes with an emptied playlist and is ignored, so started keeps the
                // last real item.
                if (mediaItem != null && reason != Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                    started = mediaItem.mediaId;
                }
            }

            @Override
            public void onPlayerError(PlaybackException playbackException) {
                error = playbackException;
            }
        });
    }

    /** Robolectric binds no service by itself: a bind to the media service reaches its session. */
    public static ServiceController<MediaService> bindMediaService(AppTestSupport app) {
        // The service is only created, not started; its onBind with the session service action
        // returns the binder, and registering it under the service's component name makes the
        // app's bindService receive it.
        ServiceController<MediaService> mediaService = Robolectric.buildService(MediaService.class).create();
        shadowOf(app.app()).setComponentNameAndServiceForBindService(new ComponentName(app.app(), MediaService.class),
                mediaService.get().onBind(new Intent(MediaSessionService.SERVICE_INTERFACE)));
        return mediaService;
    }

    @After
    public void stopTheMediaService() {
        // Ends the service built for this test; the next test builds its own in
        // bindTheMediaService.
        mediaService.destroy();
    }

    @Test
    public void audioVideoAndImageAttachmentsOpen() {
        // openStudyItem reaches the study section; the tap then opens the media library list, kept
        // so later Back presses can be checked against it.
        StudyScreens.openStudyItem(app, "Media Library");
        tap(app, "Media Library");
        Activity list = app.current();

        AssetDescriptionActivity audio = open("Heart Sounds");
        // The header player must have started on this row's own item rather than another item of
        // the list.
        assertEquals("9002", playing(audio));
        app.settle();
        // the description shows under the player
        assertTrue(audio.findViewById(R.id.container_content).getHeight() > 0);
        assertNotNull(AppTestSupport.findShownText(audio.getWindow().getDecorView(), "Normal S1 and S2"));
        // turned to landscape in a 320dp-high window, the player's bookmark, votes and full screen
        // show whole with their images beside the question in words; a tap shows the new state
        app.turn("w470dp-h320dp-land");
        View player = audio.getSupportFragmentManager().findFragmentById(R.id.container_header).requireView();
        // Each control must be wholly on screen and carry an image; a clipped or empty control
        // fails.
        for (int id : new int[]{R.id.image_bookmark, R.id.upvote, R.id.downvote, R.id.fullscreen}) {
            ImageView control = player.findViewById(id);
            assertTrue(AppTestSupport.shownWhole(control) && control.getDrawable() != null);
        }
        assertEquals(audio.getString(R.string.was_this_helpful), ((TextView) player.findViewById(R.id.was_this_helpful)).getText().toString());
        ImageView bookmark = player.findViewById(R.id.image_bookmark);
        ImageView upvote = player.findViewById(R.id.upvote);
        // getCurrent returns the drawable shown for the present state, so the same object after
        // the clicks would mean the bookmark or vote did not change state.
        Drawable notBookmarked = bookmark.getDrawable().getCurrent();
        Drawable notVoted = upvote.getDrawable().getCurrent();
        // The bookmark takes its click on its holder view, while the upvote takes it on its own
        // image.
        player.findViewById(R.id.image_bookmark_holder).performClick();
        upvote.performClick();
        app.settle();
        assertNotSame(notBookmarked, bookmark.getDrawable().getCurrent());
        assertNotSame(notVoted, upvote.getDrawable().getCurrent());
        // Turning back to portrait before leaving gives the later screens the portrait
        // configuration.
        app.turn("w320dp-h470dp-port");
        app.pressBack();
        app.waitFor("the list again", () -> app.current() == list);
        app.settle();

        // The second row must also start its own item; open returns before settling, so playing
        // reads the player before it can move on.
        assertEquals("9004", playing(open("ECG Lesson")));
        app.pressBack();
        app.waitFor("the list again", () -> app.current() == list);
        app.settle();

        // The image row is tapped by text, which climbs to its clickable holder; an image screen
        // hides the header player and shows only the description.
        tap(app, "Heart Diagram");
        AssetDescriptionActivity image = app.waitForScreen(AssetDescriptionActivity.class);
        assertTrue(image.findViewById(R.id.container_header).getVisibility() != View.VISIBLE);
        assertTrue(image.findViewById(R.id.container_content).getHeight() > 0);
        // A click on the preview opens ImagesDialogFragment, looked up by the tag of its simple
        // class name.
        image.findViewById(R.id.preview_attachment_holder).performClick();
        app.settle();
        DialogFragment full = (DialogFragment) ((FragmentActivity) image).getSupportFragmentManager()
                .findFragmentByTag(ImagesDialogFragment.class.getSimpleName());
        assertNotNull("the image full screen", full);
        ImageView photo = full.requireView().findViewById(R.id.image);
        // The image loads later, so the test waits for a drawable before reading the overlay.
        app.waitFor("the image loaded", () -> photo.getDrawable() != null);
        // over it the close button's icon and the pinch hint; the failed load's notice stays hidden
        assertNotNull(((ImageView) full.requireView().findViewById(R.id.btn_close)).getDrawable());
        List<String> shown = AppTestSupport.visibleText(full.requireView());
        assertTrue(shown.toString(), shown.contains(image.getString(R.string.lbl_pinch_drag))
                && !shown.contains(image.getString(R.string.unable_to_download_images)));
    }

    /**
     * Taps the row, and returns the description screen once in front, before the app settles: its
     * player plays on the fake clock, and may reach the next item of the list while text changes.
     */
    private AssetDescriptionActivity open(String row) {
        // StudyScreens.clickable gives the row's clickable view, whose click starts the
        // description activity.
        StudyScreens.clickable(app, row).performClick();
        app.waitFor("the description", () -> app.current() instanceof AssetDescriptionActivity);
        return (AssetDescriptionActivity) app.current();
    }

    /**
     * The media id of the item the header player was started on (from there the list plays on),
     * once its controller is connected and the item's source has loaded without an error; the
     * player is then paused, so that it stays on that item while the app settles.
     */
    private String playing(AssetDescriptionActivity screen) {
        // Audio and video put a PlayerFragment in the header container; null here means the
        // attachment opened no player.
        PlayerFragment player = (PlayerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container_header);
        assertNotNull("a header player", player);
        PlayerView view = find(player.requireView());
        // A duration of TIME_UNSET means the source is not yet prepared, so waiting for a real
        // duration makes sure the item loaded before error is checked.
        app.waitFor("the player's loaded media item", () -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null
                && view.getPlayer().getDuration() != C.TIME_UNSET);
        assertNull(String.valueOf(error), error);
        // Pausing holds the player on the same item while the app settles afterwards.
        view.getPlayer().pause();
        return started;
    }

    /**
     * Depth-first search for the first PlayerView in the tree, the root included; returns null
     * when there is none.
     */
    private static PlayerView find(View view) {
        if (view instanceof PlayerView) {
            return (PlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlayerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
