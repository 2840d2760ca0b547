/*
 * Each instance is one request, built from a Builder's settings and used once. run does the work
 * in order: interceptor lookup, connectivity check, URL resolution and header copy, a body chosen
 * per method, the blocking OkHttp call, and finally a Response filled with status, success flag,
 * body text, server time and a message. execute runs that on a shared cached thread pool, hands
 * the result to the post-execute task on that thread, then to the callback through a main-looper
 * Handler. The HTTP client, pool and handler are static and shared by every request.
 */
package com.qualadex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.model.UserAsset;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * HTTP client for the app's backend and the other services it calls.
 * <p>
 * A request is built with {@link Builder} and either run on the calling thread
 * ({@link Builder#buildAndRunSynchronously()}) or on a worker thread
 * ({@link Builder#buildAndExecute()}); in the latter case the {@link PostExecuteTask} runs on the
 * worker thread once the answer is in, and the {@link Callback} then runs on the main thread,
 * with success or failure read from {@link Response#getSuccessful()} after the task had its say.
 * <p>
 * An {@link Interceptors.Interceptor} whose URL equals the request's URL (with or without its
 * query) answers instead of the network. With no network the request is not sent and the answer
 * has status {@link StatusCode#OFFLINE}.
 * <p>
 * The code names its backend by placeholder hosts ({@code https://<name>.example/...}); every
 * such URL goes to the one backend named by the system property {@value #BACKEND_PROPERTY}
 * (default {@value #DEFAULT_BACKEND}), its path and query unchanged.
 */
public class NetworkClient {

    public static final String BACKEND_PROPERTY = "qualadex.backend";
    public static final String DEFAULT_BACKEND = "http://localhost:8080";

    /**
     * The signed-in user goes with each request in these two headers.
     */
    public static final String HEADER_USER_EMAIL = "X-User-Email";
    public static final String HEADER_USER_TOKEN = "X-User-Token";

    /**
     * Matches, at the very start of a URL, the scheme, a host ending in .example and an optional
     * port, everything before the path. The path and query after the match are left in place for
     * the replacement to keep.
     */
    private static final Pattern PLACEHOLDER_ORIGIN = Pattern.compile("^https?://[^/?#]+\\.example(:\\d+)?");
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * One client, pool and handler serve every request. OkHttp connections are reused, the cached
     * pool starts threads as needed with no upper limit, and the handler posts to the main thread.
     */
    private static final OkHttpClient sHttpClient = new OkHttpClient();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public enum Method {
        GET, POST, PUT, DELETE
    }

    /**
     * Told the outcome of an asynchronous request, on the main thread.
     */
    public interface Callback {
        void success(@NonNull Response response);

        void failed(@NonNull Response response);
    }

    /**
     * Told the outcome of an asynchronous request on the worker thread, before the callback; it
     * may turn a success into a failure by clearing {@link Response#setSuccessful(boolean)}.
     */
    public interface PostExecuteTask {
        void success(@NonNull Response response);

        void failed(@NonNull Response response);
    }

    private final Context mContext;
    private final String mUrl;
    private final Method mMethod;
    private final RequestBody mRequestBody;
    private final Map<String, String> mHeaders;
    private final Callback mCallback;
    private final PostExecuteTask mPostExecuteTask;

    private NetworkClient(Builder builder) {
        // Holds the application context when there is one, since a request on a worker thread can
        // outlive whatever built it. The context is used only to reach the connectivity service.
        mContext = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        mUrl = builder.url;
        mMethod = builder.method;
        mRequestBody = builder.requestBody;
        // Shares the builder's map instead of copying it. The user headers added below therefore
        // also land in the builder, and a builder reused for another request already carries them.
        mHeaders = builder.headers;
        mCallback = builder.callback;
        mPostExecuteTask = builder.postExecuteTask;
        UserAsset user = builder.userAsset;
        // The token is the condition: without one, no user header is sent even if an email is
        // known. With a token, the email follows only when present, and both replace any
        // same-named header the caller set.
        if (user != null && user.getAuthenticationToken() != null) {
            mHeaders.put(HEADER_USER_TOKEN, user.getAuthenticationToken());
            if (user.getEmail() != null) {
                mHeaders.put(HEADER_USER_EMAIL, user.getEmail());
            }
        }
    }

    /**
     * The URL a request for {@code url} goes to: placeholder hosts are replaced by the backend.
     */
    @NonNull
    public static String resolveUrl(@NonNull String url) {
        String backend = System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
        // Trailing slashes are removed because the path keeps its own leading slash, and a backend
        // ending in / would otherwise produce // in front of the path.
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        // quoteReplacement stops $ or \ in the backend value from being read as group references.
        // A URL whose host is not a placeholder does not match and is returned unchanged.
        return PLACEHOLDER_ORIGIN.matcher(url).replaceFirst(Matcher.quoteReplacement(backend));
    }

    private void execute() {
        // Returns at once, and the lambda runs run() on a pool thread. The post-execute task
        // therefore always runs on that thread, before the callback is even posted.
        sExecutor.execute(() -> {
            final Response response = run();
            if (mPostExecuteTask != null) {
                if (response.getSuccessful()) {
                    mPostExecuteTask.success(response);
                } else {
                    mPostExecuteTask.failed(response);
                }
            }
            if (mCallback != null) {
                // Success is read again here, on the main thread, after the post-execute task has
                // run, so a task that cleared the flag routes the callback to failed.
                sMainHandler.post(() -> {
                    if (response.getSuccessful()) {
                        mCallback.success(response);
                    } else {
                        mCallback.failed(response);
                    }
                });
            }
        });
    }

    @WorkerThread
    @NonNull
    private Response run() {
        // Interceptors are checked before the connectivity test, so a mocked answer comes back
        // even with no network.
        final Response intercepted = intercept();
        if (intercepted != null) {
            return intercepted;
        }

        final Response response = new Response();
        // Offline, no HTTP call is made: the status is OFFLINE and the message is the text
        // offline.
        if (!isOnline()) {
            response.setStatus(StatusCode.OFFLINE);
            response.setMessage("offline");
            return response;
        }

        final Request.Builder request = new Request.Builder().url(resolveUrl(mUrl));
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // OkHttp refuses POST and PUT without a body, so an empty JSON body is sent when none was
        // set. GET never sends a body, and DELETE gets the builder's body as it is, possibly none.
        final RequestBody body = mRequestBody != null ? mRequestBody : RequestBody.create(new byte[0], JSON);
        switch (mMethod) {
            case POST:
                request.post(body);
                break;
            case PUT:
                request.put(body);
                break;
            case DELETE:
                request.delete(mRequestBody);
                break;
            default:
                request.get();
                break;
        }

        try (okhttp3.Response httpResponse = sHttpClient.newCall(request.build()).execute()) {
            response.setStatus(httpResponse.code());
            response.setSuccessful(httpResponse.isSuccessful());
            response.setContent(httpResponse.body() != null ? httpResponse.body().string() : null);
            final Date date = httpResponse.headers().getDate("Date");
            // The time comes from the server's Date header when present, so it follows the backend
            // clock; otherwise it is the device clock at receipt.
            response.setTime(date != null ? date.getTime() : System.currentTimeMillis());
            // Successful answers keep the reason phrase, for example OK for 200. Failed ones get
            // the body's error text from errorMessage, which falls back to that phrase.
            response.setMessage(response.getSuccessful() ? httpResponse.message() : errorMessage(response.getContent(), httpResponse.message()));
        } catch (IOException e) {
            // The backend could not be reached: to the callers that is the same as being offline.
            response.setStatus(StatusCode.OFFLINE);
            response.setMessage(e.getMessage());
        }
        return response;
    }

    @Nullable
    private Response intercept() {
        // Splits at the first ? only, so a request for path?page=2 matches an interceptor
        // registered for path?page=2 or for path alone. Interceptors are compared against the URL
        // as given, not the resolved one, and the first match in getInterceptors order wins.
        final String urlWithoutQuery = mUrl.split("\\?", 2)[0];
        for (Interceptors.Interceptor interceptor : Interceptors.getInterceptors()) {
            final String requestUrl = interceptor.getRequestUrl();
            if (mUrl.equals(requestUrl) || urlWithoutQuery.equals(requestUrl)) {
                final int code = interceptor.getResponseCode();
                // The mocked answer counts as successful only for codes 200 to 299, so an
                // interceptor answering 404 reaches the failed paths; its message is null.
                return new Response(interceptor.getMockedResponse(), System.currentTimeMillis(), code,
                        null, code >= 200 && code < 300);
            }
        }
        return null;
    }

    private boolean isOnline() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the request is tried anyway; no active network counts as
        // offline.
        if (connectivityManager == null) {
            return true;
        }
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The message of an error answer: its "error", "errors" or "message" field, else the HTTP
     * reason phrase.
     */
    @Nullable
    private static String errorMessage(@Nullable String content, @Nullable String fallback) {
        try {
            final JsonElement json = JsonParser.parseString(content);
            if (json.isJsonObject()) {
                final JsonObject object = json.getAsJsonObject();
                // Keys are tried in this order, and the first one holding a primitive or an array
                // decides. A key whose value is an object or JSON null is skipped.
                for (String key : new String[]{"error", "errors", "message"}) {
                    final JsonElement value = object.get(key);
                    if (value != null && value.isJsonPrimitive()) {
                        return value.getAsString();
                    } else if (value != null && value.isJsonArray()) {
                        final StringBuilder text = new StringBuilder();
                        for (JsonElement item : value.getAsJsonArray()) {
                            // Array items are joined with a comma and a space, so errors ["Email
                            // taken", "Too short"] gives Email taken, Too short. Object items
                            // appear as their JSON text.
                            text.append(text.length() > 0 ? ", " : "").append(item.isJsonPrimitive() ? item.getAsString() : item.toString());
                        }
                        return text.toString();
                    }
                }
            }
        } catch (RuntimeException e) {
            // not JSON
        }
        // Reached for bodies that are not a JSON object, such as an HTML error page, and for
        // objects with none of the three keys.
        return fallback;
    }

    public static class Builder {

        private final Context context;
        private String url;
        private Method method = Method.GET;
        private RequestBody requestBody;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private UserAsset userAsset;
        private Callback callback;
        private PostExecuteTask postExecuteTask;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder url(@NonNull String url) {
            this.url = url;
            return this;
        }

        public Builder method(@NonNull Method method) {
            this.method = method;
            return this;
        }

        /**
         * A JSON body.
         */
        public Builder requestBody(@NonNull String json) {
            this.requestBody = RequestBody.create(json, JSON);
            return this;
        }

        /**
         * A multipart body of one file field.
         */
        public Builder requestBody(@NonNull byte[] data, @NonNull String contentType, @NonNull String name,
                                   @NonNull String fileName, @NonNull String mimeType) {
            // contentType sets the multipart type of the whole body; mimeType sets the type of its
            // single file part, which is named name with file name fileName.
            this.requestBody = new MultipartBody.Builder()
                    .setType(MediaType.get(contentType))
                    .addFormDataPart(name, fileName, RequestBody.create(data, MediaType.get(mimeType)))
                    .build();
            return this;
        }

        public Builder header(@NonNull String name, @NonNull String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * The signed-in user the request is made for; null sends none.
         */
        public Builder userAsset(@Nullable UserAsset userAsset) {
            this.userAsset = userAsset;
            return this;
        }

        public Builder callback(@Nullable Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder postExecuteTask(@Nullable PostExecuteTask postExecuteTask) {
            this.postExecuteTask = postExecuteTask;
            return this;
        }

        /**
         * Sends the request on a worker thread.
         */
        public void buildAndExecute() {
            // Each call builds a new client from the builder's current settings, so one builder
            // can send several requests.
            new NetworkClient(this).execute();
        }

        /**
         * Sends the request on the calling thread and returns the answer.
         */
        @WorkerThread
        @NonNull
        public Response buildAndRunSynchronously() {
            // Blocks the calling thread until an answer or a failure, which is why it is marked
            // for worker threads: Android forbids network calls on the main thread.
            return new NetworkClient(this).run();
        }
    }
}
