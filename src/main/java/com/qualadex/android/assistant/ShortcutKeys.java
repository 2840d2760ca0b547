/*
 * Holds the string keys question, rationale and home as constants; the private constructor leaves
 * INSTANCE as the only instance.
 */
package com.qualadex.android.assistant;

import org.jetbrains.annotations.NotNull;

public final class ShortcutKeys {
    @NotNull
    public static final String QUESTION = "question";
    @NotNull
    public static final String RATIONALE = "rationale";
    @NotNull
    public static final String HOME = "home";
    @NotNull
    public static final ShortcutKeys INSTANCE = new ShortcutKeys();

    private ShortcutKeys() {
    }
}
