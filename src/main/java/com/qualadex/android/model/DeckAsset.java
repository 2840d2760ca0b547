/*
 * Maps one deck between three forms: the server's JSON (the @Expose fields), local
 * content-provider rows, and Parcels passed between Android components. Database writes are built
 * as ContentProviderOperation batches flagged as coming from the sync adapter. Each batch covers
 * the deck row and its rows in the tag–asset link table. Reads go through the Cursor constructor,
 * which expects the column names produced either by PROJECTION or, with the "decks_" prefix, by
 * getCardsProjection. Display-only values are filled by SQL subqueries at read time and are never
 * written back to the decks table: the icon and attachment URLs, the difficulty label, the content
 * source name and preview, and the card count.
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

import com.google.gson.annotations.Expose;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

@Api(path = "decks")
@AssetType(type = "Deck")
public class DeckAsset extends BaseAsset implements Taggable, AssetDescription {

    /**
     * Kept in memory only, and set by callers through the setters. Neither getContentValues nor
     * writeToParcel carries these two objects, so a deck rebuilt from a row or a Parcel has them
     * null.
     */
    private AssetViewAsset                assetViewAsset;
    private ContentSourceAsset            contentSourceAsset;
    /**
     * Tag ids from JSON. Null means no tags were given. The ids are stored in the tag–asset link
     * table rather than in the deck row, and they are neither parcelled nor compared in equals.
     */
    @Expose
    private int[]                         tag_ids                            = null;
    /**
     * Starts as an empty list so getCards can promise non-null. It is filled only through
     * setCards, and like tag_ids it is neither parcelled nor stored.
     */
    @NonNull
    private ArrayList<CardAsset>          cards                              = new ArrayList<>();

    /**
     * Rebuilds decks through the Parcel constructor, which must read fields in exactly the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<DeckAsset> CREATOR = new Parcelable.Creator<DeckAsset>() {
        @Override
        public DeckAsset createFromParcel(Parcel in) {
            return new DeckAsset(in);
        }

        @Override
        public DeckAsset[] newArray(int size) {
            return new DeckAsset[size];
        }
    };

    /**
     * Alias for the card-count subquery in getCardsProjection. The Cursor constructor looks it up
     * without the "decks_" prefix, because the projection does not prefix this alias.
     */
    private static final String DECK_CARD_COUNT = "deck_card_count";
    private static final String ICON_URL = "icon_url";
    /**
     * Column list for reading decks with the unprefixed Cursor constructor. The three subqueries
     * return NULL when no attachment or difficulty row matches, and their aliases icon_url,
     * display_attachment_url and difficulty_lower_bound_label are the exact names the constructor
     * looks for. Content source name, preview URL and card count are not produced here, so they
     * stay at their defaults when this projection is used.
     */
    public static final String[] PROJECTION = new String[] {
            DatabaseContractHelper.formatQueryDistinctParameter("decks.id"),
            "decks.icon_id",
            "decks.title",
            "decks.deck_type",
            "decks.created_at",
            "decks.updated_at",
            "decks.content_source_id",
            "decks.display_attachment_id",
            "decks.display_title",
            "decks.display_description",
            "decks.difficulty_lower_bound",
            "decks.difficulty_upper_bound",
            "(SELECT small_preserved_ratio_url" +
                    " FROM attachments" +
                    " AS a WHERE a.id=decks.icon_id)" +
                    " " + ICON_URL,
            "(SELECT small_preserved_ratio_url" +
                    " FROM attachments" +
                    " AS a WHERE a.id = decks.display_attachment_id)" +
                    " display_attachment_url",
            "(SELECT label FROM difficulty_levels" +
                    " WHERE difficulty_levels.difficulty_level = decks.difficulty_lower_bound)" +
                    " difficulty_lower_bound_label"
    };
    /**
     * These exposed fields are the deck's own columns: getContentValues writes each of them to the
     * decks table under the same name.
     */
    @Expose
    private String title;
    @Expose
    private int icon_id;
    @Expose
    private String deck_type;
    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    @Expose
    private int content_source_id;
    @Expose
    private int display_attachment_id;
    @Expose
    private String display_title;
    @Expose
    private String display_description;
    @Expose
    private int difficulty_lower_bound;
    @Expose
    private int difficulty_upper_bound;
    /**
     * Derived display values. They are read from cursor subquery aliases or set by callers, and
     * getContentValues never stores them.
     */
    private String iconUrl;
    private String displayAttachmentUrl;
    private String difficultyLowerBoundLabel;
    private String contentSourceName;
    private String contentSourcePreviewUrl;
    /**
     * Counts only the card types listed in getCardsProjection. It stays 0 when the cursor lacks
     * the deck_card_count column.
     */
    private int deckCardCount;
    /**
     * Not read from any cursor column. It is set only through its setter or restored from a
     * Parcel.
     */
    private String imageIconDefaultUrl;

    public DeckAsset() {
        super();
    }

    /**
     * Reads in writeToParcel's order after BaseAsset's fields. created_at, updated_at, tag_ids,
     * cards and the two linked asset objects are not in the Parcel, so they come back as 0, null
     * or an empty list.
     */
    public DeckAsset(Parcel in) {
        super(in);
        title = in.readString();
        icon_id = in.readInt();
        deck_type = in.readString();
        content_source_id = in.readInt();
        display_attachment_id = in.readInt();
        displayAttachmentUrl = in.readString();
        difficultyLowerBoundLabel = in.readString();
        contentSourceName = in.readString();
        contentSourcePreviewUrl = in.readString();
        display_title = in.readString();
        display_description = in.readString();
        difficulty_lower_bound = in.readInt();
        difficulty_upper_bound = in.readInt();
        deckCardCount = in.readInt();
        iconUrl = in.readString();
        imageIconDefaultUrl = in.readString();
    }

    /**
     * Builds the batch that stores this deck: insert the deck row, delete every existing link row
     * for this id and asset type, then insert one link per tag id. The delete must come before the
     * inserts so the new links replace the old set rather than add to it. When tag_ids is null, or
     * is an empty array, the deck is simply left with no links. For example, tag_ids {3, 7} yields
     * four operations: the deck insert, the delete, and two link inserts.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        list.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues()).build());

        // Delete any old remote tags.
        list.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                .withSelection("asset_id=? AND asset_type='" + getType() + "'",
                        new String[] {String.valueOf(id)}).build());

        // Insert tags if there are any.
        if (tag_ids == null) return list;
        // Each element yields its own insert, so a duplicated id produces two identical link rows.
        for (int tag_id : tag_ids) {
            ContentValues tagValues = new ContentValues();
            tagValues.put("tag_id", tag_id);
            tagValues.put("asset_id", id);
            tagValues.put("asset_type", getType());
            // The link row stores the deck's display_title, not title, together with updated_at,
            // which together give the tag listing a name and a timestamp without a join.
            tagValues.put("asset_title", getDisplayTitle());
            tagValues.put("asset_last_updated_at", updated_at);
            list.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                    .withValues(tagValues).build());
        }
        return list;
    }

    /**
     * Removes the deck row by id and every tag link for this id and asset type, so no link rows
     * are left pointing at a deleted deck.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> list = new ArrayList<>();
        list.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)}).build());

        // Delete any old remote tags.
        list.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.TagsAssets.CONTENT_URI))
                .withSelection("asset_id=? AND asset_type='" + getType() + "'",
                        new String[] {String.valueOf(id)}).build());

        return list;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Decks.CONTENT_URI;
    }

    /**
     * Adds the deck's own columns on top of BaseAsset's values. Derived URLs, labels and counts
     * are left out because they come from subqueries.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("title", title);
        values.put("icon_id", icon_id);
        values.put("deck_type", deck_type);
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("content_source_id", content_source_id);
        values.put("display_attachment_id", display_attachment_id);
        values.put("display_title", display_title);
        values.put("display_description", display_description);
        values.put("difficulty_lower_bound", difficulty_lower_bound);
        values.put("difficulty_upper_bound", difficulty_upper_bound);
        return values;
    }

    /**
     * Writes BaseAsset first, then a fixed order that the Parcel constructor mirrors. Adding or
     * moving a field means changing both methods in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeInt(icon_id);
        dest.writeString(deck_type);
        dest.writeInt(content_source_id);
        dest.writeInt(display_attachment_id);
        dest.writeString(displayAttachmentUrl);
        dest.writeString(difficultyLowerBoundLabel);
        dest.writeString(contentSourceName);
        dest.writeString(contentSourcePreviewUrl);
        dest.writeString(display_title);
        dest.writeString(display_description);
        dest.writeInt(difficulty_lower_bound);
        dest.writeInt(difficulty_upper_bound);
        dest.writeInt(deckCardCount);
        dest.writeString(iconUrl);
        dest.writeString(imageIconDefaultUrl);
    }

    /**
     * Returns an empty flag mask. Any value with CONTENTS_FILE_DESCRIPTOR set
     * would claim the parcel holds descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads unprefixed column names, as produced by PROJECTION.
     */
    public DeckAsset(Cursor cursor) {
        this(cursor, false);
    }

    /**
     * Fills the fields from the cursor's current row. Any column the cursor lacks gives index -1,
     * and that field keeps its default of 0 or null. The super() call leaves BaseAsset's fields at
     * their defaults, which is why id is read here.
     */
    public DeckAsset(Cursor cursor, boolean useQualifiedName) {
        super();

        // With useQualifiedName true, the title lookup becomes "decks_title" and display_title
        // becomes "decks_display_title". The latter matches the "AS decks_display_title" alias in
        // getCardsProjection, which lets deck columns sit beside card columns in one row.
        final String prefix = useQualifiedName ? "decks_" : "";

        int index;
        index = cursor.getColumnIndex(prefix + "id");
        if(index != -1) id = cursor.getInt(index);
        index = cursor.getColumnIndex(prefix + "title");
        if(index != -1) title = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "icon_id");
        if(index != -1) icon_id = cursor.getInt(index);
        index = cursor.getColumnIndex(prefix + "deck_type");
        if(index != -1) deck_type = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "created_at");
        if(index != -1) created_at = cursor.getLong(index);
        index = cursor.getColumnIndex(prefix + "updated_at");
        if(index != -1) updated_at = cursor.getLong(index);
        index = cursor.getColumnIndex(prefix + "content_source_id");
        if(index != -1) content_source_id = cursor.getInt(index);
        index = cursor.getColumnIndex(prefix + "display_attachment_id");
        if(index != -1) display_attachment_id = cursor.getInt(index);
        index = cursor.getColumnIndex(prefix + "display_title");
        if(index != -1) display_title = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "display_description");
        if(index != -1) display_description = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "difficulty_lower_bound");
        if(index != -1) difficulty_lower_bound = cursor.getInt(index);
        index = cursor.getColumnIndex(prefix + "difficulty_upper_bound");
        if(index != -1) difficulty_upper_bound = cursor.getInt(index);
        index = cursor.getColumnIndex(prefix + "display_attachment_url");
        if(index != -1) displayAttachmentUrl = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "difficulty_lower_bound_label");
        if(index != -1) difficultyLowerBoundLabel = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "content_source_name");
        if(index != -1) contentSourceName = cursor.getString(index);
        index = cursor.getColumnIndex(prefix + "content_source_preview_url");
        if(index != -1) contentSourcePreviewUrl = cursor.getString(index);
        // These two aliases are looked up without the prefix in both modes, matching how
        // PROJECTION and getCardsProjection name them.
        index = cursor.getColumnIndex(DECK_CARD_COUNT);
        if(index != -1) deckCardCount = cursor.getInt(index);
        index = cursor.getColumnIndex(ICON_URL);
        if(index != -1) iconUrl = cursor.getString(index);
    }

    @Override
    public void setAssetViewAsset(AssetViewAsset assetViewAsset) {
        this.assetViewAsset = assetViewAsset;
    }

    @Override
    public AssetViewAsset getAssetViewAsset() {
        return this.assetViewAsset;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this deck.
     */
    @NonNull
    public ArrayList<CardAsset> getCards() {
        return cards;
    }

    /**
     * Keeps the given list itself rather than a copy.
     */
    public void setCards(@NonNull ArrayList<CardAsset> cards) {
        this.cards = cards;
    }

    /**
     * Equal only for the same concrete class with equal BaseAsset state. The comparison also
     * covers the linked asset objects and the cards list. tag_ids, deckCardCount, iconUrl and
     * imageIconDefaultUrl are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DeckAsset deckAsset = (DeckAsset) o;
        return icon_id == deckAsset.icon_id &&
                created_at == deckAsset.created_at &&
                updated_at == deckAsset.updated_at &&
                content_source_id == deckAsset.content_source_id &&
                display_attachment_id == deckAsset.display_attachment_id &&
                difficulty_lower_bound == deckAsset.difficulty_lower_bound &&
                difficulty_upper_bound == deckAsset.difficulty_upper_bound &&
                Objects.equals(title, deckAsset.title) &&
                Objects.equals(deck_type, deckAsset.deck_type) &&
                Objects.equals(display_title, deckAsset.display_title) &&
                Objects.equals(display_description, deckAsset.display_description) &&
                Objects.equals(displayAttachmentUrl, deckAsset.displayAttachmentUrl) &&
                Objects.equals(difficultyLowerBoundLabel, deckAsset.difficultyLowerBoundLabel) &&
                Objects.equals(contentSourceName, deckAsset.contentSourceName) &&
                Objects.equals(contentSourcePreviewUrl, deckAsset.contentSourcePreviewUrl) &&
                Objects.equals(assetViewAsset, deckAsset.assetViewAsset) &&
                Objects.equals(contentSourceAsset, deckAsset.contentSourceAsset) &&
                Objects.equals(cards, deckAsset.cards);
    }

    /**
     * Hashes a subset of the fields equals compares (cards is left out). Equal decks therefore
     * still get equal hashes, provided BaseAsset's methods agree.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, icon_id, deck_type, created_at, updated_at, content_source_id, display_attachment_id,
            display_title, display_description, displayAttachmentUrl, difficulty_lower_bound, difficulty_upper_bound, difficultyLowerBoundLabel,
            contentSourceName, contentSourcePreviewUrl, contentSourceAsset, assetViewAsset);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getDisplayAttachmentUrl() {
        return displayAttachmentUrl;
    }

    @Override
    public void setDisplayAttachmentUrl(String displayAttachmentUrl) {
        this.displayAttachmentUrl = displayAttachmentUrl;
    }

    @Override
    public int getContentSourceId() {
        return content_source_id;
    }

    @Override
    public void setContentSourceId(int contentSourceId) {
        content_source_id = contentSourceId;
    }
    
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return icon_id;
    }

    public void setIconId(int iconId) {
        icon_id = iconId;
    }

    public String getDeckType() {
        return deck_type;
    }

    public void setDeckType(String deckType) {
        deck_type = deckType;
    }

    @Override
    public long getCreatedAt() {
        return created_at;
    }

    @Override
    public void setCreatedAt(long createdAt) {
        created_at = createdAt;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updatedAt) {
        updated_at = updatedAt;
    }

    @Override
    public int getDisplayAttachmentId() {
        return display_attachment_id;
    }

    @Override
    public void setDisplayAttachmentId(int displayAttachmentId) {
        display_attachment_id = displayAttachmentId;
    }

    @Override
    public String getDisplayTitle() {
        return display_title;
    }

    @Override
    public void setDisplayTitle(String displayTitle) {
        display_title = displayTitle;
    }

    @Override
    public String getDisplayDescription() {
        return display_description;
    }

    @Override
    public void setDisplayDescription(String displayDescription) {
        display_description = displayDescription;
    }

    @Override
    public int getDifficultyLowerBound() {
        return difficulty_lower_bound;
    }

    @Override
    public void setDifficultyLowerBound(int difficultyLowerBound) {
        difficulty_lower_bound = difficultyLowerBound;
    }

    @Override
    public int getDifficultyUpperBound() {
        return difficulty_upper_bound;
    }

    @Override
    public void setDifficultyUpperBound(int difficultyUpperBound) {
        difficulty_upper_bound = difficultyUpperBound;
    }

    @Override
    public String getDifficultyLowerBoundLabel() {
        return difficultyLowerBoundLabel;
    }

    @Override
    public void setDifficultyLowerBoundLabel(String difficultyLowerBoundLabel) {
        this.difficultyLowerBoundLabel = difficultyLowerBoundLabel;
    }

    @Override
    public String getContentSourceName() {
        return contentSourceName;
    }

    @Override
    public void setContentSourceName(String contentSourceName) {
        this.contentSourceName = contentSourceName;
    }

    @Override
    public String getContentSourcePreviewUrl() {
        return contentSourcePreviewUrl;
    }

    @Override
    public void setContentSourcePreviewUrl(String contentSourcePreviewUrl) {
        this.contentSourcePreviewUrl = contentSourcePreviewUrl;
    }

    public int getDeckCardCount() {
        return deckCardCount;
    }

    public void setDeckCardCount(int deckCardCount) {
        this.deckCardCount = deckCardCount;
    }

    @Override
    public ContentSourceAsset getContentSourceAsset() {
        return contentSourceAsset;
    }

    @Override
    public void setContentSourceAsset(ContentSourceAsset contentSourceAsset) {
        this.contentSourceAsset = contentSourceAsset;
    }

    public String getImageIconDefaultUrl() {
        return imageIconDefaultUrl;
    }

    public void setImageIconDefaultUrl(String imageIconDefaultUrl) {
        this.imageIconDefaultUrl = imageIconDefaultUrl;
    }

    @Override
    public int[] getTagIds() {
        return tag_ids;
    }

    @Override
    public void setTagIds(int[] tagIds) {
        tag_ids = tagIds;
    }

    /**
     * Columns for reading decks alongside another table, all aliased with "decks_" for the
     * qualified Cursor constructor. The one exception is deck_card_count, which is aliased without
     * the prefix. Content source name and preview URL come back NULL unless the source's
     * visibility is 1 or the active user's previewer flag is 1. The card count includes only rows
     * whose asset_type is one of the seven listed types.
     */
    public static String[] getCardsProjection(@NonNull Context context) {
        // Content source is visible if public or if the active user is a previewer.
        String visibilityClause = "(content_sources.visibility IS 1 OR (SELECT previewer FROM user WHERE user.id="
                + String.valueOf(UserHelper.getActiveUser(context)) + ") IS 1)";
        // The active user's id is read once, when this array is built, so the projection has to be
        // built again after the active user changes.
        return new String[] {
                "decks.id AS decks_id",
                "decks.display_title AS decks_display_title",
                "decks.display_description AS decks_display_description",
                "decks.deck_type AS decks_deck_type",
                "decks.content_source_id AS decks_content_source_id",
                "(SELECT small_preserved_ratio_url" +
                        " FROM attachments" +
                        " AS a WHERE decks.display_attachment_id=a.id)" +
                        " decks_display_attachment_url",
                "(SELECT label FROM difficulty_levels" +
                        " WHERE decks.difficulty_lower_bound=difficulty_levels.difficulty_level)" +
                        " decks_difficulty_lower_bound_label",
                "(SELECT name FROM content_sources WHERE decks.content_source_id=content_sources.id AND " + visibilityClause +
                        ") decks_content_source_name",
                "(SELECT small_preserved_ratio_url FROM content_sources LEFT OUTER JOIN attachments AS a ON content_sources.preview_attachment_id=a.id WHERE decks.content_source_id=content_sources.id AND " +
                        visibilityClause + ") decks_content_source_preview_url",
                "(SELECT count(*) FROM cards WHERE cards.deck_id = decks.id AND " +
                        "(cards.asset_type='Attachment' OR cards.asset_type='Deck' OR " +
                        "cards.asset_type='Topic' OR cards.asset_type='Grouping' OR " +
                        "cards.asset_type='LearningModule' OR cards.asset_type='CategoryType' OR " +
                        "cards.asset_type='Category')) " + DECK_CARD_COUNT
        };
    }

}
