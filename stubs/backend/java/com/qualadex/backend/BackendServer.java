/*
 * Stand-in for the app's own backend (the REST service under /api/v3 that the app names by
 * placeholder *.example hosts). It can't be had, so this small server does its work for the
 * resources the app calls, over a small JSON data set (stubs/backend/data). Run it alone with a
 * port as its argument (README, "Backend stand-in"), or start it in-process with start(0).
 */
package com.qualadex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routes (all under /api/v3; the signed-in user is named by the X-User-Email and X-User-Token
 * headers; list answers are {"&lt;resource&gt;": [...], "meta": {"total_records": n}}, paged by
 * page/limit, and updated_since (epoch seconds) keeps records updated after it):
 * <pre>
 * POST user                 sign up {user: {first_name, email, password, password_confirmation}}
 * POST user/sign_in         sign in {user: {email, password}} | {access_token} | {google_jwk} | {otp}
 * POST user/password        ask for a password reset {user: {email}}
 * PUT  user/password        set a password {user: {reset_password_token, password, password_confirmation}}
 * GET|PUT|DELETE user       the signed-in user; PUT takes {user: {...}}, user.x=... query
 *                           parameters or a multipart "avatar" file
 * GET  &lt;content resource&gt;   the data set (Store.CONTENT), purchase_orders/all, purchasables?purchasable=x
 * GET|POST|PUT &lt;state resource&gt;  the user's states (Store.STATES); user_states also takes
 *                           {&lt;state resource&gt;: [...], ...} for several at once
 * POST user_quizzes         builds a quiz from {product_association_ids, quiz_name, review_after_finish}
 * GET  flashcard_session    the next flashcards for the user (item delivery)
 * GET  searches?q=          categories and topics matching q, with a suggestion when none match
 * GET|POST discussions      ?resource_id=&amp;resource_type= or ?all=true; POST a comment or reply
 * GET  questionnaires?type= the user's open questionnaires; POST questionnaires/{id}/next_question
 * PUT|DELETE discussions/{id}, POST discussions/{id}/follow|unfollow
 * GET|POST invites          the user's invitations; POST {invite: {invitee_email}}
 * GET  social_proof, pop, asset_views?asset_id=&amp;asset_type=, catalog_page_social_proofs/{id},
 *      flashcard_meta_data?flashcard_id=   computed from what is stored
 * GET  /?mathml=            (not under /api/v3) the math server's image of the MathML (MathServerStandIn)
 * </pre>
 * Errors answer {"error": "..."}: 401 not signed in or wrong password, 403 not allowed,
 * 404 unknown, 422 invalid (and unknown user at sign-in).
 */
public final class BackendServer {

    private static final String API = "/api/v3/";

    private final HttpServer server;
    private final Store store;

    private BackendServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /**
     * Starts a server on localhost at the given port (0: a free one), with the data set loaded.
     */
    public static BackendServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        BackendServer backend = new BackendServer(server, Store.load());
        server.createContext("/", backend::handle);
        LlmStandIn.register(server);
        server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on " + backend.url() + " (run the app with -Dqualadex.backend=" + backend.url() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Store.Failure failure) {
            reply = Reply.error(failure.status, failure.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        // the data set names its media files at {backend}: this server
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = reply.bytes != null ? reply.bytes : reply.json.toString().replace("{backend}", base).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] raw = exchange.getRequestBody().readAllBytes();

        if (path.startsWith("/avatars/") && method.equals("GET")) {
            byte[] image = store.avatar(path.substring("/avatars/".length()));
            if (image == null) {
                throw new Store.Failure(404, "Not found");
            }
            return new Reply(200, null, image, "image/png");
        }
        if (path.startsWith("/static/") && method.equals("GET")) {
            String name = path.substring("/static/".length());
            if (name.endsWith(".png")) {
                return new Reply(200, null, Media.image(name), "image/png");
            } else if (name.endsWith(".wav")) {
                return new Reply(200, null, Media.silence(), "audio/wav");
            } else if (name.endsWith(".mp4")) {
                byte[] video = Media.video(name);
                if (video != null) {
                    return new Reply(200, null, video, "video/mp4");
                }
            }
            throw new Store.Failure(404, "Not found");
        }
        if (path.equals("/") && query.containsKey("mathml") && method.equals("GET")) {
            return new Reply(200, null, MathServerStandIn.svg(query.get("mathml")), "image/svg+xml");
        }
        if (!path.startsWith(API)) {
            throw new Store.Failure(404, "Not found");
        }
        String[] segments = Arrays.stream(path.substring(API.length()).split("/"))
                .filter(s -> !s.isEmpty()).map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).toArray(String[]::new);
        if (segments.length == 0) {
            throw new Store.Failure(404, "Not found");
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        JsonElement body = contentType != null && contentType.startsWith("multipart/") ? JsonNull.INSTANCE : parseJson(raw);
        String email = exchange.getRequestHeaders().getFirst("X-User-Email");
        String token = exchange.getRequestHeaders().getFirst("X-User-Token");
        String host = exchange.getRequestHeaders().getFirst("Host");

        synchronized (store) {
            Store.Session session = new Store.Session(store.findUser(email, token), "http://" + host);
            String resource = segments[0];
            String sub = segments.length > 1 ? segments[1] : null;
            switch (resource) {
                case "user":
                    if ("sign_in".equals(sub) && method.equals("POST")) {
                        return Reply.ok(store.signIn(body));
                    }
                    if ("password".equals(sub)) {
                        return Reply.ok(method.equals("PUT") ? store.resetPassword(body) : store.requestPasswordReset(body));
                    }
                    switch (method) {
                        case "POST":
                            return created(store.signUp(body));
                        case "PUT":
                            return Reply.ok(store.updateUser(session, body, query, contentType, raw));
                        case "DELETE":
                            return Reply.ok(store.deleteUser(session));
                        default:
                            return Reply.ok(store.publicUser(session.user()));
                    }
                case "flashcard_session":
                    return Reply.ok(store.flashcardSession(session));
                case "searches":
                    return Reply.ok(store.search(query.getOrDefault("q", ""), !"false".equals(query.get("show_subtopics"))));
                case "discussions":
                    return Reply.ok(store.discussions(session, method, segments, query, body));
                case "questionnaires":
                    return Reply.ok(store.questionnaires(session, method, segments, query, body));
                case "invites":
                    return method.equals("POST") ? created(store.invite(session, body)) : Reply.ok(store.invites(session));
                case "social_proof":
                    return Reply.ok(store.socialProof());
                case "pop":
                    return Reply.ok(store.possibilityOfPassing(session));
                case "asset_views":
                    return Reply.ok(store.assetViews(query.get("asset_id"), query.get("asset_type")));
                case "catalog_page_social_proofs":
                    return Reply.ok(store.catalogPageSocialProofs(sub));
                case "flashcard_meta_data":
                    return Reply.ok(store.flashcardMetaData(query.get("flashcard_id")));
                case "purchasables":
                    return Reply.ok(store.purchasables(query.get("purchasable"), query));
                case "user_quizzes":
                    if (method.equals("POST")) {
                        return created(store.createUserQuiz(session, body));
                    }
                    return Reply.ok(store.states(session, resource, method, body, query));
                default:
                    if (Store.STATES.containsKey(resource)) {
                        return Reply.ok(store.states(session, resource, method, body, query));
                    }
                    if (method.equals("GET") && store.hasContent(resource)) {
                        return Reply.ok(store.content(resource, query));
                    }
                    throw new Store.Failure(404, "Not found");
            }
        }
    }

    private static JsonElement parseJson(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Store.Failure(400, "Malformed JSON");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty()) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }
        return query;
    }

    private static Reply created(JsonElement json) {
        return new Reply(201, json, null, Reply.JSON);
    }

    private static final class Reply {
        static final String JSON = "application/json; charset=utf-8";
        final int status;
        final JsonElement json;
        final byte[] bytes;
        final String contentType;

        Reply(int status, JsonElement json, byte[] bytes, String contentType) {
            this.status = status;
            this.json = json;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        static Reply ok(JsonElement json) {
            return new Reply(200, json, null, JSON);
        }

        static Reply error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("error", message);
            return new Reply(status, error, null, JSON);
        }
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
