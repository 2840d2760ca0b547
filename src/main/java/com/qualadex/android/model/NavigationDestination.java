/*
 * Pure lookup helpers: each predicate tests a destination string against a fixed list or a
 * literal. The lists overlap, so one destination can satisfy several predicates, and callers that
 * branch on them get different results depending on which they test first. For example,
 * internal_custom_quiz_review is a quiz, a quiz review and a user quiz at once, and qotd is both a
 * flashcard and a no-category destination. Null never matches, because no list holds a null entry
 * and the literal equals calls reject it.
 */
package com.qualadex.android.model;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

/**
 * The kinds of screen a navigation item's navigation_destination names. The backend's
 * destinations (flashcard_categories, quiz, topics, ...) and the app's own "internal_" ones are
 * grouped here by what the study and home screens do with them. A null destination is of no kind.
 */
public final class NavigationDestination {

    /**
     * Flashcard-style screens, including the single question, question of the day, bookmarks and
     * the questions-style user quiz item; internal_rete_limit_questions matches exactly as spelled
     * here.
     */
    private static final List<String> FLASHCARDS = Arrays.asList(
            "flashcards", "flashcard_categories", "flashcard", "qotd", "bookmarks",
            "internal_rete_limit_questions", "internal_user_quiz_item_questions_style");

    private static final List<String> TERMINOLOGY = Arrays.asList("terminology", "term_categories");

    /**
     * Holds the three review destinations as well, so isQuiz is true for every destination
     * isQuizReview accepts and for both quiz groupings.
     */
    private static final List<String> QUIZZES = Arrays.asList(
            "quizzes", "quiz", "quiz_categories", "internal_quiz_grouping", "internal_quiz_review",
            "internal_quiz_grouping_review", "internal_custom_quiz_review", "internal_user_quiz_item_quiz_style");

    private static final List<String> QUIZ_REVIEWS = Arrays.asList(
            "internal_quiz_review", "internal_quiz_grouping_review", "internal_custom_quiz_review");

    private static final List<String> QUIZ_GROUPINGS = Arrays.asList("internal_quiz_grouping", "internal_quiz_grouping_review");

    private static final List<String> SCENARIOS = Arrays.asList("scenario", "scenario_categories", "internal_scenario_review");

    /**
     * Overlaps FLASHCARDS (the questions style), QUIZZES (the quiz style) and QUIZ_REVIEWS (the
     * custom quiz review).
     */
    private static final List<String> USER_QUIZZES = Arrays.asList(
            "internal_user_quiz_item_quiz_style", "internal_user_quiz_item_questions_style", "internal_custom_quiz_review");

    private static final List<String> CUSTOM_QUIZZES = Arrays.asList("user_quizzes", "internal_user_quiz_builder");

    /**
     * Every entry but the learning module one is also in FLASHCARDS; the learning module entry is
     * matched only here and by isLearningModule.
     */
    private static final List<String> NO_CATEGORY = Arrays.asList("qotd", "bookmarks", "flashcard", "internal_rete_limit_questions",
            "internal_learning_module_asset");

    private static final List<String> TOPICS = Arrays.asList("topics", "topic", "topic_categories");

    private static final List<String> TABS = Arrays.asList("home", "dashboard", "dashboard_group");

    private static final List<String> UPGRADES = Arrays.asList("upgrade", "purchase_order");

    private NavigationDestination() {
    }

    public static boolean isFlashcard(@Nullable String destination) {
        return FLASHCARDS.contains(destination);
    }

    /**
     * Practice questions proper: flashcard lists, not quizzes, scenarios or terminology.
     */
    public static boolean isPlainPracticeQuestion(@Nullable String destination) {
        // Unlike isFlashcard, this leaves out flashcard, qotd, bookmarks and all the internal
        // destinations.
        return "flashcards".equals(destination) || "flashcard_categories".equals(destination);
    }

    public static boolean isPracticeQuestionCategory(@Nullable String destination) {
        return "flashcard_categories".equals(destination);
    }

    public static boolean isQuestionOfTheDay(@Nullable String destination) {
        return "qotd".equals(destination);
    }

    public static boolean isTerminology(@Nullable String destination) {
        return TERMINOLOGY.contains(destination);
    }

    /**
     * Quizzes of every kind, their reviews included.
     */
    public static boolean isQuiz(@Nullable String destination) {
        return QUIZZES.contains(destination);
    }

    public static boolean isQuizReview(@Nullable String destination) {
        return QUIZ_REVIEWS.contains(destination);
    }

    public static boolean isQuizGrouping(@Nullable String destination) {
        return QUIZ_GROUPINGS.contains(destination);
    }

    /**
     * Scenarios (case quizzes), their review included.
     */
    public static boolean isScenario(@Nullable String destination) {
        return SCENARIOS.contains(destination);
    }

    public static boolean isScenarioReview(@Nullable String destination) {
        return "internal_scenario_review".equals(destination);
    }

    /**
     * A quiz the user built: its questions come from many categories.
     */
    public static boolean isUserQuiz(@Nullable String destination) {
        return USER_QUIZZES.contains(destination);
    }

    public static boolean isCategoryIndifferentDestination(@Nullable String destination) {
        // Answers exactly as isUserQuiz does: true for the three user quiz destinations.
        return isUserQuiz(destination);
    }

    /**
     * Questions reached outside of any category list (question of the day, saved questions, a
     * single question, the rate limit questions, a learning module's questions).
     */
    public static boolean isNoCategoryDestination(@Nullable String destination) {
        return NO_CATEGORY.contains(destination);
    }

    /**
     * The list of the user's custom quizzes and the quiz builder.
     */
    public static boolean isCustomQuizzes(@Nullable String destination) {
        return CUSTOM_QUIZZES.contains(destination);
    }

    public static boolean isLearningModule(@Nullable String destination) {
        return "internal_learning_module_asset".equals(destination);
    }

    /**
     * Also covers topic_categories; no other list contains any of these three.
     */
    public static boolean isTopic(@Nullable String destination) {
        return TOPICS.contains(destination);
    }

    public static boolean isHome(@Nullable String destination) {
        return "home".equals(destination);
    }

    public static boolean isDashboard(@Nullable String destination) {
        return "dashboard".equals(destination);
    }

    /**
     * Destinations the home screen shows inside a bottom navigation tab rather than starting a
     * screen for.
     */
    public static boolean isNavigationItemSupportedInsideTab(@Nullable String destination) {
        // Only home, dashboard and dashboard_group. isHome and isDashboard each match one of
        // these, and dashboard_group has no predicate of its own.
        return TABS.contains(destination);
    }

    public static boolean isUpgradeDestination(@Nullable String destination) {
        // Matches upgrade and purchase_order, which no other predicate accepts.
        return UPGRADES.contains(destination);
    }
}
