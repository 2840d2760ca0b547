/*
 * Hands AssetHelper's per-day answered counts straight through as the view model's data, passing
 * null as the helper's second argument and adding no filtering of its own.
 */
package com.qualadex.android.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qualadex.android.AssetHelper;

import java.util.HashMap;

/**
 * Loads the number of questions the active user answered on each day, keyed by the day in the
 * "yyyy-MM-dd" form of {@link com.qualadex.android.model.QuestionsAnsweredCountState}.
 */
public class UserMetricsViewModel extends BaseViewModel<HashMap<String, Integer>> {

    @Override
    public HashMap<String, Integer> doWork(@NonNull Context context) {
        return AssetHelper.loadQuestionsAnsweredCounts(context.getContentResolver(), null);
    }
}
