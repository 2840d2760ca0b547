/*
 * Holds the fields Gson reads from the assistant's structured JSON answer, and any of them may be
 * null. Each field carries @Expose, so a Gson instance that skips unmarked fields still reads it.
 * isValid lets callers drop answers that would show nothing.
 */
package com.qualadex.android.assistant;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The assistant's answer as the LLM returns it: the JSON object of the structured output that
 * {@link Assistant} asks for (its schema names these fields).
 */
public class StructuredResponse {

    @Expose
    private String content;
    @Expose
    private String hint;
    @Expose
    private String title;
    @Expose
    private String action;
    @Expose
    private List<String> suggestions;

    /**
     * An answer without content shows nothing, so it is not kept.
     */
    public boolean isValid() {
        // Whitespace-only content counts as empty, so "   " fails just as null does.
        return content != null && !content.trim().isEmpty();
    }

    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public String getHint() {
        return hint;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getAction() {
        return action;
    }

    @Nullable
    public List<String> getSuggestions() {
        return suggestions;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string concatenation.
        return "StructuredResponse{title=" + title + ", hint=" + hint + ", action=" + action
                + ", suggestions=" + suggestions + ", content=" + content + "}";
    }
}
