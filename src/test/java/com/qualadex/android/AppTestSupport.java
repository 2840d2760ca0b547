/*
 * Drives the app in Robolectric tests as a JUnit rule. before() starts BackendServer on a free
 * port, points NetworkClient at it through a system property, clears the assistant's per-process
 * database and RateLimitHelper, and lists the data set's purchase orders with PlayStoreStandIn;
 * after() takes the screens down, waits for the assistant's coroutines and stops the server.
 * Activities live in a deque of Screen records, front last, plus a list of every one shown. Every
 * wait goes through waitFor, whose step() idles the main looper and then turns started intents
 * into new screens and finishing activities into closes. The static helpers read text, tap views
 * and draw screenshots from the view tree.
 */
package com.qualadex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.activity.HomeWidgetActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.assistant.AppDatabase;
import com.qualadex.android.assistant.Assistant;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.Interceptors;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;
import com.qualadex.backend.BackendServer;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What a test needs to drive the app as a user would, as a JUnit rule
 * ({@code @Rule public AppTestSupport app = new AppTestSupport();}): the backend stand-in runs
 * in-process on a free port with the app pointed at it, and the store stand-in sells the data
 * set's purchase orders. The app's screens are followed as the framework would: an activity
 * started by the one in front is created and resumed, and when it finishes its result goes back
 * to the one that asked for it.
 */
public class AppTestSupport extends ExternalResource {

    /**
     * The bound for every waitFor that fails the test, and the cap on settle, which returns
     * instead of failing.
     */
    public static final long TIMEOUT_MS = 60_000;
    /**
     * How long the front screen's text must stay unchanged before settle counts it as still.
     */
    private static final long STILL_MS = 1_000;

    /**
     * Set in before() and stopped in after(), so it is null outside a running test.
     */
    private BackendServer backend;
    private Application app;
    /** The app's task, the activity in front last. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /** Every activity shown (any activity's shadow reads the app's started activities). */
    private final List<Activity> shown = new ArrayList<>();

    /**
     * One activity of the task, with what close() needs to hand a result back: the intent and
     * request code it was started with, and the activity in front when it started. The launch uses
     * request code -1, so it never gets a result. resumed and stopped follow the lifecycle calls
     * made on the controller, so that pressHome, start, close and after pause only a resumed
     * screen and stop only one not yet stopped.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        boolean resumed;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    @Override
    protected void before() throws Exception {
        // a phone's framework tells the time by the wall clock, as the app's own code does: here
        // the framework's clock starts near 1970
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Port 0 takes a free port. The property is set here, before the test can sign in or
        // launch, so every request the app sends goes to this server.
        backend = BackendServer.start(0);
        System.setProperty(NetworkClient.BACKEND_PROPERTY, backend.url());
        app = RuntimeEnvironment.getApplication();
        // the assistant's message database is one per process and its file outlives a test: each
        // test starts with none
        Field assistantDatabase = AppDatabase.class.getDeclaredField("INSTANCE");
        assistantDatabase.setAccessible(true);
        AppDatabase previous = (AppDatabase) assistantDatabase.get(null);
        if (previous != null) {
            previous.close();
        }
        assistantDatabase.set(null, null);
        app.deleteDatabase("app_assistant_responses");
        // so is the rate limit's session of the user: each test starts with none, as a new process
        RateLimitHelper.reset();
        // Needs app, so it comes after the application is fetched above.
        putPurchaseOrdersOnSale();
    }

    @Override
    protected void after() {
        // Each screen left in the task gets only the lifecycle calls it has not had yet (pause if
        // resumed, stop if not stopped) and is then destroyed, oldest first.
        for (Screen screen : screens) {
            if (screen.resumed) {
                screen.controller.pause();
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        }
        screens.clear();
        // Runs after the screens are destroyed, so the work their teardown queued is awaited.
        // Interceptors and the property are cleared before the server stops.
        awaitAssistant();
        Interceptors.destroy();
        System.clearProperty(NetworkClient.BACKEND_PROPERTY);
        backend.stop();
    }

    /**
     * The assistant answers app events on its own threads, one process-wide scope: the answers
     * a test asked for land before the next test starts.
     */
    private static void awaitAssistant() {
        try {
            // The scope is a private static field, read by reflection.
            Field field = Assistant.class.getDeclaredField("assistantScope");
            field.setAccessible(true);
            // A scope without a Job yields null here, and then the loop below runs once.
            Job job = ((CoroutineScope) field.get(null)).getCoroutineContext().get(Job.Key);
            // After 20 seconds the loop gives up without failing the test, even if the assistant
            // still has running children.
            long deadline = System.currentTimeMillis() + 20000;
            do {
                // events the closing screens posted reach the assistant first
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            } while (job != null && job.getChildren().iterator().hasNext() && System.currentTimeMillis() < deadline);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            // An interrupt restores the thread's flag and ends the wait early.
            Thread.currentThread().interrupt();
        }
    }

    public Application app() {
        return app;
    }

    public BackendServer backend() {
        return backend;
    }

    /**
     * The store lists the purchase orders that name a store product: subscriptions renew (SUBS)
     * over their days, the others are bought once (INAPP).
     */
    private void putPurchaseOrdersOnSale() {
        // Ids of the purchase order types named "Subscription"; only orders of these types can
        // renew.
        List<String> subscriptionTypes = new ArrayList<>();
        for (JsonElement type : records("purchase_order_types")) {
            if ("Subscription".equals(type.getAsJsonObject().get("name").getAsString())) {
                subscriptionTypes.add(type.getAsJsonObject().get("id").getAsString());
            }
        }
        for (JsonElement element : records("purchase_orders")) {
            JsonObject order = element.getAsJsonObject();
            String productId = order.get("google_product_id").getAsString();
            // An order with an empty product id is left off the store.
            if (productId.isEmpty()) {
                continue;
            }
            // An order renews only when it is of a subscription type and not marked one_time_sub;
            // any other order is sold as a one-time product.
            boolean renews = subscriptionTypes.contains(order.get("purchase_order_type_id").getAsString())
                    && !order.get("one_time_sub").getAsBoolean();
            // From the days the price multiplier and the period are derived. For 90 days: 90/30 =
            // 3, so the price is three times the base and the period is "P3M". For 365 days:
            // 365/30 = 12 with 5 left over, so the price is twelve times the base and the period
            // is "P365D". Under 30 days, Math.max keeps the multiplier at 1. A one-time product
            // gets no period.
            int days = order.get("days_until_expiration").getAsInt();
            PlayStoreStandIn.addProduct(app, productId, renews ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP,
                    order.get("name").getAsString(), 9_990_000L * Math.max(1, days / 30), "USD",
                    renews ? (days % 30 == 0 ? "P" + days / 30 + "M" : "P" + days + "D") : null);
        }
    }

    /** The records of one resource of the backend stand-in's data set. */
    public static Iterable<JsonElement> records(String resource) {
        // Reads data/<resource>.json beside BackendServer's class on the classpath. The file must
        // hold an object whose "records" member is an array.
        return JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("data/" + resource + ".json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("records");
    }

    //---------------------------------------------------------------------------------------------
    // The user

    /**
     * Signs in on the stand-in through the app's own sign-in, which stores the user with its token
     * and makes it the app's active user.
     */
    public UserAsset signIn(String email, String password) {
        UserAsset login = new UserAsset();
        login.setEmail(email);
        login.setPassword(password);
        // awaitUser blocks until the callback answers and then returns the stored active user.
        return awaitUser(callback -> UserUtils.startSession(app, login, callback));
    }

    /** Signs up a new account on the stand-in, which signs it in. */
    public UserAsset signUp(String firstName, String email, String password) {
        UserAsset user = new UserAsset();
        user.setFirstName(firstName);
        user.setEmail(email);
        user.setPassword(password);
        return awaitUser(callback -> UserUtils.registerUser(app, user, callback));
    }

    /**
     * Signs the user in, starts the app and leaves with Back the upgrade offer that a free user
     * gets over home at every start; returns home, once it holds still.
     */
    public HomeWidgetActivity startAtHome(String email, String password) {
        // The sign-in comes first, so the launched app starts with an active user. If the upgrade
        // offer never comes in front, waitForScreen fails the test.
        signIn(email, password);
        launch();
        waitForScreen(UpgradeActivity.class);
        pressBack();
        return waitForScreen(HomeWidgetActivity.class);
    }

    /**
     * Lets awaitUser wrap startSession and registerUser alike.
     */
    private interface Request {
        void send(NetworkClient.Callback callback);
    }

    private UserAsset awaitUser(Request request) {
        // Atomic holders make what the callback sets visible to the polling thread, whichever
        // thread the callback runs on. success stays null until either callback fires.
        AtomicReference<Response> answer = new AtomicReference<>();
        AtomicReference<Boolean> success = new AtomicReference<>();
        request.send(new NetworkClient.Callback() {
            @Override
            public void success(Response response) {
                answer.set(response);
                success.set(true);
            }

            @Override
            public void failed(Response response) {
                answer.set(response);
                success.set(false);
            }
        });
        // Polling through waitFor runs the main looper between checks, so a callback posted to it
        // can fire.
        waitFor("the sign-in's answer", () -> success.get() != null);
        // A failed answer fails the test with the server's content.
        if (!success.get()) {
            throw new AssertionError("Sign-in failed: " + answer.get().getContent());
        }
        // The user is read back from what the sign-in stored, as the active user.
        return AssetHelper.loadUser(app, UserHelper.getActiveUser(app));
    }

    //---------------------------------------------------------------------------------------------
    // Screens

    /**
     * Starts the app from its launcher icon: the activity of the MAIN/LAUNCHER intent, created and
     * resumed.
     */
    public Activity launch() {
        return launch(null);
    }

    /**
     * Starts the app from its launcher icon as the system restores it after ending its process,
     * with the state the activity saved (null for a fresh start).
     */
    public Activity launch(Bundle savedInstanceState) {
        // The query is limited to the app's own package, so only its launcher activities count.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("No launcher activity in the manifest");
        }
        // If several activities match, the first one resolved is launched. It has request code -1,
        // so close() never sends its result anywhere.
        intent.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(intent, -1, savedInstanceState);
    }

    /** The activity in front, or null when the app has none left. */
    public Activity current() {
        // The screen in front is the deque's last.
        return screens.isEmpty() ? null : screens.peekLast().controller.get();
    }

    /** Every activity the app has shown since the launch, in order. */
    public List<Activity> shown() {
        // The live list, not a copy. It keeps activities that have since been destroyed.
        return shown;
    }

    /**
     * Follows the app until an activity of the given class is in front (the app's background work
     * runs meanwhile), then until its screen holds still.
     */
    public <T extends Activity> T waitForScreen(Class<T> screen) {
        // Fails the test after TIMEOUT_MS. The cast applies to whatever is in front once settle
        // returns.
        waitFor("a " + screen.getSimpleName() + " in front", () -> screen.isInstance(current()));
        settle();
        return screen.cast(current());
    }

    /**
     * Follows the app until another activity is in front than the given one, or the app has
     * none left, within the timeout; returns the one in front then (null when none).
     */
    public Activity waitForNextScreen(Activity from, long timeoutMs) {
        // Screens are compared by identity. At the timeout it returns without failing and without
        // settling, giving the same activity back.
        if (waitFor(timeoutMs, () -> current() != from)) {
            settle();
        }
        return current();
    }

    /** The user presses Back on the screen in front. */
    public void pressBack() {
        // A ComponentActivity gets Back through its OnBackPressedDispatcher, so the callbacks
        // registered there run. Any other activity gets the platform's onBackPressed. With no
        // activity, only step runs.
        Activity activity = current();
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        } else if (activity != null) {
            activity.onBackPressed();
        }
        // A Back that finishes the activity is followed here: step closes it and hands any result
        // back.
        step();
    }

    /** The user presses Home: the screen in front pauses and stops, and the app is in the background. */
    public void pressHome() {
        // The focus is lost before the pause and the stop comes after it, in the same order
        // start() uses. The screen stays in the deque and keeps its flags, so after() does not
        // pause or stop it again.
        Screen front = screens.peekLast();
        if (front != null && front.resumed) {
            front.controller.windowFocusChanged(false);
            front.controller.pause();
            front.resumed = false;
        }
        if (front != null && !front.stopped) {
            front.controller.stop();
            front.stopped = true;
        }
        step();
    }

    /**
     * The user turns the device: the screen in front takes the configuration of the qualifiers
     * (as Robolectric's, e.g. {@code w470dp-h320dp-land}), then holds still.
     */
    public void turn(String qualifiers) {
        // Needs a screen in front: with none, peekLast gives null and the call fails.
        RuntimeEnvironment.setQualifiers(qualifiers);
        screens.peekLast().controller.configurationChange();
        settle();
    }

    /**
     * Runs the app's pending work, follows the activities started and finished meanwhile, and
     * waits until the screen in front has shown the same text for a while (at most the timeout).
     */
    public void settle() {
        // One-element arrays serve as mutable cells the lambda can change.
        String[] text = {null};
        long[] since = {0};
        waitFor(TIMEOUT_MS, () -> {
            // The activity's toString is part of the key, so another activity in front counts as a
            // change even with the same text; with no activity the key is empty. For example, the
            // first poll finds text[0] null, records the time and returns false. Later polls about
            // 50 ms apart return true once the key has stayed equal for 1000 ms.
            String now = current() == null ? "" : current() + String.join("\n", visibleText(current()));
            if (!now.equals(text[0])) {
                text[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] >= STILL_MS;
        });
    }

    /**
     * Polls until the condition holds, running the main looper's due work, following activities
     * and letting background threads (network, sync, coroutines) run between polls; fails with
     * the description at the timeout.
     */
    public void waitFor(String what, BooleanSupplier condition) {
        // The failure message lists the simple names of every activity shown and the front
        // screen's text.
        if (!waitFor(TIMEOUT_MS, condition)) {
            List<String> names = new ArrayList<>();
            shown.forEach(activity -> names.add(activity.getClass().getSimpleName()));
            throw new AssertionError("Timed out waiting for " + what + "; shown: " + names
                    + (current() != null ? ", in front: " + visibleText(current()) : ""));
        }
    }

    private boolean waitFor(long timeoutMs, BooleanSupplier condition) {
        // step runs before each check, so the condition sees the main looper's work and the
        // screens it opened or closed.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            // The condition is checked before the deadline, so a condition that holds on the last
            // poll still counts as met.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep lets background threads such as network and coroutines move
                // between polls.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The main looper's work for the time that passed, then the activities that came or went. */
    private void step() {
        // Advances the paused main looper's clock by 50 ms and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Each pass handles a single change and looks again, because one change can cause others:
        // a start with CLEAR_TASK finishes every screen, and a close can deliver a result that
        // starts another activity. A started activity goes before a finishing one. The loop ends
        // when neither is left. The list is empty only before the first launch.
        while (!shown.isEmpty()) {
            ShadowActivity.IntentForResult started = shadowOf(shown.get(0)).getNextStartedActivityForResult();
            Screen finishing = screens.stream().filter(screen -> screen.controller.get().isFinishing()).findFirst().orElse(null);
            if (started != null) {
                start(started.intent, started.requestCode);
            } else if (finishing != null) {
                close(finishing);
            } else {
                return;
            }
        }
    }

    private Activity start(Intent intent, int requestCode) {
        return start(intent, requestCode, null);
    }

    private Activity start(Intent intent, int requestCode, Bundle savedInstanceState) {
        // An implicit intent is resolved to a concrete component through the package manager.
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            // With CLEAR_TASK every screen is only told to finish. step closes them later, because
            // they then report isFinishing.
            screens.forEach(screen -> screen.controller.get().finish());
        }
        Class<? extends Activity> type;
        try {
            // A component whose class cannot be loaded fails the test.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The one in front loses the window focus and pauses, the new one comes in front with the
        // focus, then the old one stops.
        Screen previous = screens.peekLast();
        if (previous != null && previous.resumed) {
            previous.controller.windowFocusChanged(false);
            previous.controller.pause();
            previous.resumed = false;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The new activity is the task root when every screen left is finishing. That holds for an
        // empty task, as at launch, and just after CLEAR_TASK.
        shadowOf(controller.get()).setIsTaskRoot(screens.stream().allMatch(screen -> screen.controller.get().isFinishing()));
        // The caller is the activity that was in front, and it will get the result when this
        // screen closes.
        Screen screen = new Screen(controller, intent, requestCode, previous != null ? previous.controller.get() : null);
        screens.addLast(screen);
        // setup() runs create, start and resume, restoring the bundle when one is given, and the
        // window focus comes after.
        shown.add(controller.get());
        (savedInstanceState == null ? controller.setup() : controller.setup(savedInstanceState)).windowFocusChanged(true);
        screen.resumed = true;
        // The old screen stops only after the new one is resumed.
        if (previous != null && !previous.stopped) {
            previous.controller.stop();
            previous.stopped = true;
        }
        return controller.get();
    }

    /**
     * A finished activity goes; when it was in front, its result goes to the one that started it
     * and the one behind comes in front again.
     */
    private void close(Screen leaving) {
        // Whether the screen was in front is read before it leaves the deque.
        boolean inFront = leaving == screens.peekLast();
        screens.remove(leaving);
        Activity activity = leaving.controller.get();
        // The leaving screen pauses first. The one behind restarts, then gets the result, and only
        // then resumes with the focus. This is why the result arrives before the caller's resume.
        // The leaving screen stops and is destroyed last.
        if (leaving.resumed) {
            leaving.controller.pause();
        }
        Screen back = screens.peekLast();
        // Only the screen behind the front one comes back, and only if it is not already resumed;
        // closing a screen further back leaves the front alone.
        if (inFront && back != null && !back.resumed) {
            back.controller.restart();
            back.stopped = false;
        }
        // No result is sent for a negative request code such as the launch's, for an unknown
        // caller, or for a caller already destroyed. The request's own intent is passed back along
        // with the result code and result intent the leaving activity set.
        if (leaving.requestCode >= 0 && leaving.caller != null && !leaving.caller.isDestroyed()) {
            shadowOf(leaving.caller).receiveResult(leaving.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        if (inFront && back != null && !back.resumed) {
            back.controller.resume().windowFocusChanged(true);
            back.resumed = true;
        }
        if (!leaving.stopped) {
            leaving.controller.stop();
        }
        leaving.controller.destroy();
    }

    //---------------------------------------------------------------------------------------------
    // Questions

    /** Opens the category's questions from the screen, as a deck does; returns the pager once it holds still. */
    public ViewPagerActivity openQuestions(Activity from, int categoryId, String categoryName) {
        // The item asks for the "flashcards" destination of the category. Which screen opens is
        // left to FragmentFactory, and the call fails unless a ViewPagerActivity comes in front.
        NavigationItemAsset item = new NavigationItemAsset();
        item.setNavigationDestination("flashcards");
        item.setResourceId(categoryId);
        item.setName(categoryName);
        FragmentFactory.setFragment(from, item);
        return waitForScreen(ViewPagerActivity.class);
    }

    /**
     * Taps the shown answer with the text on the pager's question (the clickable view holding it),
     * then the Submit of its page, which flips the page to its back; lets the app settle.
     */
    public void answerAndFlip(Activity pager, String answerText) {
        // Only shown views count, so the text on pages that are not visible is passed over. When
        // nothing matches, the failure shows the pager's visible text.
        View answer = findShownText(pager.getWindow().getDecorView(), answerText);
        if (answer == null) {
            throw new AssertionError(visibleText(pager).toString());
        }
        // The answer needs a clickable ancestor, or must be clickable itself; the climb stops at
        // the nearest one.
        while (!answer.isClickable()) {
            answer = (View) answer.getParent();
        }
        answer.performClick();
        View page = answer;
        // The answer's page is taken to be its nearest ancestor that holds a lbl_flip view. This
        // way the Submit tapped belongs to the same page and not to another page of the pager.
        while (page.findViewById(R.id.lbl_flip) == null) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.lbl_flip).performClick();
        // Lets the flip and anything it triggers finish before the caller reads the screen.
        settle();
    }

    //---------------------------------------------------------------------------------------------
    // What shows

    /**
     * The text the activity's screen shows, top to bottom: its visible text views (a field's hint
     * while it is empty), then those of the dialog it shows, if any.
     */
    public static List<String> visibleText(Activity activity) {
        List<String> text = visibleText(activity.getWindow().getDecorView());
        // Only the latest dialog is looked at. Its text is added after the window's, and only
        // while it shows and its context unwraps to this activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && ownerOf(dialog.getContext()) == activity) {
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text;
    }

    /** The text the views under the root show, top to bottom (a field's hint while it is empty). */
    public static List<String> visibleText(View root) {
        List<String> text = new ArrayList<>();
        collectText(root, text);
        return text;
    }

    /**
     * The first text view under the root, depth first, whose text (blanks around it aside) is the
     * given one; null when there is none.
     */
    public static TextView findText(View root, String text) {
        // Matches the trimmed text exactly, looks in views that are not visible too, and never
        // scrolls.
        return findText(root, text, false, false);
    }

    /**
     * The same among the views that show (a view that isn't visible is passed over with its
     * children); when none in sight shows the text, the lists' rows out of sight are scrolled in.
     */
    public static TextView findShownText(View root, String text) {
        // The first pass leaves lists unmoved, so a row already in sight is preferred. When the
        // second pass finds the text, that list is left scrolled to the matching position.
        TextView found = findText(root, text, true, false);
        return found != null ? found : findText(root, text, true, true);
    }

    private static TextView findText(View view, String text, boolean shownOnly, boolean scrollLists) {
        // Only each view's own visibility is checked on the way down, and a view that is not
        // visible cuts off its whole subtree. Unlike collectText, this compares only the text,
        // never the hint.
        if (shownOnly && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, shownOnly, scrollLists);
                if (found != null) {
                    return found;
                }
            }
            // Runs after the rows already attached have been searched. Each adapter position is
            // scrolled to and the list measured and laid out at its present size, so rows for that
            // position are bound and attached and can be searched. Nested lists are scrolled the
            // same way.
            if (scrollLists && view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                RecyclerView list = (RecyclerView) view;
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    for (int j = 0; j < list.getChildCount(); j++) {
                        TextView found = findText(list.getChildAt(j), text, shownOnly, scrollLists);
                        if (found != null) {
                            return found;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Whether the view shows whole: shown with a size, cut off neither by its parents nor by the window. */
    public static boolean shownWhole(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect gives the part left after clipping by the parents and the window.
        // The view shows whole only when that part has the view's own width and height.
        return view.isShown() && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Where the view lies on the screen. */
    public static Rect onScreen(View view) {
        int[] at = new int[2];
        // getLocationOnScreen gives the top-left corner, and the size is added to make the rect.
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A finger taps the view at the point (in the view's pixels). */
    public static void fingerTap(View view, float x, float y) {
        // Both events share the down time now, and the up comes 50 ms after it. The coordinates
        // are in the view's own frame, since the events go to it directly.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A finger taps the middle of the view through its window (a dialog's or a popup's where it
     * lies in one), which must hold it whole.
     */
    public static void fingerTapInWindow(View view) {
        // The view's rect is moved into the root's frame by subtracting the root's screen origin.
        // For example, a view at (100,300)-(300,400) in a root at (40,200) becomes
        // (60,100)-(260,200) and is tapped at (160,150). The tap goes in at the root, so the
        // parents' touch handling applies.
        View window = view.getRootView();
        Rect at = onScreen(view);
        Rect origin = onScreen(window);
        at.offset(-origin.left, -origin.top);
        if (!new Rect(0, 0, window.getWidth(), window.getHeight()).contains(at)) {
            throw new AssertionError(at.toShortString() + " not inside the window");
        }
        fingerTap(window, at.exactCenterX(), at.exactCenterY());
    }

    /** Whether the text view shows whole with its text on one line, not cut short. */
    public static boolean textShownWhole(TextView view) {
        return shownWhole(view) && view.getLayout().getLineCount() == 1 && view.getLayout().getEllipsisCount(0) == 0;
    }

    /**
     * Draws the activity's window into a PNG file (a picture only under
     * {@code @GraphicsMode(NATIVE)}, which Robolectric's SDK 35 runtime has on Linux x86-64 and
     * Arm).
     */
    public static void saveScreenshot(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Takes the decor view's size, so the window must be laid out with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Missing directories are made first, so the file can be written under a new path.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Context ownerOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void collectText(View view, List<String> text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.toString().trim().length() > 0) {
                text.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
