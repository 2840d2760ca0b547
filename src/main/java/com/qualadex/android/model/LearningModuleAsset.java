/*
 * Models a learning module that loads from a database Cursor or a Parcel, writes back as
 * ContentValues and content provider operations, and builds the SQL projection that queries it
 * along with item counts and purchase flags. Its inner CurrentAsset keeps a stack of up to three
 * indices, for module section, section asset and grouping entry, that incrementAssetIndex and
 * decrementAssetIndex move one step at a time. Each step reads moduleSectionAssets at call time
 * through getModuleSectionAssetsOf, so the sections must be set before navigating. Completion,
 * featured image, sections, state and position live only in memory.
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
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Stack;

@Api(path = "learning_modules")
public class LearningModuleAsset extends BaseAsset implements CardState
{
    /**
     * Aliases for the two aggregate columns in getProjection, reused by the Cursor constructor so
     * the computed values are found by name.
     */
    private static final String VIEWED_ITEMS = "viewed_items";
    private static final String TOTAL_ITEMS = "total_items";

    @Expose
    private String title;

    @Expose
    private String description;

    @Expose
    private String additional_information_html;

    @Expose
    private String completion_page_html;

    @Expose
    private String learning_module_type;

    @Expose
    private int featured_attachment_id;

    @Expose
    private long created_at;

    @Expose
    private long updated_at;

    @Expose
    private int completion_time;

    /**
     * Not exposed to JSON or written to ContentValues; it comes from the COUNT of joined asset
     * associations in getProjection, or from a Parcel.
     */
    private int total_items;

    /**
     * Likewise query-derived: the number of joined association states equal to 'viewed'.
     */
    private int viewed_items;
    /**
     * Set only through setCompleted; not read from the cursor, the parcel or JSON.
     */
    private boolean completed;
    private AttachmentAsset featuredImage;

    /**
     * Shared by reference with getModuleSectionAssets and getModuleSectionAssetsOf;
     * setModuleSectionAssets swaps the whole list without touching the current position.
     */
    private ArrayList<ModuleSectionAsset> moduleSectionAssets = new ArrayList<>();
    /**
     * One navigator per module for its whole life; its index path takes part in equals.
     */
    private final CurrentAsset currentAsset = new CurrentAsset();
    /**
     * CardState value, 0 until setState is called; it is not persisted or parcelled.
     */
    private int state = 0;

    /**
     * Position inside the module as an index path: [] before the start, [s] on module section s,
     * [s, a] on asset a of that section, [s, a, g] on entry g of a grouping asset. An index equal
     * to its list's size means past the end, for example [1, 4] in a section of four assets.
     */
    public class CurrentAsset
    {
        /**
         * The bottom of the stack is the module section index, so get(0), get(1) and get(2) read
         * the levels from outermost to innermost.
         */
        private final Stack<Integer> indexPath = new Stack<>();

        /**
         * Returns -1 when the path is empty, that is before the first step, so callers must check
         * before using it as a list index.
         */
        public int getModuleSectionIndex()
        {
            // Attempt to get the index of the Module Section
            int index = -1;
            if (indexPath.size() > 0)
            {
                index = indexPath.get(0);
            }
            else
            {
                Debug.v("Missing index for module section");
            }

            return index;
        }

        /**
         * Returns -1 while the path has fewer than two levels, such as when resting on the section
         * itself.
         */
        public int getSectionAssetIndex()
        {
            // Attempt to get the index of the Section Asset
            int index = -1;
            if (indexPath.size() > 1)
            {
                index = indexPath.get(1);
            }
            else
            {
                Debug.v("Missing index for module asset");
            }
            return index;
        }

        /**
         * Returns -1 unless the path has three levels, the only depth at which a grouping entry is
         * selected.
         */
        public int getGroupingAssetIndex()
        {
            // Attempt to get the index of the Group
            int index = -1;
            if (indexPath.size() > 2)
            {
                index = indexPath.get(2);
            }
            else
            {
                Debug.v("Missing index for grouping asset");
            }
            return index;
        }

        /**
         * Moves forward one step, choosing the move by path depth. From [] it goes to [0]; from a
         * section it enters asset 0, and entry 0 too when that asset is a grouping, so the walk
         * never rests on a grouping's own two-index path. Positions past the end are real stops:
         * callers compare the indices with list sizes to know when the module or a section is
         * finished.
         */
        public void incrementAssetIndex()
        {
            // Debug the current indices
            Debug.v("Current indices: %s", indexPath);

            // Increment the current asset index path
            switch (indexPath.size())
            {
                // Module Section
                case 1:
                {
                    // Is this Module Section part of the Learning Module?
                    int moduleSectionIndex = getModuleSectionIndex();
                    // Only a section that exists is entered; from the past-the-end [3] of a
                    // three-section module the index just grows to [4].
                    if (moduleSectionIndex < getModuleSectionAssetsOf(LearningModuleAsset.this).size())
                    {
                        // Move into the module section, we need to set the Section Asset index
                        indexPath.push(0);

                        // Verify we are at the start of a Grouping Asset
                        ModuleSectionAsset section = getModuleSectionAssetsOf(LearningModuleAsset.this).get(getModuleSectionIndex());
                        // Entering a section always starts at asset 0; a section with no assets
                        // leaves it at the past-the-end position.
                        if (getSectionAssetIndex() < section.getSectionAssets().size()
                                && section.getSectionAssets().get(getSectionAssetIndex()) instanceof GroupingAssetAssociation)
                        {
                            // Move into the Grouping Asset, we need to set the Grouping Asset index
                            indexPath.push(0);
                        }
                    }
                    else
                    {
                        // There is no next, move the Module Section index forward
                        indexPath.push(indexPath.pop() + 1);
                    }

                    break;
                }

                // Learning Module
                case 0:
                {
                    // We are at the start, need to perform our initial state
                    indexPath.push(0);
                    break;
                }

                // Section Asset
                case 2:
                {
                    // Is this Section Asset part of the Module Section?
                    ModuleSectionAsset section = getModuleSectionAssetsOf(LearningModuleAsset.this).get(getModuleSectionIndex());
                    // The section index must be in range here, as get is called on it without a
                    // check.
                    ArrayList<AssetAssociation> sectionAssets = section.getSectionAssets();
                    int sectionAssetIndex = getSectionAssetIndex();
                    // At the past-the-end asset the section is done: [1, 4] in a four-asset
                    // section becomes [2], the next section itself.
                    if (sectionAssetIndex == sectionAssets.size())
                    {
                        // There is no next, move the Module Section index forward
                        indexPath.pop();
                        indexPath.push(indexPath.pop() + 1);
                    }
                    else
                    {
                        // Move to the next Section Asset, we need to increment the Section Asset index
                        indexPath.push(indexPath.pop() + 1);

                        // Verify that this is a Grouping Asset Association else no more steps are needed
                        sectionAssetIndex = getSectionAssetIndex();
                        // Stepping off the last asset lands on the past-the-end index, e.g. [1, 3]
                        // to [1, 4], which has no asset to inspect.
                        if (sectionAssetIndex < sectionAssets.size())
                        {
                            AssetAssociation assetAssociation = sectionAssets.get(sectionAssetIndex);
                            // Entering a grouping right away keeps positions on groupings at three
                            // levels: [1, 2] becomes [1, 3, 0] when asset 3 is a grouping.
                            if (assetAssociation instanceof GroupingAssetAssociation)
                            {
                                // Move into the Grouping Asset, we need to add to the Grouping Asset index
                                indexPath.push(0);
                            }
                        }
                    }

                    break;
                }

                // Grouping Asset
                case 3:
                {
                    // Is this Grouping Asset part of the Section Asset?
                    ModuleSectionAsset section = getModuleSectionAssetsOf(LearningModuleAsset.this).get(getModuleSectionIndex());
                    AssetAssociation assetAssociation = section.getSectionAssets().get(getSectionAssetIndex());
                    // The cast requires the asset at the second index to be a grouping, which
                    // holds for every path these steps produce; setIndices callers must keep to
                    // that.
                    GroupingAssetAssociation grouping = (GroupingAssetAssociation) assetAssociation;
                    ArrayList<AssetAssociation> groupingAssetAssociations = grouping.getGroupingAssetAssociations();
                    // Before the last entry only the grouping index grows: [0, 2, 1] becomes [0,
                    // 2, 2], and the check further down is skipped since the path keeps three
                    // levels.
                    int groupingAssetIndex = getGroupingAssetIndex();
                    // On the last entry, e.g. [0, 2, 3] with 4 entries, the grouping level is
                    // dropped and the push below advances the asset index instead, giving [0, 3],
                    // or [0, 3, 0] when asset 3 is itself a grouping.
                    if (groupingAssetIndex == groupingAssetAssociations.size() - 1)
                    {
                        // There is no next, move the Section Asset index forward
                        indexPath.pop();
                    }

                    // Increment the last index of the path
                    indexPath.push(indexPath.pop() + 1);

                    // Move into a following Grouping Asset at its first entry
                    if (indexPath.size() == 2 && getSectionAssetIndex() < section.getSectionAssets().size()
                            && section.getSectionAssets().get(getSectionAssetIndex()) instanceof GroupingAssetAssociation)
                    {
                        // When the advance passes the last asset, e.g. to [0, 5] in a five-asset
                        // section, the size check stops this push and the path rests past the end.
                        indexPath.push(0);
                    }

                    break;
                }
            }
            Debug.v("Updated indices: %s", indexPath);
        }

        /**
         * Moves back one step, undoing increment: entering an earlier section lands on its
         * past-the-end asset, and entering an earlier grouping lands on its last entry. Because
         * forward steps never rest on a grouping's two-index path, backward steps skip it too.
         */
        public void decrementAssetIndex()
        {
            // Debug the current indices
            Debug.v("Current indices: %s", indexPath);

            // Decrement the current asset index path
            switch (indexPath.size())
            {
                // Module Section
                case 1:
                {
                    // Is this Module Section part of the Learning Module?
                    int moduleSectionIndex = getModuleSectionIndex();
                    // From section 0 the path empties to [], the position before the start.
                    if (moduleSectionIndex > 0)
                    {
                        // Move to the previous Module Section, we need to add to the Section Asset index
                        ModuleSectionAsset section = getModuleSectionAssetsOf(LearningModuleAsset.this).get(moduleSectionIndex - 1);
                        indexPath.push(indexPath.pop() - 1);
                        // Example: [2] with three assets in section 1 becomes [1, 3], past its
                        // end; the next step back reaches [1, 2], its last asset.
                        indexPath.push(section.getSectionAssets().size());
                    }
                    else
                    {
                        // There is no previous, move the Module Section index back
                        indexPath.pop();
                    }

                    break;
                }

                // Section Asset
                case 2:
                {
                    // Is this Section Asset part of the Module Section?
                    int sectionAssetIndex = getSectionAssetIndex();
                    // Back from the first asset goes to the section itself: [1, 0] becomes [1].
                    if (sectionAssetIndex == 0)
                    {
                        // There is no previous, move the Section Asset index back
                        indexPath.pop();
                    }
                    else
                    {
                        // Move to the previous Section Asset, we need to add to the Grouping Asset index
                        ModuleSectionAsset section = getModuleSectionAssetsOf(LearningModuleAsset.this).get(getModuleSectionIndex());
                        // The earlier asset is read before the index moves, while
                        // sectionAssetIndex still names the current one.
                        AssetAssociation assetAssociation = section.getSectionAssets().get(sectionAssetIndex - 1);

                        // Move to the previous Section Asset, we need to decrement the Section Asset index
                        indexPath.push(indexPath.pop() - 1);

                        // Verify that this is a Grouping Asset Association else no more steps are needed
                        if (assetAssociation instanceof GroupingAssetAssociation)
                        {
                            GroupingAssetAssociation grouping = (GroupingAssetAssociation) assetAssociation;
                            ArrayList<AssetAssociation> groupingAssetAssociations = grouping.getGroupingAssetAssociations();
                            // A grouping of four entries turns [1, 3] into [1, 2, 3], its last
                            // entry.
                            indexPath.push(groupingAssetAssociations.size() - 1);
                        }
                    }

                    break;
                }

                // Grouping Asset
                case 3:
                {
                    // Is this Grouping Asset part of the Section Asset?
                    int groupingAssetIndex = getGroupingAssetIndex();
                    // At entry 0 both inner levels may unwind in one step: [1, 0, 0] becomes [1],
                    // and [1, 2, 0] becomes [1, 1], or [1, 1, last] when asset 1 is a grouping.
                    if (groupingAssetIndex == 0)
                    {
                        // There is no previous, move the Grouping Asset index back
                        indexPath.pop();

                        // Move the Section Asset index back
                        int sectionAssetIndex = getSectionAssetIndex();
                        if (sectionAssetIndex == 0)
                        {
                            // There is no previous, move the Section Asset index back
                            indexPath.pop();
                        }
                        else
                        {
                            // Move to the previous Section Asset
                            ModuleSectionAsset section = getModuleSectionAssetsOf(LearningModuleAsset.this).get(getModuleSectionIndex());
                            AssetAssociation assetAssociation = section.getSectionAssets().get(sectionAssetIndex - 1);
                            indexPath.push(indexPath.pop() - 1);

                            // Move to the last entry of a previous Grouping Asset
                            if (assetAssociation instanceof GroupingAssetAssociation)
                            {
                                GroupingAssetAssociation grouping = (GroupingAssetAssociation) assetAssociation;
                                ArrayList<AssetAssociation> groupingAssetAssociations = grouping.getGroupingAssetAssociations();
                                indexPath.push(groupingAssetAssociations.size() - 1);
                            }
                        }
                    }
                    else
                    {
                        // Previous Grouping Asset, reduce the Grouping Asset index
                        indexPath.push(indexPath.pop() - 1);
                    }

                    break;
                }
            }
            Debug.v("Updated indices: %s", indexPath);
        }

        /**
         * Replaces the whole path; a null level ends it, so (1, null, 5) gives [1]. Values are not
         * checked against the lists, so out-of-range or past-the-end positions can be set
         * directly.
         */
        public void setIndices(@Nullable Integer moduleSectionIndex, @Nullable Integer sectionAssetIndex, @Nullable Integer groupingAssetIndex)
        {
            // Clear any existing data
            indexPath.clear();

            // Set indices as provided
            if (moduleSectionIndex != null)
            {
                // Set the new Module Section index
                indexPath.push(moduleSectionIndex);

                // Check for Section Asset index
                if (sectionAssetIndex != null)
                {
                    // Set the new Section Asset index
                    indexPath.push(sectionAssetIndex);

                    // Check for Grouping Asset index
                    if (groupingAssetIndex != null)
                    {
                        // Set the new Grouping Asset index
                        indexPath.push(groupingAssetIndex);
                    }
                }
            }

            // Debug the current indices
            Debug.v("Set indices: %s", indexPath);
        }

        @NonNull
        @Override
        public String toString()
        {
            // Prints the path as a list, e.g. [0, 2, 1].
            return indexPath.toString();
        }

        /**
         * Two navigators are equal when their paths hold the same indices in the same order.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o) { return true; }
            if (o == null || getClass() != o.getClass()) { return false; }
            CurrentAsset that = (CurrentAsset) o;
            return Objects.equals(indexPath, that.indexPath);
        }

        @Override
        public int hashCode()
        {
            return Objects.hash(indexPath);
        }
    }

    public LearningModuleAsset()
    {
        // Do Nothing
    }

    /**
     * Fills only the columns the cursor has, since getColumnIndex returns -1 for an absent one, so
     * any projection works and missing fields keep their defaults; the counts come from the
     * aliases in getProjection.
     */
    public LearningModuleAsset(Cursor cursor)
    {
        super (cursor);

        // Retrieve values from cursor
        int index;
        if ((index = cursor.getColumnIndex("title")) != -1)
        {
            title = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("description")) != -1)
        {
            description = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("additional_information_html")) != -1)
        {
            additional_information_html = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("completion_page_html")) != -1)
        {
            completion_page_html = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("learning_module_type")) != -1)
        {
            learning_module_type = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("featured_attachment_id")) != -1)
        {
            featured_attachment_id = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex("created_at")) != -1)
        {
            created_at = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("updated_at")) != -1)
        {
            updated_at = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("completion_time")) != -1)
        {
            completion_time = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex(TOTAL_ITEMS)) != -1)
        {
            total_items = cursor.getInt(index);
        }
        if ((index = cursor.getColumnIndex(VIEWED_ITEMS)) != -1)
        {
            viewed_items = cursor.getInt(index);
        }
    }

    /**
     * Reads in the exact order writeToParcel writes; created and updated times are not parcelled,
     * so they are 0 here.
     */
    public LearningModuleAsset(Parcel in)
    {
        super(in);

        // Convert Parcelable into model data
        this.title = in.readString();
        this.description = in.readString();
        this.additional_information_html = in.readString();
        this.completion_page_html = in.readString();
        this.learning_module_type = in.readString();
        this.featured_attachment_id = in.readInt();
        this.total_items = in.readInt();
        this.viewed_items = in.readInt();
        this.completion_time = in.readInt();
    }

    /**
     * Lets Android recreate the module from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<LearningModuleAsset> CREATOR = new Parcelable.Creator<LearningModuleAsset>()
    {
        @Override
        public LearningModuleAsset createFromParcel(Parcel in)
        {
            return new LearningModuleAsset(in);
        }

        @Override
        public LearningModuleAsset[] newArray(int size)
        {
            return new LearningModuleAsset[size];
        }
    };

    /**
     * Table-prefixed aliases keep the id and completion time distinct when these columns are
     * joined with other tables for cards.
     */
    public static final String[] PROJECTION_CARDS = new String[]
    {
        "learning_modules.id AS learning_modules_id",
        "learning_modules.completion_time AS learning_modules_completion_time"
    };

    /**
     * The COUNT and SUM aggregates need a query that joins asset_associations and
     * asset_association_states and groups per module; SUM over state='viewed' counts rows where
     * the comparison is true, as SQLite gives 1 or 0. The two subqueries add purchase_order_free
     * and purchase_order_premium_purchased for the active user at the current time.
     */
    public static String[] getProjection(@NonNull Context context)
    {
        String userId = String.valueOf(UserHelper.getActiveUser(context));
        // Milliseconds since the epoch, compared directly with receipt starts_at and expires_at,
        // so those columns must hold the same unit.
        String utcNow = String.valueOf(System.currentTimeMillis());
        return new String[]
        {
            "learning_modules.id",
            "learning_modules.title",
            "learning_modules.description",
            "learning_modules.additional_information_html",
            "learning_modules.completion_page_html",
            "learning_modules.learning_module_type",
            "learning_modules.featured_attachment_id",
            "learning_modules.created_at",
            "learning_modules.updated_at",
            "learning_modules.completion_time",
            "COUNT(asset_associations.id) " + TOTAL_ITEMS,
            "SUM(asset_association_states.state='viewed') " + VIEWED_ITEMS,
            getPurchasableInfoQuery(utcNow, userId, true),
            getPurchasableInfoQuery(utcNow, userId, false)
        };
    }

    /**
     * Builds a correlated subquery yielding 1 or 0: whether this user has a receipt whose order
     * includes the outer row's module, whose order's is_free matches, that has started by now and
     * either never expires (expires_at 0) or expires later. With now 1000, a receipt with
     * starts_at 900 and expires_at 0 counts; one with expires_at 950 does not.
     */
    private static String getPurchasableInfoQuery(@NonNull String time, @NonNull String userId, boolean isFree)
    {
        StringBuilder queryBuilder = new StringBuilder();

        queryBuilder.append("(");
        queryBuilder.append("SELECT EXISTS (");
        queryBuilder.append("SELECT 1 ");
        queryBuilder.append("FROM ").append("purchase_receipts");
        queryBuilder.append(" LEFT OUTER JOIN ").append("purchase_orders");
        queryBuilder.append(" ON ").append("purchase_receipts").append(".").append("purchase_order_id");
        queryBuilder.append("=").append("purchase_orders").append(".").append("id");
        queryBuilder.append(" LEFT OUTER JOIN ").append("purchase_orders_learning_modules");
        queryBuilder.append(" ON ").append("purchase_receipts").append(".").append("purchase_order_id");
        queryBuilder.append("=").append("purchase_orders_learning_modules").append(".").append("purchase_order_id");

        queryBuilder.append(" WHERE (").append("purchase_orders_learning_modules").append(".").append("learning_module_id").append("=").append("learning_modules").append(".").append("id");
        queryBuilder.append(") AND (").append("purchase_receipts").append(".").append("starts_at").append("<=").append(time);
        queryBuilder.append(" AND (").append("purchase_receipts").append(".").append("expires_at").append("=0 OR ").append("purchase_receipts").append(".").append("expires_at").append(">").append(time).append("))");
        queryBuilder.append(" AND (").append("purchase_receipts").append(".").append("user_id").append("=").append(userId).append(")");
        queryBuilder.append(" AND (").append("purchase_orders").append(".").append("is_free").append("=").append((isFree) ? "1" : "0").append(")");
        queryBuilder.append(")) ");
        queryBuilder.append((isFree) ? "purchase_order_free" : "purchase_order_premium_purchased");

        return queryBuilder.toString();
    }

    /**
     * Returns the asset's own list of module sections, not a copy.
     */
    public static ArrayList<ModuleSectionAsset> getModuleSectionAssetsOf(LearningModuleAsset asset) {
        return asset.moduleSectionAssets;
    }

    /**
     * A single delete selected by id, on a URI marked as called from the sync adapter.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Delete the Asset
        ContentProviderOperation operation = ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build();
        operations.add(operation);

        return operations;
    }

    /**
     * A single insert of getContentValues, which leaves out the query-derived counts.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations()
    {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Insert the Learning Module
        ContentProviderOperation operation = ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build();
        operations.add(operation);

        return operations;
    }

    public String getAdditionalInformationHtml()
    {
        return additional_information_html;
    }

    @Override
    public String getCardLabel()
    {
        return "lm";
    }

    public String getCompletionPageHtml()
    {
        return completion_page_html;
    }

    @Override
    public int getCompletionTime()
    {
        return completion_time;
    }

    /**
     * Adds this class's columns to the base class values, under the same names the Cursor
     * constructor reads; total and viewed items are left out because queries compute them.
     */
    @Override
    public ContentValues getContentValues()
    {
        ContentValues contentValues = super.getContentValues();
        contentValues.put("title", title);
        contentValues.put("description", description);
        contentValues.put("additional_information_html", additional_information_html);
        contentValues.put("completion_page_html", completion_page_html);
        contentValues.put("learning_module_type", learning_module_type);
        contentValues.put("featured_attachment_id", featured_attachment_id);
        contentValues.put("created_at", created_at);
        contentValues.put("updated_at", updated_at);
        contentValues.put("completion_time", completion_time);
        return contentValues;
    }

    public long getCreatedAt()
    {
        return created_at;
    }

    /**
     * The live navigator, not a copy; moving it changes this module's position and its equality.
     */
    @NonNull
    public CurrentAsset getCurrentAsset()
    {
        return currentAsset;
    }

    @Override
    public Uri getDatabaseUri()
    {
        return DatabaseContract.LearningModules.CONTENT_URI;
    }

    public String getDescription()
    {
        return description;
    }

    public int getFeaturedAttachmentId()
    {
        return featured_attachment_id;
    }

    @Nullable
    public AttachmentAsset getFeaturedImage()
    {
        return featuredImage;
    }

    @Override
    public int getIcon()
    {
        return R.drawable.ic_asset_description_lm;
    }

    public String getLearningModuleType()
    {
        return learning_module_type;
    }

    /**
     * The same list instance the navigator reads, so adding or removing sections moves what
     * existing indices point at.
     */
    @NonNull
    public ArrayList<ModuleSectionAsset> getModuleSectionAssets()
    {
        return moduleSectionAssets;
    }

    @Override
    public int getState()
    {
        return state;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTotalItems()
    {
        return total_items;
    }

    public long getUpdatedAt()
    {
        return updated_at;
    }

    public int getViewedItems()
    {
        return viewed_items;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public void setAdditionalInformationHtml(String additional_information_html)
    {
        this.additional_information_html = additional_information_html;
    }

    public void setCompleted(boolean completed)
    {
        this.completed = completed;
    }

    public void setCompletionPageHtml(String completion_page_html)
    {
        this.completion_page_html = completion_page_html;
    }

    public void setCompletionTime(int completion_time)
    {
        this.completion_time = completion_time;
    }

    public void setCreatedAt(long created_at)
    {
        this.created_at = created_at;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setFeaturedAttachmentId(int featured_attachment_id)
    {
        this.featured_attachment_id = featured_attachment_id;
    }

    public void setFeaturedImage(@Nullable AttachmentAsset featuredImage)
    {
        this.featuredImage = featuredImage;
    }

    public void setLearningModuleType(String learning_module_type)
    {
        this.learning_module_type = learning_module_type;
    }

    /**
     * Does not reset the current position, so after a swap the caller may need setIndices.
     */
    public void setModuleSectionAssets(@NonNull ArrayList<ModuleSectionAsset> moduleSectionAssets)
    {
        this.moduleSectionAssets = moduleSectionAssets;
    }

    @Override
    public void setState(int state)
    {
        this.state = state;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setTotalItems(int total_items)
    {
        this.total_items = total_items;
    }

    public void setUpdatedAt(long updated_at)
    {
        this.updated_at = updated_at;
    }

    public void setViewedItems(int viewed_items)
    {
        this.viewed_items = viewed_items;
    }

    @Override
    public int describeContents()
    {
        // No special content such as file descriptors is written.
        return 0;
    }

    /**
     * Convert data model into Parcelable.
     *
     * @param dest
     * @param flags - 0 | 1 (PARCELABLE_WRITE_RETURN_VALUE)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Field order here defines the parcel layout and must stay in step with the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(additional_information_html);
        dest.writeString(completion_page_html);
        dest.writeString(learning_module_type);
        dest.writeInt(featured_attachment_id);
        dest.writeInt(total_items);
        dest.writeInt(viewed_items);
        dest.writeInt(completion_time);
    }

    /**
     * Compares content and the navigation path, so one module at two positions is unequal;
     * completion, featured image, sections and state are ignored.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        LearningModuleAsset asset = (LearningModuleAsset) o;
        return  Objects.equals(title, asset.title) &&
                Objects.equals(description, asset.description) && Objects.equals(additional_information_html, asset.additional_information_html) &&
                Objects.equals(completion_page_html, asset.completion_page_html) &&
                Objects.equals(learning_module_type, asset.learning_module_type) &&
                Objects.equals(currentAsset, asset.currentAsset) &&
                featured_attachment_id == asset.featured_attachment_id &&
                total_items == asset.total_items && viewed_items == asset.viewed_items &&
                created_at == asset.created_at && updated_at == asset.updated_at &&
                completion_time == asset.completion_time;
    }

    /**
     * Hashes a subset of the fields equals compares, leaving out the path, so equal modules still
     * hash alike.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(),
                title, description, additional_information_html, completion_page_html,
                learning_module_type, featured_attachment_id, total_items,
                viewed_items, created_at, updated_at, completion_time);
    }
}
