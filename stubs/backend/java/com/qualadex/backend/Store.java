/*
 * Stand-in for the app's own backend: what it stores and computes. The content comes from the
 * data set in stubs/backend/data (one JSON array per resource, users.json for the seeded
 * accounts with their states and the questionnaires they finished, discussions.json,
 * questionnaires.json); accounts, states, discussions and invitations posted later live in memory
 * for as long as the server runs. Every account holds the app's free plan.
 */
package com.qualadex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

final class Store {

    /**
     * The content resources, each served from data/&lt;name&gt;.json.
     */
    static final List<String> CONTENT = List.of(
            "apps", "themes", "navigation_items", "app_dashboards", "dashboard_widgets", "dashboard_widgets_decks",
            "decks", "cards", "category_types", "categories", "category_statuses", "flashcard_statuses",
            "difficulty_levels", "flashcards", "answers", "topics", "groupings", "learning_modules", "module_sections",
            "asset_associations", "annotations", "attachments", "content_sources", "checklists", "todo_lists",
            "todo_list_items", "qotds", "purchase_order_types", "purchase_orders", "product_var_types", "product_vars",
            "product_associations", "tags", "library_taggings", "catalogs", "catalog_sections", "catalog_pages",
            "catalog_pages_catalog_sections", "catalog_page_marquees", "catalog_page_reviews", "classifications",
            "recommended_catalog_pages", "user_profile_configurations", "ai_events", "cases", "navigation_groups");

    /**
     * The user's state resources and the fields that name one record of each: a record posted
     * again with the same values replaces the stored one (no fields: one record per user).
     */
    static final Map<String, String[]> STATES = Map.ofEntries(
            Map.entry("flashcard_states", new String[]{"flashcard_id", "mobile_created_at"}),
            Map.entry("bookmarks", new String[]{"bookmarkable_type", "bookmarkable_id", "context_type", "context_id"}),
            Map.entry("notes", new String[]{"notable_type", "notable_id", "context_type", "context_id"}),
            Map.entry("ratings", new String[]{"rateable_type", "rateable_id", "rating_type"}),
            Map.entry("highlights", new String[]{"highlightable_type", "highlightable_id", "section_id", "highlight_text", "occurrence"}),
            Map.entry("category_states", new String[]{"category_id"}),
            Map.entry("topic_states", new String[]{"topic_id"}),
            Map.entry("attachment_states", new String[]{"attachment_id"}),
            Map.entry("asset_association_states", new String[]{"asset_association_id"}),
            Map.entry("checklist_states", new String[]{"checklist_id"}),
            Map.entry("todo_list_item_states", new String[]{"todo_list_item_id"}),
            Map.entry("purchase_receipts", new String[]{"purchase_order_id", "platform_receipt"}),
            Map.entry("user_quizzes", new String[]{"id"}),
            Map.entry("user_states", new String[0]),
            Map.entry("user_profile", new String[0]));

    /**
     * User quizzes get a category of their own for their category states, numbered from here.
     */
    private static final int USER_QUIZ_CATEGORY_BASE = 900_000_000;
    private static final int SESSION_SIZE = 10;
    private static final int POP_ADJUSTMENT_ANSWERS = 10;
    private static final Set<String> EDITABLE_USER_FIELDS = Set.of("first_name", "last_name", "phone",
            "classification", "zip_code", "institution", "account_type", "marketing_segment", "current_credits",
            "credits_updated_at", "credits_reset_at", "last_shown_share_message", "longest_streak",
            "ab_test_opt_out", "last_reset_at");

    record Session(JsonObject user, String base) {
    }

    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, JsonArray> content = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    private final Map<String, Integer> identities = new HashMap<>();
    private final Map<Integer, Map<String, List<JsonObject>>> states = new HashMap<>();
    private final List<JsonObject> discussions = new ArrayList<>();
    private final Map<Integer, Set<Integer>> follows = new HashMap<>();
    private final List<JsonObject> invites = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<JsonObject> questionnaires = new ArrayList<>();
    private final Map<Integer, Set<Integer>> completedQuestionnaires = new HashMap<>();
    private int nextId = 5000;

    static Store load() throws IOException {
        Store store = new Store();
        for (String name : CONTENT) {
            JsonElement data = read(name);
            if (data != null) {
                store.content.put(name, data.getAsJsonArray());
            }
        }
        JsonElement seeds = read("users");
        for (JsonElement seed : seeds != null ? seeds.getAsJsonArray() : new JsonArray()) {
            JsonObject account = seed.getAsJsonObject();
            JsonObject user = store.newUser(account.getAsJsonObject("user"));
            store.passwords.put(id(user), hash(account.get("password").getAsString()));
            JsonArray completed = account.getAsJsonArray("completed_questionnaires");
            for (JsonElement questionnaireId : completed != null ? completed : new JsonArray()) {
                store.completedQuestionnaires.computeIfAbsent(id(user), u -> new HashSet<>()).add(questionnaireId.getAsInt());
            }
            JsonObject seededStates = account.getAsJsonObject("states");
            for (String resource : seededStates != null ? seededStates.keySet() : Set.<String>of()) {
                store.upsert(store.statesOf(id(user)), resource, records(seededStates.get(resource), resource));
            }
        }
        JsonElement seededQuestionnaires = read("questionnaires");
        for (JsonElement questionnaire : seededQuestionnaires != null ? seededQuestionnaires.getAsJsonArray() : new JsonArray()) {
            store.questionnaires.add(questionnaire.getAsJsonObject());
        }
        JsonElement seededDiscussions = read("discussions");
        for (JsonElement discussion : seededDiscussions != null ? seededDiscussions.getAsJsonArray() : new JsonArray()) {
            store.discussions.add(discussion.getAsJsonObject());
            store.nextId = Math.max(store.nextId, id(discussion.getAsJsonObject()) + 1);
        }
        return store;
    }

    /**
     * The records of data/&lt;name&gt;.json ({"stand_in": "...", "records": [...]}).
     */
    private static JsonElement read(String name) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("data/" + name + ".json")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("records");
        }
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    JsonObject findUser(String email, String token) {
        if (token == null) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (token.equals(string(user, "authentication_token"))
                    && (email == null || email.equalsIgnoreCase(string(user, "email")))) {
                return user;
            }
        }
        return null;
    }

    JsonObject signUp(JsonElement body) {
        JsonObject fields = inner(body, "user");
        String email = string(fields, "email") == null ? "" : string(fields, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(422, "Email is invalid");
        }
        if (userByEmail(email) != null) {
            throw new Failure(422, "Email has already been taken");
        }
        String password = checkPassword(fields);
        JsonObject user = newUser(fields);
        user.addProperty("email", email);
        user.addProperty("sign_in_count", 1);
        passwords.put(id(user), hash(password));
        return user.deepCopy();
    }

    JsonObject signIn(JsonElement body) {
        JsonObject login = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject user;
        if (string(login, "access_token") != null) {
            user = socialUser("facebook", string(login, "access_token"));
        } else if (string(login, "google_jwk") != null) {
            user = socialUser("google", string(login, "google_jwk"));
        } else if (string(login, "otp") != null) {
            // one-time logins are issued by the backend's admin tool, which has no stand-in
            throw new Failure(401, "Invalid login token");
        } else {
            JsonObject fields = inner(body, "user");
            user = userByEmail(string(fields, "email"));
            if (user == null) {
                throw new Failure(422, "User does not exist");
            }
            if (!hash(String.valueOf(string(fields, "password"))).equals(passwords.get(id(user)))) {
                throw new Failure(401, "Invalid email or password");
            }
        }
        user.addProperty("sign_in_count", user.get("sign_in_count").getAsInt() + 1);
        return user.deepCopy();
    }

    /**
     * Finds or makes the account for a token from a sign-in service: the token's "email" claim
     * when it is a JWT names an existing account, else the token itself names the account.
     */
    private JsonObject socialUser(String provider, String token) {
        JsonObject claims = new JsonObject();
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                // not a JWT
            }
        }
        String subject = provider + ":" + (string(claims, "sub") != null ? string(claims, "sub") : token);
        JsonObject user = identities.containsKey(subject) ? users.get(identities.get(subject)) : userByEmail(string(claims, "email"));
        if (user == null) {
            JsonObject fields = new JsonObject();
            fields.addProperty("email", string(claims, "email") != null ? string(claims, "email") : "");
            fields.addProperty("first_name", string(claims, "given_name") != null ? string(claims, "given_name") : "");
            user = newUser(fields);
        }
        identities.put(subject, id(user));
        return user;
    }

    JsonObject requestPasswordReset(JsonElement body) {
        JsonObject user = userByEmail(string(inner(body, "user"), "email"));
        if (user != null) {
            // the link in the reset email would carry this token
            user.addProperty("reset_password_token", token());
        }
        return new JsonObject();
    }

    JsonObject resetPassword(JsonElement body) {
        JsonObject fields = inner(body, "user");
        String token = string(fields, "reset_password_token");
        JsonObject user = users.values().stream()
                .filter(u -> token != null && token.equals(string(u, "reset_password_token"))).findFirst()
                .orElseThrow(() -> new Failure(422, "Reset password token is invalid"));
        passwords.put(id(user), hash(checkPassword(fields)));
        user.addProperty("reset_password_token", token());
        return user.deepCopy();
    }

    JsonObject publicUser(JsonObject user) {
        if (user == null) {
            throw new Failure(401, "Not signed in");
        }
        return user.deepCopy();
    }

    JsonObject updateUser(Session session, JsonElement body, Map<String, String> query, String contentType, byte[] raw) {
        publicUser(session.user());
        JsonObject user = session.user();
        if (contentType != null && contentType.startsWith("multipart/")) {
            byte[] image = filePart(contentType, raw, "avatar");
            if (image == null) {
                throw new Failure(422, "Avatar is missing");
            }
            String name = id(user) + ".png";
            avatars.put(name, image);
            String url = session.base() + "/avatars/" + name + "?v=" + (nextId++);
            for (String size : new String[]{"thumb", "medium", "original"}) {
                user.addProperty("avatar_" + size + "_url", url);
            }
        }
        for (Map.Entry<String, String> parameter : query.entrySet()) {
            String field = parameter.getKey().startsWith("user.") ? parameter.getKey().substring(5) : null;
            if (field != null && EDITABLE_USER_FIELDS.contains(field)) {
                user.addProperty(field, parameter.getValue());
            }
        }
        JsonObject fields = inner(body, "user");
        for (String field : fields.keySet()) {
            if (EDITABLE_USER_FIELDS.contains(field)) {
                user.add(field, fields.get(field));
            }
        }
        return user.deepCopy();
    }

    JsonObject deleteUser(Session session) {
        int userId = id(publicUser(session.user()));
        users.remove(userId);
        passwords.remove(userId);
        states.remove(userId);
        follows.remove(userId);
        identities.values().removeIf(id -> id == userId);
        discussions.removeIf(d -> d.get("user_id").getAsInt() == userId);
        return new JsonObject();
    }

    byte[] avatar(String name) {
        return avatars.get(name.split("\\?")[0]);
    }

    private JsonObject newUser(JsonObject fields) {
        JsonObject user = new JsonObject();
        user.addProperty("id", fields.has("id") ? fields.get("id").getAsInt() : nextId++);
        nextId = Math.max(nextId, id(user) + 1);
        for (String field : new String[]{"email", "first_name", "last_name"}) {
            user.addProperty(field, string(fields, field) != null ? string(fields, field) : "");
        }
        user.addProperty("authentication_token", token());
        user.addProperty("reset_password_token", token());
        user.addProperty("sign_in_count", 0);
        user.addProperty("created_at", now() / 1000);
        user.addProperty("catalog_pricing_enabled", true);
        for (String field : fields.keySet()) {
            if (!user.has(field)) {
                user.add(field, fields.get(field));
            }
        }
        users.put(id(user), user);
        grantFreePurchaseOrders(user);
        return user;
    }

    /**
     * An account holds the app's free plan (the free purchase orders that are no add-on) from
     * the day it is made, as a receipt that never expires.
     */
    private void grantFreePurchaseOrders(JsonObject user) {
        List<JsonObject> receipts = new ArrayList<>();
        for (JsonElement element : content.getOrDefault("purchase_orders", new JsonArray())) {
            JsonObject order = element.getAsJsonObject();
            if (isTrue(order, "is_free") && number(string(order, "parent_id")) == 0) {
                receipts.add(receipt(user, id(order), "free"));
            }
        }
        upsert(statesOf(id(user)), "purchase_receipts", receipts);
    }

    private static JsonObject receipt(JsonObject user, int purchaseOrderId, String platformReceipt) {
        long now = now();
        JsonObject receipt = new JsonObject();
        receipt.addProperty("purchase_order_id", purchaseOrderId);
        receipt.addProperty("platform", "backend");
        receipt.addProperty("platform_receipt", platformReceipt);
        receipt.addProperty("purchased_at", now);
        receipt.addProperty("starts_at", user.get("created_at").getAsLong() * 1000);
        receipt.addProperty("expires_at", 0);
        receipt.addProperty("trial_mode", false);
        receipt.addProperty("mobile_created_at", now);
        receipt.addProperty("deleted", false);
        return receipt;
    }

    private JsonObject userByEmail(String email) {
        return email == null || email.isEmpty() ? null : users.values().stream()
                .filter(u -> email.trim().equalsIgnoreCase(string(u, "email"))).findFirst().orElse(null);
    }

    private static String checkPassword(JsonObject fields) {
        String password = string(fields, "password");
        if (password == null || password.length() < 6) {
            throw new Failure(422, "Password is too short (minimum is 6 characters)");
        }
        String confirmation = string(fields, "password_confirmation");
        if (confirmation != null && !confirmation.equals(password)) {
            throw new Failure(422, "Password confirmation doesn't match Password");
        }
        return password;
    }

    // ---------------------------------------------------------------------------------------
    // Content and states

    boolean hasContent(String resource) {
        return content.containsKey(resource);
    }

    JsonObject content(String resource, Map<String, String> query) {
        List<JsonObject> records = new ArrayList<>();
        content.get(resource).forEach(record -> records.add(record.getAsJsonObject()));
        if (resource.equals("qotds")) {
            // the data set gives each question of the day as a number of days from today; the
            // date goes out as the start of that UTC day, in the form the app compares dates in
            records.replaceAll(record -> {
                JsonObject dated = record.deepCopy();
                dated.addProperty("date", LocalDate.now(ZoneOffset.UTC).plusDays(dated.remove("day").getAsLong()) + "T00:00:00.000Z");
                return dated;
            });
        }
        return page(resource, records, query);
    }

    /**
     * The purchase orders' links to one kind of asset, as {id: asset id, purchase_order_id}.
     */
    JsonObject purchasables(String kind, Map<String, String> query) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement order : content.getOrDefault("purchase_orders", new JsonArray())) {
            JsonArray ids = order.getAsJsonObject().getAsJsonArray(kind + "_ids");
            if (ids == null) {
                throw new Failure(404, "Unknown purchasable " + kind);
            }
            for (JsonElement id : ids) {
                JsonObject record = new JsonObject();
                record.add("id", id);
                record.add("purchase_order_id", order.getAsJsonObject().get("id"));
                records.add(record);
            }
        }
        return page("purchasables", records, query);
    }

    JsonElement states(Session session, String resource, String method, JsonElement body, Map<String, String> query) {
        Map<String, List<JsonObject>> mine = statesOf(id(publicUser(session.user())));
        if (method.equals("GET")) {
            return page(resource, mine.getOrDefault(resource, List.of()), query);
        }
        JsonObject stored = new JsonObject();
        if (resource.equals("user_states") && body.isJsonObject()
                && body.getAsJsonObject().keySet().stream().anyMatch(key -> STATES.containsKey(key) && !key.equals(resource))) {
            for (String key : body.getAsJsonObject().keySet()) {
                if (STATES.containsKey(key)) {
                    upsert(mine, key, records(body.getAsJsonObject().get(key), key));
                    stored.add(key, BackendServer.array(mine.get(key)));
                }
            }
            return stored;
        }
        upsert(mine, resource, records(body, resource));
        return page(resource, mine.get(resource), Map.of());
    }

    private Map<String, List<JsonObject>> statesOf(int userId) {
        return states.computeIfAbsent(userId, id -> new HashMap<>());
    }

    private void upsert(Map<String, List<JsonObject>> mine, String resource, List<JsonObject> records) {
        String[] key = STATES.get(resource);
        if (key == null) {
            throw new Failure(404, "Unknown state " + resource);
        }
        List<JsonObject> list = mine.computeIfAbsent(resource, r -> new ArrayList<>());
        for (JsonObject record : records) {
            int index = -1;
            for (int i = 0; i < list.size() && index < 0; i++) {
                final JsonObject old = list.get(i);
                if (java.util.Arrays.stream(key).allMatch(field -> value(old, field).equals(value(record, field)))) {
                    index = i;
                }
            }
            if (index < 0) {
                list.add(record);
            } else if (resource.equals("user_profile") && record.has("user_profile")) {
                // the profile's entries are merged
                JsonObject profile = list.get(index).has("user_profile") ? list.get(index).getAsJsonObject("user_profile") : new JsonObject();
                record.getAsJsonObject("user_profile").entrySet().forEach(e -> profile.add(e.getKey(), e.getValue()));
                record.add("user_profile", profile);
                list.set(index, record);
            } else {
                list.set(index, record);
            }
        }
    }

    /**
     * The records in a posted body: a bare array, {records: [...]}, {&lt;resource&gt;: [...]},
     * one record wrapped in an object of its own, or one record.
     */
    private static List<JsonObject> records(JsonElement body, String resource) {
        JsonArray array = null;
        if (body.isJsonArray()) {
            array = body.getAsJsonArray();
        } else if (body.isJsonObject()) {
            JsonObject object = body.getAsJsonObject();
            if (object.has("records") && object.get("records").isJsonArray()) {
                array = object.getAsJsonArray("records");
            } else if (object.has(resource) && object.get(resource).isJsonArray()) {
                array = object.getAsJsonArray(resource);
            } else {
                // {"user_quiz": {...}} or a holder of this one record and empty lists
                List<JsonElement> objects = object.entrySet().stream().map(Map.Entry::getValue)
                        .filter(JsonElement::isJsonObject).collect(Collectors.toList());
                boolean wrapped = objects.size() == 1 && !object.has(resource)
                        && object.entrySet().stream().noneMatch(e -> e.getValue().isJsonPrimitive());
                array = new JsonArray();
                array.add(wrapped ? objects.get(0) : object);
            }
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : array != null ? array : new JsonArray()) {
            if (element.isJsonObject()) {
                records.add(element.getAsJsonObject());
            }
        }
        return records;
    }

    private static JsonObject page(String key, List<JsonObject> all, Map<String, String> query) {
        long since = number(query.get("updated_since"));
        List<JsonObject> records = all.stream()
                .filter(r -> since <= 0 || !r.has("updated_at") || r.get("updated_at").getAsLong() > since)
                .collect(Collectors.toList());
        int limit = (int) number(query.get("limit"));
        int page = Math.max(1, (int) number(query.get("page")));
        int from = limit > 0 ? Math.min(records.size(), (page - 1) * limit) : 0;
        int to = limit > 0 ? Math.min(records.size(), from + limit) : records.size();
        JsonObject answer = new JsonObject();
        answer.add(key, BackendServer.array(records.subList(from, to)));
        JsonObject meta = new JsonObject();
        meta.addProperty("total_records", records.size());
        answer.add("meta", meta);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Quizzes, item delivery and search

    JsonObject createUserQuiz(Session session, JsonElement body) {
        Map<String, List<JsonObject>> mine = statesOf(id(publicUser(session.user())));
        JsonObject posted = records(body, "user_quizzes").stream().findFirst().orElseThrow(() -> new Failure(422, "Quiz is missing"));
        if (posted.has("id") && posted.get("id").getAsInt() != 0) {
            upsert(mine, "user_quizzes", List.of(posted));
            return posted;
        }
        JsonArray associationIds = posted.has("product_association_ids") ? posted.getAsJsonArray("product_association_ids") : new JsonArray();
        if (associationIds.isEmpty()) {
            throw new Failure(422, "Select at least one question");
        }
        JsonArray flashcardIds = new JsonArray();
        for (JsonElement associationId : associationIds) {
            JsonObject association = byId("product_associations", associationId.getAsInt());
            if (association == null || !"V3Flashcard".equals(string(association, "asset_type"))) {
                throw new Failure(422, "Unknown question " + associationId);
            }
            flashcardIds.add(association.get("asset_id"));
        }
        JsonObject quiz = new JsonObject();
        int id = nextId++;
        quiz.addProperty("id", id);
        quiz.addProperty("quiz_name", string(posted, "quiz_name") != null ? string(posted, "quiz_name") : "Custom Quiz");
        quiz.addProperty("category_id", USER_QUIZ_CATEGORY_BASE + id);
        quiz.add("product_association_ids", associationIds);
        quiz.addProperty("review_after_finish", posted.has("review_after_finish") && posted.get("review_after_finish").getAsBoolean());
        quiz.add("flashcard_ids", flashcardIds);
        quiz.addProperty("mobile_created_at", now());
        quiz.addProperty("deleted", false);
        upsert(mine, "user_quizzes", List.of(quiz));
        return quiz;
    }

    /**
     * The next questions for the user, from the categories the user's plans hold: never answered
     * first, then last answered wrongly, then the longest unseen; flip cards are no questions.
     */
    JsonObject flashcardSession(Session session) {
        Map<String, List<JsonObject>> mine = statesOf(id(publicUser(session.user())));
        Map<Integer, JsonObject> last = lastAnswers(mine);
        Set<Integer> owned = ownedCategoryIds(mine);
        Map<Integer, JsonObject> flashcards = new HashMap<>();
        content.getOrDefault("flashcards", new JsonArray()).forEach(f -> flashcards.put(id(f.getAsJsonObject()), f.getAsJsonObject()));
        Map<Integer, Integer> candidates = new LinkedHashMap<>();
        for (JsonElement element : content.getOrDefault("product_associations", new JsonArray())) {
            JsonObject association = element.getAsJsonObject();
            JsonObject flashcard = flashcards.get(association.get("asset_id").getAsInt());
            if ("V3Flashcard".equals(string(association, "asset_type")) && flashcard != null
                    && owned.contains(association.get("category_id").getAsInt())
                    && !"Flipcard".equalsIgnoreCase(string(flashcard, "question_type"))) {
                candidates.putIfAbsent(id(flashcard), association.get("category_id").getAsInt());
            }
        }
        List<Integer> order = new ArrayList<>(candidates.keySet());
        order.sort(Comparator.<Integer>comparingInt(f -> {
            JsonObject answer = last.get(f);
            return answer == null ? 0 : isTrue(answer, "correct") ? 2 : 1;
        }).thenComparingLong(f -> last.containsKey(f) ? createdAt(last.get(f)) : 0));
        JsonArray records = new JsonArray();
        for (Integer flashcardId : order.subList(0, Math.min(SESSION_SIZE, order.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("flashcard_id", flashcardId);
            item.addProperty("category_id", candidates.get(flashcardId));
            records.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }

    /**
     * The categories of the purchase orders the user holds a receipt of that is active now.
     */
    private Set<Integer> ownedCategoryIds(Map<String, List<JsonObject>> mine) {
        long now = now();
        Set<Integer> categoryIds = new HashSet<>();
        for (JsonObject receipt : mine.getOrDefault("purchase_receipts", List.of())) {
            long expiresAt = receipt.has("expires_at") && !receipt.get("expires_at").isJsonNull() ? receipt.get("expires_at").getAsLong() : 0;
            JsonObject order = byId("purchase_orders", (int) number(string(receipt, "purchase_order_id")));
            long startsAt = receipt.has("starts_at") && !receipt.get("starts_at").isJsonNull() ? receipt.get("starts_at").getAsLong() : 0;
            if (order != null && !isTrue(receipt, "deleted") && startsAt <= now && (expiresAt == 0 || expiresAt > now)) {
                order.getAsJsonArray("category_ids").forEach(c -> categoryIds.add(c.getAsInt()));
            }
        }
        return categoryIds;
    }

    JsonObject search(String q, boolean subtopics) {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        JsonObject answer = new JsonObject();
        List<JsonObject> categories = matches("categories", needle, "name", null);
        List<JsonObject> topics = matches("topics", needle, "title", "content").stream()
                .filter(t -> subtopics || !t.has("parent_id") || t.get("parent_id").getAsInt() == 0)
                .collect(Collectors.toList());
        answer.add("suggest", categories.isEmpty() && topics.isEmpty() ? suggestion(needle) : JsonNull.INSTANCE);
        answer.add("category", searchRecords(categories, "name"));
        answer.add("topic", searchRecords(topics, "title"));
        return answer;
    }

    private List<JsonObject> matches(String resource, String needle, String titleField, String textField) {
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonElement element : content.getOrDefault(resource, new JsonArray())) {
            JsonObject record = element.getAsJsonObject();
            String title = String.valueOf(string(record, titleField)).toLowerCase(Locale.ROOT);
            String text = textField == null ? "" : plain(string(record, textField)).toLowerCase(Locale.ROOT);
            int score = needle.isEmpty() ? 0 : (title.contains(needle) ? 100 : 0) + occurrences(text, needle);
            if (score > 0) {
                scores.put(record, score);
            }
        }
        return scores.entrySet().stream().sorted(Map.Entry.<JsonObject, Integer>comparingByValue().reversed())
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    private static JsonObject searchRecords(List<JsonObject> found, String titleField) {
        JsonArray records = new JsonArray();
        for (JsonObject record : found) {
            JsonObject hit = new JsonObject();
            hit.add("id", record.get("id"));
            hit.add(titleField, record.get(titleField));
            records.add(hit);
        }
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }

    /**
     * The word of the content nearest to a query that found nothing, if any is near.
     */
    private JsonElement suggestion(String needle) {
        Set<String> words = new HashSet<>();
        for (String resource : new String[]{"categories", "topics"}) {
            for (JsonElement element : content.getOrDefault(resource, new JsonArray())) {
                JsonObject record = element.getAsJsonObject();
                String text = plain(string(record, "name")) + " " + plain(string(record, "title"));
                for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                    if (word.length() > 2) {
                        words.add(word);
                    }
                }
            }
        }
        String best = null;
        int bestDistance = Math.max(1, needle.length() / 3) + 1;
        for (String word : words) {
            int distance = distance(needle, word);
            if (distance < bestDistance || (distance == bestDistance && best != null && word.compareTo(best) < 0)) {
                best = word;
                bestDistance = distance;
            }
        }
        return best == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(best);
    }

    // ---------------------------------------------------------------------------------------
    // Questionnaires

    /**
     * GET questionnaires?type=: the questionnaires of the type the user has not finished. POST
     * questionnaires/{id}/next_question: the next of the questionnaire's questions (flashcards)
     * that current_state holds no answer to, or 0 at the end, when the user has finished it and
     * its answers qualify the user for its purchase orders (the free ones among them are given).
     */
    JsonObject questionnaires(Session session, String method, String[] segments, Map<String, String> query, JsonElement body) {
        JsonObject user = publicUser(session.user());
        Set<Integer> completed = completedQuestionnaires.computeIfAbsent(id(user), u -> new HashSet<>());
        if (segments.length == 1 && method.equals("GET")) {
            List<JsonObject> open = new ArrayList<>();
            for (JsonObject questionnaire : questionnaires) {
                if (string(questionnaire, "type").equalsIgnoreCase(String.valueOf(query.get("type"))) && !completed.contains(id(questionnaire))) {
                    JsonObject copy = questionnaire.deepCopy();
                    copy.remove("question_ids");
                    copy.remove("purchase_order_ids");
                    open.add(copy);
                }
            }
            return page("questionnaires", open, Map.of());
        }
        if (segments.length != 3 || !segments[2].equals("next_question") || !method.equals("POST")) {
            throw new Failure(404, "Not found");
        }
        JsonObject questionnaire = questionnaires.stream().filter(q -> id(q) == (int) number(segments[1])).findFirst()
                .orElseThrow(() -> new Failure(404, "Questionnaire not found"));
        JsonObject question = inner(body, "question").deepCopy();
        Set<Integer> answered = new HashSet<>();
        JsonArray state = question.has("current_state") && question.get("current_state").isJsonArray() ? question.getAsJsonArray("current_state") : new JsonArray();
        state.forEach(s -> answered.add((int) number(string(s.getAsJsonObject(), "question_id"))));
        int next = 0;
        for (JsonElement questionId : questionnaire.getAsJsonArray("question_ids")) {
            if (next == 0 && !answered.contains(questionId.getAsInt())) {
                next = questionId.getAsInt();
            }
        }
        question.addProperty("next_question", next);
        if (next == 0) {
            completed.add(id(questionnaire));
            JsonArray orders = questionnaire.getAsJsonArray("purchase_order_ids");
            List<JsonObject> receipts = new ArrayList<>();
            for (JsonElement orderId : orders) {
                JsonObject order = byId("purchase_orders", orderId.getAsInt());
                if (order != null && isTrue(order, "is_free")) {
                    receipts.add(receipt(user, id(order), "questionnaire-" + id(questionnaire)));
                }
            }
            upsert(statesOf(id(user)), "purchase_receipts", receipts);
            question.add("purchase_orders", orders);
        }
        JsonObject answer = new JsonObject();
        answer.add("question", question);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Discussions and invitations

    JsonElement discussions(Session session, String method, String[] segments, Map<String, String> query, JsonElement body) {
        JsonObject user = session.user();
        int userId = user == null ? 0 : id(user);
        if (segments.length == 1) {
            if (method.equals("POST")) {
                return decorate(postComment(publicUser(user), body), userId);
            }
            List<JsonObject> found;
            if ("true".equals(query.get("all"))) {
                Set<Integer> mine = follows.getOrDefault(userId, Set.of());
                found = discussions.stream().filter(d -> topId(d) == id(d)
                        && (d.get("user_id").getAsInt() == userId || mine.contains(id(d)))).collect(Collectors.toList());
            } else {
                found = discussions.stream()
                        .filter(d -> String.valueOf(d.get("resource_id")).equals(query.get("resource_id"))
                                && string(d, "resource_type").equalsIgnoreCase(String.valueOf(query.get("resource_type"))))
                        .collect(Collectors.toList());
            }
            return page("discussions", found.stream().map(d -> decorate(d, userId)).collect(Collectors.toList()), query);
        }
        int id = (int) number(segments[1]);
        JsonObject discussion = discussions.stream().filter(d -> id(d) == id).findFirst()
                .orElseThrow(() -> new Failure(404, "Discussion not found"));
        publicUser(user);
        if (segments.length > 2 && method.equals("POST")) {
            Set<Integer> followed = follows.computeIfAbsent(userId, u -> new HashSet<>());
            if (segments[2].equals("follow")) {
                followed.add(id);
            } else if (segments[2].equals("unfollow")) {
                followed.remove(id);
            } else {
                throw new Failure(404, "Not found");
            }
            return decorate(discussion, userId);
        }
        if (discussion.get("user_id").getAsInt() != userId) {
            throw new Failure(403, "Only the author may change a comment");
        }
        if (method.equals("DELETE")) {
            discussions.removeIf(d -> id(d) == id || (topId(discussion) == id && topId(d) == id));
            return new JsonObject();
        }
        if (method.equals("PUT")) {
            discussion.addProperty("message", message(body));
            discussion.addProperty("updated_at", now() / 1000);
            return decorate(discussion, userId);
        }
        throw new Failure(404, "Not found");
    }

    private JsonObject postComment(JsonObject user, JsonElement body) {
        if (isTrue(user, "banned_from_discussions")) {
            throw new Failure(403, "You may not post comments");
        }
        JsonObject posted = records(body, "discussions").stream().findFirst().orElse(new JsonObject());
        JsonObject comment = new JsonObject();
        int id = nextId++;
        comment.addProperty("id", id);
        comment.add("user_id", user.get("id"));
        comment.addProperty("message", message(body));
        long parentId = posted.has("parent_id") && !posted.get("parent_id").isJsonNull() ? posted.get("parent_id").getAsLong() : 0;
        if (parentId != 0) {
            JsonObject parent = discussions.stream().filter(d -> id(d) == parentId).findFirst()
                    .orElseThrow(() -> new Failure(422, "Parent comment not found"));
            comment.add("resource_id", parent.get("resource_id"));
            comment.add("resource_type", parent.get("resource_type"));
            comment.addProperty("parent_id", topId(parent));
            comment.addProperty("path", topId(parent) + "." + id);
        } else {
            if (!posted.has("resource_id") || string(posted, "resource_type") == null) {
                throw new Failure(422, "Resource is missing");
            }
            comment.add("resource_id", posted.get("resource_id"));
            comment.add("resource_type", posted.get("resource_type"));
            comment.add("parent_id", JsonNull.INSTANCE);
            comment.addProperty("path", String.valueOf(id));
        }
        comment.addProperty("hlt_user", false);
        comment.addProperty("created_at", now() / 1000);
        comment.addProperty("updated_at", now() / 1000);
        discussions.add(comment);
        return comment;
    }

    private static String message(JsonElement body) {
        String message = string(records(body, "discussions").stream().findFirst().orElse(new JsonObject()), "message");
        if (message == null || message.trim().isEmpty()) {
            throw new Failure(422, "Message can't be blank");
        }
        return message.trim();
    }

    /**
     * A comment as the given user sees it: its author's name, its votes (the users' up/down
     * ratings of it), whether the user follows it and, for a thread, its last activity.
     */
    private JsonObject decorate(JsonObject discussion, int userId) {
        JsonObject copy = discussion.deepCopy();
        JsonObject author = users.get(discussion.get("user_id").getAsInt());
        if (author != null) {
            copy.add("user_first_name", author.get("first_name"));
            copy.add("user_last_name", author.get("last_name"));
            copy.add("avatar_thumb_url", author.get("avatar_thumb_url"));
        }
        int votes = 0;
        for (Map<String, List<JsonObject>> userStates : states.values()) {
            for (JsonObject rating : userStates.getOrDefault("ratings", List.of())) {
                if ("discussion".equalsIgnoreCase(string(rating, "rateable_type")) && "updown".equals(string(rating, "rating_type"))
                        && number(String.valueOf(rating.get("rateable_id"))) == id(discussion) && !isTrue(rating, "deleted")
                        && rating.has("rating") && !rating.get("rating").isJsonNull()) {
                    votes += rating.get("rating").getAsInt();
                }
            }
        }
        copy.addProperty("vote_count", votes);
        copy.addProperty("sort_order", votes);
        copy.addProperty("following", follows.getOrDefault(userId, Set.of()).contains(id(discussion)));
        long updated = discussions.stream().filter(d -> topId(d) == id(discussion))
                .mapToLong(d -> d.get("updated_at").getAsLong()).max().orElse(discussion.get("updated_at").getAsLong());
        copy.addProperty("updated_at", updated);
        return copy;
    }

    private static int topId(JsonObject discussion) {
        return (int) number(string(discussion, "path").split("\\.")[0]);
    }

    JsonObject invite(Session session, JsonElement body) {
        JsonObject user = publicUser(session.user());
        JsonObject posted = inner(body, "invite");
        String email = string(posted, "invitee_email") == null ? "" : string(posted, "invitee_email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure(422, "Invitee email is invalid");
        }
        if (userByEmail(email) != null) {
            throw new Failure(422, "Invitee email already has an account");
        }
        if (invites.stream().anyMatch(i -> i.get("user_id").equals(user.get("id")) && email.equalsIgnoreCase(string(i, "invitee_email")))) {
            throw new Failure(422, "Invitee email has already been invited");
        }
        JsonObject invite = posted.deepCopy();
        invite.addProperty("id", nextId++);
        invite.add("user_id", user.get("id"));
        invite.addProperty("invitee_email", email);
        invite.addProperty("created_at", now() / 1000);
        invites.add(invite);
        return invite;
    }

    JsonObject invites(Session session) {
        JsonElement userId = publicUser(session.user()).get("id");
        return page("invites", invites.stream().filter(i -> i.get("user_id").equals(userId)).collect(Collectors.toList()), Map.of());
    }

    // ---------------------------------------------------------------------------------------
    // Figures computed from the stored states

    JsonObject socialProof() {
        long now = now();
        int active = 0;
        int activeLastHour = 0;
        int answered = 0;
        int answeredLastDay = 0;
        for (Map<String, List<JsonObject>> userStates : states.values()) {
            List<JsonObject> answers = userStates.getOrDefault("flashcard_states", List.of());
            active += userStates.values().stream().anyMatch(list -> !list.isEmpty()) ? 1 : 0;
            activeLastHour += answers.stream().anyMatch(a -> createdAt(a) > now - 3_600_000L) ? 1 : 0;
            answered += answers.size();
            answeredLastDay += (int) answers.stream().filter(a -> createdAt(a) > now - 86_400_000L).count();
        }
        JsonObject proof = new JsonObject();
        proof.addProperty("total_active_users", active);
        proof.addProperty("total_active_users_1h", activeLastHour);
        proof.addProperty("total_questions_answered", answered);
        proof.addProperty("total_questions_answered_24h", answeredLastDay);
        return proof;
    }

    /**
     * The possibility of passing, adjusted after every POP_ADJUSTMENT_ANSWERS answers: the share
     * of the considered answers that were right.
     */
    JsonObject possibilityOfPassing(Session session) {
        List<JsonObject> answers = statesOf(id(publicUser(session.user()))).getOrDefault("flashcard_states", List.of()).stream()
                .filter(a -> !isTrue(a, "deleted")).sorted(Comparator.comparingLong(Store::createdAt)).collect(Collectors.toList());
        int adjustments = answers.size() / POP_ADJUSTMENT_ANSWERS;
        int considered = adjustments * POP_ADJUSTMENT_ANSWERS;
        JsonObject pop = new JsonObject();
        pop.addProperty("questions_answered", answers.size());
        pop.addProperty("questions_considered", considered);
        pop.addProperty("next_adjustment", POP_ADJUSTMENT_ANSWERS - answers.size() % POP_ADJUSTMENT_ANSWERS);
        pop.addProperty("total_adjustments", adjustments);
        if (adjustments > 0) {
            long right = answers.subList(0, considered).stream().filter(a -> isTrue(a, "correct")).count();
            pop.addProperty("possibility_of_passing", Math.round(100f * right / considered));
            pop.addProperty("confidence", Math.min(95, 50 + 5 * adjustments));
            pop.addProperty("calculated_at", createdAt(answers.get(considered - 1)) / 1000);
        } else {
            pop.addProperty("possibility_of_passing", 0);
            pop.addProperty("confidence", 0);
            pop.addProperty("calculated_at", 0);
        }
        JsonArray segments = new JsonArray();
        Object[][] bands = {{0, 59, "<b>Keep studying</b>"}, {60, 79, "<b>On the edge</b>"}, {80, 100, "<b>Likely to pass</b>"}};
        for (Object[] band : bands) {
            JsonObject segment = new JsonObject();
            segment.addProperty("start", (Integer) band[0]);
            segment.addProperty("end", (Integer) band[1]);
            segment.addProperty("description", (String) band[2]);
            segments.add(segment);
        }
        pop.add("segments", segments);
        return pop;
    }

    /**
     * How many users viewed an asset: those holding a state of it.
     */
    JsonObject assetViews(String assetId, String assetType) {
        String[] source = switch (String.valueOf(assetType)) {
            case "attachment" -> new String[]{"attachment_states", "attachment_id"};
            case "topic" -> new String[]{"topic_states", "topic_id"};
            case "asset_association" -> new String[]{"asset_association_states", "asset_association_id"};
            default -> null;
        };
        // other assets have no state that records a view
        long views = source == null ? 0 : states.values().stream().filter(s -> s.getOrDefault(source[0], List.of()).stream()
                .anyMatch(state -> String.valueOf(state.get(source[1])).equals(assetId))).count();
        JsonObject answer = new JsonObject();
        answer.addProperty("total_views", views);
        return answer;
    }

    JsonObject catalogPageSocialProofs(String catalogPageId) {
        JsonObject page = byId("catalog_pages", (int) number(catalogPageId));
        if (page == null) {
            throw new Failure(404, "Catalog page not found");
        }
        JsonElement orderId = page.get("purchase_order_id");
        JsonObject order = byId("purchase_orders", orderId.getAsInt());
        Set<Integer> categoryIds = new HashSet<>();
        if (order != null && order.has("category_ids")) {
            order.getAsJsonArray("category_ids").forEach(id -> categoryIds.add(id.getAsInt()));
        }
        long learners = 0;
        long answered = 0;
        for (Map<String, List<JsonObject>> userStates : states.values()) {
            learners += userStates.getOrDefault("purchase_receipts", List.of()).stream()
                    .anyMatch(r -> orderId.equals(r.get("purchase_order_id")) && !isTrue(r, "deleted")) ? 1 : 0;
            answered += userStates.getOrDefault("flashcard_states", List.of()).stream()
                    .filter(a -> a.has("category_id") && categoryIds.contains(a.get("category_id").getAsInt())).count();
        }
        JsonArray records = new JsonArray();
        records.add(socialProofItem("Learners", String.valueOf(learners), 1));
        records.add(socialProofItem("Questions answered", String.valueOf(answered), 2));
        records.add(socialProofItem("Rating", page.has("rating") ? String.format(Locale.US, "%.1f", page.get("rating").getAsFloat()) : "-", 3));
        JsonObject answer = new JsonObject();
        answer.add("records", records);
        return answer;
    }

    private static JsonObject socialProofItem(String name, String value, int order) {
        JsonObject item = new JsonObject();
        item.addProperty("display_name", name);
        item.addProperty("value", value);
        item.addProperty("order", order);
        return item;
    }

    /**
     * How all users answered one flashcard: counts, the share right (p) and the share that chose
     * each answer (records).
     */
    JsonObject flashcardMetaData(String flashcardId) {
        int id = (int) number(flashcardId);
        if (byId("flashcards", id) == null) {
            throw new Failure(404, "Flashcard not found");
        }
        List<JsonObject> answers = new ArrayList<>();
        states.values().forEach(s -> s.getOrDefault("flashcard_states", List.of()).stream()
                .filter(a -> a.has("flashcard_id") && a.get("flashcard_id").getAsInt() == id).forEach(answers::add));
        long right = answers.stream().filter(a -> isTrue(a, "correct")).count();
        JsonObject meta = new JsonObject();
        meta.addProperty("num_answered", answers.size());
        meta.addProperty("num_answered_correctly", right);
        meta.addProperty("p", answers.isEmpty() ? 0f : (float) right / answers.size());
        JsonArray stats = new JsonArray();
        for (JsonElement element : content.getOrDefault("answers", new JsonArray())) {
            JsonObject choice = element.getAsJsonObject();
            if (choice.get("flashcard_id").getAsInt() == id) {
                long chosen = answers.stream().filter(a -> a.has("answer_ids") && a.getAsJsonArray("answer_ids").contains(choice.get("id"))).count();
                JsonObject stat = new JsonObject();
                stat.add("answer_id", choice.get("id"));
                stat.addProperty("percentage", answers.isEmpty() ? 0 : Math.round(100f * chosen / answers.size()));
                stats.add(stat);
            }
        }
        meta.add("records", stats);
        // as the one record under the resource's name: the app reads an object's own "records" as
        // the list of what was asked for
        JsonArray one = new JsonArray();
        one.add(meta);
        JsonObject answer = new JsonObject();
        answer.add("flashcard_meta_data", one);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private Map<Integer, JsonObject> lastAnswers(Map<String, List<JsonObject>> userStates) {
        Map<Integer, JsonObject> last = new HashMap<>();
        for (JsonObject answer : userStates.getOrDefault("flashcard_states", List.of())) {
            if (answer.has("flashcard_id") && !isTrue(answer, "deleted")) {
                last.merge(answer.get("flashcard_id").getAsInt(), answer, (a, b) -> createdAt(a) >= createdAt(b) ? a : b);
            }
        }
        return last;
    }

    private JsonObject byId(String resource, int id) {
        for (JsonElement element : content.getOrDefault(resource, new JsonArray())) {
            if (id(element.getAsJsonObject()) == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject inner(JsonElement body, String name) {
        if (body.isJsonObject() && body.getAsJsonObject().has(name) && body.getAsJsonObject().get(name).isJsonObject()) {
            return body.getAsJsonObject().getAsJsonObject(name);
        }
        return new JsonObject();
    }

    private static int id(JsonObject record) {
        return record.has("id") && !record.get("id").isJsonNull() ? record.get("id").getAsInt() : 0;
    }

    private static String string(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static JsonElement value(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null ? JsonNull.INSTANCE : value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()
                ? new com.google.gson.JsonPrimitive(value.getAsBigDecimal().stripTrailingZeros()) : value;
    }

    private static boolean isTrue(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() && record.get(field).getAsBoolean();
    }

    private static long createdAt(JsonObject state) {
        return state.has("mobile_created_at") && !state.get("mobile_created_at").isJsonNull() ? state.get("mobile_created_at").getAsLong() : 0;
    }

    private static long number(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String plain(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", " ");
    }

    private static int occurrences(String text, String needle) {
        int count = 0;
        for (int i = text.indexOf(needle); i >= 0; i = text.indexOf(needle, i + needle.length())) {
            count++;
        }
        return count;
    }

    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            row[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    /**
     * The bytes of the named file field of a multipart body.
     */
    private static byte[] filePart(String contentType, byte[] raw, String name) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).matches("(?s).*name=\"" + name + "\".*")) {
                String data = part.substring(headerEnd + 4);
                return (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
