/*
 * Holds a quiz assigned to the user, with its category, review flag and the ids of its product
 * associations and flashcards. It carries the quiz between Gson, a Cursor, ContentValues and a
 * Parcel. Queries use either PROJECTION or PROJECTION_JOIN_CATEGORY_STATE, which adds the category
 * state's status id and number. The Cursor constructor picks up those two only when the join was
 * used. The id arrays and the FlashcardAsset list are not stored columns, and the list is supplied
 * through setFlashcardAssets.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

@Api(path = "user_quizzes")
public class UserQuizAsset extends BaseState {

	public static final String[] PROJECTION = {
			"user_quizzes._id",
			"user_quizzes.quiz_id",
			"user_quizzes.quiz_name",
			"user_quizzes.category_id",
			"user_quizzes.review_after_finish",
			"user_quizzes.deleted",
	};

	/**
	 * Same columns plus two from category_states; the Cursor constructor reads them by the bare
	 * names category_status_id and number.
	 */
	public static final String[] PROJECTION_JOIN_CATEGORY_STATE = {
			"user_quizzes._id",
			"user_quizzes.quiz_id",
			"user_quizzes.quiz_name",
			"user_quizzes.category_id",
			"user_quizzes.review_after_finish",
			"user_quizzes.deleted",
			"category_states.category_status_id",
			"category_states.number"
	};

	/**
	 * The JSON key id fills quiz_id, which is then stored in its own quiz_id column.
	 */
	@Expose @SerializedName("id") private int quiz_id;
	@Expose private String quiz_name;
	@Expose private int category_id;
	/**
	 * The arrays start empty, so the getters return a non-null array until a setter, Gson or the
	 * Parcel assigns something else.
	 */
	@Expose private int[] product_association_ids = {};
	@Expose private boolean review_after_finish;
	@Expose private int[] flashcard_ids = {};
	private ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();

	/**
	 * Both stay 0 unless the cursor came from the category-state join or a setter assigned them.
	 */
	private int category_state_status_id; // Join columns from Category State
	private int category_state_number; // Join columns from Category State

	public static final Parcelable.Creator<UserQuizAsset> CREATOR = new Parcelable.Creator<UserQuizAsset>() {
		public UserQuizAsset createFromParcel(Parcel in) {
			return new UserQuizAsset(in);
		}

		public UserQuizAsset[] newArray(int size) {
			return new UserQuizAsset[size];
		}
	};

	// ----------------------------------------
	// region: Constructors

	public UserQuizAsset() {
		// Default
	}

	public UserQuizAsset(Cursor cursor) {
		super(cursor);

		// From database
		int index = cursor.getColumnIndex("quiz_id");
		if (index != -1) {
			quiz_id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("quiz_name");
		if (index != -1) {
			quiz_name = cursor.getString(index);
		}
		index = cursor.getColumnIndex("category_id");
		if (index != -1) {
			category_id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("review_after_finish");
		if (index != -1) {
			// The flag is stored as an integer and only 1 reads as true; 0 or 2 both read as
			// false.
			review_after_finish = cursor.getInt(index) == 1;
		}
		index = cursor.getColumnIndex("category_status_id");
		if (index != -1) {
			category_state_status_id = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("number");
		if (index != -1) {
			category_state_number = cursor.getInt(index);
		}
	}

	// endregion Constructors
	// ----------------------------------------
	// region: Database

	@Override
	public ContentValues getContentValues() {
		ContentValues values = super.getContentValues();

		values.put("quiz_id", quiz_id);
		values.put("quiz_name", quiz_name);
		values.put("category_id", category_id);
		// ContentValues holds the boolean itself, and the Cursor constructor reads it back as an
		// int compared with 1.
		values.put("review_after_finish", review_after_finish);
		// deleted is taken from the base class's isDeleted.
		values.put("deleted", isDeleted());

		return values;
	}

	@Override
	public Uri getDatabaseUri() {
		return DatabaseContract.UserQuiz.CONTENT_URI;
	}

	// endregion Database
	// ----------------------------------------
	// region: Helpers

	public int getCategoryId() {
		return category_id;
	}

	public int getCategoryStateNumber() {
		return category_state_number;
	}

	public int getCategoryStateStatusId() {
		return category_state_status_id;
	}

	/**
	 * Returns the held list itself, not a copy, so a caller that modifies it changes this object;
	 * the array getters below behave the same way.
	 */
	public ArrayList<FlashcardAsset> getFlashcardAssets() {
		return flashcardAssets;
	}

	public int[] getFlashcardIds() {
		return flashcard_ids;
	}

	public int[] getProductAssociationIds() {
		return product_association_ids;
	}

	public int getQuizId() {
		return quiz_id;
	}

	public String getQuizName() {
		return quiz_name;
	}

	public boolean isReviewAfterFinish() {
		return review_after_finish;
	}

	public void setCategoryId(int category_id) {
		this.category_id = category_id;
	}

	public void setCategoryStateNumber(int category_state_number) {
		this.category_state_number = category_state_number;
	}

	public void setCategoryStateStatusId(int category_state_status_id) {
		this.category_state_status_id = category_state_status_id;
	}

	public void setFlashcardAssets(ArrayList<FlashcardAsset> flashcardAssets) {
		this.flashcardAssets = flashcardAssets;
	}

	public void setFlashcardIds(int[] flashcard_ids) {
		this.flashcard_ids = flashcard_ids;
	}

	public void setProductAssociationIds(int[] product_association_ids) {
		this.product_association_ids = product_association_ids;
	}

	public void setQuizId(int quiz_id) {
		this.quiz_id = quiz_id;
	}

	public void setQuizName(String quiz_name) {
		this.quiz_name = quiz_name;
	}

	public void setReviewAfterFinish(boolean review_after_finish) {
		this.review_after_finish = review_after_finish;
	}

	// endregion Helpers
	// ----------------------------------------
	// region: Parcelable

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Flashcard assets are not parcelled and come back empty after unparcelling.
		super.writeToParcel(out, flags);
		out.writeInt(quiz_id);
		out.writeString(quiz_name);
		out.writeInt(category_id);
		// writeIntArray and createIntArray keep the array length, so an empty array comes back
		// empty; the review flag travels as a single byte.
		out.writeIntArray(product_association_ids);
		out.writeByte((byte) (review_after_finish ? 1 : 0));
		out.writeIntArray(flashcard_ids);
		out.writeInt(category_state_status_id);
		out.writeInt(category_state_number);
	}

	/**
	 * Reads in exactly the order writeToParcel writes, starting with the base state.
	 */
	public UserQuizAsset(Parcel in) {
		super(in);
		quiz_id = in.readInt();
		quiz_name = in.readString();
		category_id = in.readInt();
		product_association_ids = in.createIntArray();
		review_after_finish = in.readByte() != 0;
		flashcard_ids = in.createIntArray();
		category_state_status_id = in.readInt();
		category_state_number = in.readInt();
	}

	// endregion Parcelable
	// ----------------------------------------
}
