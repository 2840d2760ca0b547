/*
 * A plain generic holder: assets starts empty rather than null, and totalRecords defaults to 0.
 */
package com.qualadex.android.model;

import java.util.ArrayList;

/**
 * The assets parsed from one backend response, with the total record count its meta block gives.
 */
public class ResponseData<T> {

    public ArrayList<T> assets = new ArrayList<>();

    public int totalRecords;
}
