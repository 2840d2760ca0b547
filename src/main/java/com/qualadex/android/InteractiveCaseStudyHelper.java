/*
 * Works out where a user stands in a case study and which topic it opens at. loadCaseStudyInfo
 * loads the grouping's topics in order and takes the first as both start and current topic. It
 * then asks the topic-state provider which of those ids have a viewed, undeleted state, and passes
 * both lists to getCaseStudyState. The resulting state goes into the returned CaseStudyInfo and
 * onto the grouping itself. All methods are static and keep nothing between calls; CaseStudyInfo
 * is a plain holder the caller keeps and updates.
 */
package com.qualadex.android;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.activity.InteractiveCaseStudyActivity.CaseStudyState;
import com.qualadex.android.model.GroupingAsset;
import com.qualadex.android.model.TopicAsset;
import com.qualadex.android.model.TopicState;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An interactive case study is a grouping of topics walked through in order, from the first to the
 * last. The user's progress comes from the topics they viewed: none (not started), some (started)
 * or the last one (completed).
 */
public final class InteractiveCaseStudyHelper {

    /**
     * A case study and the user's progress in it.
     */
    public static class CaseStudyInfo {
        /**
         * Left null when loadCaseStudyInfo is given a null grouping; the other fields then keep
         * their defaults and the state stays NOT_STARTED.
         */
        @Nullable
        public GroupingAsset groupingAsset;
        /**
         * The topic the study starts at, its first one.
         */
        @Nullable
        public TopicAsset startTopicAsset;
        /**
         * The topic being viewed; set as the user moves through the study.
         */
        @Nullable
        public TopicAsset currentTopicAsset;
        /**
         * The ids of the study's topics, in order.
         */
        @NonNull
        public ArrayList<Integer> groupingTopicIds = new ArrayList<>();
        /**
         * A set of CaseStudyState bits.
         */
        public int caseStudyState = CaseStudyState.NOT_STARTED;
    }

    private InteractiveCaseStudyHelper() {
    }

    /**
     * Loads the study's topics and the user's progress; the grouping's state is set to the same
     * progress (1 not started, 2 started, 4 completed) for the lists that show it.
     */
    @NonNull
    public static CaseStudyInfo loadCaseStudyInfo(@NonNull Context context, @Nullable GroupingAsset groupingAsset) {
        // The info is made before the null check, so a null grouping still yields a usable empty
        // result rather than null.
        final CaseStudyInfo caseStudyInfo = new CaseStudyInfo();
        caseStudyInfo.groupingAsset = groupingAsset;
        // No grouping means no topics to query: the info goes back with an empty id list, null
        // topics and NOT_STARTED.
        if (groupingAsset == null) {
            return caseStudyInfo;
        }

        // The list's order is the study's order: index 0 becomes the start, and the last id
        // decides completion. A null list is handled like an empty one.
        final List<TopicAsset> topics = AssetHelper.loadTopicsForGroupingId(context, groupingAsset.getId());
        if (topics != null) {
            for (TopicAsset topic : topics) {
                caseStudyInfo.groupingTopicIds.add(topic.getId());
            }
            if (!topics.isEmpty()) {
                // Only filled when there is at least one topic; an empty study leaves both topics
                // null.
                caseStudyInfo.startTopicAsset = topics.get(0);
                caseStudyInfo.currentTopicAsset = topics.get(0);
            }
        }

        // The ids must be collected first, since both the viewed-id query and the state check read
        // groupingTopicIds.
        caseStudyInfo.caseStudyState = getCaseStudyState(caseStudyInfo.groupingTopicIds, loadViewedTopicIds(context, caseStudyInfo.groupingTopicIds));
        // The state is written onto the caller's grouping object as well, so anything holding that
        // same object sees the progress without reloading.
        groupingAsset.setState(caseStudyInfo.caseStudyState);
        return caseStudyInfo;
    }

    /**
     * Completed once the last topic was viewed, started once any was, else not started.
     */
    static int getCaseStudyState(@NonNull List<Integer> topicIds, @NonNull Set<Integer> viewedTopicIds) {
        // An empty study, or no viewed topic, is NOT_STARTED at once; this also keeps get(size -
        // 1) from running on an empty list.
        if (topicIds.isEmpty() || viewedTopicIds.isEmpty()) {
            return CaseStudyState.NOT_STARTED;
        }
        // Only the last topic decides completion: with ids [5, 8, 9], viewed {9} gives COMPLETED
        // even though 5 and 8 were never viewed.
        if (viewedTopicIds.contains(topicIds.get(topicIds.size() - 1))) {
            return CaseStudyState.COMPLETED;
        }
        // With ids [5, 8, 9] and viewed {8}, this loop returns STARTED on 8. Viewed ids that are
        // not in the list are ignored.
        for (Integer topicId : topicIds) {
            if (viewedTopicIds.contains(topicId)) {
                return CaseStudyState.STARTED;
            }
        }
        // Reached when the viewed set is not empty but holds none of the study's ids.
        return CaseStudyState.NOT_STARTED;
    }

    @NonNull
    private static Set<Integer> loadViewedTopicIds(@NonNull Context context, @NonNull List<Integer> topicIds) {
        final HashSet<Integer> viewed = new HashSet<>();
        // With no ids there is nothing to match, so the provider is not queried and the set stays
        // empty.
        if (topicIds.isEmpty()) {
            return viewed;
        }
        // The arguments follow the placeholders: the status comes first, then one argument per id.
        // For ids [5, 8, 9] the arguments are the viewed status, "5", "8", "9".
        final ArrayList<String> args = new ArrayList<>();
        args.add(TopicState.STATUS_VIEWED);
        for (Integer topicId : topicIds) {
            args.add(String.valueOf(topicId));
        }
        // One "?" per id, joined by commas: three ids give "IN (?,?,?)".
        final String selection = "topic_states.status=? AND topic_states.deleted=0 AND topic_states.topic_id IN ("
                + TextUtils.join(",", Collections.nCopies(topicIds.size(), "?")) + ")";
        // try-with-resources closes the cursor even if reading fails; a null cursor leaves the set
        // empty.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.TopicStates.CONTENT_URI,
                new String[] {"topic_states.topic_id"}, selection, args.toArray(new String[0]), null)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column 0 is topic_id, the only column requested; the set drops ids that have
                // several viewed rows.
                viewed.add(cursor.getInt(0));
            }
        }
        return viewed;
    }
}
