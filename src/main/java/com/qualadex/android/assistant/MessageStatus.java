/*
 * Three states a message row's status column can hold, set through MessageDao.updateMessageStatus;
 * getEntries returns them in declaration order.
 */
package com.qualadex.android.assistant;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MessageStatus {
    NONE,
    VIEWED,
    POSTED;

    @NotNull
    public static EnumEntries<MessageStatus> getEntries() {
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
