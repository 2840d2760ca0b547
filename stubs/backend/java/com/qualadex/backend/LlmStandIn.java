/*
 * Stand-in for the LLM service behind the app's AI assistant (a Responses-style API), and for the
 * backend resource that audits the assistant's exchanges. The service can't be had, so this
 * answers from the request it gets: the answer restates the user's question (or, for an event's
 * message, the event's prompt) and the practice question the app sent as context. It runs inside
 * the backend stand-in, so the app reaches it through the same qualadex.backend setting.
 */
package com.qualadex.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes:
 * <pre>
 * POST /v1/responses        {model, input: [{role, content: text | [{type: input_text|input_image, ...}]}],
 *                           previous_response_id?, text: {format: {type: json_schema, schema}}?, metadata?}
 *                           (header Authorization: Bearer &lt;key&gt;) answers {id, object: "response", status,
 *                           output: [{type: "message", role: "assistant", content: [{type: "output_text", text}]}]};
 *                           with a json_schema format the text is a JSON object of the schema's fields
 * GET|POST /api/v3/ai_audits   the audited exchanges; POST {ai_audit: {...}}
 * </pre>
 * Errors answer {"error": {"message": "..."}}: 401 without a key, 400 a malformed request.
 */
final class LlmStandIn {

    private final List<JsonObject> audits = new ArrayList<>();
    private int responses;

    static void register(HttpServer server) {
        LlmStandIn llm = new LlmStandIn();
        server.createContext("/v1/", llm::handleResponses);
        server.createContext("/api/v3/ai_audits", llm::handleAudits);
    }

    private synchronized void handleResponses(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Only POST /v1/responses is answered here; any other path under /v1/, or any other
        // method, gets 404, while the real service also serves other endpoints under /v1/.
        if (!exchange.getRequestURI().getPath().equals("/v1/responses") || !exchange.getRequestMethod().equals("POST")) {
            reply(exchange, 404, error("Not found"));
        } else if (authorization == null || authorization.replaceFirst("^Bearer\\s*", "").isEmpty()) {
            reply(exchange, 401, error("No API key provided."));
        } else if (request == null || !request.has("model") || !request.has("input") || !request.get("input").isJsonArray()) {
            reply(exchange, 400, error("The request needs a model and an input list."));
        } else {
            JsonObject answer;
            try {
                answer = answer(request);
            } catch (RuntimeException e) {
                reply(exchange, 400, error("Malformed input: " + e.getMessage()));
                return;
            }
            reply(exchange, 200, answer);
        }
    }

    private JsonObject answer(JsonObject request) {
        StringBuilder user = new StringBuilder();
        StringBuilder assistant = new StringBuilder();
        String practiceQuestion = null;
        int images = 0;
        for (JsonElement item : request.getAsJsonArray("input")) {
            JsonObject message = item.getAsJsonObject();
            String role = message.has("role") ? message.get("role").getAsString() : "user";
            JsonElement content = message.get("content");
            List<String> texts = new ArrayList<>();
            if (content != null && content.isJsonPrimitive()) {
                texts.add(content.getAsString());
            } else if (content != null && content.isJsonArray()) {
                JsonArray parts = content.getAsJsonArray();
                for (int i = 0; i < parts.size(); i++) {
                    JsonObject p = parts.get(i).getAsJsonObject();
                    // A text part that comes right before an image part is dropped here, and the
                    // image itself is only counted, whereas the real service gives the model every
                    // text and image part.
                    boolean caption = i + 1 < parts.size() && parts.get(i + 1).getAsJsonObject().has("image_url");
                    if (p.has("image_url")) {
                        images++;
                    } else if (p.has("text") && !caption) {
                        texts.add(p.get("text").getAsString());
                    }
                }
            }
            for (String text : texts) {
                if (role.equals("user")) {
                    user.append(user.length() > 0 ? " " : "").append(text);
                } else if (role.equals("assistant")) {
                    assistant.append(assistant.length() > 0 ? " " : "").append(text);
                } else {
                    // From messages of any role other than user or assistant, only the first line
                    // that starts with "Question: " is kept, whereas the real service passes such
                    // messages to the model whole.
                    for (String line : text.split("\n")) {
                        if (line.startsWith("Question: ") && practiceQuestion == null) {
                            practiceQuestion = line.substring("Question: ".length()).replaceAll("<[^>]*>", "").trim();
                        }
                    }
                }
            }
        }

        String question = user.length() > 0 ? user.toString().trim() : assistant.toString().trim();
        StringBuilder content = new StringBuilder("<p>")
                .append(user.length() > 0 ? "You asked: " : "About: ").append(escape(question)).append("</p>");
        if (practiceQuestion != null) {
            content.append("<p>On the practice question: ").append(escape(practiceQuestion)).append("</p>");
        }
        if (images > 0) {
            content.append("<p>").append(images).append(images == 1 ? " image" : " images").append(" attached.</p>");
        }
        JsonElement previous = request.get("previous_response_id");
        // Any id is accepted here and is only named in the text and echoed, whereas the real
        // service continues from that stored response and answers an error when no response has
        // that id.
        if (previous != null && previous.isJsonPrimitive()) {
            content.append("<p>Following up on ").append(escape(previous.getAsString())).append(".</p>");
        }

        JsonObject schema = jsonSchema(request);
        String text;
        if (schema != null) {
            // Only content, hint, title, action and suggestions are ever filled here, and any
            // other property the schema names is left out, whereas the real service's text follows
            // the whole schema.
            JsonObject properties = schema.has("properties") ? schema.getAsJsonObject("properties") : new JsonObject();
            JsonObject structured = new JsonObject();
            structured.addProperty("content", content.toString());
            if (properties.has("hint")) {
                structured.addProperty("hint", question.length() > 60 ? question.substring(0, 57) + "..." : question);
            }
            if (properties.has("title")) {
                JsonElement eventName = request.has("metadata") && request.get("metadata").isJsonObject()
                        ? request.getAsJsonObject("metadata").get("event_name") : null;
                // an app event is named by its analytics key (event_...), not in words
                structured.addProperty("title", eventName != null && !eventName.getAsString().startsWith("event_")
                        ? eventName.getAsString() : "Answer");
            }
            if (properties.has("action")) {
                structured.add("action", JsonNull.INSTANCE);
            }
            if (properties.has("suggestions")) {
                String topic = practiceQuestion != null ? "this question" : "it";
                JsonArray suggestions = new JsonArray();
                suggestions.add("Tell me more about " + topic);
                suggestions.add("Give me an example");
                structured.add("suggestions", suggestions);
            }
            text = structured.toString();
        } else {
            text = content.toString();
        }

        responses++;
        JsonObject part = new JsonObject();
        part.addProperty("type", "output_text");
        part.addProperty("text", text);
        part.add("annotations", new JsonArray());
        JsonArray parts = new JsonArray();
        parts.add(part);
        JsonObject message = new JsonObject();
        message.addProperty("id", "msg_" + responses);
        message.addProperty("type", "message");
        message.addProperty("status", "completed");
        message.addProperty("role", "assistant");
        message.add("content", parts);
        JsonArray output = new JsonArray();
        output.add(message);

        JsonObject response = new JsonObject();
        response.addProperty("id", "resp_" + responses);
        response.addProperty("object", "response");
        response.addProperty("created_at", System.currentTimeMillis() / 1000);
        response.addProperty("status", "completed");
        response.add("model", request.get("model"));
        response.add("previous_response_id", previous);
        if (request.has("metadata")) {
            response.add("metadata", request.get("metadata"));
        }
        response.add("output", output);
        return response;
    }

    private static JsonObject jsonSchema(JsonObject request) {
        try {
            JsonObject format = request.getAsJsonObject("text").getAsJsonObject("format");
            return "json_schema".equals(format.get("type").getAsString()) ? format.getAsJsonObject("schema") : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private synchronized void handleAudits(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("POST")) {
            JsonObject body = readJson(exchange);
            if (body == null || !body.has("ai_audit") || !body.get("ai_audit").isJsonObject()) {
                reply(exchange, 422, error("ai_audit is missing"));
                return;
            }
            JsonObject audit = body.getAsJsonObject("ai_audit").deepCopy();
            audit.addProperty("id", audits.size() + 1);
            audits.add(audit);
            JsonObject answer = new JsonObject();
            answer.add("ai_audit", audit);
            reply(exchange, 201, answer);
        } else {
            JsonObject answer = new JsonObject();
            answer.add("ai_audits", new Gson().toJsonTree(audits));
            reply(exchange, 200, answer);
        }
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement json = JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject error(String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.add("error", detail);
        return error;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
