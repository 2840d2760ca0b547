/*
 * Models a card that belongs to a deck and points at one linked item, named by asset_type and
 * asset_id, with a title, a description, a featured image and a config string. getProjection
 * builds the SQL column list, including subqueries for the featured image URL, the deck's summed
 * completion time and a count of visible categories. The Cursor constructor reads those columns
 * back and, when the item's type is known, builds the linked item as asset. getContentValues and
 * the insert operation carry only the stored card columns to the database, and the Parcel pair
 * carries those plus the image URL and completion time. getDescription turns Category and
 * CategoryType cards into a counted label.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.AssetFactory;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "cards")
@AssetType(type = "Card")
public class CardAsset extends BaseAsset {

    /**
     * Aliases given to the computed subquery columns in getProjection; the Cursor constructor
     * looks the columns up by these same names.
     */
    private static final String COMPLETION_TIME = "completion_time";
    private static final String FEATURED_IMAGE_URL = "featured_image_url";
    private static final String TOTAL_CATEGORIES = "total_categories";

    /**
     * Rebuilds a card through the Parcel constructor.
     */
    public static final Parcelable.Creator<CardAsset> CREATOR = new Parcelable.Creator<CardAsset>() {
        @Override
        public CardAsset createFromParcel(Parcel in) {
            return new CardAsset(in);
        }

        @Override
        public CardAsset[] newArray(int size) {
            return new CardAsset[size];
        }
    };
    /**
     * The Expose-marked fields are the stored card columns, the same set that getContentValues
     * writes.
     */
    @Expose
    private int deck_id;
    @Expose
    private int order;
    @Expose
    private String title;
    @Expose
    private String description;
    @Expose
    private String asset_type;
    @Expose
    private int asset_id;
    @Expose
    private int featured_image_id;
    @Expose
    private String config;
    /**
     * Comes from a computed column or a setter; it is not Expose-marked and getContentValues does
     * not write it.
     */
    private String featured_image_url;
    /**
     * Like total_items, the display names are not read by the Cursor constructor; they come only
     * from their setters and feed the label built by getDescription.
     */
    private String display_name_singular;
    private String display_name_plural;
    private int completion_time;
    private int total_categories;
    private int total_items;
    /**
     * The linked item, built by the Cursor constructor from asset_type or set through setAsset;
     * equals compares it, but it is neither stored nor parcelled.
     */
    private BaseAsset asset;

    public CardAsset() {
    }


    /**
     * Builds the column list for a card query. The featured image URL and category count
     * subqueries are correlated on the outer cards row, and the completion time subquery on
     * decks.id, so the query that uses this projection must have both cards and decks in its FROM
     * clause.
     */
    public static String[] getProjection(@NonNull Context context) {
        // Counts a category as visible when it is published or when the active user's previewer
        // column is 1, so previewers also see unpublished categories.
        final String previewerQueryParameter = "(categories.published IS 1 OR"
                + " (SELECT previewer FROM user"
                + " WHERE user.id=" + UserHelper.getActiveUser(context)
                + ") IS 1)";
        // completion_time sums, over every card of the outer deck, the completion_time of the
        // linked learning module and of the linked grouping; IFNULL turns the side that did not
        // join into 0, so a module card at 10 and a grouping card at 15 give 25. The category
        // count switches on asset_type with CASE: Category counts direct children of asset_id,
        // CategoryType counts the top-level categories (parent 0) of that type, and any other type
        // makes the CASE null, so nothing is counted.
        return Utils.mergeStringArrays(
                new String[] {
                        // Cards
                        DatabaseContractHelper.formatQueryDistinctParameter("cards.id"),
                        "cards.deck_id",
                        "cards.sort_order",
                        "cards.title",
                        "cards.description",
                        "cards.asset_type",
                        "cards.asset_id",
                        "cards.featured_image_id",
                        "cards.config",
                        "(SELECT small_preserved_ratio_url FROM attachments" +
                                " WHERE attachments.id = cards.featured_image_id) " + FEATURED_IMAGE_URL,
                        "(SELECT sum(IFNULL(learning_modules.completion_time, 0) + " +
                                "IFNULL(groupings.completion_time, 0))" +
                                " FROM cards" +
                                " LEFT OUTER JOIN learning_modules" +
                                " ON cards.asset_id=learning_modules.id AND cards.asset_type='LearningModule'" +
                                " LEFT OUTER JOIN groupings" +
                                " ON cards.asset_id=groupings.id AND cards.asset_type='Grouping'" +
                                " WHERE cards.deck_id = decks.id"
                                + ")" + COMPLETION_TIME,
                        // Number of visible categories below the card's category or category type
                        "(SELECT COUNT(*) FROM categories"
                                + " WHERE CASE cards.asset_type"
                                + " WHEN 'Category'"
                                + " THEN categories.parent_category_id = cards.asset_id"
                                + " WHEN 'CategoryType'"
                                + " THEN categories.category_type_id = cards.asset_id"
                                + " AND categories.parent_category_id=0"
                                + "  END AND " + previewerQueryParameter
                                + ") " + TOTAL_CATEGORIES
                },
                AttachmentAsset.getCardsProjection(context),
                TopicAsset.getCardsProjection(context),
                DeckAsset.getCardsProjection(context),
                GroupingAsset.PROJECTION_CARDS,
                LearningModuleAsset.PROJECTION_CARDS,
                CategoryAsset.PROJECTION_CARDS
        );
    }

    /**
     * Builds one delete that matches the id column against this card's id, on the database URI
     * passed through setUriAsCalledFromSyncAdapter.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri());
        operations.add(ContentProviderOperation.newDelete(uri)
                .withSelection("id=?", new String[] {
                        String.valueOf(id)
                })
                .build());
        return operations;
    }

    /**
     * Builds one insert that carries getContentValues, so computed fields such as
     * featured_image_url and completion_time are not stored.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri());
        operations.add(ContentProviderOperation.newInsert(uri)
                .withValues(getContentValues())
                .build());
        return operations;
    }

    /**
     * Returns no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the class, the BaseAsset fields through super.equals, the stored card fields and
     * the linked asset; computed fields such as completion_time and the display names take no
     * part.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        CardAsset cardAsset = (CardAsset) object;
        return deck_id == cardAsset.deck_id
               && order == cardAsset.order
               && asset_id == cardAsset.asset_id
               && featured_image_id == cardAsset.featured_image_id
               && Objects.equals(title, cardAsset.title)
               && Objects.equals(description, cardAsset.description)
               && Objects.equals(asset_type, cardAsset.asset_type)
               && Objects.equals(config, cardAsset.config)
               && Objects.equals(asset, cardAsset.asset);
    }

    /**
     * Leaves asset out of the hash; equal cards still hash alike, because every hashed field is
     * also compared in equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), deck_id, order, title, description, asset_type, asset_id, featured_image_id, config);
    }

    public BaseAsset getAsset() {
        return asset;
    }

    public int getAssetId() {
        return asset_id;
    }

    public String getAssetType() {
        return asset_type;
    }

    /**
     * Builds a CardConfig from the config string through AssetFactory on every call; any exception
     * thrown while building it yields null, so callers must handle null.
     */
    @Nullable
    public CardConfig getCardConfig() {
        try { return AssetFactory.createAssetFromResponse(CardConfig.class, config); }
        catch (Exception exception) { return null; }
    }

    public int getCompletionTime() {
        return this.completion_time;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Writes the stored card columns on top of the base values. order goes to the sort_order
     * column, and the computed columns are left out.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("deck_id", deck_id);
        contentValues.put("sort_order", order);
        contentValues.put("title", title);
        contentValues.put("description", description);
        contentValues.put("asset_type", asset_type);
        contentValues.put("asset_id", asset_id);
        contentValues.put("featured_image_id", featured_image_id);
        contentValues.put("config", config);
        return contentValues;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Cards.CONTENT_URI;
    }

    public int getDeckId() {
        return deck_id;
    }

    /**
     * For Category and CategoryType cards, matched regardless of case, returns a count followed by
     * the singular display name when the count is exactly 1, or the plural otherwise; any other
     * card returns the stored description. The count is total_categories, replaced by total_items
     * when navigation_destination is attachments, flashcards, topics, scenario or terminology. For
     * example, a Category card whose config names term_categories and whose total_categories is 0
     * reads "1 " plus the singular name, and one naming topics with total_items 7 reads "7 " plus
     * the plural name.
     */
    public String getDescription() {
        if ("Category".equalsIgnoreCase(getAssetType())
            || "CategoryType".equalsIgnoreCase(getAssetType())) {
            int total = total_categories;
            CardConfig cardConfig = getCardConfig();
            if (cardConfig != null && cardConfig.navigation_destination != null) {
                // A null navigation_destination keeps total_categories.
                switch (cardConfig.navigation_destination) {
                    case "attachments":
                    case "flashcards":
                    case "topics":
                    case "scenario":
                    case "terminology":
                        total = total_items;
                        break;
                    // A zero count becomes 1 here; any other count, and any destination not
                    // listed, keeps total unchanged.
                    case "flashcard_categories":
                    case "term_categories":
                        total = total == 0 ? total + 1 : total;
                        break;
                }
            }
            return total + " " + (total == 1 ? display_name_singular : display_name_plural);
        }
        return description;
    }

    public String getDisplayNamePlural() {
        return display_name_plural;
    }

    public String getDisplayNameSingular() {
        return display_name_singular;
    }

    public int getFeaturedImageId() {
        return featured_image_id;
    }

    public String getFeaturedImageUrl() {
        return featured_image_url;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCategories() {
        return total_categories;
    }

    public int getTotalItems() {
        return this.total_items;
    }

    public void setAsset(BaseAsset asset) {
        this.asset = asset;
    }

    public void setAssetId(int asset_id) {
        this.asset_id = asset_id;
    }

    public void setAssetType(String asset_type) {
        this.asset_type = asset_type;
    }

    public void setCompletionTime(int completion_time) {
        this.completion_time = completion_time;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setDeckId(int deck_id) {
        this.deck_id = deck_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayNamePlural(String display_name_plural) {
        this.display_name_plural = display_name_plural;
    }

    public void setDisplayNameSingular(String display_name_singular) {
        this.display_name_singular = display_name_singular;
    }

    public void setFeaturedImageId(int featured_image_id) {
        this.featured_image_id = featured_image_id;
    }

    public void setFeaturedImageUrl(String featured_image_url) {
        this.featured_image_url = featured_image_url;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCategories(int totalCategories) {
        this.total_categories = totalCategories;
    }

    public void setTotalItems(int total_items) {
        this.total_items = total_items;
    }

    // Parcelable Implementation \\
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the base fields, writes the card fields; the display names, total_categories and
        // total_items are not parcelled, so a card rebuilt from a parcel has them at their
        // defaults.
        super.writeToParcel(dest, flags);

        dest.writeInt(deck_id);
        dest.writeInt(order);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(asset_type);
        dest.writeInt(asset_id);
        dest.writeInt(featured_image_id);
        dest.writeString(featured_image_url);
        dest.writeInt(completion_time);
        dest.writeString(config);
    }

    // Database Implementation \\
    public CardAsset(Cursor cursor) {
        // Base columns are read first; every card column is optional and keeps its default when
        // absent.
        super(cursor);

        int index;

        index = cursor.getColumnIndex("deck_id");
        if (index != -1) {
            deck_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("sort_order");
        if (index != -1) {
            order = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("title");
        if (index != -1) {
            title = cursor.getString(index);
        }

        index = cursor.getColumnIndex("description");
        if (index != -1) {
            description = cursor.getString(index);
        }

        index = cursor.getColumnIndex("asset_type");
        if (index != -1) {
            asset_type = cursor.getString(index);
        }

        index = cursor.getColumnIndex("asset_id");
        if (index != -1) {
            asset_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("featured_image_id");
        if (index != -1) {
            featured_image_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("config");
        if (index != -1) {
            config = cursor.getString(index);
        }

        // These come from the aliased subquery columns of getProjection, so a cursor built from
        // another projection leaves them at their defaults.
        index = cursor.getColumnIndex(FEATURED_IMAGE_URL);
        if (index != -1) {
            featured_image_url = cursor.getString(index);
        }

        index = cursor.getColumnIndex(COMPLETION_TIME);
        if (index != -1) {
            completion_time = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(TOTAL_CATEGORIES);
        if (index != -1) {
            total_categories = cursor.getInt(index);
        }

        // A null asset_type, or any type not listed, leaves asset null.
        switch (asset_type == null ? "" : asset_type) {
            // Attachment, Deck and Topic build their asset from the whole row, while Category,
            // Grouping and LearningModule read only their own prefixed columns. This match is case
            // sensitive, unlike the one in getDescription.
            case "Attachment": {
                asset = new AttachmentAsset(cursor, true);
                break;
            }
            case "Category": {
                CategoryAsset categoryAsset = new CategoryAsset();
                index = cursor.getColumnIndex("categories_id");
                if (index != -1) {
                    categoryAsset.setId(cursor.getInt(index));
                }
                index = cursor.getColumnIndex("categories_name");
                if (index != -1) {
                    categoryAsset.setName(cursor.getString(index));
                }
                asset = categoryAsset;
                break;
            }
            case "CategoryType": {
                CategoryTypeAsset categoryTypeAsset = new CategoryTypeAsset();
                // No columns are read for a CategoryType asset; its id is taken from asset_id.
                categoryTypeAsset.setId(asset_id);
                asset = categoryTypeAsset;
                break;
            }
            case "Deck": {
                asset = new DeckAsset(cursor, true);
                break;
            }
            case "Grouping": {
                GroupingAsset groupingAsset = new GroupingAsset();
                index = cursor.getColumnIndex("groupings_id");
                if (index != -1) {
                    groupingAsset.setId(cursor.getInt(index));
                }
                index = cursor.getColumnIndex("groupings_grouping_type");
                if (index != -1) {
                    groupingAsset.setGroupingType(cursor.getString(index));
                }
                index = cursor.getColumnIndex("groupings_completion_time");
                if (index != -1) {
                    groupingAsset.setCompletionTime(cursor.getInt(index));
                }
                // A grouping whose grouping_type is exactly "Quiz" is wrapped as a
                // QuizGroupingAsset built from the filled groupingAsset; any other type, including
                // null, stays a plain GroupingAsset.
                asset = "Quiz".equals(groupingAsset.getGroupingType()) ? new QuizGroupingAsset(groupingAsset) : groupingAsset;
                break;
            }
            case "LearningModule": {
                LearningModuleAsset learningModuleAsset = new LearningModuleAsset();
                index = cursor.getColumnIndex("learning_modules_id");
                if (index != -1) {
                    learningModuleAsset.setId(cursor.getInt(index));
                }
                index = cursor.getColumnIndex("learning_modules_completion_time");
                if (index != -1) {
                    learningModuleAsset.setCompletionTime(cursor.getInt(index));
                }
                asset = learningModuleAsset;
                break;
            }
            case "Topic": {
                asset = new TopicAsset(cursor, true);
                break;
            }
        }
    }

    // Parcelable Implementation \\
    public CardAsset(Parcel in) {
        // Must read in the exact order writeToParcel writes: the base fields first, then deck_id
        // through config.
        super(in);

        deck_id = in.readInt();
        order = in.readInt();
        title = in.readString();
        description = in.readString();
        asset_type = in.readString();
        asset_id = in.readInt();
        featured_image_id = in.readInt();
        featured_image_url = in.readString();
        completion_time = in.readInt();
        config = in.readString();
    }
}
