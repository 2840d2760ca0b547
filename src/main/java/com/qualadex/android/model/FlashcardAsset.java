/*
 * Holds one question as read from backend JSON (the @Expose fields Gson handles), from a database
 * cursor or from a parcel, and writes it back as content values and provider operations. Stored
 * columns go through getContentValues, with the two list fields as JSON text. category_id, correct
 * and time_in_seconds come only from joined columns and are never written. The parcel carries
 * stored and joined fields, answers and the flashcard state in one fixed order that writeToParcel
 * and the parcel constructor share. Related topics, case, attachments and associables are objects
 * that callers set after loading.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A question of any type (multiple choice, SATA, drag and drop, hotspot, ...). A flashcard belongs
 * to categories through product associations; read through them, a row also carries the category
 * id and the active user's answer state (correct, time_in_seconds).
 */
@Api(path = "flashcards")
@AssetType(type = "Flashcard")
public class FlashcardAsset extends BaseAsset implements Rateable {

    /**
     * Rebuilds a flashcard through the parcel constructor.
     */
    public static final Parcelable.Creator<FlashcardAsset> CREATOR = new Parcelable.Creator<FlashcardAsset>() {
        public FlashcardAsset createFromParcel(Parcel in) {
            return new FlashcardAsset(in);
        }

        public FlashcardAsset[] newArray(int size) {
            return new FlashcardAsset[size];
        }
    };

    @Expose
    private String question;

    @Expose
    private String question_type;

    @Expose
    private String rationale;

    @Expose
    private String exam_tip;

    @Expose
    private String key_takeaway;

    /**
     * Stored as one JSON array column.
     */
    @Expose
    private ArrayList<String> column_headers;

    /**
     * Stored as an int column; 0 when the JSON or cursor lacks it.
     */
    @Expose
    private int asset_tray_question_grouping_id;

    /**
     * The topic shown in the question's scenario box (0: none).
     */
    @Expose
    private int scenario_box_topic_id;

    /**
     * The topics the exhibit button opens, in their order; stored as one JSON array column.
     */
    @Expose
    private ArrayList<Integer> exhibit_topic_ids;

    /**
     * The case the question refers to (0: none).
     */
    @Expose
    private int case_id;

    /**
     * The attachments shown with the question, kept in flashcards_attachments.
     */
    @Expose
    private int[] attachment_ids;

    /**
     * From the product association (or flashcard state) the row was read through.
     */
    private int category_id;

    /**
     * The active user's last answer: null when unanswered.
     */
    private Boolean correct;

    /**
     * Read from the joined answer state only. It stays 0 when the cursor has no such column, and
     * it is never written to the flashcards table.
     */
    private int time_in_seconds;

    /**
     * Set by callers after loading and carried in the parcel, but never stored with the flashcard.
     */
    private ArrayList<AnswerAsset> answers = new ArrayList<>();

    /**
     * Parceled but not stored; null until a caller sets it.
     */
    private FlashcardState flashcardState;

    /**
     * scenarioBox, exhibitTopics, caseAsset, attachments and assetAssociables hold the resolved
     * objects for the ids above. They are neither stored nor written to the parcel, so a flashcard
     * rebuilt from a parcel has them null or empty.
     */
    private TopicAsset scenarioBox;

    private ArrayList<TopicAsset> exhibitTopics = new ArrayList<>();

    private CaseAsset caseAsset;

    private ArrayList<AttachmentAsset> attachments = new ArrayList<>();

    private ArrayList<AssetAssociable> assetAssociables = new ArrayList<>();

    /**
     * Starts as a fresh RatingState, so getRatingState returns non-null unless a caller sets null.
     * It is not parceled.
     */
    private RatingState ratingState = new RatingState();

    public FlashcardAsset() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, starting with the base fields; any
     * change to one side needs the same change to the other.
     */
    public FlashcardAsset(Parcel in) {
        super(in);
        question = in.readString();
        question_type = in.readString();
        rationale = in.readString();
        exam_tip = in.readString();
        key_takeaway = in.readString();
        column_headers = in.createStringArrayList();
        asset_tray_question_grouping_id = in.readInt();
        scenario_box_topic_id = in.readInt();
        // Cast back from the Serializable that writeToParcel wrote; the parceled ArrayList comes
        // back as an ArrayList.
        exhibit_topic_ids = (ArrayList<Integer>) in.readSerializable();
        case_id = in.readInt();
        category_id = in.readInt();
        // Decodes the byte that stands for three states: -1 gives null (unanswered), 1 gives true,
        // and any other value gives false, e.g. 0 gives false.
        final byte correctByte = in.readByte();
        correct = correctByte == -1 ? null : correctByte == 1;
        time_in_seconds = in.readInt();
        answers = in.createTypedArrayList(AnswerAsset.CREATOR);
        // Passes FlashcardState's class loader so the parcel can instantiate the concrete class it
        // recorded.
        flashcardState = in.readParcelable(FlashcardState.class.getClassLoader());
    }

    /**
     * Reads only the columns the cursor has; correct is read as null when the state column is
     * NULL (no state row joined).
     */
    public FlashcardAsset(Cursor cursor) {
        // Every column is optional; each one absent from the projection leaves its field at the
        // default, null or 0.
        super(cursor);
        int index;
        index = cursor.getColumnIndex("question");
        if (index != -1) {
            question = cursor.getString(index);
        }
        index = cursor.getColumnIndex("question_type");
        if (index != -1) {
            question_type = cursor.getString(index);
        }
        index = cursor.getColumnIndex("rationale");
        if (index != -1) {
            rationale = cursor.getString(index);
        }
        index = cursor.getColumnIndex("exam_tip");
        if (index != -1) {
            exam_tip = cursor.getString(index);
        }
        index = cursor.getColumnIndex("key_takeaway");
        if (index != -1) {
            key_takeaway = cursor.getString(index);
        }
        index = cursor.getColumnIndex("column_headers");
        // A NULL column leaves the list null, which matches getContentValues writing NULL for a
        // null list.
        if (index != -1 && !cursor.isNull(index)) {
            column_headers = new Gson().fromJson(cursor.getString(index), new TypeToken<ArrayList<String>>() {}.getType());
        }
        index = cursor.getColumnIndex("asset_tray_question_grouping_id");
        if (index != -1) {
            asset_tray_question_grouping_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("scenario_box_topic_id");
        if (index != -1) {
            scenario_box_topic_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("exhibit_topic_ids");
        // The JSON text is parsed back into Integers, e.g. "[5,9]" becomes a list of 5 and 9.
        if (index != -1 && !cursor.isNull(index)) {
            exhibit_topic_ids = new Gson().fromJson(cursor.getString(index), new TypeToken<ArrayList<Integer>>() {}.getType());
        }
        index = cursor.getColumnIndex("case_id");
        if (index != -1) {
            case_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("category_id");
        if (index != -1) {
            category_id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("correct");
        if (index != -1) {
            // Any stored value other than 1 reads as false, e.g. 0 or 2.
            correct = cursor.isNull(index) ? null : cursor.getInt(index) == 1;
        }
        index = cursor.getColumnIndex("time_in_seconds");
        if (index != -1) {
            time_in_seconds = cursor.getInt(index);
        }
    }

    /**
     * A correlated subquery that is 1 when the user holds a receipt valid at time for a purchase
     * order that contains the category of the outer query's product association (free or paid
     * order per isFree). The outer query must expose product_associations. time and userId are
     * numbers, written into the SQL as such.
     */
    @NonNull
    public static String getPurchasableInfoQuery(@NonNull String time, @NonNull String userId, boolean isFree, boolean includeAlias) {
        // Parsing both strings means a non-numeric value throws NumberFormatException here, and
        // only the parsed numbers are concatenated into the SQL.
        final long now = Long.parseLong(time);
        final long user = Long.parseLong(userId);
        // Example: time "1000", userId "42", isFree false gives starts_at<=1000, expires_at=0 OR
        // expires_at>1000, user_id=42 and is_free=0. A receipt with expires_at 0 counts as
        // open-ended, so it matches at any time from its start on.
        String query = "(SELECT EXISTS " +
                "(SELECT 1 FROM purchase_receipts " +
                "LEFT OUTER JOIN purchase_orders " +
                "ON purchase_receipts.purchase_order_id=purchase_orders.id " +
                "LEFT OUTER JOIN purchase_orders_categories " +
                "ON purchase_receipts.purchase_order_id=purchase_orders_categories.purchase_order_id " +
                "WHERE (purchase_orders_categories.category_id=product_associations.category_id) " +
                "AND (purchase_receipts.starts_at<=" + now + " " +
                "AND (purchase_receipts.expires_at=0 OR purchase_receipts.expires_at>" + now + ")) " +
                "AND (purchase_receipts.user_id=" + user + ") " +
                "AND (purchase_orders.is_free=" + (isFree ? 1 : 0) + ")))";
        // The aliases match the purchase_order_free and purchase_order_premium_purchased flags
        // that GroupingAsset.isPurchased tests, so the subquery can stand as a select column under
        // those names.
        if (includeAlias) {
            query = query + (isFree ? " purchase_order_free" : " purchase_order_premium_purchased");
        }
        return query;
    }

    /**
     * Removes the row by id and then every attachment link of this flashcard, so no links are left
     * pointing at a deleted flashcard.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] {String.valueOf(id)})
                .build());
        operations.add(deleteAttachmentLinksOperation());
        return operations;
    }

    /**
     * The flashcard's row, then its attachment links in place of those it had.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        // Clearing this flashcard's links before inserting its new ones means a repeated insert
        // leaves one set of links, not two.
        operations.add(deleteAttachmentLinksOperation());
        // With null attachment_ids, only the delete runs, so every existing link is cleared; an
        // empty array has the same result.
        if (attachment_ids != null) {
            for (int i = 0; i < attachment_ids.length; i++) {
                final ContentValues values = new ContentValues();
                values.put("flashcard_id", id);
                values.put("attachment_id", attachment_ids[i]);
                // sort_order keeps the array order: attachment_ids {7, 3} gives the rows (7, 0)
                // and (3, 1).
                values.put("sort_order", i);
                operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardsAttachments.CONTENT_URI))
                        .withValues(values)
                        .build());
            }
        }
        return operations;
    }

    @NonNull
    private ContentProviderOperation deleteAttachmentLinksOperation() {
        return ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardsAttachments.CONTENT_URI))
                .withSelection("flashcard_id=?", new String[] {String.valueOf(id)})
                .build();
    }

    @Override
    public ContentValues getContentValues() {
        // The list fields become JSON text, e.g. [5, 9] becomes "[5,9]", and a null list becomes a
        // NULL column. The cursor constructor reads both forms back.
        final ContentValues values = super.getContentValues();
        values.put("question", question);
        values.put("question_type", question_type);
        values.put("rationale", rationale);
        values.put("exam_tip", exam_tip);
        values.put("key_takeaway", key_takeaway);
        values.put("column_headers", column_headers == null ? null : new Gson().toJson(column_headers));
        values.put("asset_tray_question_grouping_id", asset_tray_question_grouping_id);
        values.put("scenario_box_topic_id", scenario_box_topic_id);
        values.put("exhibit_topic_ids", exhibit_topic_ids == null ? null : new Gson().toJson(exhibit_topic_ids));
        values.put("case_id", case_id);
        return values;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Flashcards.CONTENT_URI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then the fields here in the order the parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(question);
        dest.writeString(question_type);
        dest.writeString(rationale);
        dest.writeString(exam_tip);
        dest.writeString(key_takeaway);
        dest.writeStringList(column_headers);
        dest.writeInt(asset_tray_question_grouping_id);
        dest.writeInt(scenario_box_topic_id);
        dest.writeSerializable(exhibit_topic_ids);
        dest.writeInt(case_id);
        dest.writeInt(category_id);
        // The inverse of the parcel constructor's decoding: null becomes -1, true becomes 1, false
        // becomes 0.
        dest.writeByte((byte) (correct == null ? -1 : correct ? 1 : 0));
        dest.writeInt(time_in_seconds);
        dest.writeTypedList(answers);
        dest.writeParcelable(flashcardState, flags);
    }

    /**
     * Compares the base state plus category, question text, question type and answer state only.
     * The same flashcard read under two categories, or before and after an answer, is unequal.
     * Rationale, answers and attached objects are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        FlashcardAsset that = (FlashcardAsset) o;
        return category_id == that.category_id &&
                Objects.equals(question, that.question) &&
                Objects.equals(question_type, that.question_type) &&
                Objects.equals(correct, that.correct);
    }

    /**
     * Uses exactly the fields equals compares, so equal flashcards get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), category_id, question, question_type, correct);
    }

    /**
     * Returns the held list itself, so changes the caller makes to it change this flashcard.
     */
    @NonNull
    public ArrayList<AnswerAsset> getAnswers() {
        return answers;
    }

    public void setAnswers(@NonNull ArrayList<AnswerAsset> answers) {
        this.answers = answers;
    }

    @NonNull
    public ArrayList<AssetAssociable> getAssetAssociables() {
        return assetAssociables;
    }

    public void setAssetAssociables(@NonNull ArrayList<AssetAssociable> assetAssociables) {
        this.assetAssociables = assetAssociables;
    }

    @NonNull
    public ArrayList<AttachmentAsset> getAttachments() {
        return attachments;
    }

    public void setAttachments(@NonNull ArrayList<AttachmentAsset> attachments) {
        this.attachments = attachments;
    }

    @Nullable
    public CaseAsset getCaseAsset() {
        return caseAsset;
    }

    public void setCaseAsset(@Nullable CaseAsset caseAsset) {
        this.caseAsset = caseAsset;
    }

    public int getCaseId() {
        return case_id;
    }

    /**
     * When no ids are set, this returns a new empty list each call, so additions to that list are
     * not kept.
     */
    @NonNull
    public ArrayList<Integer> getExhibitTopicIds() {
        return exhibit_topic_ids != null ? exhibit_topic_ids : new ArrayList<>();
    }

    public int getScenarioBoxTopicId() {
        return scenario_box_topic_id;
    }

    public int getAssetTrayQuestionGroupingId() {
        return asset_tray_question_grouping_id;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int categoryId) {
        this.category_id = categoryId;
    }

    @Nullable
    public ArrayList<String> getColumnHeaders() {
        return column_headers;
    }

    @Nullable
    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(@Nullable Boolean correct) {
        this.correct = correct;
    }

    public String getExamTip() {
        return exam_tip;
    }

    @NonNull
    public ArrayList<TopicAsset> getExhibitTopics() {
        return exhibitTopics;
    }

    public void setExhibitTopics(@NonNull ArrayList<TopicAsset> exhibitTopics) {
        this.exhibitTopics = exhibitTopics;
    }

    @Nullable
    public FlashcardState getFlashcardState() {
        return flashcardState;
    }

    public void setFlashcardState(@Nullable FlashcardState flashcardState) {
        this.flashcardState = flashcardState;
    }

    public String getKeyTakeaway() {
        return key_takeaway;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionType() {
        return question_type;
    }

    /**
     * The backend's type name of flashcards in ratings and associations.
     */
    @Override
    public String getRateableType() {
        return "V3Flashcard";
    }

    @Override
    public RatingState getRatingState() {
        return ratingState;
    }

    @Override
    public void setRatingState(RatingState ratingState) {
        this.ratingState = ratingState;
    }

    public String getRationale() {
        return rationale;
    }

    @Nullable
    public TopicAsset getScenarioBox() {
        return scenarioBox;
    }

    public void setScenarioBox(@Nullable TopicAsset scenarioBox) {
        this.scenarioBox = scenarioBox;
    }

    public int getTimeInSeconds() {
        return time_in_seconds;
    }
}
