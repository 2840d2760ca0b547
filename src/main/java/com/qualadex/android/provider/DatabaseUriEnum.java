/*
 * Maps each URI path to the match code and the SQL pieces that statements on it are built from:
 * the table that writes go to, the FROM clause that reads use, an extra filter and the path
 * segment that feeds it, the column an insert copies that segment into, and an optional GROUP BY.
 * The three short constructors all lead into the full one, taking the path and write table from
 * the table name. Only the joined URIs from code 200 up give a separate path, and they may pass a
 * null table to stay read-only. The nested Joins class builds the clauses that several constants
 * share. Because FROM comes before WHERE in a statement, the ? marks in from are bound first, one
 * user id each, and then the segment value for where; USER_QUIZ_FLASHCARDS, for example, takes the
 * user id twice and then the category id from segment 2.
 */
package com.qualadex.android.provider;

import androidx.annotation.Nullable;

import com.qualadex.android.provider.DatabaseContract.*;

/**
 * Every URI path DatabaseProvider serves, with its match code and what a call on it reads and
 * writes.
 * <ul>
 * <li>table: the table that insert, update and delete change; null for read-only URIs.</li>
 * <li>from: the FROM clause of reads. A table's reads join the tables its models' projections
 * name (a user's state of the row, its associations); selections and sort orders on such URIs
 * qualify their column names. Each ? in it stands for the user id of the call.</li>
 * <li>where: the filter the URI itself adds; each ? in it stands for the path segment at
 * idSegment.</li>
 * <li>idColumn: for an insert on a URI with an id segment, the column that gets the id.</li>
 * </ul>
 * Flashcards go by the type name 'V3Flashcard' in product_associations, as the backend sends
 * them.
 */
public enum DatabaseUriEnum {

    /**
     * Match codes are set by hand and must differ from every other constant's, including
     * out-of-sequence ones such as APP_DASHBOARDS at 174 and MATHML_IMAGE at 233. Plain table URIs
     * use 100 to 174 and joined URIs use 200 upward.
     */
    AI_EVENTS(AiEvents.TABLE, 100),
    ANNOTATIONS(Annotations.TABLE, 101),
    ANSWERS(Answers.TABLE, 102),
    APPS(Apps.TABLE, 103),
    APP_DASHBOARDS(AppDashboards.TABLE, 174),
    APP_DASHBOARDS_DASHBOARD_WIDGETS(AppDashboardsDashboardWidgets.TABLE, 104),
    /**
     * The left join keeps associations the user has no state for yet. The ? in the join condition
     * takes the caller's user id, so states of other users never join in.
     */
    ASSET_ASSOCIATIONS(AssetAssociations.TABLE, 105, AssetAssociations.TABLE
            + " LEFT OUTER JOIN asset_association_states ON asset_association_states.asset_association_id=asset_associations.id"
            + " AND asset_association_states.user_id=?"),
    ASSET_ASSOCIATION_STATES(AssetAssociationStates.TABLE, 106),
    /**
     * An attachment tied to several categories through product_associations comes back once per
     * association, each row with that category's columns. An attachment with no association still
     * comes back once, with null category columns.
     */
    ATTACHMENTS(Attachments.TABLE, 107, Attachments.TABLE
            + " LEFT OUTER JOIN attachment_states ON attachment_states.attachment_id=attachments.id AND attachment_states.user_id=?"
            + " LEFT OUTER JOIN product_associations ON product_associations.asset_type='Attachment'"
            + " AND product_associations.asset_id=attachments.id"
            + " LEFT OUTER JOIN categories ON categories.id=product_associations.category_id"),
    ATTACHMENT_STATES(AttachmentStates.TABLE, 108),
    /**
     * Each join checks bookmarkable_type, so a Topic bookmark gets null attachment columns and an
     * Attachment bookmark gets null topic columns. The state join matches on the bookmark's own
     * user_id, so this clause has no ? to bind.
     */
    BOOKMARKS(Bookmarks.TABLE, 109, Bookmarks.TABLE
            + " LEFT OUTER JOIN attachments ON bookmarks.bookmarkable_type='Attachment' AND attachments.id=bookmarks.bookmarkable_id"
            + " LEFT OUTER JOIN attachment_states ON attachment_states.attachment_id=attachments.id"
            + " AND attachment_states.user_id=bookmarks.user_id"
            + " LEFT OUTER JOIN topics ON bookmarks.bookmarkable_type='Topic' AND topics.id=bookmarks.bookmarkable_id"),
    /**
     * Each typed join carries its own asset_type test, so at most one of attachments, topics,
     * decks, groupings, learning_modules or categories is filled per card row. For a card with
     * asset_type 'Deck' and asset_id 9, only decks row 9 joins.
     */
    CARDS(Cards.TABLE, 110, Cards.TABLE
            + " LEFT OUTER JOIN attachments ON cards.asset_type='Attachment' AND attachments.id=cards.asset_id"
            + " LEFT OUTER JOIN attachment_states ON attachment_states.attachment_id=attachments.id AND attachment_states.user_id=?"
            + " LEFT OUTER JOIN topics ON cards.asset_type='Topic' AND topics.id=cards.asset_id"
            + " LEFT OUTER JOIN decks ON cards.asset_type='Deck' AND decks.id=cards.asset_id"
            + " LEFT OUTER JOIN groupings ON cards.asset_type='Grouping' AND groupings.id=cards.asset_id"
            + " LEFT OUTER JOIN learning_modules ON cards.asset_type='LearningModule' AND learning_modules.id=cards.asset_id"
            + " LEFT OUTER JOIN categories ON cards.asset_type='Category' AND categories.id=cards.asset_id"),
    CASES(Cases.TABLE, 111),
    CATALOG_PAGE_MARQUEES(CatalogPageMarquees.TABLE, 112),
    CATALOG_PAGE_REVIEWS(CatalogPageReviews.TABLE, 113),
    /**
     * Reads list a page once for each catalog section it sits in. A page in no section still
     * appears once, with null section columns.
     */
    CATALOG_PAGES(CatalogPages.TABLE, 114, Joins.CATALOG_PAGES_SECTIONS),
    CATALOG_PAGES_CATALOG_SECTIONS(CatalogPagesCatalogSections.TABLE, 115),
    CATALOG_RECOMMENDED_PAGES(CatalogRecommendedPages.TABLE, 116),
    CATALOG_SECTIONS(CatalogSections.TABLE, 117),
    CATALOGS(Catalogs.TABLE, 118),
    CATEGORIES(Categories.TABLE, 119),
    CATEGORY_STATES(CategoryStates.TABLE, 120),
    CATEGORY_STATUSES(CategoryStatuses.TABLE, 121),
    CATEGORY_TYPES(CategoryTypes.TABLE, 122),
    CHECKLIST_ITEMS(ChecklistItems.TABLE, 123, ChecklistItems.TABLE
            + " LEFT OUTER JOIN navigation_items ON navigation_items.id=checklist_items.navigation_item_id"),
    /**
     * One row per checklist, with the caller's state when one exists.
     */
    CHECKLISTS(Checklists.TABLE, 124, Checklists.TABLE
            + " LEFT OUTER JOIN checklist_states ON checklist_states.checklist_id=checklists.id AND checklist_states.user_id=?"),
    CHECKLIST_STATES(ChecklistStates.TABLE, 125),
    CLASSIFICATIONS(Classifications.TABLE, 126),
    CONTENT_SOURCES(ContentSource.TABLE, 127),
    DASHBOARD_WIDGETS(DashboardWidgets.TABLE, 128),
    DASHBOARD_WIDGETS_DECKS(DashboardWidgetsDecks.TABLE, 129),
    DECKS(Decks.TABLE, 130),
    DIFFICULTY_LEVELS(DifficultyLevels.TABLE, 131),
    FLASHCARD_STATES(FlashcardStates.TABLE, 132),
    FLASHCARD_STATUSES(FlashcardStatuses.TABLE, 133),
    FLASHCARDS(Flashcards.TABLE, 134),
    FLASHCARDS_ATTACHMENTS(FlashcardsAttachments.TABLE, 135),
    GROUPINGS(Groupings.TABLE, 136),
    HIGHLIGHT_STATES(HighlightStates.TABLE, 137),
    /**
     * With groupBy learning_modules.id, the rows for each section item collapse into one row per
     * module. Any aggregate in the projection then runs over the user's states across all sections
     * of that module.
     */
    LEARNING_MODULES(LearningModules.TABLE, 138, LearningModules.TABLE
            + " LEFT OUTER JOIN module_sections ON module_sections.learning_module_id=learning_modules.id"
            // a section's items: its assets, a grouping's own items in the grouping's place (the
            // learning module saves the state of each item it shows)
            + " LEFT OUTER JOIN (SELECT sections.id, sections.asset_a_id FROM asset_associations sections"
            + " WHERE sections.asset_a_type='ModuleSection' AND sections.asset_b_type<>'Grouping'"
            + " UNION ALL SELECT items.id, sections.asset_a_id FROM asset_associations sections"
            + " INNER JOIN asset_associations items ON items.asset_a_type='Grouping' AND items.asset_a_id=sections.asset_b_id"
            + " WHERE sections.asset_a_type='ModuleSection' AND sections.asset_b_type='Grouping') asset_associations"
            + " ON asset_associations.asset_a_id=module_sections.id"
            + " LEFT OUTER JOIN asset_association_states ON asset_association_states.asset_association_id=asset_associations.id"
            + " AND asset_association_states.user_id=?",
            null, -1, null, "learning_modules.id"),
    LIBRARY_TAGGINGS(LibraryTaggings.TABLE, 139),
    MATHML_IMAGES(MathmlImages.TABLE, 140),
    MODULE_SECTIONS(ModuleSections.TABLE, 141),
    NAVIGATION_GROUPS(NavigationGroups.TABLE, 142),
    NAVIGATION_ITEMS(NavigationItems.TABLE, 143),
    NOTES(Notes.TABLE, 144),
    POSSIBILITY_OF_PASSING(PossibilityOfPassingState.TABLE, 145),
    PRODUCT_ASSOCIATIONS(ProductAssociations.TABLE, 146),
    PRODUCT_VARS(ProductVars.TABLE, 147),
    PRODUCT_VAR_TYPES(ProductVarTypes.TABLE, 148),
    PURCHASE_ORDER_TYPES(PurchaseOrderTypes.TABLE, 149),
    /**
     * Starts from the shared type join and adds the caller's receipts, so an order the user has
     * not bought still appears, with null receipt columns.
     */
    PURCHASE_ORDERS(PurchaseOrders.TABLE, 150, Joins.PURCHASE_ORDERS_TYPES
            + " LEFT OUTER JOIN purchase_receipts ON purchase_receipts.purchase_order_id=purchase_orders.id"
            + " AND purchase_receipts.user_id=?"),
    /**
     * Every purchase-order link table reads through the same clause. Writes still go only to the
     * link table itself.
     */
    PURCHASE_ORDERS_APP_DASHBOARDS(PurchaseOrdersAppDashboards.TABLE, 151, Joins.purchaseOrderLink(PurchaseOrdersAppDashboards.TABLE)),
    PURCHASE_ORDERS_ATTACHMENTS(PurchaseOrdersAttachments.TABLE, 152, Joins.purchaseOrderLink(PurchaseOrdersAttachments.TABLE)),
    /**
     * The extra join repeats each linked category row once per product association of that
     * category.
     */
    PURCHASE_ORDERS_CATEGORIES(PurchaseOrdersCategories.TABLE, 153, Joins.purchaseOrderLink(PurchaseOrdersCategories.TABLE)
            + " LEFT OUTER JOIN product_associations ON product_associations.category_id=purchase_orders_categories.category_id"),
    PURCHASE_ORDERS_FEATURES(PurchaseOrdersFeatures.TABLE, 154, Joins.purchaseOrderLink(PurchaseOrdersFeatures.TABLE)),
    PURCHASE_ORDERS_LEARNING_MODULES(PurchaseOrdersLearningModules.TABLE, 155, Joins.purchaseOrderLink(PurchaseOrdersLearningModules.TABLE)),
    PURCHASE_ORDERS_NAVIGATION_ITEMS(PurchaseOrdersNavigationItems.TABLE, 156, Joins.purchaseOrderLink(PurchaseOrdersNavigationItems.TABLE)),
    PURCHASE_RECEIPTS(PurchaseReceipts.TABLE, 157),
    QUESTION_OF_THE_DAYS(QuestionOfTheDays.TABLE, 158),
    QUESTIONS_ANSWERED_COUNT_STATES(QuestionsAnsweredCountStates.TABLE, 159),
    RATINGS(RatingStates.TABLE, 160),
    TAGS(Tags.TABLE, 161, Tags.TABLE
            + " LEFT OUTER JOIN library_taggings ON library_taggings.tag_id=tags.id"),
    TAGS_ASSETS(TagsAssets.TABLE, 162),
    THEMES(Themes.TABLE, 163),
    TODO_LIST_ITEMS(TodoListItems.TABLE, 164),
    TODO_LIST_ITEM_STATES(TodoListItemStates.TABLE, 165),
    TODO_LISTS(TodoLists.TABLE, 166),
    /**
     * topics_root finds a child topic's top ancestor from the first part of its path. In SQLite,
     * SUBSTR with start 0 returns one character fewer than the length, so path '12.34.56' with
     * INSTR 3 gives '12', the text before the first dot. A topic with parent_id 0 is its own root.
     * Product associations then match either the topic or that root, so a child inherits its
     * root's categories and can come back once per match.
     */
    TOPICS(Topics.TABLE, 167, Topics.TABLE
            + " LEFT OUTER JOIN topic_states ON topic_states.topic_id=topics.id AND topic_states.user_id=?"
            + " LEFT OUTER JOIN topics AS topics_root ON topics_root.id="
            + "(CASE WHEN topics.parent_id != 0 THEN SUBSTR(topics.path, 0, INSTR(topics.path, '.')) ELSE topics.id END)"
            + " LEFT OUTER JOIN product_associations ON product_associations.asset_type='Topic'"
            + " AND (product_associations.asset_id=topics.id OR product_associations.asset_id=topics_root.id)"
            + " LEFT OUTER JOIN categories ON categories.id=product_associations.category_id"),
    TOPIC_STATES(TopicStates.TABLE, 168),
    USER(User.TABLE, 169),
    USER_PROFILE_CONFIGURATIONS(UserProfileConfigurations.TABLE, 170),
    /**
     * Entries join their configuration by key name, and through it the classification. An entry
     * whose key has no configuration row keeps null classification columns.
     */
    USER_PROFILE_STATES(UserProfileStateEntries.TABLE, 171, UserProfileStateEntries.TABLE
            + " LEFT OUTER JOIN user_profile_configuration"
            + " ON user_profile_configuration.user_profile_column_name=user_profile_states.key"
            + " LEFT OUTER JOIN classifications ON classifications.id=user_profile_configuration.classification_id"),
    USER_QUIZZES(UserQuiz.TABLE, 172),
    USER_STATES(UserStates.TABLE, 173),

    // Joined and filtered URIs.

    CATALOG_PAGES_ASSET_TYPE_ATTACHMENT(Joins.assetTypePath(CatalogPages.TABLE, DatabaseContract.ASSET_TYPE_ATTACHMENT), 200,
            null, Joins.CATALOG_PAGES_SECTIONS, Joins.catalogPagesHolding(Joins.ORDERS_HOLDING_ATTACHMENT), 3, null, null),
    /**
     * The catalog-page and purchase-order asset-type URIs share one shape. In the path
     * table/PATH_ASSET_TYPE/type/#, counted from 0, the asset id sits at segment 3 and binds the
     * single ? in the IN subquery. A null table makes them read-only. A category URI ending in 42
     * returns pages whose purchase_order_id is an order that links category 42.
     */
    CATALOG_PAGES_ASSET_TYPE_CATEGORY(Joins.assetTypePath(CatalogPages.TABLE, DatabaseContract.ASSET_TYPE_CATEGORY), 201,
            null, Joins.CATALOG_PAGES_SECTIONS, Joins.catalogPagesHolding(Joins.ORDERS_HOLDING_CATEGORY), 3, null, null),
    /**
     * Flashcards and topics have no direct purchase-order link table, so the orders holding them
     * are found through the categories the asset is associated with. The flashcard variant uses
     * the association type 'V3Flashcard'.
     */
    CATALOG_PAGES_ASSET_TYPE_FLASHCARD(Joins.assetTypePath(CatalogPages.TABLE, DatabaseContract.ASSET_TYPE_FLASHCARD), 202,
            null, Joins.CATALOG_PAGES_SECTIONS, Joins.catalogPagesHolding(Joins.ordersHoldingAssociated("V3Flashcard")), 3, null, null),
    CATALOG_PAGES_ASSET_TYPE_LEARNING_MODULE(Joins.assetTypePath(CatalogPages.TABLE, DatabaseContract.ASSET_TYPE_LEARNING_MODULE), 203,
            null, Joins.CATALOG_PAGES_SECTIONS, Joins.catalogPagesHolding(Joins.ORDERS_HOLDING_LEARNING_MODULE), 3, null, null),
    CATALOG_PAGES_ASSET_TYPE_NAVIGATION_ITEM(Joins.assetTypePath(CatalogPages.TABLE, DatabaseContract.ASSET_TYPE_NAVIGATION_ITEM), 204,
            null, Joins.CATALOG_PAGES_SECTIONS, Joins.catalogPagesHolding(Joins.ORDERS_HOLDING_NAVIGATION_ITEM), 3, null, null),
    CATALOG_PAGES_ASSET_TYPE_TOPIC(Joins.assetTypePath(CatalogPages.TABLE, DatabaseContract.ASSET_TYPE_TOPIC), 205,
            null, Joins.CATALOG_PAGES_SECTIONS, Joins.catalogPagesHolding(Joins.ordersHoldingAssociated("Topic")), 3, null, null),

    /**
     * Same subqueries as the catalog-page group, but tested against purchase_orders.id directly,
     * with order types joined.
     */
    PURCHASE_ORDERS_ASSET_TYPE_ATTACHMENT(Joins.assetTypePath(PurchaseOrders.TABLE, DatabaseContract.ASSET_TYPE_ATTACHMENT), 210,
            null, Joins.PURCHASE_ORDERS_TYPES, Joins.purchaseOrdersHolding(Joins.ORDERS_HOLDING_ATTACHMENT), 3, null, null),
    PURCHASE_ORDERS_ASSET_TYPE_CATEGORY(Joins.assetTypePath(PurchaseOrders.TABLE, DatabaseContract.ASSET_TYPE_CATEGORY), 211,
            null, Joins.PURCHASE_ORDERS_TYPES, Joins.purchaseOrdersHolding(Joins.ORDERS_HOLDING_CATEGORY), 3, null, null),
    PURCHASE_ORDERS_ASSET_TYPE_FLASHCARD(Joins.assetTypePath(PurchaseOrders.TABLE, DatabaseContract.ASSET_TYPE_FLASHCARD), 212,
            null, Joins.PURCHASE_ORDERS_TYPES, Joins.purchaseOrdersHolding(Joins.ordersHoldingAssociated("V3Flashcard")), 3, null, null),
    PURCHASE_ORDERS_ASSET_TYPE_LEARNING_MODULE(Joins.assetTypePath(PurchaseOrders.TABLE, DatabaseContract.ASSET_TYPE_LEARNING_MODULE), 213,
            null, Joins.PURCHASE_ORDERS_TYPES, Joins.purchaseOrdersHolding(Joins.ORDERS_HOLDING_LEARNING_MODULE), 3, null, null),
    PURCHASE_ORDERS_ASSET_TYPE_NAVIGATION_ITEM(Joins.assetTypePath(PurchaseOrders.TABLE, DatabaseContract.ASSET_TYPE_NAVIGATION_ITEM), 214,
            null, Joins.PURCHASE_ORDERS_TYPES, Joins.purchaseOrdersHolding(Joins.ORDERS_HOLDING_NAVIGATION_ITEM), 3, null, null),
    PURCHASE_ORDERS_ASSET_TYPE_TOPIC(Joins.assetTypePath(PurchaseOrders.TABLE, DatabaseContract.ASSET_TYPE_TOPIC), 215,
            null, Joins.PURCHASE_ORDERS_TYPES, Joins.purchaseOrdersHolding(Joins.ordersHoldingAssociated("Topic")), 3, null, null),

    /**
     * Path purchase_orders/#/features puts the order id at segment 1. That id filters reads and
     * writes of purchase_orders_features and, on insert, is stored as purchase_order_id, so
     * inserting through purchase_orders/7/features links the new row to order 7.
     */
    PURCHASE_ORDER_FEATURES(PurchaseOrders.TABLE + "/#/" + PurchaseOrders.PATH_FEATURES, 220,
            PurchaseOrdersFeatures.TABLE, PurchaseOrdersFeatures.TABLE,
            "purchase_orders_features.purchase_order_id=?", 1, "purchase_order_id", null),

    /**
     * There is no id segment here: the where is a fixed type test, and only the two user ids in
     * the shared FROM need binding.
     */
    PRODUCT_ASSOCIATIONS_TYPE_FLASHCARDS(ProductAssociations.TABLE + "/" + ProductAssociations.PATH_FLASHCARDS, 230,
            null, Joins.FLASHCARD_ASSOCIATIONS, Joins.FLASHCARD_ASSOCIATION, -1, null, null),

    /**
     * The recursive query starts from the category id in segment 2 and adds child categories level
     * by level, so an id of 5 returns flashcards associated with category 5 or any descendant.
     * UNION, unlike UNION ALL, drops repeats, which also stops the recursion if categories form a
     * cycle. CAST turns the bound value into an integer so it compares with categories.id.
     */
    FLASHCARDS_CATEGORY_RECURSIVE(Flashcards.TABLE + "/" + Flashcards.PATH_CATEGORY_RECURSIVE + "/#", 231,
            null, Joins.FLASHCARD_ASSOCIATIONS, Joins.FLASHCARD_ASSOCIATION
            + " AND product_associations.category_id IN (WITH RECURSIVE subcategories(id) AS"
            + " (SELECT CAST(? AS INTEGER) UNION SELECT categories.id FROM categories"
            + " JOIN subcategories ON categories.parent_category_id=subcategories.id)"
            + " SELECT id FROM subcategories)", 2, null, null),

    /**
     * The correlated subquery picks one state per question: for that flashcard, the question's
     * category and the caller, the newest by mobile_created_at, with the higher _id breaking ties.
     * So each question yields at most one row, and the inner join drops questions whose flashcard
     * row is missing.
     */
    QUESTION_OF_THE_DAYS_FLASHCARDS(QuestionOfTheDays.TABLE + "/" + QuestionOfTheDays.PATH_FLASHCARDS, 232,
            null, QuestionOfTheDays.TABLE
            + " INNER JOIN flashcards ON flashcards.id=question_of_the_days.v3_flashcard_id"
            + " LEFT OUTER JOIN flashcard_states ON flashcard_states._id=(SELECT _id FROM flashcard_states"
            + " WHERE flashcard_id=flashcards.id AND category_id=question_of_the_days.category_id AND user_id=?"
            + " ORDER BY mobile_created_at DESC, _id DESC LIMIT 1)",
            null, -1, null, null),

    /**
     * The inner join keeps only associations whose b side is an attachment found in attachments.
     * The URI is read-only because its table is null.
     */
    ATTACHMENTS_ASSET_ASSOCIATIONS(Attachments.TABLE + "/" + Attachments.PATH_ASSET_ASSOCIATIONS, 240,
            null, AssetAssociations.TABLE
            + " INNER JOIN attachments ON asset_associations.asset_b_type='Attachment' AND attachments.id=asset_associations.asset_b_id",
            null, -1, null, null),

    /**
     * Same as the attachment variant, but for topics.
     */
    TOPICS_ASSET_ASSOCIATIONS(Topics.TABLE + "/" + Topics.PATH_ASSET_ASSOCIATIONS, 241,
            null, AssetAssociations.TABLE
            + " INNER JOIN topics ON asset_associations.asset_b_type='Topic' AND topics.id=asset_associations.asset_b_id",
            null, -1, null, null),

    /**
     * The inner join keeps only categories in which the caller has at least one flashcard state,
     * and repeats a category once per such state. Navigation items match on the category's type
     * id.
     */
    CATEGORIES_RESUME(Categories.TABLE + "/" + Categories.PATH_RESUME, 242,
            null, Categories.TABLE
            + " INNER JOIN flashcard_states ON flashcard_states.category_id=categories.id AND flashcard_states.user_id=?"
            + " LEFT OUTER JOIN navigation_items ON navigation_items.resource_id=categories.category_type_id",
            null, -1, null, null),

    /**
     * Each child category joins as its own row, and groupBy categories.id folds them back into one
     * row per category. A projection can therefore count children, and a leaf category still gives
     * one row.
     */
    CATEGORIES_SUBCATEGORIES(Categories.TABLE + "/" + Categories.PATH_SUBCATEGORIES, 243,
            null, Categories.TABLE
            + " LEFT OUTER JOIN categories AS categories_child ON categories_child.parent_category_id=categories.id",
            null, -1, null, "categories.id"),

    /**
     * Reads add each state's live bookmark: IS NOT 1 admits deleted values of 0 and NULL alike.
     * Writes go to flashcard_states only. The bookmark joins on the state's own user_id, so no ?
     * is bound.
     */
    FLASHCARD_STATES_BOOKMARKS(FlashcardStates.TABLE + "/" + FlashcardStates.PATH_BOOKMARKS, 244,
            FlashcardStates.TABLE, FlashcardStates.TABLE
            + " LEFT OUTER JOIN bookmarks ON bookmarks.bookmarkable_type='Flashcard'"
            + " AND bookmarks.bookmarkable_id=flashcard_states.flashcard_id AND bookmarks.deleted IS NOT 1"
            + " AND bookmarks.user_id=flashcard_states.user_id",
            null, -1, null, null),

    /**
     * Writes go to user_quizzes. Reads attach the quiz owner's state for the quiz's category,
     * joined on user_quizzes.user_id rather than on a bound id.
     */
    USER_QUIZZES_CATEGORY_STATES(UserQuiz.TABLE + "/" + UserQuiz.PATH_CATEGORY_STATES, 245,
            UserQuiz.TABLE, UserQuiz.TABLE
            + " LEFT OUTER JOIN category_states ON category_states.category_id=user_quizzes.category_id"
            + " AND category_states.user_id=user_quizzes.user_id",
            null, -1, null, null),

    /**
     * A quiz's product association ids are kept in user_quizzes.product_association_ids as a
     * comma separated list, in the quiz's order.
     */
    USER_QUIZ_FLASHCARDS(UserQuiz.TABLE + "/" + UserQuiz.PATH_FLASHCARDS + "/#", 246,
            UserQuiz.TABLE, UserQuiz.TABLE
            + " INNER JOIN product_associations"
            + " ON INSTR(',' || user_quizzes.product_association_ids || ',', ',' || product_associations.id || ',') > 0"
            + " INNER JOIN flashcards ON flashcards.id=product_associations.asset_id"
            + " LEFT OUTER JOIN categories ON categories.id=product_associations.category_id"
            + " LEFT OUTER JOIN flashcard_states ON flashcard_states.flashcard_id=flashcards.id"
            + " AND flashcard_states.category_id=user_quizzes.category_id AND flashcard_states.user_id=?"
            + " LEFT OUTER JOIN bookmarks ON bookmarks.bookmarkable_type='Flashcard'"
            + " AND bookmarks.bookmarkable_id=flashcards.id AND bookmarks.deleted IS NOT 1 AND bookmarks.user_id=?",
            "user_quizzes.category_id=?", 2, null, null),

    /**
     * Read-only, with one row per checklist item, each carrying its checklist and the caller's
     * state of that checklist. Checklists with no items drop out because of the inner join.
     */
    CHECKLISTS_CHECKLIST_ITEMS(Checklists.TABLE + "/" + Checklists.PATH_CHECKLIST_ITEMS, 247,
            null, Checklists.TABLE
            + " LEFT OUTER JOIN checklist_states ON checklist_states.checklist_id=checklists.id AND checklist_states.user_id=?"
            + " INNER JOIN checklist_items ON checklist_items.checklist_id=checklists.id",
            null, -1, null, null),

    TODO_LIST_ITEM_STATES_TODO_LIST_ITEMS(TodoListItemStates.TABLE + "/" + TodoListItemStates.PATH_TODO_LIST_ITEMS, 248,
            TodoListItemStates.TABLE, TodoListItemStates.TABLE
            + " INNER JOIN todo_list_items ON todo_list_items.id=todo_list_item_states.todo_list_item_id",
            null, -1, null, null),

    /**
     * The * segment takes the image name as text rather than a number. Segment 1 filters reads and
     * writes by mathml_images.name and is copied into name on insert.
     */
    MATHML_IMAGE(MathmlImages.TABLE + "/*", 233,
            MathmlImages.TABLE, MathmlImages.TABLE, "mathml_images.name=?", 1, "name", null);

    /**
     * The path pattern for this URI; for plain table URIs it equals the table name.
     */
    public final String path;
    public final int code;
    @Nullable
    public final String table;
    public final String from;
    @Nullable
    public final String where;
    /**
     * Index of the path segment, counting the first as 0, that binds the ? marks in where and
     * fills idColumn; -1 when neither is used.
     */
    public final int idSegment;
    @Nullable
    public final String idColumn;
    /**
     * Set only for LEARNING_MODULES and CATEGORIES_SUBCATEGORIES, where joins spread one parent
     * row over many.
     */
    @Nullable
    public final String groupBy;

    /**
     * Plain table URI: path, write table and FROM are all the table name, with no filter, id
     * segment or grouping.
     */
    DatabaseUriEnum(String table, int code) {
        this(table, code, table, table, null, -1, null, null);
    }

    /**
     * Table URI whose reads join other tables; the path and write table still equal the table
     * name.
     */
    DatabaseUriEnum(String table, int code, String from) {
        this(table, code, table, from, null, -1, null, null);
    }

    /**
     * Table URI that also needs a filter, id segment, id column or grouping; here only
     * LEARNING_MODULES uses it.
     */
    DatabaseUriEnum(String table, int code, String from, @Nullable String where, int idSegment,
                    @Nullable String idColumn, @Nullable String groupBy) {
        this(table, code, table, from, where, idSegment, idColumn, groupBy);
    }

    /**
     * The full form, and the only one that sets a path separate from the write table. The joined
     * URIs need it because several of them read from one table or write to none.
     */
    DatabaseUriEnum(String path, int code, @Nullable String table, String from, @Nullable String where,
                    int idSegment, @Nullable String idColumn, @Nullable String groupBy) {
        this.path = path;
        this.code = code;
        this.table = table;
        this.from = from;
        this.where = where;
        this.idSegment = idSegment;
        this.idColumn = idColumn;
        this.groupBy = groupBy;
    }

    /**
     * The join clauses several URIs share.
     */
    private static final class Joins {

        /**
         * These fragments live in a nested class rather than as statics of the enum. Enum
         * constants are built before the enum's own static fields, which would still be null here,
         * whereas Joins is initialised on first use while the constants are being built.
         */
        static final String CATALOG_PAGES_SECTIONS = CatalogPages.TABLE
                + " LEFT OUTER JOIN catalog_pages_catalog_sections ON catalog_pages_catalog_sections.catalog_page_id=catalog_pages.id"
                + " LEFT OUTER JOIN catalog_sections ON catalog_sections.id=catalog_pages_catalog_sections.catalog_section_id";

        /**
         * Orders with their type, shared by PURCHASE_ORDERS and the purchase-order asset-type
         * URIs.
         */
        static final String PURCHASE_ORDERS_TYPES = PurchaseOrders.TABLE
                + " LEFT OUTER JOIN purchase_order_types ON purchase_order_types.id=purchase_orders.purchase_order_type_id";

        /**
         * Flashcard associations with the flashcard, its category, the user's state of the
         * flashcard in that category and the user's bookmark of it (not a removed one).
         */
        static final String FLASHCARD_ASSOCIATIONS = ProductAssociations.TABLE
                + " INNER JOIN flashcards ON flashcards.id=product_associations.asset_id"
                + " LEFT OUTER JOIN categories ON categories.id=product_associations.category_id"
                + " LEFT OUTER JOIN flashcard_states ON flashcard_states.flashcard_id=product_associations.asset_id"
                + " AND flashcard_states.category_id=product_associations.category_id AND flashcard_states.user_id=?"
                + " LEFT OUTER JOIN bookmarks ON bookmarks.bookmarkable_type='Flashcard'"
                + " AND bookmarks.bookmarkable_id=product_associations.asset_id AND bookmarks.deleted IS NOT 1"
                + " AND bookmarks.user_id=?";

        /**
         * Used alone as a where clause, and extended with AND for the recursive category filter.
         */
        static final String FLASHCARD_ASSOCIATION = "product_associations.asset_type='V3Flashcard'";

        /**
         * Each of these subqueries has one ? for the asset id, taken from the URI's id segment.
         */
        static final String ORDERS_HOLDING_ATTACHMENT =
                "SELECT purchase_order_id FROM purchase_orders_attachments WHERE attachment_id=?";

        static final String ORDERS_HOLDING_CATEGORY =
                "SELECT purchase_order_id FROM purchase_orders_categories WHERE category_id=?";

        static final String ORDERS_HOLDING_LEARNING_MODULE =
                "SELECT purchase_order_id FROM purchase_orders_learning_modules WHERE learning_module_id=?";

        static final String ORDERS_HOLDING_NAVIGATION_ITEM =
                "SELECT purchase_order_id FROM purchase_orders_navigation_items WHERE navigation_item_id=?";

        /**
         * Orders holding a category that the asset of the given type is associated with.
         */
        static String ordersHoldingAssociated(String assetType) {
            // The asset type is pasted into the SQL as a quoted literal, so it is fixed when the
            // constant is built; only 'V3Flashcard' and 'Topic' are passed here. The remaining ?
            // is the asset id.
            return "SELECT purchase_orders_categories.purchase_order_id FROM purchase_orders_categories"
                    + " INNER JOIN product_associations ON product_associations.category_id=purchase_orders_categories.category_id"
                    + " WHERE product_associations.asset_type='" + assetType + "' AND product_associations.asset_id=?";
        }

        static String purchaseOrdersHolding(String orders) {
            // Wraps an order-id subquery as an IN filter on the order's own id.
            return "purchase_orders.id IN (" + orders + ")";
        }

        static String catalogPagesHolding(String orders) {
            // The same kind of filter, applied to the order a catalog page belongs to.
            return "catalog_pages.purchase_order_id IN (" + orders + ")";
        }

        /**
         * A link table of purchase orders, with its order and the user's receipts of it.
         */
        static String purchaseOrderLink(String table) {
            // The table name serves both as the base and to qualify purchase_order_id, so it must
            // be the link table's real name; the ? takes the caller's user id. For
            // purchase_orders_attachments, the joins use
            // purchase_orders_attachments.purchase_order_id.
            return table
                    + " LEFT OUTER JOIN purchase_orders ON purchase_orders.id=" + table + ".purchase_order_id"
                    + " LEFT OUTER JOIN purchase_receipts ON purchase_receipts.purchase_order_id=" + table + ".purchase_order_id"
                    + " AND purchase_receipts.user_id=?";
        }

        static String assetTypePath(String table, String assetType) {
            // The numeric last segment lands at index 3, which matches the idSegment of 3 that the
            // asset-type constants pass.
            return table + "/" + DatabaseContract.PATH_ASSET_TYPE + "/" + assetType + "/#";
        }
    }
}
