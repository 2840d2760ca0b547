/*
 * Lets rating code load a RatingState and attach it to any asset through its id and rateable type.
 */
package com.qualadex.android.model;

/**
 * An asset the user can rate; its rating is a RatingState keyed by id and rateable type.
 */
public interface Rateable {

    int getId();

    String getRateableType();

    RatingState getRatingState();

    void setRatingState(RatingState ratingState);
}
