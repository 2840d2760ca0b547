package com.qualadex.android.provider;

import android.net.Uri;

/**
 * The tables of the app's database and the URIs under which DatabaseProvider serves them. Each
 * class names a table and its CONTENT_URI; the build...Uri methods give the joined and filtered
 * URIs the app queries. DatabaseUriEnum lists every path with its match code and what a read of
 * it joins: a table's reads may join the tables its models' projections name, so selections and
 * sort orders on those URIs qualify their column names.
 */
public final class DatabaseContract {

    /**
     * The authority DatabaseProviderUriMatcher registers and the manifest declares.
     */
    public static final String CONTENT_AUTHORITY = "com.gwhizmobile.mghfirstaidusmle.provider.DatabaseProvider";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Path segment of the URIs that select the rows linked to one asset of a given type.
     */
    public static final String PATH_ASSET_TYPE = "asset_type";

    /**
     * Values for the segment that follows PATH_ASSET_TYPE. CatalogPages and PurchaseOrders both
     * pass these same constants to their private helpers, so the two URI families spell each asset
     * type the same way. Changing one of these strings changes both families at once.
     */
    public static final String ASSET_TYPE_ATTACHMENT = "attachment";
    public static final String ASSET_TYPE_CATEGORY = "category";
    public static final String ASSET_TYPE_FLASHCARD = "flashcard";
    public static final String ASSET_TYPE_LEARNING_MODULE = "learning_module";
    public static final String ASSET_TYPE_NAVIGATION_ITEM = "navigation_item";
    public static final String ASSET_TYPE_TOPIC = "topic";

    /**
     * Private and empty, so the class cannot be instantiated; it only holds constants and nested
     * classes.
     */
    private DatabaseContract() {
    }

    /**
     * Each nested class follows the same pattern. TABLE is the table name, and CONTENT_URI appends
     * it as one path segment to BASE_CONTENT_URI. Uri.Builder.appendPath encodes the segment, but
     * these table names use only lowercase letters and underscores, so the path shows each name
     * unchanged.
     */
    public static final class AiEvents {

        public static final String TABLE = "ai_events";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Annotations {

        public static final String TABLE = "annotations";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Answers {

        public static final String TABLE = "answers";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class AppDashboards {

        public static final String TABLE = "app_dashboards";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    /**
     * The table name joins two other table names. Its URI is still a single segment under the
     * root, not a path nested under app_dashboards.
     */
    public static final class AppDashboardsDashboardWidgets {

        public static final String TABLE = "app_dashboards_dashboard_widgets";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Apps {

        public static final String TABLE = "apps";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class AssetAssociationStates {

        public static final String TABLE = "asset_association_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class AssetAssociations {

        public static final String TABLE = "asset_associations";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class AttachmentStates {

        public static final String TABLE = "attachment_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Attachments {

        public static final String TABLE = "attachments";

        /**
         * A later constant in this class is built from this field. That works because static
         * initializers run in textual order, so this line must stay above it.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_ASSET_ASSOCIATIONS = "asset_associations";

        /**
         * Asset associations whose asset B is an attachment, with the attachment joined.
         */
        public static final Uri CONTENT_URI_ASSET_ASSOCIATIONS = CONTENT_URI.buildUpon().appendPath(PATH_ASSET_ASSOCIATIONS).build();
    }

    public static final class Bookmarks {

        public static final String TABLE = "bookmarks";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Cards {

        public static final String TABLE = "cards";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Cases {

        public static final String TABLE = "cases";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CatalogPageMarquees {

        public static final String TABLE = "catalog_page_marquees";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CatalogPageReviews {

        public static final String TABLE = "catalog_page_reviews";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CatalogPages {

        public static final String TABLE = "catalog_pages";

        /**
         * Base for this class's asset-type URIs. The private helper below appends three segments
         * to it.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        private static Uri buildAssetTypeUri(String assetType, String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_ASSET_TYPE).appendPath(assetType).appendPath(id).build();
        }

        /**
         * Catalog pages whose purchase order holds the given asset, one row per catalog section
         * the page is in (catalog_sections and catalog_pages_catalog_sections are joined).
         */
        public static Uri buildCatalogPagesAssetTypeAttachmentUri(String attachmentId) {
            // Only the type constant changes between the builders in this class. Each builder
            // passes its id through unchanged as the final segment.
            return buildAssetTypeUri(ASSET_TYPE_ATTACHMENT, attachmentId);
        }

        public static Uri buildCatalogPagesAssetTypeCategoryUri(String categoryId) {
            return buildAssetTypeUri(ASSET_TYPE_CATEGORY, categoryId);
        }

        public static Uri buildCatalogPagesAssetTypeFlashcardUri(String flashcardId) {
            return buildAssetTypeUri(ASSET_TYPE_FLASHCARD, flashcardId);
        }

        /**
         * The type segment here contains an underscore, as in
         * .../catalog_pages/asset_type/learning_module/<id>.
         */
        public static Uri buildCatalogPagesAssetTypeLearningModuleUri(String learningModuleId) {
            return buildAssetTypeUri(ASSET_TYPE_LEARNING_MODULE, learningModuleId);
        }

        /**
         * Gives .../catalog_pages/asset_type/navigation_item/<id>.
         */
        public static Uri buildCatalogPagesAssetTypeNavigationItemUri(String navigationItemId) {
            return buildAssetTypeUri(ASSET_TYPE_NAVIGATION_ITEM, navigationItemId);
        }

        /**
         * Gives .../catalog_pages/asset_type/topic/<id>. This is the last of the six asset types
         * that this class and PurchaseOrders both cover.
         */
        public static Uri buildCatalogPagesAssetTypeTopicUri(String topicId) {
            return buildAssetTypeUri(ASSET_TYPE_TOPIC, topicId);
        }
    }

    public static final class CatalogPagesCatalogSections {

        public static final String TABLE = "catalog_pages_catalog_sections";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CatalogRecommendedPages {

        public static final String TABLE = "catalog_recommended_pages";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CatalogSections {

        public static final String TABLE = "catalog_sections";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Catalogs {

        public static final String TABLE = "catalogs";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Categories {

        public static final String TABLE = "categories";

        /**
         * Must stay above the two sub-URIs below, which are built from it during static
         * initialization.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_RESUME = "resume";

        public static final String PATH_SUBCATEGORIES = "subcategories";

        /**
         * Categories the active user answered flashcards in, one row per answer, with the
         * navigation items of their category type joined.
         */
        public static final Uri CONTENT_URI_RESUME = CONTENT_URI.buildUpon().appendPath(PATH_RESUME).build();

        /**
         * Categories with one of their child categories joined as categories_child (one row per
         * category).
         */
        public static final Uri CONTENT_URI_SUBCATEGORIES = CONTENT_URI.buildUpon().appendPath(PATH_SUBCATEGORIES).build();
    }

    public static final class CategoryStates {

        public static final String TABLE = "category_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CategoryStatuses {

        public static final String TABLE = "category_statuses";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class CategoryTypes {

        public static final String TABLE = "category_types";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class ChecklistItems {

        public static final String TABLE = "checklist_items";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class ChecklistStates {

        public static final String TABLE = "checklist_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Checklists {

        public static final String TABLE = "checklists";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_CHECKLIST_ITEMS = "checklist_items";

        /**
         * Checklists with the user's state and one row per checklist item.
         */
        public static final Uri CONTENT_URI_CHECKLIST_ITEMS = CONTENT_URI.buildUpon().appendPath(PATH_CHECKLIST_ITEMS).build();
    }

    public static final class Classifications {

        public static final String TABLE = "classifications";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    /**
     * The class name is singular but the table is content_sources. The URI segment always comes
     * from TABLE, never from the class name.
     */
    public static final class ContentSource {

        public static final String TABLE = "content_sources";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class DashboardWidgets {

        public static final String TABLE = "dashboard_widgets";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class DashboardWidgetsDecks {

        public static final String TABLE = "dashboard_widgets_decks";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Decks {

        public static final String TABLE = "decks";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class DifficultyLevels {

        public static final String TABLE = "difficulty_levels";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class FlashcardStates {

        public static final String TABLE = "flashcard_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_BOOKMARKS = "bookmarks";

        /**
         * The user's flashcard states with the bookmark (not a removed one) of their flashcard.
         */
        public static final Uri CONTENT_URI_BOOKMARKS = CONTENT_URI.buildUpon().appendPath(PATH_BOOKMARKS).build();
    }

    public static final class FlashcardStatuses {

        public static final String TABLE = "flashcard_statuses";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Flashcards {

        public static final String TABLE = "flashcards";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        /**
         * A fixed segment placed before the category id in the builder below.
         */
        public static final String PATH_CATEGORY_RECURSIVE = "category_recursive";

        /**
         * The flashcard associations of a category and of every category below it, with the
         * flashcard, its category, and the active user's state and bookmark joined.
         */
        public static Uri buildFlashcardsCategoryRecursiveUri(String categoryId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_RECURSIVE).appendPath(categoryId).build();
        }
    }

    public static final class FlashcardsAttachments {

        public static final String TABLE = "flashcards_attachments";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Groupings {

        public static final String TABLE = "groupings";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class HighlightStates {

        public static final String TABLE = "highlights";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class LearningModules {

        public static final String TABLE = "learning_modules";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class LibraryTaggings {

        public static final String TABLE = "library_taggings";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class MathmlImages {

        public static final String TABLE = "mathml_images";

        /**
         * Unlike the other builders, the image builder below adds no fixed segment before its
         * argument.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        /**
         * The stored image of the MathML markup with the given MD5 name.
         */
        public static Uri buildMathmlImageUri(String name) {
            return CONTENT_URI.buildUpon().appendPath(name).build();
        }
    }

    public static final class ModuleSections {

        public static final String TABLE = "module_sections";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class NavigationGroups {

        public static final String TABLE = "navigation_groups";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class NavigationItems {

        public static final String TABLE = "navigation_items";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Notes {

        public static final String TABLE = "notes";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PossibilityOfPassingState {

        public static final String TABLE = "possibility_of_passing";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class ProductAssociations {

        public static final String TABLE = "product_associations";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_FLASHCARDS = "flashcards";

        /**
         * Flashcard associations (asset_type 'Flashcard') with the flashcard, its category, and the
         * active user's state and bookmark joined.
         */
        public static final Uri CONTENT_URI_TYPE_FLASHCARDS = CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS).build();
    }

    public static final class ProductVarTypes {

        public static final String TABLE = "product_var_types";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class ProductVars {

        public static final String TABLE = "product_vars";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrderTypes {

        public static final String TABLE = "purchase_order_types";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrders {

        public static final String TABLE = "purchase_orders";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        /**
         * Appended after the purchase order id, not before it as the asset-type segments are.
         */
        public static final String PATH_FEATURES = "features";

        /**
         * The features of one purchase order; inserting here fills in purchase_order_id.
         */
        public static Uri buildFeaturesDirUri(String purchaseOrderId) {
            return CONTENT_URI.buildUpon().appendPath(purchaseOrderId).appendPath(PATH_FEATURES).build();
        }

        private static Uri buildAssetTypeUri(String assetType, String id) {
            return CONTENT_URI.buildUpon().appendPath(PATH_ASSET_TYPE).appendPath(assetType).appendPath(id).build();
        }

        /**
         * Purchase orders that hold the given asset, with their purchase_order_types joined.
         * Flashcards and topics are held through the categories of their product associations.
         */
        public static Uri buildAssetTypeAttachmentUri(String attachmentId) {
            return buildAssetTypeUri(ASSET_TYPE_ATTACHMENT, attachmentId);
        }

        /**
         * Gives .../purchase_orders/asset_type/category/<id>.
         */
        public static Uri buildAssetTypeCategoryUri(String categoryId) {
            return buildAssetTypeUri(ASSET_TYPE_CATEGORY, categoryId);
        }

        /**
         * Gives .../purchase_orders/asset_type/flashcard/<id>. It shares the type constant with
         * the CatalogPages flashcard builder.
         */
        public static Uri buildAssetTypeFlashcardUri(String flashcardId) {
            return buildAssetTypeUri(ASSET_TYPE_FLASHCARD, flashcardId);
        }

        /**
         * Gives .../purchase_orders/asset_type/learning_module/<id>.
         */
        public static Uri buildAssetTypeLearningModuleUri(String learningModuleId) {
            return buildAssetTypeUri(ASSET_TYPE_LEARNING_MODULE, learningModuleId);
        }

        /**
         * Gives .../purchase_orders/asset_type/navigation_item/<id>.
         */
        public static Uri buildAssetTypeNavigationItemUri(String navigationItemId) {
            return buildAssetTypeUri(ASSET_TYPE_NAVIGATION_ITEM, navigationItemId);
        }

        /**
         * Gives .../purchase_orders/asset_type/topic/<id>. Like every builder here, it passes the
         * id through without checking it.
         */
        public static Uri buildAssetTypeTopicUri(String topicId) {
            return buildAssetTypeUri(ASSET_TYPE_TOPIC, topicId);
        }
    }

    public static final class PurchaseOrdersAppDashboards {

        public static final String TABLE = "purchase_orders_app_dashboards";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrdersAttachments {

        public static final String TABLE = "purchase_orders_attachments";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrdersCategories {

        public static final String TABLE = "purchase_orders_categories";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrdersFeatures {

        public static final String TABLE = "purchase_orders_features";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrdersLearningModules {

        public static final String TABLE = "purchase_orders_learning_modules";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseOrdersNavigationItems {

        public static final String TABLE = "purchase_orders_navigation_items";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class PurchaseReceipts {

        public static final String TABLE = "purchase_receipts";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class QuestionOfTheDays {

        public static final String TABLE = "question_of_the_days";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_FLASHCARDS = "flashcards";

        /**
         * Questions of the day with their flashcard and the active user's state of it joined.
         */
        public static final Uri CONTENT_URI_FLASHCARDS = CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS).build();
    }

    public static final class QuestionsAnsweredCountStates {

        public static final String TABLE = "questions_answered_count_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class RatingStates {

        /**
         * The table is ratings, so the URI segment is ratings, not rating_states.
         */
        public static final String TABLE = "ratings";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Tags {

        public static final String TABLE = "tags";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class TagsAssets {

        public static final String TABLE = "tags_assets";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Themes {

        public static final String TABLE = "themes";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class TodoListItemStates {

        public static final String TABLE = "todo_list_item_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_TODO_LIST_ITEMS = "todo_list_items";

        /**
         * The user's to-do list item states with their to-do list item.
         */
        public static final Uri CONTENT_URI_TODO_LIST_ITEMS = CONTENT_URI.buildUpon().appendPath(PATH_TODO_LIST_ITEMS).build();
    }

    public static final class TodoListItems {

        public static final String TABLE = "todo_list_items";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class TodoLists {

        public static final String TABLE = "todo_lists";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class TopicStates {

        public static final String TABLE = "topic_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class Topics {

        public static final String TABLE = "topics";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        public static final String PATH_ASSET_ASSOCIATIONS = "asset_associations";

        /**
         * Asset associations whose asset B is a topic, with the topic joined.
         */
        public static final Uri CONTENT_URI_ASSET_ASSOCIATIONS = CONTENT_URI.buildUpon().appendPath(PATH_ASSET_ASSOCIATIONS).build();
    }

    public static final class User {

        public static final String TABLE = "user";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class UserProfileConfigurations {

        public static final String TABLE = "user_profile_configuration";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class UserProfileStateEntries {

        public static final String TABLE = "user_profile_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }

    public static final class UserQuiz {

        public static final String TABLE = "user_quizzes";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();

        /**
         * A fixed segment, used with no id after it in CONTENT_URI_CATEGORY_STATES.
         */
        public static final String PATH_CATEGORY_STATES = "category_states";

        /**
         * A fixed segment that buildUserQuizFlashcardsUri places before the category id.
         */
        public static final String PATH_FLASHCARDS = "flashcards";

        /**
         * The user's quizzes with the user's state of each quiz's category.
         */
        public static final Uri CONTENT_URI_CATEGORY_STATES = CONTENT_URI.buildUpon().appendPath(PATH_CATEGORY_STATES).build();

        /**
         * The flashcards of the user's quiz with the given category id, through the quiz's
         * product associations, with the user's state of each flashcard in the quiz's category and
         * the user's bookmark joined.
         */
        public static Uri buildUserQuizFlashcardsUri(String categoryId) {
            return CONTENT_URI.buildUpon().appendPath(PATH_FLASHCARDS).appendPath(categoryId).build();
        }
    }

    public static final class UserStates {

        public static final String TABLE = "user_states";

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE).build();
    }
}
