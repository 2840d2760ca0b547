/*
 * Creates the SQLite schema of database.db from a fixed list of CREATE TABLE statements and
 * publishes the set of tables whose rows are scoped to one user. SQLiteOpenHelper opens the file
 * lazily, on the first getReadableDatabase or getWritableDatabase call. When the file is new, it
 * calls onCreate, which runs every statement, and then records DATABASE_VERSION in the file.
 * DatabaseProvider holds one instance of this helper for all its calls. It reads USER_TABLES to
 * decide which tables get a user_id filled in on insert and a user_id filter on query, update and
 * delete. Nothing here alters the schema of a file that already exists.
 */
package com.qualadex.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's database: the content synced from the backend, keyed by its server id, and the
 * states of each user (answers, bookmarks, notes, receipts, ...), keyed by a local _id and
 * carrying user_id, synced, deleted and mobile_created_at. Link tables hold one row per pair.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper resolves this name inside the app's private databases directory. Renaming
     * it makes the next open find no file and build a fresh, empty schema through onCreate. The
     * file under the old name stays on disk untouched, still holding every synced row and every
     * user's state.
     */
    public static final String DATABASE_NAME = "database.db";

    /**
     * Written into the database file's user_version after onCreate. On each open, SQLiteOpenHelper
     * compares the stored number with this one: equal means nothing runs, lower means onUpgrade
     * runs with both numbers, and higher means onDowngrade runs, which by default throws. onCreate
     * runs only for a new file. An edit to CREATE_TABLES therefore reaches an existing install
     * only through onUpgrade, which is called only after this number is raised, for example from 1
     * to 2.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Tables whose rows belong to one user (column user_id).
     */
    public static final Set<String> USER_TABLES = new HashSet<>(Arrays.asList(
            "asset_association_states",
            "attachment_states",
            "bookmarks",
            "category_states",
            "checklist_states",
            "flashcard_states",
            "highlights",
            "notes",
            "possibility_of_passing",
            "purchase_receipts",
            "questions_answered_count_states",
            "ratings",
            "todo_list_item_states",
            "topic_states",
            "user_profile_states",
            "user_quizzes",
            "user_states"));

    /**
     * Content tables use id INTEGER PRIMARY KEY, so the server id becomes the rowid. State and
     * link tables use _id INTEGER PRIMARY KEY AUTOINCREMENT, so a deleted _id is never reused.
     * Link tables put UNIQUE on their pair: with the provider's CONFLICT_REPLACE, inserting
     * flashcards_attachments (flashcard_id 5, attachment_id 9) twice leaves one row, holding the
     * second sort_order under a new _id. Every table with a user_id column is in USER_TABLES and
     * every entry there has one, which the provider's table.user_id filter needs. user_id, synced,
     * deleted and mobile_created_at are NOT NULL DEFAULT 0, so an insert that omits them stores 0.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE ai_events (id INTEGER PRIMARY KEY, api_key TEXT, model TEXT, event_name TEXT,"
                    + " event_type TEXT, vector_store_ids TEXT, enabled INTEGER, reasoning_level TEXT,"
                    + " show_notification INTEGER, show_in_app_message INTEGER, user_prompt TEXT, assistant_prompt"
                    + " TEXT, developer_prompt TEXT, temperature TEXT, context TEXT, hour_of_day INTEGER,"
                    + " delay_hours INTEGER, paid_user INTEGER, free_user INTEGER, repeat_count INTEGER, filters"
                    + " TEXT, visible INTEGER)",
            "CREATE TABLE annotations (id INTEGER PRIMARY KEY, body TEXT)",
            "CREATE TABLE answers (id INTEGER PRIMARY KEY, flashcard_id INTEGER, v2_answer_id INTEGER,"
                    + " text TEXT, raw_content TEXT, correct INTEGER, sort_order INTEGER, raw_rationale TEXT,"
                    + " correct_order INTEGER, navigation_item_id INTEGER, matrix_grid_correct TEXT,"
                    + " drop_down_identifier TEXT)",
            "CREATE TABLE apps (id INTEGER PRIMARY KEY, product_name TEXT, product_email TEXT,"
                    + " purchase_order_type_name TEXT, default_trial_duration INTEGER, rate_limiting_cycle_day"
                    + " INTEGER, rate_limiting_cycle_credits INTEGER, theme_id INTEGER,"
                    + " default_custom_quiz_image_attachment_id INTEGER)",
            "CREATE TABLE app_dashboards (id INTEGER PRIMARY KEY, name TEXT, hidden_show_on_purchase INTEGER)",
            "CREATE TABLE app_dashboards_dashboard_widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " app_dashboard_id INTEGER, dashboard_widget_id INTEGER, sort_order INTEGER, UNIQUE"
                    + " (app_dashboard_id, dashboard_widget_id))",
            "CREATE TABLE asset_associations (id INTEGER PRIMARY KEY, asset_a_id INTEGER, asset_a_type"
                    + " TEXT, asset_a_context TEXT, asset_b_id INTEGER, asset_b_type TEXT, asset_b_context TEXT,"
                    + " button_text TEXT, created_at INTEGER, updated_at INTEGER, sort_order INTEGER, display_type"
                    + " TEXT)",
            "CREATE TABLE asset_association_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id"
                    + " INTEGER NOT NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL"
                    + " DEFAULT 0, mobile_created_at INTEGER NOT NULL DEFAULT 0, asset_association_id INTEGER, state"
                    + " TEXT, timestamp INTEGER)",
            "CREATE TABLE attachments (id INTEGER PRIMARY KEY, name TEXT, content_file_name TEXT,"
                    + " content_content_type TEXT, content_file_size INTEGER, content_updated_at TEXT, content_meta"
                    + " TEXT, created_at INTEGER, updated_at INTEGER, url TEXT, small_content_url TEXT,"
                    + " large_content_url TEXT, small_preserved_ratio_url TEXT, large_custom_preview_url TEXT,"
                    + " content_source_id INTEGER, display_attachment_id INTEGER, display_title TEXT,"
                    + " display_description TEXT, difficulty_lower_bound INTEGER, difficulty_upper_bound INTEGER)",
            "CREATE TABLE attachment_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT"
                    + " NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, attachment_id INTEGER, elapsed_seconds"
                    + " INTEGER, current_timestamp INTEGER, total_time INTEGER)",
            "CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + " DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, bookmarkable_id INTEGER, bookmarkable_type"
                    + " TEXT, context_id INTEGER, context_type TEXT)",
            "CREATE TABLE cards (id INTEGER PRIMARY KEY, deck_id INTEGER, sort_order INTEGER, title TEXT,"
                    + " description TEXT, asset_type TEXT, asset_id INTEGER, featured_image_id INTEGER, config TEXT)",
            "CREATE TABLE cases (id INTEGER PRIMARY KEY, raw_content TEXT)",
            "CREATE TABLE catalog_page_marquees (id INTEGER PRIMARY KEY, icon_id INTEGER, description"
                    + " TEXT, image_id INTEGER, catalog_page_id INTEGER, sort_order INTEGER, title TEXT)",
            "CREATE TABLE catalog_page_reviews (id INTEGER PRIMARY KEY, review_date TEXT, title TEXT,"
                    + " review_text TEXT, by_line TEXT, catalog_page_id INTEGER, sort_order INTEGER)",
            "CREATE TABLE catalog_pages (id INTEGER PRIMARY KEY, icon_id INTEGER, purchase_order_id"
                    + " INTEGER, title TEXT, description TEXT, short_description TEXT, rating REAL, purchase_enabled"
                    + " INTEGER, questionnaire_id INTEGER, hero_image_id INTEGER, add_icon_id INTEGER, add_title"
                    + " TEXT, add_description TEXT, add_affirmative_button_text TEXT, add_negative_button_text TEXT,"
                    + " remove_icon_id INTEGER, remove_title TEXT, remove_description TEXT,"
                    + " remove_affirmative_button_text TEXT, remove_negative_button_text TEXT, visibility INTEGER,"
                    + " enable_button_prefix TEXT, enable_button_text TEXT, disable_button_text TEXT,"
                    + " rate_limit_title TEXT, rate_limit_subtitle TEXT, rate_limit_affirmative_button_text TEXT,"
                    + " rate_limit_negative_button_text TEXT)",
            "CREATE TABLE catalog_pages_catalog_sections (id INTEGER PRIMARY KEY, catalog_section_id"
                    + " INTEGER, catalog_page_id INTEGER, sort_order INTEGER)",
            "CREATE TABLE catalog_recommended_pages (id INTEGER PRIMARY KEY, classification_id INTEGER,"
                    + " catalog_page_id INTEGER, catalog_id INTEGER, sort_order INTEGER)",
            "CREATE TABLE catalog_sections (id INTEGER PRIMARY KEY, catalog_id INTEGER, sort_order"
                    + " INTEGER, title TEXT)",
            "CREATE TABLE catalogs (id INTEGER PRIMARY KEY)",
            "CREATE TABLE categories (id INTEGER PRIMARY KEY, name TEXT, number INTEGER,"
                    + " parent_category_id INTEGER, category_type_id INTEGER, randomize_answers INTEGER,"
                    + " large_image_url TEXT, small_image_url TEXT, image_attachment_id INTEGER, published INTEGER)",
            "CREATE TABLE category_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT"
                    + " NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, category_id INTEGER, category_status_id"
                    + " INTEGER, number INTEGER, longest_streak INTEGER)",
            "CREATE TABLE category_statuses (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE category_types (id INTEGER PRIMARY KEY, name TEXT, display_name_singular TEXT,"
                    + " display_name_plural TEXT)",
            "CREATE TABLE checklist_items (id INTEGER PRIMARY KEY, checklist_id INTEGER, display_name"
                    + " TEXT, action TEXT, value INTEGER, navigation_item_id INTEGER, sort_order INTEGER, created_at"
                    + " INTEGER, updated_at INTEGER)",
            "CREATE TABLE checklists (id INTEGER PRIMARY KEY, context TEXT, display_name TEXT,"
                    + " classification_id INTEGER, created_at INTEGER, updated_at INTEGER)",
            "CREATE TABLE checklist_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT"
                    + " NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, checklist_id INTEGER,"
                    + " completed_checklist_item_ids TEXT, completed INTEGER, created_at INTEGER, updated_at"
                    + " INTEGER)",
            "CREATE TABLE classifications (id INTEGER PRIMARY KEY, name TEXT, display_name TEXT,"
                    + " preferred_purchase_order_id INTEGER)",
            "CREATE TABLE content_sources (id INTEGER PRIMARY KEY, name TEXT, description_html TEXT,"
                    + " featured_attachment_id INTEGER, preview_attachment_id INTEGER, visibility INTEGER)",
            "CREATE TABLE dashboard_widgets (id INTEGER PRIMARY KEY, name TEXT, navigation_group_id"
                    + " INTEGER, widget_type TEXT, question_id INTEGER, icon_attachment_id INTEGER, config TEXT)",
            "CREATE TABLE dashboard_widgets_decks (id INTEGER PRIMARY KEY, dashboard_widget_id INTEGER,"
                    + " deck_id INTEGER, sort_order INTEGER)",
            "CREATE TABLE decks (id INTEGER PRIMARY KEY, title TEXT, icon_id INTEGER, deck_type TEXT,"
                    + " created_at INTEGER, updated_at INTEGER, content_source_id INTEGER, display_attachment_id"
                    + " INTEGER, display_title TEXT, display_description TEXT, difficulty_lower_bound INTEGER,"
                    + " difficulty_upper_bound INTEGER)",
            "CREATE TABLE difficulty_levels (id INTEGER PRIMARY KEY, difficulty_level INTEGER, label"
                    + " TEXT)",
            "CREATE TABLE flashcard_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT"
                    + " NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, flashcard_id INTEGER, category_id INTEGER,"
                    + " flashcard_status_id INTEGER, raw_answer_data TEXT, time_in_seconds INTEGER, correct INTEGER,"
                    + " last_reset_at INTEGER)",
            "CREATE TABLE flashcard_statuses (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE flashcards (id INTEGER PRIMARY KEY, question TEXT, question_type TEXT,"
                    + " rationale TEXT, exam_tip TEXT, key_takeaway TEXT, column_headers TEXT,"
                    + " asset_tray_question_grouping_id INTEGER, scenario_box_topic_id INTEGER, exhibit_topic_ids TEXT,"
                    + " case_id INTEGER)",
            "CREATE TABLE flashcards_attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT, flashcard_id"
                    + " INTEGER, attachment_id INTEGER, sort_order INTEGER, UNIQUE (flashcard_id, attachment_id))",
            "CREATE TABLE groupings (id INTEGER PRIMARY KEY, name TEXT, grouping_type TEXT, created_at"
                    + " INTEGER, updated_at INTEGER, completion_time INTEGER)",
            "CREATE TABLE highlights (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + " DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, highlightable_id INTEGER, highlightable_type"
                    + " TEXT, section_id TEXT, highlight_text TEXT, occurrence INTEGER)",
            "CREATE TABLE learning_modules (id INTEGER PRIMARY KEY, title TEXT, description TEXT,"
                    + " additional_information_html TEXT, completion_page_html TEXT, learning_module_type TEXT,"
                    + " featured_attachment_id INTEGER, created_at INTEGER, updated_at INTEGER, completion_time"
                    + " INTEGER)",
            "CREATE TABLE library_taggings (id INTEGER PRIMARY KEY, tag_id INTEGER, sort_order INTEGER,"
                    + " parent_id INTEGER)",
            "CREATE TABLE mathml_images (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT,"
                    + " UNIQUE (name))",
            "CREATE TABLE module_sections (id INTEGER PRIMARY KEY, title TEXT, description TEXT,"
                    + " completion_page_html TEXT, learning_module_id INTEGER, sort_order INTEGER, created_at"
                    + " INTEGER, updated_at INTEGER)",
            "CREATE TABLE navigation_groups (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE navigation_items (id INTEGER PRIMARY KEY, name TEXT, active_name TEXT,"
                    + " navigation_icon_id INTEGER, active_navigation_icon_id INTEGER, resource_id INTEGER,"
                    + " navigation_destination TEXT, navigation_group_id INTEGER, sort_order INTEGER, created_at"
                    + " INTEGER, updated_at INTEGER, theme_color_key TEXT)",
            "CREATE TABLE notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL DEFAULT"
                    + " 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, mobile_created_at"
                    + " INTEGER NOT NULL DEFAULT 0, notable_id INTEGER, notable_type TEXT, context_id INTEGER,"
                    + " context_type TEXT, content TEXT, created_at INTEGER, updated_at INTEGER)",
            "CREATE TABLE possibility_of_passing (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER"
                    + " NOT NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, calculated_at INTEGER, confidence INTEGER,"
                    + " next_adjustment INTEGER, possibility_of_passing INTEGER, questions_answered INTEGER,"
                    + " questions_considered INTEGER, total_adjustments INTEGER, segments TEXT)",
            "CREATE TABLE product_associations (id INTEGER PRIMARY KEY, category_id INTEGER, asset_id"
                    + " INTEGER, asset_type TEXT, sort_order INTEGER, visibility INTEGER, created_at INTEGER,"
                    + " updated_at INTEGER)",
            "CREATE TABLE product_vars (id INTEGER PRIMARY KEY, product_var_type_id INTEGER, value TEXT)",
            "CREATE TABLE product_var_types (id INTEGER PRIMARY KEY, key TEXT)",
            "CREATE TABLE purchase_order_types (id INTEGER PRIMARY KEY, name TEXT)",
            "CREATE TABLE purchase_orders (id INTEGER PRIMARY KEY, app_id INTEGER, name TEXT, description"
                    + " TEXT, google_product_id TEXT, sort_order INTEGER, tagline TEXT, background_color_red"
                    + " INTEGER, background_color_green INTEGER, background_color_blue INTEGER,"
                    + " background_color_alpha REAL, number_of_questions INTEGER, number_of_quizzes INTEGER,"
                    + " purchase_order_type_id INTEGER, parent_id INTEGER, is_free INTEGER, tagline_html TEXT,"
                    + " description_html TEXT, upgrade_image_url TEXT, show_on_mobile INTEGER, user_classification"
                    + " TEXT, days_until_expiration INTEGER, extend_banner_show_days INTEGER,"
                    + " extend_banner_action_text TEXT, extend_banner_text_template TEXT, expired_banner_show_days"
                    + " INTEGER, expired_banner_action_text TEXT, expired_banner_text_template TEXT, one_time_sub"
                    + " INTEGER)",
            "CREATE TABLE purchase_orders_app_dashboards (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " purchase_order_id INTEGER, app_dashboard_id INTEGER, UNIQUE (purchase_order_id,"
                    + " app_dashboard_id))",
            "CREATE TABLE purchase_orders_attachments (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " purchase_order_id INTEGER, attachment_id INTEGER, UNIQUE (purchase_order_id, attachment_id))",
            "CREATE TABLE purchase_orders_categories (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " purchase_order_id INTEGER, category_id INTEGER, UNIQUE (purchase_order_id, category_id))",
            "CREATE TABLE purchase_orders_features (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " purchase_order_id INTEGER, feature TEXT, UNIQUE (purchase_order_id, feature))",
            "CREATE TABLE purchase_orders_learning_modules (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " purchase_order_id INTEGER, learning_module_id INTEGER, UNIQUE (purchase_order_id,"
                    + " learning_module_id))",
            "CREATE TABLE purchase_orders_navigation_items (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " purchase_order_id INTEGER, navigation_item_id INTEGER, UNIQUE (purchase_order_id,"
                    + " navigation_item_id))",
            "CREATE TABLE purchase_receipts (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT"
                    + " NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, purchase_order_id INTEGER, platform TEXT,"
                    + " platform_receipt TEXT, payment_method TEXT, purchased_price REAL, purchased_currency TEXT,"
                    + " purchased_at INTEGER, trial_mode INTEGER, starts_at INTEGER, expires_at INTEGER,"
                    + " subscription_data TEXT, auto_renew INTEGER, unrealized INTEGER)",
            "CREATE TABLE question_of_the_days (id INTEGER PRIMARY KEY, date TEXT, v3_flashcard_id"
                    + " INTEGER, category_id INTEGER)",
            "CREATE TABLE questions_answered_count_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id"
                    + " INTEGER NOT NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL"
                    + " DEFAULT 0, mobile_created_at INTEGER NOT NULL DEFAULT 0, date TEXT, count INTEGER)",
            "CREATE TABLE ratings (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + " DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, rateable_id INTEGER, rateable_type TEXT,"
                    + " rating_type TEXT, rating INTEGER)",
            "CREATE TABLE tags (id INTEGER PRIMARY KEY, name TEXT, visibility INTEGER)",
            "CREATE TABLE tags_assets (_id INTEGER PRIMARY KEY AUTOINCREMENT, tag_id INTEGER, asset_id"
                    + " INTEGER, asset_type TEXT, asset_title TEXT, asset_last_updated_at INTEGER, UNIQUE (tag_id,"
                    + " asset_id, asset_type))",
            "CREATE TABLE themes (id INTEGER PRIMARY KEY, name TEXT, content_css TEXT)",
            "CREATE TABLE todo_list_items (id INTEGER PRIMARY KEY, todo_list_id INTEGER, display_name"
                    + " TEXT, todo_item_type TEXT, probability INTEGER, initial_experience INTEGER, max_occurrences"
                    + " INTEGER, max_completions INTEGER, expires_in_days INTEGER, attachment_ids TEXT, num INTEGER,"
                    + " navigation_destination TEXT, asset_id INTEGER, category_id INTEGER, enabled INTEGER,"
                    + " sort_order INTEGER)",
            "CREATE TABLE todo_list_item_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER"
                    + " NOT NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, todo_list_item_id INTEGER, display_name TEXT,"
                    + " progress INTEGER, expires_at TEXT, completed_at TEXT, created_at INTEGER, updated_at"
                    + " INTEGER)",
            "CREATE TABLE todo_lists (id INTEGER PRIMARY KEY, display_name TEXT, type TEXT,"
                    + " max_active_todo_list_items INTEGER, enabled INTEGER)",
            "CREATE TABLE topics (id INTEGER PRIMARY KEY, parent_id INTEGER, title TEXT, content TEXT,"
                    + " sort_order INTEGER, path TEXT, topic_type TEXT, featured_attachment_id INTEGER, created_at"
                    + " INTEGER, updated_at INTEGER, content_source_id INTEGER, display_attachment_id INTEGER,"
                    + " display_title TEXT, display_description TEXT, difficulty_lower_bound INTEGER,"
                    + " difficulty_upper_bound INTEGER)",
            "CREATE TABLE topic_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + " DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, topic_id INTEGER, status TEXT, created_at"
                    + " INTEGER, updated_at INTEGER)",
            "CREATE TABLE user (id INTEGER PRIMARY KEY, email TEXT, first_name TEXT, last_name TEXT,"
                    + " authentication_token TEXT, reset_password_token TEXT, longest_streak INTEGER, last_reset_at"
                    + " INTEGER, tester INTEGER, previewer INTEGER, sign_in_count INTEGER, ab_test_opt_out INTEGER,"
                    + " estimated_test_date TEXT, expected_graduation_date TEXT, classification TEXT,"
                    + " facebook_authentication_token TEXT, account_type TEXT, institution TEXT,"
                    + " last_forced_mobile_data_reset_at INTEGER, phone TEXT, last_shown_share_message INTEGER,"
                    + " zip_code TEXT, catalog_pricing_enabled INTEGER, banned_from_discussions INTEGER,"
                    + " banned_from_ai INTEGER, marketing_segment TEXT, rate_limiting_enabled INTEGER,"
                    + " current_credits INTEGER, credits_updated_at INTEGER, credits_reset_at INTEGER,"
                    + " google_authentication_token TEXT, created_at INTEGER, avatar_thumb_url TEXT,"
                    + " avatar_medium_url TEXT, avatar_original_url TEXT)",
            "CREATE TABLE user_profile_configuration (id INTEGER PRIMARY KEY, classification_id INTEGER,"
                    + " user_profile_column_name TEXT, display_name TEXT, sort_order INTEGER, data_type TEXT)",
            "CREATE TABLE user_profile_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT"
                    + " NULL DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, key TEXT, value TEXT)",
            "CREATE TABLE user_quizzes (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + " DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, quiz_id INTEGER, quiz_name TEXT, category_id"
                    + " INTEGER, review_after_finish INTEGER, product_association_ids TEXT)",
            "CREATE TABLE user_states (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER NOT NULL"
                    + " DEFAULT 0, synced INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " mobile_created_at INTEGER NOT NULL DEFAULT 0, longest_streak INTEGER)"
    };

    /**
     * Only keeps the context, name and version; no file is opened or created here. A null
     * CursorFactory gives the default cursor class. The provider builds one instance in its own
     * onCreate, so the first database access happens on the first query, insert, update or delete.
     * When the file is new, that call also pays for running onCreate.
     */
    public DatabaseOpenHelper(Context context) {
        // This version is compared against the file's stored one on every open. A value below 1
        // makes the SQLiteOpenHelper constructor throw IllegalArgumentException.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called once, for a file whose stored version is 0, which in practice means a newly created
     * file. The database passed in is already open and writable. SQLiteOpenHelper runs this inside
     * a transaction and sets the version only afterwards. If any statement throws, every table
     * made so far is rolled back, the version stays 0, and the next open runs the whole list
     * again.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in array order. None of them declares a foreign key or refers to another
        // table, so a new table can be placed anywhere in the array. Order would matter only if
        // such a reference were added.
        for (String createTable : CREATE_TABLES) {
            // execSQL runs a single statement and does not accept several separated by semicolons,
            // which is why each table is its own array entry. A malformed statement or a duplicate
            // table name throws SQLException here, which aborts onCreate.
            db.execSQL(createTable);
        }
    }

    /**
     * Runs only when the stored version is lower than DATABASE_VERSION, inside the same kind of
     * transaction as onCreate. After it returns, the new number is recorded whatever it did. For
     * an existing install, the schema after an upgrade is therefore exactly what this method
     * builds from the old one. New installs get CREATE_TABLES from onCreate instead.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the first; there is nothing to upgrade from yet.
    }
}
