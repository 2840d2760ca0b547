/*
 * Checks that a topic's bookmark, up-vote and note persist across signing out and back in. The
 * test signs in, opens a topic through FragmentFactory, and sets all three from the topic screen.
 * It then signs out, closes every activity and starts fresh with the same account. AppTestSupport
 * provides sign-in, waiting for screens and settling the looper; openTopic builds the navigation
 * item that leads to the topic.
 */
package com.qualadex.android.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.model.NavigationItemAsset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A topic's bookmark, note and up/down rating: made on the topic's screen, they go up when the
 * user signs out and come back, shown on the topic, after signing in again on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesBookmarksRatingsTest {

    @Rule
    public AppTestSupport app = new AppTestSupport();

    @Test
    public void aTopicsBookmarkNoteAndRatingSurviveSigningOutAndIn() {
        Activity topic = openTopic(app.startAtHome("demo@users.example", "demo1234"));
        View bookmark = topic.getWindow().getDecorView().findViewWithTag("create_bookmark");
        ImageView upvote = topic.findViewById(R.id.upvote);
        // A fresh user starts with nothing bookmarked or voted, and the note marker is hidden.
        assertFalse(bookmark.isSelected());
        assertFalse(upvote.isSelected());
        assertEquals(View.GONE, topic.findViewById(R.id.image_note).getVisibility());
        // the menu card's divider is at its top: no empty band above it
        View divider = topic.findViewById(R.id.view_topic_divider);
        // The divider's top equals its parent's top padding, which means nothing is laid out above
        // it in that card.
        assertEquals(((View) divider.getParent()).getPaddingTop(), divider.getTop());
        // The up-vote's current drawable is saved now, so that after the vote it can be compared
        // by identity to see the icon change.
        Drawable notVoted = upvote.getDrawable().getCurrent();

        bookmark.performClick();
        upvote.performClick();
        topic.getWindow().getDecorView().findViewWithTag("create_note").performClick();
        // Settling lets the note dialog open, so getLatestDialog returns it rather than an older
        // dialog.
        app.settle();
        Dialog note = ShadowDialog.getLatestDialog();
        // The title is built from the topic name that openTopic set.
        assertEquals("Create a note for Heart Basics", ((TextView) note.findViewById(R.id.title)).getText().toString());
        assertEquals(topic.getString(R.string.submit), ((TextView) note.findViewById(R.id.button_submit)).getText().toString());
        assertNotNull(((ImageView) note.findViewById(R.id.close)).getDrawable());
        ((EditText) note.findViewById(R.id.text_input)).setText("Apex at the fifth intercostal space");
        note.findViewById(R.id.button_submit).performClick();
        // Settling lets the submit and the earlier clicks take effect before the states are
        // checked.
        app.settle();
        assertTrue(bookmark.isSelected());
        assertTrue(upvote.isSelected());
        assertNotSame(notVoted, upvote.getDrawable().getCurrent());
        // the topic's markers show: the bookmark's icon and the note's
        assertNotNull(((ImageView) topic.findViewById(R.id.image_bookmark)).getDrawable());
        View noteMarker = topic.findViewById(R.id.image_note);
        // The note marker must be fully on screen and carry a foreground.
        assertTrue(AppTestSupport.shownWhole(noteMarker) && noteMarker.getForeground() != null);

        // Signing out sends the states up and takes them off the device; they come back with the user.
        UserUtils.logout(topic);
        app.waitForScreen(UserAccountActivity.class);
        // An active user of 0 means nobody is signed in after logout.
        assertEquals(0, UserHelper.getActiveUser(app.app()));
        // Every activity is finished so the next start is a fresh launch, not a return to an
        // existing screen.
        app.shown().forEach(Activity::finish);
        app.waitFor("the app to close", () -> app.current() == null);
        topic = openTopic(app.startAtHome("demo@users.example", "demo1234"));
        // These states come back only after signing in again.
        assertTrue(topic.getWindow().getDecorView().findViewWithTag("create_bookmark").isSelected());
        assertTrue(topic.findViewById(R.id.upvote).isSelected());
        View noteIcon = topic.findViewById(R.id.image_note);
        assertEquals(View.VISIBLE, noteIcon.getVisibility());
        // Tapping the marker of an existing note opens the note's own dialog, which has a
        // different title and a delete button.
        noteIcon.performClick();
        app.settle();
        note = ShadowDialog.getLatestDialog();
        assertEquals("Note for Heart Basics", ((TextView) note.findViewById(R.id.title)).getText().toString());
        assertEquals("Apex at the fifth intercostal space", ((EditText) note.findViewById(R.id.text_input)).getText().toString());
        assertNotNull(((ImageView) note.findViewById(R.id.button_delete)).getDrawable());
    }

    /**
     * The topic is identified by id 204 and the type "topic". The name set here is the one the
     * note dialog titles show.
     */
    private Activity openTopic(Activity from) {
        NavigationItemAsset item = new NavigationItemAsset(204, "topic");
        item.setName("Heart Basics");
        FragmentFactory.setFragment(from, item);
        return app.waitForScreen(ViewActivity.class);
    }
}
