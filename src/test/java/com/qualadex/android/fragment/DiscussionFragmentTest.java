package com.qualadex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qualadex.android.AppTestSupport;
import com.qualadex.android.DiscussionHelper;
import com.qualadex.android.R;
import com.qualadex.android.UserUtils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.adapter.DiscussionsAdapter;
import com.qualadex.android.model.DiscussionAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.android.sync.SyncUtils;
import com.qualadex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The old discussion screens, joined where the discussions list opens a flashcard's discussion.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussionFragmentTest {

    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty(NetworkClient.BACKEND_PROPERTY, backend.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty(NetworkClient.BACKEND_PROPERTY);
        backend.stop();
    }

    @Test
    public void aDiscussionOfTheListOpensTheFlashcardsDiscussionAndItsReplyScreen() throws Exception {
        signIn();

        NavigationItemAsset discussions = new NavigationItemAsset();
        discussions.setNavigationDestination("discussions");
        ViewActivity list = Robolectric.buildActivity(ViewActivity.class, intent(discussions)).setup().get();
        RecyclerView rows = view(list, R.id.recycler_view);
        waitFor(() -> rows.getChildCount() > 0);
        // with discussions, the blank state's picture is hidden with it
        assertFalse(view(list, R.id.image).isShown());
        rows.getChildAt(0).performClick();

        // the list's row opens the flashcard's discussion on a screen of its own
        Intent started = shadowOf(list).getNextStartedActivity();
        ViewActivity discussion = Robolectric.buildActivity(ViewActivity.class, started).setup().get();
        assertTrue(fragment(discussion) instanceof DiscussionFragment);
        RecyclerView comments = view(discussion, R.id.recycler_view);
        // the flashcard comes first, the comments below it
        waitFor(() -> comments.getAdapter() != null);
        assertNotNull(scrolledTo(comments, 0, "Right: exertional dyspnea comes first."));
        View comment = scrolledTo(comments, 1, "Dyspnea is the one to watch.");

        // reply takes the discussion's place, close goes back to it
        comment.findViewById(R.id.reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(discussion) instanceof DiscussionReplyFragment);
        assertEquals(context.getString(R.string.replying_to_x, "Dana R"),
                ((TextView) view(discussion, R.id.display_name)).getText().toString());
        view(discussion, R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(discussion) instanceof DiscussionFragment);

        // a reply sent, then closed before the server answers, is posted and the discussion stays
        comment = scrolledTo(comments, 1, "Dyspnea is the one to watch.");
        comment.findViewById(R.id.reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) view(discussion, R.id.reply)).setText("Noted.");
        view(discussion, R.id.button_send).performClick();
        view(discussion, R.id.close).performClick();
        waitFor(() -> context.getString(R.string.comment_submitted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(context.getString(R.string.comment_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment(discussion) instanceof DiscussionFragment);
    }

    @Test
    public void aCommentIsPostedRepliedToFollowedUnfollowedAndDeleted() throws Exception {
        signIn();
        NavigationItemAsset item = new NavigationItemAsset();
        item.setNavigationDestination("internal_discussion_flashcard");
        item.setResourceId(100);
        ViewActivity discussion = Robolectric.buildActivity(ViewActivity.class, intent(item)).setup().get();
        RecyclerView comments = view(discussion, R.id.recycler_view);
        waitFor(() -> comments.getAdapter() != null);
        assertNotNull(scrolledTo(comments, 0, "Right: exertional dyspnea comes first."));

        // the comment bar shows at the foot of the screen; its Send shows once the field has the
        // focus, and an empty comment can't be sent; a typed one is posted and shows in the discussion
        assertTrue(AppTestSupport.shownWhole(view(discussion, R.id.text_input_holder)));
        TextView input = view(discussion, R.id.input_comment);
        View send = view(discussion, R.id.button_send);
        assertFalse(send.isShown() || send.isEnabled());
        input.requestFocus();
        waitFor(send::isShown);
        assertFalse(send.isEnabled());
        input.setText("Watch the ankles too.");
        assertTrue(send.isEnabled());
        send.performClick();
        View posted = scrolledTo(comments, 0, "Watch the ankles too.");
        assertNotNull(posted);

        // a reply to it, from the reply screen, shows below it
        posted.findViewById(R.id.reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view(discussion, R.id.button_send).isEnabled());
        ((TextView) view(discussion, R.id.reply)).setText("And daily weights.");
        view(discussion, R.id.button_send).performClick();
        waitFor(() -> fragment(discussion) instanceof DiscussionFragment);
        RecyclerView thread = view(discussion, R.id.recycler_view);
        waitFor(() -> thread.getAdapter() != null);
        assertNotNull(scrolledTo(thread, 0, "And daily weights."));

        // answering another user's comment follows it: the user's discussions list it
        DiscussionAsset other = new DiscussionAsset();
        other.setId(7003);
        other.setResourceType("flashcard");
        other.setResourceId(101);
        AtomicBoolean answered = new AtomicBoolean();
        DiscussionHelper.pushCommentToApi(context, other, "Oxygen first.", false, callback(answered));
        waitFor(answered::get);
        // the follow goes out after the answer is stored
        waitFor(() -> userDiscussion("Which of these would you give first?") != null);
        assertTrue(listed().contains("Which of these would you give first?"));
        DiscussionAsset followed = userDiscussion("Which of these would you give first?");
        assertTrue(followed.isFollowing());

        // answered again, it is still followed (a follow would go out right after the answer)
        AtomicBoolean answeredAgain = new AtomicBoolean();
        DiscussionHelper.pushCommentToApi(context, followed, "Then the airway.", false, callback(answeredAgain));
        waitFor(answeredAgain::get);
        Thread.sleep(1000);
        assertTrue(listed().contains("Which of these would you give first?"));

        // unfollowed, it leaves the list
        AtomicBoolean unfollowed = new AtomicBoolean();
        DiscussionHelper.followDiscussion(context, followed, callback(unfollowed));
        waitFor(unfollowed::get);
        assertFalse(listed().contains("Which of these would you give first?"));

        // the user's own comment, deleted, leaves the list with its reply
        assertTrue(listed().contains("Watch the ankles too."));
        AtomicBoolean deleted = new AtomicBoolean();
        DiscussionHelper.deleteComment(context, userDiscussion("Watch the ankles too."), callback(deleted));
        waitFor(deleted::get);
        assertFalse(listed().contains("Watch the ankles too."));
    }

    private void signIn() throws InterruptedException {
        assertTrue(SyncUtils.syncContentNetworkRequest(context));
        UserAsset login = new UserAsset();
        login.setEmail("demo@users.example");
        login.setPassword("demo1234");
        AtomicBoolean signedIn = new AtomicBoolean();
        UserUtils.startSession(context, login, callback(signedIn));
        waitFor(signedIn::get);
        assertTrue(signedIn.get());
    }

    private static NetworkClient.Callback callback(AtomicBoolean succeeded) {
        return new NetworkClient.Callback() {
            @Override
            public void success(Response response) {
                succeeded.set(true);
            }

            @Override
            public void failed(Response response) {
            }
        };
    }

    /**
     * The messages that the discussions list (the user's and the followed discussions) shows.
     */
    private List<String> listed() throws InterruptedException {
        NavigationItemAsset discussions = new NavigationItemAsset();
        discussions.setNavigationDestination("discussions");
        ViewActivity list = Robolectric.buildActivity(ViewActivity.class, intent(discussions)).setup().get();
        DiscussionsAdapter rows = (DiscussionsAdapter) ((RecyclerView) view(list, R.id.recycler_view)).getAdapter();
        // the user's own first comment is always among them
        waitFor(() -> rows.getItemCount() > 0);
        List<String> messages = new ArrayList<>();
        for (DiscussionAsset row : rows.getDiscussionAssets()) {
            messages.add(row.getMessage());
        }
        return messages;
    }

    /** The user's discussion (own or followed) with the message, or null. */
    private DiscussionAsset userDiscussion(String message) {
        for (DiscussionAsset asset : DiscussionHelper.loadUserDiscussions(context).assets) {
            if (message.equals(asset.getMessage())) {
                return asset;
            }
        }
        return null;
    }

    /**
     * The row showing the message, once the list is scrolled to the row so many rows above its
     * last (the list may still be loading).
     */
    private static View scrolledTo(RecyclerView list, int fromEnd, String message) throws InterruptedException {
        waitFor(() -> {
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1 - fromEnd));
            return row(list, message) != null;
        });
        return row(list, message);
    }

    private Intent intent(NavigationItemAsset item) {
        Bundle extras = new Bundle();
        extras.putParcelable(BaseActivity.KEY_NAVIGATION_ITEM_ASSET, item);
        return new Intent(context, ViewActivity.class).putExtra(BaseActivity.KEY_INTENT_EXTRA, extras);
    }

    /**
     * The view of the screen's fragment with the id (the assistant's backdrop holds views of the
     * same ids).
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(ViewActivity activity, int id) {
        return (T) fragment(activity).requireView().findViewById(id);
    }

    private static Fragment fragment(ViewActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The row whose message shows the text, or null.
     */
    private static View row(RecyclerView list, String text) {
        View view = AppTestSupport.findText(list, text);
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // within 30 s of wall time: the network and the view models work on other threads
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            // frames (layout passes) come every 16 ms of the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
