/*
 * Accessors a deck card reads: label, icon resource, minutes to complete, and a mutable state
 * value.
 */
package com.qualadex.android.model;

/**
 * An asset shown as a deck card with a progress state (1 not started, 2 in progress, 4 completed)
 * and an approximate completion time in minutes.
 */
public interface CardState {

    String getCardLabel();

    int getCompletionTime();

    int getIcon();

    int getState();

    void setState(int state);
}
