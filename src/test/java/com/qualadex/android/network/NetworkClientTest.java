/*
 * Drives NetworkClient against a backend started for each test, and checks its interceptor,
 * post-execute and callback stages and the account requests. setUp starts the backend and sets
 * NetworkClient.BACKEND_PROPERTY to the backend's URL, so requests to any of the example hosts
 * reach it; tearDown undoes both. Asynchronous calls deliver their callback on the main looper,
 * which awaitOnMainLooper has to keep idling. Synchronous calls return the Response directly.
 */
package com.qualadex.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.model.UserAsset;
import com.qualadex.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    private BackendServer backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed, so the test never fixes a port and always uses the address that url()
        // reports afterwards.
        backend = BackendServer.start(0);
        // Set before any request is built. The test goes on to send requests for several different
        // hosts, and all of them are answered by this backend.
        System.setProperty(NetworkClient.BACKEND_PROPERTY, backend.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Removing the interceptor and clearing the property here stops a canned answer or a
        // redirect from carrying into the next test.
        Interceptors.destroy();
        System.clearProperty(NetworkClient.BACKEND_PROPERTY);
        backend.stop();
    }

    @Test
    public void interceptorAnswersInsteadOfTheNetworkAndThePostExecuteTaskDecidesTheCallback() throws Exception {
        String url = "https://api.example/api/v3/flashcard_session";
        // The interceptor is registered for the URL without a query. The request below adds
        // "?variant=b" and still gets the interceptor's body, so matching ignores the query
        // string.
        Interceptors.setInterceptor(new Interceptors.Interceptor("{\"records\":[]}", url, 200));

        AtomicReference<String> outcome = new AtomicReference<>();
        AtomicReference<Thread> taskThread = new AtomicReference<>();
        new NetworkClient.Builder(context)
                .url(url + "?variant=b")
                .postExecuteTask(new NetworkClient.PostExecuteTask() {
                    @Override
                    public void success(Response response) {
                        // Recorded so the test can check that the post-execute task ran on a
                        // thread other than the main one.
                        taskThread.set(Thread.currentThread());
                        // the task finds the answer unusable
                        response.setSuccessful(false);
                    }

                    @Override
                    public void failed(Response response) {
                    }
                })
                .callback(new NetworkClient.Callback() {
                    @Override
                    public void success(Response response) {
                        outcome.set("success");
                    }

                    @Override
                    public void failed(Response response) {
                        // The status and content are still the interceptor's 200 and body. Only
                        // the task's setSuccessful(false) turned this answer into a failure, and
                        // the suffix shows which thread delivered it.
                        outcome.set("failed " + response.getStatus() + " " + response.getContent()
                                + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
                    }
                })
                .buildAndExecute();

        // Without this loop the callback posted to the main looper would never run, and outcome
        // would stay null.
        awaitOnMainLooper(outcome);
        assertEquals("failed 200 {\"records\":[]} on main", outcome.get());
        assertFalse(taskThread.get() == Looper.getMainLooper().getThread());

        // without it the backend answers (no user: 401), and with no backend the app is offline
        Interceptors.destroy();
        // With the interceptor gone, the backend answers for real, and a request that has no user
        // asset is refused with 401.
        assertEquals(401, new NetworkClient.Builder(context).url(url).buildAndRunSynchronously().getStatus());
        backend.stop();
        // A stopped backend gives the OFFLINE status code rather than an exception.
        assertEquals(StatusCode.OFFLINE, new NetworkClient.Builder(context).url(url).buildAndRunSynchronously().getStatus());
    }

    @Test
    public void signUpThenSignInWithTheTokenAndTheErrorsTheAccountScreensRead() {
        // Sign-up goes to one host and sign-in goes to another. The shared backend property is
        // what lets the sign-in find the user created here.
        Response signUp = post("https://web-service.example/api/v3/user",
                "{\"user\":{\"first_name\":\"Ann\",\"email\":\"ann@users.example\",\"password\":\"secret1\",\"password_confirmation\":\"secret1\"}}");
        assertEquals(201, signUp.getStatus());

        // Signing up a second time with the same email fails, and the backend's validation text
        // comes back through getMessage().
        Response taken = post("https://web-service.example/api/v3/user",
                "{\"user\":{\"first_name\":\"Ann\",\"email\":\"ann@users.example\",\"password\":\"secret1\",\"password_confirmation\":\"secret1\"}}");
        assertFalse(taken.getSuccessful());
        assertEquals("Email has already been taken", taken.getMessage());

        Response signIn = post("https://service.example/api/v3/user/sign_in",
                "{\"user\":{\"email\":\"ann@users.example\",\"password\":\"secret1\"}}");
        assertTrue(signIn.getSuccessful());
        JsonObject user = JsonParser.parseString(signIn.getContent()).getAsJsonObject();
        // The count is 2 because the sign-up already counted as one sign-in.
        assertEquals(2, user.get("sign_in_count").getAsInt());

        assertEquals(401, post("https://service.example/api/v3/user/sign_in",
                "{\"user\":{\"email\":\"ann@users.example\",\"password\":\"wrong1\"}}").getStatus());
        // An unknown email gets its own status code, which is distinct from the 401 for a wrong
        // password.
        assertEquals(StatusCode.USER_DOES_NOT_EXISTS, post("https://service.example/api/v3/user/sign_in",
                "{\"user\":{\"email\":\"nobody@users.example\",\"password\":\"secret1\"}}").getStatus());

        // the token names the user; a request without it is refused
        UserAsset signedIn = new UserAsset();
        signedIn.setEmail("ann@users.example");
        // The token comes from the sign-in response. Email and token together are what the request
        // sends to name the user.
        signedIn.setAuthenticationToken(user.get("authentication_token").getAsString());
        // The new name travels as a query parameter and is encoded because it contains a space.
        // The response body is the updated user, which is read back below.
        Response profile = new NetworkClient.Builder(context)
                .url("https://service.example/api/v3/user?user.first_name=" + android.net.Uri.encode("Ann Lee"))
                .method(NetworkClient.Method.PUT)
                .userAsset(signedIn)
                .buildAndRunSynchronously();
        assertEquals("Ann Lee", JsonParser.parseString(profile.getContent()).getAsJsonObject().get("first_name").getAsString());
        // The same kind of request with no user asset is refused with 401.
        assertEquals(401, new NetworkClient.Builder(context).url("https://webservice.example/api/v3/user")
                .buildAndRunSynchronously().getStatus());
    }

    /**
     * Sends a JSON body as a POST and waits for the Response on the calling thread.
     */
    private Response post(String url, String body) {
        return new NetworkClient.Builder(context).url(url).method(NetworkClient.Method.POST)
                .requestBody(body).buildAndRunSynchronously();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 seconds), and idles the main looper each time so
     * posted callbacks run. On timeout it returns quietly and the caller's assertion then fails on
     * null.
     */
    private static void awaitOnMainLooper(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
